/*
 * Collects the details of a new team task in two steps and returns them to the caller as an
 * activity result. The first step takes a player count from a popup list and a per-player gold
 * amount. It shows the total with a coin image and, once loaded, the user's balance. A positive
 * amount must pass a balance check and a password screen before the second step, while zero goes
 * straight to it. Two requests started in onCreate fill in the balance and the password flag, and
 * submitIfReady waits on pwLoaded and submitPending so the order of response and click does not
 * matter. The second step picks a date and time and takes a description, then finishes with the
 * time, count, description, optional key and a signed reward.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.SetPasswordActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.VipListActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.ListPopup;
import com.renlerio.xsyx_yxlm.request.BusinessPWRequest;
import com.renlerio.xsyx_yxlm.request.UserXDDRequest;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 创建秀队对话框
 */
@SuppressLint("SimpleDateFormat")
public class MakeTeamDialogActivity extends BaseActivity implements
		OnItemClickListener, OnCheckedChangeListener {
	@InjectView(R.id.activity_xiu_maketeam_dlog_over)
	Button overBtn;
	@InjectView(R.id.activity_xiu_maketeam_dlog_time_label)
	TextView timeLable;
	@InjectView(R.id.activity_xiu_maketeam_dlog_demand_label)
	TextView demandLable;
	@InjectView(R.id.activity_xiu_maketeam_dlog_time_tv)
	TextView timeTV;
	@InjectView(R.id.activity_xiu_maketeam_dlog_num)
	TextView playersET;
	@InjectView(R.id.activity_xiu_maketeam_dlog_money_et)
	EditText goldenET;
	@InjectView(R.id.activity_xiu_maketeam_dlog_rg)
	RadioGroup rg;
	@InjectView(R.id.activity_xiu_maketeam_dlog_time_et)
	EditText gameLengthET;
	@InjectView(R.id.activity_xiu_maketeam_dlog_rb1)
	RadioButton chargeRB;
	@InjectView(R.id.activity_xiu_maketeam_dlog_money_label)
	TextView goldLableTV;
	@InjectView(R.id.activity_xiu_maketeam_dlog_demand)
	EditText demandET;
	@InjectView(R.id.activity_xiu_maketeam_dlog_num_label)
	TextView playerLableTV;
	@InjectView(R.id.activity_xiu_maketeam_dlog_total)
	TextView totalGoldTV;

	@InjectView(R.id.activity_xiu_maketeam_dlog_next)
	Button nextBtn;
	@InjectView(R.id.activity_xiu_maketeam_dlog_time_time_label)
	TextView gameLenTV;
	/**
	 * Built on the first showPlayerPopup call and reused after that.
	 */
	private ListPopup playerPopup;
	UserManager userManager;
	int playerCount = 1;// 多少玩家
	int goldAmount = 0;// 每人金币数额
	/**
	 * -1 means the balance is unknown; submitIfReady then skips the balance check, and
	 * setTaskMoney leaves the balance line out.
	 */
	int userMoney = -1;// 用户拥有的游戏币数额
	RequestQueue requestQueue;
	/**
	 * Word placed in moneyText; onCheckedChanged switches it when chargeRB changes.
	 */
	String payType = "支付";
	String balanceText;
	String moneyText;
	private String requestTag = "makeTeamActivity";
	TimePicker timePicker;
	/**
	 * pwLoaded turns true once the password-flag request answers or fails, or at once when there
	 * is no sid. submitPending turns true when next is pressed with a positive amount.
	 * submitIfReady acts only when both are true.
	 */
	boolean pwLoaded = false;
	boolean submitPending = false;
	private CalendarPickerView calendarView;
	Calendar maxDate = Calendar.getInstance();
	/**
	 * Cleared and rebuilt in place by each setTaskMoney call.
	 */
	SpannableStringBuilder taskText = new SpannableStringBuilder();
	String selectedDate;
	String selectedTime;
	Time currentTime;
	/**
	 * Set when the activity is created and never moved, so the ten-minute rule in the time
	 * listener is measured from that moment.
	 */
	Calendar minDate = Calendar.getInstance();
	private String secretKey;
	String datePattern = "yyyy-MM-dd";
	/**
	 * Shared by updateSelectedDate and the time listener, and each applies its own pattern before
	 * use.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	String dateTimePattern = "yyyy-MM-dd HH:mm";
	View dialogView;
	/**
	 * Created on the first time click around dialogView, then reused.
	 */
	private AlertDialog dateDialog;

	/**
	 * 显示人数选择列表
	 */
	private void showPlayerPopup() {
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 2);

		if (playerPopup == null) {
			playerPopup = new ListPopup(this);
			// The entries are "1" to "9"; onItemClick turns list position p into playerCount p +
			// 1, so position 0 gives 1.
			String[] mData = new String[9];
			for (int i = 1; i < 10; i++) {
				mData[i - 1] = String.valueOf(i);
			}
			ArrayAdapter<String> gameAdapter = new ArrayAdapter<String>(this,
					R.layout.select_dialog_singlechoice, R.id.text, mData);

			playerPopup.setAdapter(gameAdapter, this);
			playerPopup.setWidth(-1);
			// The popup height is 30% of the screen height held in AppDataEnum.
			playerPopup.setHeight((int) (AppDataEnum.INSTANCE.screenH * 0.3));

		}
		playerPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * 记录选中的任务日期
	 */
	private void updateSelectedDate(Date date) {
		// The pattern is reapplied because the time listener switches the shared format to the
		// date-time pattern.
		dateFormat.applyPattern(datePattern);
		selectedDate = dateFormat.format(date);

	}

	/**
	 * 显示下个界面
	 */
	private void showTimeInputs() {
		// Hides the gold and player inputs and shows the time, description and game-length inputs
		// together with the over button.
		nextBtn.setVisibility(View.GONE);
		rg.setVisibility(View.GONE);
		goldenET.setVisibility(View.GONE);
		playerLableTV.setVisibility(View.GONE);
		playersET.setVisibility(View.GONE);
		goldLableTV.setVisibility(View.GONE);
		totalGoldTV.setVisibility(View.GONE);
		timeTV.setVisibility(View.VISIBLE);
		timeLable.setVisibility(View.VISIBLE);
		demandLable.setVisibility(View.VISIBLE);
		demandET.setVisibility(View.VISIBLE);
		overBtn.setVisibility(View.VISIBLE);
		gameLengthET.setVisibility(View.VISIBLE);
		gameLenTV.setVisibility(View.VISIBLE);
		// Opens the date dialog at once through the time view's click case.
		timeTV.performClick();
	}

	/**
	 * 根据逻辑跳转到下一步操作
	 */
	synchronized final void submitIfReady() {
		// Runs only after the password-flag request has finished and next has been pressed;
		// whichever of the two happens last triggers the move.
		if (pwLoaded && submitPending) {
			int total = goldAmount * playerCount;
			// An unknown balance (-1) skips this check. Example: 20 gold for 3 players gives a
			// total of 60; with a balance of 50 the user goes to the VIP list, and with 60 or more
			// to the password screen.
			if (userMoney >= 0 && total > userMoney) {
				Intent intent = new Intent(this, VipListActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SetPasswordActivity.class);
				intent.putExtra("moneyNum", total);
				intent.putExtra("title", totalGoldTV.getText() + "");
				// Type 1 when a business password is already set and 2 when it is not; the flag
				// comes from the request in onCreate.
				if (userManager.setedBusinessPW) {
					intent.putExtra("type", 1);
				} else {
					intent.putExtra("type", 2);
				}
				// onActivityResult matches request code 1, stores the returned key and moves on to
				// the time step.
				startActivityForResult(intent, 1);
			}

		}
	}

	@Override
	protected final void handleTitleButton(int id) {
		// Title button 0 opens the VIP list; button 1 closes the dialog without setting a result.
		switch (id) {
		case 0:
			Intent intent = new Intent(this, VipListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case 1:
			finish();
			break;
		}
	}

	@OnClick({ R.id.activity_xiu_maketeam_dlog_time_tv,
			R.id.activity_xiu_maketeam_dlog_num,
			R.id.activity_xiu_maketeam_dlog_next,
			R.id.activity_xiu_maketeam_dlog_over })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.activity_xiu_maketeam_dlog_time_tv:
			// Presets the picker to the current time. After minute 50 it moves to the next hour
			// with the minute plus 15 modulo 60, so 14:55 becomes 15:10.
			currentTime.setToNow();
			int hour = currentTime.hour;
			int minute = currentTime.minute;
			if (minute > 50) {
				hour++;
				minute += 15;
				minute = minute % 60;
			}
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);

			// The dialog is built only once. Its confirm button writes selectedDate and
			// selectedTime, which the calendar and picker listeners keep current, into the time
			// view.
			if (dateDialog == null) {
				dateDialog = new AlertDialog.Builder(this)
						.setTitle("选择任务日期")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										timeTV.setText(selectedDate + " "
												+ selectedTime);
									}
								}).setView(dialogView).create();
			}
			dateDialog.show();
			break;
		case R.id.activity_xiu_maketeam_dlog_num:
			showPlayerPopup();
			break;
		case R.id.activity_xiu_maketeam_dlog_next:
			// A negative amount, including unparsable input, shakes the field. A positive amount
			// goes through the balance and password check. Zero needs no payment and goes straight
			// to the time step.
			if (goldAmount < 0) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				goldenET.startAnimation(shake);
			} else if (goldAmount > 0) {
				submitPending = true;
				submitIfReady();
			} else {
				showTimeInputs();
			}
			break;
		case R.id.activity_xiu_maketeam_dlog_over:
			String gameLength = demandET.getText() + "";
			if (TextUtils.isEmpty(gameLength)) {
				gameLength = "无描述";
			}
			// The per-player amount is replaced by the total here; for example, 20 for 3 players
			// gives 60.
			goldAmount = goldAmount * playerCount;
			Intent intent = new Intent();
			intent.putExtra("time", timeTV.getText());
			intent.putExtra("peopleNum", playerCount);
			intent.putExtra("des", gameLength);
			if (!TextUtils.isEmpty(secretKey)) {
				intent.putExtra("key", secretKey);
			}
			// The reward is positive when chargeRB is checked and negative otherwise, so its sign
			// carries the charge choice.
			if (chargeRB.isChecked()) {
				intent.putExtra("reward", goldAmount);
			} else {
				intent.putExtra("reward", -goldAmount);
			}

			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		}
	}

	/**
	 * 接收密码界面返回的key，并显示下个界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the password screen with request code 1 moves on; the
		// returned key is kept for the final result.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1:
				secretKey = data.getStringExtra("key");
				showTimeInputs();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rebuilds the total line with the new word and the current total, goldAmount times
		// playerCount.
		if (isChecked) {
			payType = "收取";
		} else {
			payType = "支付";
		}
		this.moneyText = "共" + payType + "金币\t" + (goldAmount * playerCount);
		setTaskMoney();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_xiu_maketeam_dlog, false);
		setButtonInfo("off", "发布秀爽任务", "金币");
		ButterKnife.inject(this);

		// The activity itself listens to chargeRB, so onCheckedChanged can update the total line.
		chargeRB.setOnCheckedChangeListener(MakeTeamDialogActivity.this);

		goldenET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					try {
						goldAmount = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						// A lone minus sign or a number beyond int range is flagged like a negative.
						goldAmount = -1;
					}
					if (goldAmount < 0) {
						Animation shake = AnimationUtils.loadAnimation(
								MakeTeamDialogActivity.this, R.anim.shake);
						goldenET.startAnimation(shake);
						showToast("请输入大于等于0的数字");
					}
				} else {
					goldAmount = 0;
				}
				MakeTeamDialogActivity.this.moneyText = "共" + payType + "金币\t"
						+ (goldAmount * playerCount);
				setTaskMoney();

			}
		});
		// Matches the initial playerCount of 1.
		playersET.setText("1");
		userManager = UserManager.getInstance(getApplicationContext());
		requestQueue = AppMaster.INSTANCE.getQueue();
		String sid = userManager.getSid();
		// Without a sid no password request is sent, so pwLoaded is set at once and submitIfReady
		// waits only on the next button.
		if (!TextUtils.isEmpty(sid)) {
			pwLoaded = false;
			ArrayMap<String, String> map = new ArrayMap<String, String>();
			map.put("sid", sid);
			BusinessPWRequest request = new BusinessPWRequest(map,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								JSONObject root = response.optJSONObject("root");
								if (root != null) {
									// A secret value of 1 marks the password as not yet set. Any
									// other value, including a missing one read as 0, marks it as
									// set.
									int isSeted = root.optInt("secret");
									if (isSeted == 1) {
										userManager.setedBusinessPW = false;
									} else {
										userManager.setedBusinessPW = true;
									}
								} else {
									// A response without a root object counts as no password set.
									userManager.setedBusinessPW = false;
								}
								pwLoaded = true;
								// Completes a next click that arrived before this response.
								submitIfReady();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request still unblocks submitIfReady and treats the
							// password as not set.
							pwLoaded = true;
							userManager.setedBusinessPW = false;
							submitIfReady();
						}
					});
			requestQueue.add(request.setTag(requestTag));
		} else {
			pwLoaded = true;
		}
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		String sid2 = userManager.getSid();
		// Without a sid the balance stays unknown and no balance request is sent.
		if (TextUtils.isEmpty(sid2)) {
			userMoney = -1;
		} else {
			map.put("sid", sid2);
			UserXDDRequest request = new UserXDDRequest(map,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response == null) {
								userMoney = -1;
							} else {
								// A response without money reads as 0, which makes the balance
								// known, and any positive total then exceeds it.
								userMoney = response.optInt("money", 0);
								balanceText = "当前可用金币\t" + userMoney;
							}
							// Redraws the total view so the balance line appears or disappears.
							setTaskMoney();

						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							userMoney = -1;
							setTaskMoney();
						}
					});
			// Both requests carry requestTag so onStop can cancel them together.
			requestQueue.add(request.setTag(requestTag));
		}
		requestQueue.start();

		// 初始化日历控件
		maxDate.add(Calendar.YEAR, 1);
		LayoutInflater inflater = LayoutInflater.from(this);
		dialogView = inflater.inflate(R.layout.dialog_home_date, null);
		timePicker = (TimePicker) dialogView
				.findViewById(R.id.dialogdata_timePicker);
		calendarView = (CalendarPickerView) dialogView
				.findViewById(R.id.dialog_calendar_view);
		// Dates from now up to one year ahead can be picked, with today selected at the start.
		calendarView.init(minDate.getTime(), maxDate.getTime())
				.inMode(SelectionMode.SINGLE).withSelectedDate(new Date());
		// selectedDate starts at today, so the confirm button has a date before any pick.
		updateSelectedDate(minDate.getTime());
		calendarView.setOnDateSelectedListener(new OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date date) {
			}

			@Override
			public void onDateSelected(Date date) {
				updateSelectedDate(date);
			}
		});
		// currentTime uses the default time zone and is reset to now each time it is read.
		currentTime = new Time(TimeZone.getDefault().getID());
		currentTime.setToNow();
		timePicker.setIs24HourView(true);
		// Values are not zero-padded; for example, 9:05 is stored as "9:5".
		selectedTime = currentTime.hour + ":" + currentTime.minute;
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				selectedTime = hourOfDay + ":" + minute;
				dateFormat.applyPattern(dateTimePattern);
				if (!TextUtils.isEmpty(selectedDate)) {
					try {
						Date date = dateFormat.parse(selectedDate + " "
								+ selectedTime);
						// 任务时间至少要在10分钟之后
						if (date.getTime() - minDate.getTimeInMillis() <= 10 * 60 * 1000) {
							// Compares against minDate, the creation moment. On failure the picker
							// moves to now plus 15 minutes, so 23:50 gives laterMinute 65, hour 0
							// and minute 5.
							Toast.makeText(getApplicationContext(),
									"距离任务时间不能小于10分钟", Toast.LENGTH_SHORT).show();
							currentTime.setToNow();
							int laterMinute = currentTime.minute + 15;
							view.setCurrentHour((currentTime.hour + laterMinute / 60) % 24);
							view.setCurrentMinute(laterMinute % 60);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes the popup first, then updates the count, its view and the total line.
		if (playerPopup != null && playerPopup.isShowing()) {
			playerPopup.dismiss();
		}
		playerCount = position + 1;
		playersET.setText(playerCount + "");
		// For example, 20 gold for 4 players shows a total of 80.
		MakeTeamDialogActivity.this.moneyText = "共" + payType + "金币\t"
				+ (goldAmount * playerCount);
		setTaskMoney();

	}



	@Override
	protected void onStop() {
		// Cancels both tagged requests so their callbacks are not delivered after the activity
		// stops.
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}

	/**
	 * Rebuilds the total view from moneyText and, when the balance is known, from balanceText as
	 * well, and places a coin image at the end of each line.
	 */
	public synchronized void setTaskMoney() {
		taskText.clearSpans();
		taskText.clear();
		// With a known balance but no moneyText yet, only the balance line is shown; with an
		// unknown balance, only the total line is shown.
		if (userMoney >= 0) {
			if (!TextUtils.isEmpty(moneyText)) {
				taskText.append(moneyText + "\t\t");
				taskText.append("\n" + balanceText + "\t\t");
			} else
				taskText.append(balanceText + "\t\t");
		} else {
			if (!TextUtils.isEmpty(moneyText)) {
				taskText.append(moneyText + "\t\t");
			}
		}
		// Each line ends in two tabs, and an image span covers the last tab of each line. For
		// "total\t\t\nbalance\t\t", a coin therefore appears after each line.
		int i = taskText.toString().indexOf("\n");
		// The newline check skips the first span when there is only one line.
		if (i > 0)
			taskText.setSpan(new ImageSpan(this, R.drawable.tehui_coin), i - 1,
					i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (taskText.length() > 0)
			taskText.setSpan(new ImageSpan(this, R.drawable.tehui_coin),
					taskText.length() - 1, taskText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalGoldTV.setText(taskText);
	}

}
