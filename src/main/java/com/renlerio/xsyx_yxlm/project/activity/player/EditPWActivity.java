/*
 * Screen with two title-bar radio tabs. The left tab shows old, new and confirm fields to change
 * the trade password; the right tab hides them and asks the server to recover it. onCreate keeps
 * the fields disabled and fetches the user's password state with the session id; the listener
 * classes in this package then reach back into the package-private fields and, through
 * updateInputsEnabled, the private setter. Submitting validates the fields and sends old and new
 * secrets. The executed flag, set by a successful recovery reply, stops that request from being
 * sent again.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.request.BusinessPWRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditPWActivity extends BaseActivity implements
        ViewTreeObserver.OnPreDrawListener,
        RadioButton.OnCheckedChangeListener {

    /**
     * Created per screen in onCreate with Volley.newRequestQueue, not taken from a shared queue.
     */
    RequestQueue requestQueue;

    UserManager userManager;

    ProgressDialog progressDialog;

    /**
     * sid comes from UserManager in onCreate. oldSecret and newSecret are filled by editPWClick
     * just before they become request parameters.
     */
    String sid, oldSecret, newSecret;

    @InjectView(R.id.leftRB)
    RadioButton leftRB;

    @InjectView(R.id.rightRB)
    RadioButton rightRB;

    @InjectView(R.id.resultInfoTV)
    TextView resultInfoTV;

    @InjectView(R.id.firstET)
    EditText firstET;

    @InjectView(R.id.secondET)
    EditText secondET;

    @InjectView(R.id.thirdET)
    EditText thirdET;

    @InjectView(R.id.submitBtn)
    Button submitBtn;

    // lets the response listeners of this package reach the private setter
    static void updateInputsEnabled(EditPWActivity activity, boolean enabled) {
        activity.setInputsEnabled(enabled);
    }

    /**
     * Only the three edit texts change; submitBtn keeps its enabled state.
     */
    private void setInputsEnabled(boolean enabled) {
        firstET.setEnabled(enabled);
        secondET.setEnabled(enabled);
        thirdET.setEnabled(enabled);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * fields and the submit button; resultInfoTV is set separately in onCheckedChanged.
     */
    private void setInputsVisibility(int rs) {
        firstET.setVisibility(rs);
        secondET.setVisibility(rs);
        thirdET.setVisibility(rs);
        submitBtn.setVisibility(rs);
    }

    /**
     * Set true by EditPWActivity$5 on a success status; while true, checking the right tab shows a
     * fixed notice instead of sending a request.
     */
    boolean executed = false;
    /**
     * True when the boolean intent extra type is set; onCreate then opens on the right tab.
     */
    boolean isResetMode = false;
    /**
     * onPreDraw clicks the right tab only while this and isResetMode are both true, and clears
     * this flag on every pre-draw pass.
     */
    boolean pendingRightClick = false;

    /**
     * Checks run in order: old field, confirm field, new field, then whether new equals confirm.
     * The first failure shakes the field or fields involved and stops. For example, new 123 with
     * confirm 124 shakes both. Old abc with new and confirm abc passes the field checks, but it
     * shows the same-password toast, so isRoot stays false and nothing is sent.
     */
    @OnClick(R.id.submitBtn)
    public void editPWClick(View v) {
        boolean isRoot = false;// true once the inputs pass all checks
        switch (v.getId()) {
            case R.id.submitBtn: {//修改密码
                // Appending an empty string turns the Editable into a String; an empty field gives
                // an empty string, which TextUtils.isEmpty catches.
                oldSecret = firstET.getText() + "";
                if (TextUtils.isEmpty(oldSecret)) {
                    firstET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.cycle_inout));
                    break;
                }
                String temp = thirdET.getText() + "";
                newSecret = secondET.getText() + "";
                if (TextUtils.isEmpty(temp)) {
                    thirdET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.cycle_inout));
                    break;
                }
                if (TextUtils.isEmpty(newSecret)) {
                    secondET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.cycle_inout));
                    break;
                }
                if (!TextUtils.equals(newSecret, temp)) {
                    thirdET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.cycle_inout));
                    secondET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.cycle_inout));
                    break;
                }

                // This is the only branch that sets isRoot, so only input that passes every check
                // reaches the request below.
                if (TextUtils.equals(newSecret, oldSecret)) {
                    showToast("新旧密码不能相同");
                } else isRoot = true;
                break;
            }
        }
        // The three values become query parameters of consume_modify_secret through createXiuUrl.
        // EditPWActivity$3 handles the reply and EditPWActivity$4 handles the error.
        if (isRoot) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("sid", sid);
            params.put("secret", oldSecret);
            params.put("newsecret", newSecret);
            BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("consume_modify_secret?", params),
                    new EditPWActivity$3(this), new EditPWActivity$4(this));
            requestQueue.add(request);
            requestQueue.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the SetPasswordActivity launch made by EditPWActivity$1, so a
        // RESULT_OK from it closes this screen as well. Every result still goes on to the base
        // class.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1000:
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Acts only when a tab becomes checked (b is true); the callback for the tab that is
        // unchecked does nothing.
        switch (compoundButton.getId()) {
            case R.id.leftRB:
                if (b) {
                    setInputsVisibility(View.VISIBLE);
                    resultInfoTV.setVisibility(View.GONE);
                }
                break;
            case R.id.rightRB:
                if (b) {
                    setInputsVisibility(View.GONE);
                    resultInfoTV.setVisibility(View.VISIBLE);
                    // After a successful recovery, checking the tab again only shows the notice;
                    // the break leaves the switch before any request is made.
                    if (executed) {
                        resultInfoTV.setText("已执行过此操作，请查收邮箱");
                        break;
                    }
                    // The sid is read fresh from UserManager into a local. When it is empty, no
                    // request is added and the dialog is not shown, but the queue is still
                    // started.
                    String sid = UserManager.getInstance(getApplicationContext()).getSid();
                    if (!TextUtils.isEmpty(sid)) {
                        progressDialog.show();
                        try {
                            // The sid is URL-encoded by hand because it is joined directly into
                            // the query string. Java always supports UTF-8, so the catch only
                            // prints.
                            String temp = URLEncoder.encode(sid, "UTF-8");
                            BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("consume_find_secret?sid=" + temp, null), new EditPWActivity$5(this));
                            requestQueue.add(request);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    requestQueue.start();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set when the base class runs.
        isResetMode = getIntent().getBooleanExtra("type", false);
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_changepw);
        setButtonInfo("返回", null, null);
        setTitleBarMiddleView(R.layout.toggle_radiogroup);
        // Runs after both setLayout and setTitleBarMiddleView, so every id bound by
        // EditPWActivity$$ViewInjector can be found.
        ButterKnife.inject(this);
        leftRB.setText("修改密码");
        rightRB.setText("找回密码");
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        userManager = UserManager.getInstance(getApplicationContext());
        sid = userManager.getSid();
        // The fields stay disabled until EditPWActivity$1 enables them; EditPWActivity$2 leaves
        // them disabled and closes the screen.
        setInputsEnabled(false);
        // Shown at once and hidden by the load listeners; because it is cancelable, the user can
        // also dismiss it.
        progressDialog = ProgressDialog.show(this, null, "正在加载");
        progressDialog.setCancelable(true);
        // With an empty sid no load request is sent, so the dialog stays until cancelled and the
        // fields stay disabled.
        if (!TextUtils.isEmpty(sid)) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("sid", sid);
            BusinessPWRequest request = new BusinessPWRequest(params,
                    new EditPWActivity$1(this), new EditPWActivity$2(this)
            );
            requestQueue.add(request);
        }
        requestQueue.start();
        // The listeners are attached before the setChecked below, so in reset mode checking the
        // right tab reaches onCheckedChanged and sends the recovery request.
        leftRB.setOnCheckedChangeListener(this);
        rightRB.setOnCheckedChangeListener(this);
        if (isResetMode) {
            rightRB.getViewTreeObserver().addOnPreDrawListener(this);
            rightRB.setChecked(true);
        }
    }

    @Override
    public boolean onPreDraw() {
        // Called before each frame. It returns true so drawing always goes ahead.
        if (pendingRightClick && isResetMode) {
            rightRB.performClick();
        }
        pendingRightClick = false;
        return true;
    }
}
