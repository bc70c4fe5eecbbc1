/*
 * Shows a dialog where the user picks a gift from a horizontal list and a quantity from fixed tabs
 * or a text field, then either buys the gift directly or passes a give request to callBackHandler.
 * onActivityCreated sets everything up: it stamps a new requestTag, builds the quantity tabs and
 * the adapter, fills the list from the cached config (falling back to a network fetch) and loads
 * the user's flower balance. The tab listener, the adapter callback and the click handler all
 * share the selection fields selectedGift, giftNum and totalPrice. flowerCount decides whether
 * sending is allowed, and onDestroyView passes requestTag to httpClient.cancel.
 */
package com.renlerio.lol.ui.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.lib.basic.handler.CallBackHandler;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.base.BaseDialogFragment;
import com.renlerio.lol.bean.GiftItem;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.bean.UserWallet;
import com.renlerio.lol.handler.GiftDataHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.AppConfigCallback;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.PayActivity;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

/**
 * The fragment is its own tab, click and adapter listener, so every selection change lands in the
 * same fields.
 */
public class GiftsFragment extends BaseDialogFragment implements
		TabLayout.OnTabSelectedListener, View.OnClickListener, CallBackListener {

	private static final String logTag = GiftsFragment.class.getSimpleName();

	/**
	 * Handled in onActivityResult, where a RESULT_OK makes loadUserFlowers run again.
	 */
	private static final int payRequestCode = 3000;//支付

	/**
	 * Must differ from payRequestCode so onActivityResult can tell a login result from a payment
	 * result.
	 */
	private static final int loginRequestCode = 3001;//登录

	/**
	 * Each index equals a tab position, because addNumberTabs adds one tab per entry in array
	 * order; position 3 therefore means 50 gifts.
	 */
	final int[] numberOptions = {1, 2, 10, 50, 100, 200};
	/**
	 * requestTag : 每次显示该界面前，都需要重新刷新requestTag,避免影响之前进行中的网络请求
	 */
	String requestTag;
	XSHttpClient httpClient;
	//视图部分
	RecyclerView giftListView;
	EditText numberInput;
	TabLayout numberTabLayout;
	TextView walletText;
	TextView rechargeText;
	TextView typeNameText;
	Button sendButton;

	/**
	 * 礼物选择列表适配器
	 */
	GiftSelectListAdapter giftAdapter;
	/*
	 *选中的礼物
	 */
	GiftItem selectedGift;
	/**
	 * 回调消息处理
	 */
	public CallBackHandler callBackHandler;

	//可选项目数据
	int giftType;//赠送礼物类型

	/**
	 * Starts at 1, so a gift picked before any tab is touched is priced for one item.
	 */
	int giftNum=1;//赠送礼物数量

	/**
	 * Stays 0 while no gift is selected; the send button rejects any value of 0 or less.
	 */
	int totalPrice;//赠送礼物总价格

	/**
	 * Stays 0 until the wallet loads and becomes -1 when the user has no wallet, so in both cases
	 * any positive price fails the balance check.
	 */
	int flowerCount;//钱包中的鲜花数量

	/**
	 * Base pixel unit; the tab circles and the list spacing are multiples of it.
	 */
	int pitchSize;//间距 高宽

	public GiftsFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Compared later with R.id.gift_buy, so the caller passes a view id here to choose
			// buying over giving.
			giftType = bundle.getInt("type");
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gifts_buy_give, container,
				false);
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//获取视图
		giftListView = (RecyclerView) view.findViewById(R.id.gifts_list_select_recyclerview);
		numberInput = (EditText) view.findViewById(R.id.gifts_input_num_et);
		numberTabLayout = (TabLayout) view.findViewById(R.id.gifts_num_select_ll);
		walletText = (TextView) view.findViewById(R.id.gifts_user_wallet_tv);
		rechargeText = (TextView) view.findViewById(R.id.gifts_recharge_tv);
		typeNameText = (TextView) view.findViewById(R.id.gifts_input_typename_tv);
		sendButton = (Button) view.findViewById(R.id.gifts_send_button);
		sendButton.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
		numberTabLayout.setOnTabSelectedListener(this);
		//间距的基本像素大小
		pitchSize = view.getResources().getDimensionPixelSize(R.dimen.pitch2);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fresh elapsed-time string each time the activity is created, so requests from an
		// earlier showing carry a different tag.
		requestTag = "" + SystemClock.elapsedRealtime();
		httpClient = AppManager.getInstance().getHttpClient();
		addNumberTabs();
		initAdapter();
		//加载礼物列表
		//先从预先缓存的 界面初始数据中解析，如果解析出有内容，那么就不需要加载了，如果解析不出来或者没有内容存在，那么就会进行网络加载数据

		boolean needToLoad = true;
		//从预先缓存的数据中加载,如果失败了，那么就从网络加载
		JSONObject jsonObject = ShareDataUtil.getInstance().getConfig();
		// The cached config is used first; a network load happens only when the cache yields no
		// gifts.
		if (jsonObject != null) {
			if (jsonObject.has("shang_types")) {
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("shang_types");
					// The array is turned back into text because GiftDataHandler parses from a
					// streaming JsonReader, not from a JSONArray.
					JsonReader reader = new JsonReader(new StringReader(jsonArray.toString()));
					GiftDataHandler handler = new GiftDataHandler();
					List<GiftItem> items = handler.parseList(reader, null);
					reader.close();
					// A null or empty result leaves needToLoad true, so loadGifts runs instead.
					if (items != null && !items.isEmpty()) {
						showGifts(items);
						needToLoad = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		if (needToLoad) {
			loadGifts();
		}
		//加载鲜花数量
		loadUserFlowers();
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int position = tab.getPosition();
		// The tab position indexes numberOptions directly, then the price is recomputed for the
		// current gift.
		giftNum = numberOptions[position];
		updateSelection(selectedGift, giftNum);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	/**
	 * 当选中对象变化时，更新界面显示
	 */
	private void updateSelection(GiftItem selectedGift, int number) {
		// The input field always mirrors the chosen count, so the send button reads the tab choice
		// unless the user edits the field.
		numberInput.setText("" + giftNum);
		if (selectedGift == null) {
			totalPrice = 0;
		} else {
			// For example, a gift priced 5 with the 50 tab selected gives a totalPrice of 250.
			totalPrice = selectedGift.price * number;
			typeNameText.setText("" + selectedGift.name);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hands requestTag to the client so requests started by this showing are tied to the
		// view's lifetime.
		httpClient.cancel(requestTag);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog != null) {
			dialog.setTitle(getString(R.string.gift));
		}
		return dialog;
	}

	/**
	 * 加载礼物列表
	 */
	private void loadGifts() {
		Map<String, String> urlProps = UrlUtils.getCommonParams();
		//过滤 sid 参数
		urlProps.remove("sid");
		final String url = GlobleVar.host("https://x.service.example/sdk/config?") + AppUtils.buildQuery(urlProps);
		httpClient.send(url, null, requestTag, new AppConfigCallback() {
			@Override
			public void onResult(Object result) {
				//解析数据，并显示
				if (result == null) {
					// A null result only shows an error toast; the list stays as it was.
					GiftsFragment.this.showToast(getString(R.string.error_happen));
				} else {
					//解析数据，展示到界面上
					JSONObject pojo = (JSONObject) result;
					if (pojo.has("shang_types")) {
						try {
							JSONArray jsonArray = pojo.getJSONArray("shang_types");
							JsonReader reader = new JsonReader(new StringReader(jsonArray.toString()));
							GiftDataHandler handler = new GiftDataHandler();
							List<GiftItem> items = handler.parseList(reader, null);
							reader.close();
							if (items != null && !items.isEmpty()) {
								showGifts(items);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * 加载用户鲜花数量信息
	 */
	private void loadUserFlowers() {
		// Without a uid no request is sent, so flowerCount keeps its current value.
		final String userId = UserManager.getInstance(getActivity().getApplicationContext()).getUid();
		if (TextUtils.isEmpty(userId)) {
			String prompt = getString(R.string.toast_prompt_to_login);
			AppManager.getInstance().showToast(prompt);
		} else {
			Map<String, String> urlProps = new ArrayMap<>();
			urlProps.putAll(UrlUtils.getCommonParams());
			final String url = GlobleVar.host("https://x.service.example/sdk/user_info");
			// Posts the common parameters as the body and then shows the returned wallet.
			httpClient.send(url, urlProps, requestTag, new CommonCallback<UserDetailInfo>() {
				@Override
				public void onResult(final UserDetailInfo result) {
					showWallet(result);
				}
			});
		}
	}

	/**
	 * 显示钱包中的鲜花数量，没有钱包时记为 -1
	 */
	private void showWallet(UserDetailInfo info) {
		if (info != null) {
			UserWallet userWallet = info.userWallet;
			if (userWallet == null) {
				// A missing wallet stores -1 and leaves walletText unchanged.
				flowerCount = -1;
			} else {
				flowerCount = userWallet.flowerNum;
				walletText.setText("" + flowerCount);
			}
		}
	}


	private void showGifts(List<GiftItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		// Builds the adapter if it is missing, so items are never added to a null adapter.
		if (giftAdapter == null) {
			initAdapter();
		}
		// The new list replaces the old one instead of being appended to it.
		giftAdapter.items.clear();
		giftAdapter.items.addAll(items);
		giftAdapter.notifyDataSetChanged();
	}

	/**
	 * 添加数量可选标签
	 * 用于选择赠送的数量
	 */
	private void addNumberTabs() {
		Context context = getContext();
		for (int i = 0; i < numberOptions.length; i++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			TextView icon = new TextView(context);
			icon.setGravity(Gravity.CENTER);
			icon.setFocusable(true);
			icon.setBackgroundResource(R.drawable.selec_blue_orange_circle);
			icon.setText("" + numberOptions[i]);
			// The circle is a square of 12 pitch units; with a pitchSize of 4 px it is 48×48 px.
			int width = 12 * pitchSize;
			layout.addView(icon, width, width);
			TabLayout.Tab tab = numberTabLayout.newTab();
			tab.setCustomView(layout);
			numberTabLayout.addTab(tab);
		}
	}

	/**
	 * 数据展示适配器
	 */
	private void initAdapter() {
		Context context = getContext();
		giftAdapter = new GiftSelectListAdapter(context);
		giftAdapter.callBackListener = this;
		giftAdapter.requestManager = Glide.with(this);
		LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(context);
		// The gap between items is 4 pitch units, and the second argument is one unit.
		itemDecoration.setSpacing(4 * pitchSize, pitchSize);
		giftListView.setLayoutManager(manager);
		giftListView.addItemDecoration(itemDecoration);
		giftListView.setAdapter(giftAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gifts_recharge_tv:
				// Logged-out users only get the login screen on this tap and must tap recharge
				// again after logging in.
				boolean haveLoggedin = false;
				if (UserManager.getInstance(getActivity().getApplicationContext()).isLoggedIn()) {
					haveLoggedin = true;
				}
				if (!haveLoggedin) {
					Intent intent = new Intent(getActivity(), LoginAndRegisActivity.class);
					// onActivityResult reloads the wallet when login returns RESULT_OK.
					startActivityForResult(intent, loginRequestCode);
				}
				if (haveLoggedin) {
					if (selectedGift == null) {
						String prompt = getString(R.string.need_choose_gift);
						AppManager.getInstance().showToast(prompt);
					} else if (giftNum <= 0) {
						String prompt = getString(R.string.err_gift_num);
						AppManager.getInstance().showToast(prompt);
					} else {
						// The gift count goes into the URL path, and the selected gift's typeName
						// goes into the query as "type".
						String url = GlobleVar.host("https://x.service.example/pay/flower_submit_wap/") + giftNum + "?";
						Map<String, String> urlProps = UrlUtils.getCommonParams();
						urlProps.put("type", selectedGift.typeName);
						url += AppUtils.buildQuery(urlProps);
						Intent intent = new Intent(getActivity(), PayActivity.class);
						intent.putExtra("url", url);
						// payRequestCode must differ from loginRequestCode so the two results can be
						// told apart.
						startActivityForResult(intent, payRequestCode);
					}
				}
				break;
			case R.id.gifts_send_button:
				// The count typed in the field replaces the tab choice; text that is not a number
				// keeps the previous giftNum.
				String buyNum = "" + numberInput.getText();
				if (!TextUtils.isEmpty(buyNum)) {
					try {
						giftNum = Integer.parseInt(buyNum);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				// totalPrice is set only by updateSelection, so it is still 0 until a gift has
				// been picked.
				if (totalPrice <= 0) {
					String prompt = getString(R.string.please_check_gift);
					AppManager.getInstance().showToast(prompt);
				} else if (flowerCount < totalPrice) {
					String prompt = getString(R.string.need_recharge);
					AppManager.getInstance().showToast(prompt);
				} else {
					// Buying calls the server from here; any other type is passed on to the host
					// through callBackHandler.
					if (giftType == R.id.gift_buy) {
						//直接购买礼物
						buyGift(selectedGift.typeName, giftNum);
					} else {
						//交给回调处理赠送
						if (callBackHandler != null) {
							// The message's what field carries giftType, and its data bundle
							// carries the count as "num" and the gift typeName as "name".
							Message giveMessage = Message.obtain();
							giveMessage.what = giftType;
							Bundle data = giveMessage.getData();
							data.putInt("num", giftNum);
							data.putString("name", selectedGift.typeName);
							callBackHandler.handleCallBack(giveMessage);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 购买礼物
	 */
	private void buyGift(final String giftName, final int num) {

		// The count is part of the path, and the gift name goes into the posted parameters as
		// "type".
		final String url = GlobleVar.host("https://x.service.example/sdk/pay/flower_submit_wap/") + num;
		Map<String, String> props = new ArrayMap<>();
		props.putAll(UrlUtils.getCommonParams());
		props.put("type", giftName);
		httpClient.send(url, props, requestTag, new CommandCallback() {
			@Override
			public void onResult(final ActionResult result) {
				if (result == null) {
					String prompt = getString(R.string.error_happen);
					AppManager.getInstance().showToast(prompt);
				} else {
					String prompt = result.desc;
					// The toast always starts with the server's desc, followed by a success or
					// failure suffix.
					if (!result.isSuccess()) {
						prompt += "/" + getString(R.string.buy_error);
					} else {
						prompt += "/" + getString(R.string.gift_buy_success_ran_gift);
					}
					AppManager.getInstance().showToast(prompt);
				}
			}
		});
	}

	/**
	 * 控制器的消息响应回调处理
	 */
	@Override
	public void onCallBack(View v, Bundle args) {
		switch (v.getId()) {
			case R.id.item_gift_view:
				// A missing index defaults to -1, which leaves the current selection unchanged.
				int index = args.getInt("index", -1);
				if (index >= 0) {
					selectedGift = giftAdapter.items.get(index);
					updateSelection(selectedGift, giftNum);
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from payment or login reloads the balance; a cancelled screen changes
		// nothing.
		if (requestCode == payRequestCode) {
			//支付返回后，重新加载鲜花数量
			if (resultCode == Activity.RESULT_OK) {
				loadUserFlowers();
			}
		} else if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
			loadUserFlowers();
		}
	}
}
