/*
 * Dialog-sized screen with two swipeable tabs, login and register, each a fragment in a ViewPager.
 * The fragments hand their input back through the OnSubmitListener methods. Each method POSTs a
 * form through the shared Volley queue to the login or register URL. A login reply's "root" object
 * goes to UserManager. A successful registration stores the session id, user id, VIP flag and
 * icon, then closes with RESULT_OK.
 */
package com.renlerio.xsyx_yxlm.project.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.fragment.LoginFragment;
import com.renlerio.xsyx_yxlm.project.activity.fragment.RegisterFragment;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout;

import org.json.JSONObject;

public class LoginAndRegisActivity extends BaseActivity implements LoginFragment.OnSubmitListener {
    FragmentManager fragmentManager;
    @InjectView(R.id.slidingTab)
    SlidingTabLayout slidingTab;
    @InjectView(R.id.vp)
    ViewPager vp;
    @InjectView(R.id.ll_root)
    LinearLayout rootLL;

    String[] tabTitles = new String[]{"登录", "注册"};
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    /**
     * A single map is reused for both requests; each submit clears it before filling it.
     */
    ArrayMap<String, String> params = new ArrayMap<>();
    UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_reg);
        ButterKnife.inject(this);
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // The window height is set to six times the pic_height dimension; with a 80 px dimension
        // the dialog would be 480 px tall.
        lp.height = getResources().getDimensionPixelSize(R.dimen.pic_height)*6;
        getWindow().setAttributes(lp);
        rootLL.setBackgroundResource(R.drawable.dialog_set);
        fragmentManager = getSupportFragmentManager();
        requestQueue = AppMaster.INSTANCE.getQueue();
        progressDialog = new ProgressDialog(this);
        // The progress dialog can be cancelled with Back, and it has no title.
        progressDialog.setCancelable(true);
        progressDialog.setTitle(null);

        userManager = UserManager.getInstance(getApplicationContext());

        // The page count comes from tabTitles, so only positions 0 (login) and 1 (register) occur.
        // The default branch returns an empty Fragment only if more titles are added.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int i) {
                Fragment f;
                switch (i) {
                    case 0:
                        f = new LoginFragment();
                        break;
                    case 1:
                        f = new RegisterFragment();
                        break;
                    default:
                        f = new Fragment();
                }
                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        vp.setAdapter(pagerAdapter);
        // The tab strip is bound after the adapter is set so it can read the page titles.
        slidingTab.setViewPager(vp);
    }

    @Override
    public void onLogin(String user, String pass) {
        progressDialog.show();
        params.clear();
        params.put("username", user);
        params.put("password", pass);
        BaseObjRequest request = new BaseObjRequest(
                GlobleVar.createXiuUrl("login", null), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject v) {
                        // The dialog is hidden rather than dismissed so the same instance can be
                        // shown again on the next submit.
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        if (v != null) {
                            // The "root" object may be null here when the reply lacks it.
                            // Interpreting the result is left to UserManager.
                            userManager.parseLoginResult(v.optJSONObject("root"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        showToast("数据异常，稍后再试");
                    }
                });
        requestQueue.add(request);
        // Volley's start() stops any running dispatchers and starts new ones, so the queue runs
        // even if it had been stopped.
        requestQueue.start();
    }

    @Override
    public void onRegister(String user, String pass) {
        //TODO 注册界面校验
        params.clear();
        params.put("username", user);
        params.put("password", pass);
        // Registration also sends the device number as "code" and the app info string.
        params.put("code", GlobleVar.getDeviceNumber(getApplicationContext()));
        params.put("appinfo", GlobleVar.getAppInfo(false));
        BaseObjRequest request = new BaseObjRequest(
                GlobleVar.createXiuUrl("register", null), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject v) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        if (v != null) {
                            JSONObject root = v.optJSONObject("root");
                            // If the reply has no "root" object, no message is shown and the
                            // screen stays open.
                            if (null != root) {
                                String status = root.optString("status");
                                if ("success".equals(status)) {
                                    showToast(root.optString("msg"));
                                    userManager.setSid(root.optString("sid"));
                                    userManager.setUid(root.optString("uid"));
                                    // A missing "isvip" defaults to "0", giving false. Any other
                                    // value, such as "1", makes the user a VIP.
                                    if (root.optString("isvip", "0").equals("0")) {
                                        GlobleVar.isVip = false;
                                    } else {
                                        GlobleVar.isVip = true;
                                    }
                                    LoLApplication.userIcon = root.optString("ico", "");
                                    // RESULT_OK tells the calling screen that registration
                                    // succeeded and the session is stored.
                                    setResult(RESULT_OK);
                                    finish();
                                } else if ("error".equals(status)) {
                                    showToast(root.optString("msg"));
                                } else {
                                    showToast(R.string.reg_faile);
                                }
                            }
                        } else {
                            showToast("数据异常，稍后再试");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        showToast(R.string.reg_faile);
                    }
                });
        requestQueue.add(request);
        requestQueue.start();
    }
}
