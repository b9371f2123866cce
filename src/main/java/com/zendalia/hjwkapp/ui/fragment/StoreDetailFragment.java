/*
 * Shows one store gift's detail page and runs its exchange. getUrl builds the detail request from
 * the gift id and login token, parseResponse turns the JSON into a StoreDetailInfo, and showData
 * fills the views, after which the gift's status becomes a DetailHandler message that sets up the
 * exchange button. Tapping exchange either sends the user to login or loads the user's score, and
 * the score message calls handleStatus, which picks by status and then by gift type among a direct
 * exchange request, a form dialog and notice dialogs. All UI changes from those results pass
 * through the handler, and detailInfo, score, giftId and the two login flags carry state between
 * the steps.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.mode.SendQQSuccessInfo;
import com.zendalia.hjwkapp.mode.StoreDetailInfo;
import com.zendalia.hjwkapp.mode.StoreInfo;
import com.zendalia.hjwkapp.mode.UserScore;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zenterix.wk.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

public class StoreDetailFragment extends AbsNetFragment implements View.OnClickListener {
	@Override
	protected Object parseResponse(String content) {
		return parseDetail(content);
	}

	@Override
	protected void showData(Object data) {
		StoreDetailInfo detailInfo = (StoreDetailInfo) data;
		showDetail(detailInfo);
	}

	@Override
	protected View createContentView() {
		// The gift arrives serialized under key "114" in the bundle kept by setBundle, so
		// setBundle must run before this; initTitleBar and getUrl both read goodInfo.
		if (bundle != null) {
			goodInfo = (StoreInfo.GoodInfo) (bundle.getSerializable("114"));
		}
		// Views are inflated only once. Later calls detach the kept rootView from its old parent
		// so it can be returned again, and the handler and filled-in views stay with it.
		if (rootView == null) {
			rootView = ViewInflater.inflate(R.layout.store_detail_page_layout);
			initViews(rootView);
			initTitleBar(rootView);
		} else {
			ResUtil.removeFromParent(rootView);
		}
		return rootView;
	}

	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		this.bundle = bundle;
	}

	private View rootView;
	private TextView titleView;
	private ImageView goodIcon;
	private TextView needScoreView;
	private TextView explainView;
	private TextView exchangeButton;
	private StoreInfo.GoodInfo goodInfo;
	private StoreDetailInfo detailInfo;
	private Bundle bundle;

	TextView cdkeyCodeView;
	private ComTitleBar titleBar;

	private void initTitleBar(View rootView2) {
		FragmentActivity activity = getActivity();
		// Without an activity or a goodInfo, no title bar is built and no back listener is
		// attached.
		if (activity == null || goodInfo == null) {
			return;
		}
		titleBar = new ComTitleBar(rootView2);
		titleBar.hintSharedLayout();
		if (goodInfo != null) {
			if (!TextUtils.isEmpty(goodInfo.title)) {
				titleBar.setTitle(goodInfo.title);
			} else {
				titleBar.setTitle("");
			}
		}
		titleBar.setBackListener(new BackClickListener(this, activity));
	}

	private LinearLayout cdkeyLayout;
	private TextView copyButton;

	/**
	 * Set from goodInfo in getUrl and reused by exchangeGift and submitQq, so those requests name
	 * the gift of the last detail request; it stays 0 if goodInfo was null.
	 */
	private int giftId;

	private UserScore userScore;

	@Override
	protected String getUrl() {
		String token = PrefUtil.getString("login_token", "");
		if (goodInfo != null) {
			giftId = goodInfo.gift_id;
		}
		return String.format(ApiUrls.STORE_DETAIL_URL, giftId, token);
	}

	protected StoreDetailInfo parseDetail(String content) {
		Gson gson = new Gson();
		StoreDetailInfo enitity = gson.fromJson(content, StoreDetailInfo.class);
		return enitity;
	}

	protected void showDetail(StoreDetailInfo detail) {
		if (detail != null) {
			detailInfo = detail;

			// Glide.with(this) ties the load to the fragment's lifecycle; the default icon shows
			// while loading and on failure.
			Glide.with(this).load(detail.info.background_img).placeholder(R.drawable.default_icon)
					.error(R.drawable.default_icon).into(goodIcon);

			titleView.setText(Html.fromHtml(detail.info.content));
			needScoreView.setText("商城价 : " + detail.info.needed_score + "积分");
			explainView.setText(Html.fromHtml(detail.info.instructions));

			// Sent only after every field is filled, because the claimed message reads gift_type
			// and gift_code from this detail.
			sendStatusMessage(detailInfo);
		}
	}

	/**
	 * Detail statuses 2 to 5 become messages with the same numeric values (MSG_CLAIMED to
	 * MSG_EVENT_CLOSED). Only the claimed message carries the detail object. Any other status,
	 * such as 1, leaves the button as the layout set it.
	 */
	private void sendStatusMessage(StoreDetailInfo detailInfo) {
		if (detailInfo == null) {
			return;
		}
		Message msg = Message.obtain();
		switch (detailInfo.info.status) {
		case 2:
			msg.obj = detailInfo;
			msg.what = MSG_CLAIMED;
			handler.sendMessage(msg);
			break;
		case 3:
			msg.what = MSG_GRABBED;
			handler.sendMessage(msg);
			break;
		case 4:
			msg.what = MSG_EVENT_FINISHED;
			handler.sendMessage(msg);
			break;
		case 5:
			msg.what = MSG_EVENT_CLOSED;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	private void initViews(View container) {
		// The handler is created before any message can be sent and is tied to the Looper of the
		// thread that builds the view.
		handler = new DetailHandler(this);
		titleView = (TextView) container.findViewById(R.id.tv_exchange_good_title);
		needScoreView = (TextView) container.findViewById(R.id.tv_exchange_need_score);
		explainView = (TextView) container.findViewById(R.id.tv_exchange_explain_content);
		exchangeButton = (TextView) container.findViewById(R.id.tv_exchange_button);
		cdkeyLayout = (LinearLayout) container.findViewById(R.id.ll_store_cdkey_layout);
		cdkeyCodeView = (TextView) container.findViewById(R.id.tv_store_cdkey_code);
		copyButton = (TextView) container.findViewById(R.id.tv_store_copy_button);
		goodIcon = (ImageView) rootView.findViewById(R.id.iv_exchange_good_icon);

		// Only the exchange button gets a listener here; the copy button gets its listener from
		// the handler once a code is shown.
		exchangeButton.setOnClickListener(this);
	}

	@Override
	protected HashMap<String, String> getParams() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
	case R.id.tv_exchange_button:
		String token = PrefUtil.getString("login_token", "");
		
		// Not logged in: open ReplacFragmentActivity with "postion" 101. pendingLogin makes onResume reload
		// after return. skipStatusCheck makes the next handleStatus return at once, so coming back
		// from login does not start an exchange by itself.
		if(TextUtils.isEmpty(token)) {
			Activity activity = getActivity();
			if(activity != null){
				Intent intent = new Intent(activity,ReplacFragmentActivity.class);
				intent.putExtra("postion", 101);
				activity.startActivity(intent);
				pendingLogin = true;
				skipStatusCheck = true;
			}
			break;
		}
		// the exchange goes on in handleStatus once the user's score has been loaded
		loadUserScore();
		// MSG_PROCESSING changes the button text right away, while the score request is still
		// running.
		Message msg = Message.obtain();
		msg.what = MSG_PROCESSING;
		handler.sendMessage(msg);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Set in onClick when login is opened, and consumed once by the next onResume.
	 */
	private boolean pendingLogin;
	/**
	 * Cleared by the first handleStatus call after it is set, or in onResume when the user comes
	 * back without logging in.
	 */
	private boolean skipStatusCheck;
	
	@Override
	public void onResume() {
		if(pendingLogin) {
			String token = PrefUtil.getString("login_token", "");
			if(!TextUtils.isEmpty(token)){
				// Both the detail and the score are fetched again with the new token. The
				// handleStatus call that follows the score load returns early because
				// skipStatusCheck is still true, so score is updated without starting an exchange.
				reload();
				loadUserScore();
			} else {
				// no login, so no score result comes to be skipped
				skipStatusCheck = false;
			}
			pendingLogin = false;
		}
		super.onResume();
	}

	private void loadUserScore() {
		String token = PrefUtil.getString("login_token", "");
		// Without a token nothing is requested, so no handleStatus run follows.
		if(TextUtils.isEmpty(token)){
			return;
		}
		String url = String.format(ApiUrls.USER_SCORE_URL, token, 4);
		new HttpRequest2(MyApplication.getContext(), url, new ScoreLoadCallback(this)).process();
	}

	private void handleStatus(Activity activity) {
		if(activity == null){
			return;
		}
		DialogBuilder dialogBuilder = DialogBuilder.getInstance(activity);
		// The flag is cleared as it is read, so each login detour skips exactly one handleStatus
		// call.
		if(skipStatusCheck) {
			skipStatusCheck = false;
			return;
		}
		// detailInfo stays null until the first detail response has been shown.
		if(detailInfo == null) {
			return;
		}
		// Status 1 exchanges, and 6 opens ReplacFragmentActivity at position 101. 7, 8 and 9 show a
		// one-button dialog that can't be dismissed by back or by tapping outside.
		switch (detailInfo.info.status) {
		case 1:
			handleGiftExchange(detailInfo, activity);
			break;
		case 6:
			Intent intent = new Intent(activity,ReplacFragmentActivity.class);
			intent.putExtra("postion", 101);
			activity.startActivity(intent);
			break;
		case 7:
			dialogBuilder.withTitle("温馨提示").withTitleColor("#000000").withDividerColor("#000000").withDialogColor("#11000000")
			.withDuration(700).withEffect(DialogAnimation.Fadein).withButton1Text("确定")
			.setButton1Click(new GiftTakenConfirmListener(this, dialogBuilder))
			.hideButton2()
			.withMessage("亲!已经领取过该礼包了哦!")
			.withCancelable(false).withCancelableOnTouchOutside(false).show();
			break;
		case 8:
			dialogBuilder.withTitle("温馨提示").withTitleColor("#000000").withDividerColor("#000000").withDialogColor("#11000000")
			.withDuration(700).withEffect(DialogAnimation.Fadein).withButton1Text("确定")
			.setButton1Click(new GiftTakenConfirmListener(this, dialogBuilder))
			.hideButton2()
			.withMessage("亲!积分不够了呢!去赚取更多积分吧!")
			.withCancelable(false).withCancelableOnTouchOutside(false).show();
			break;
		case 9:
			dialogBuilder.withTitle("温馨提示").withTitleColor("#000000").withDividerColor("#000000").withDialogColor("#11000000")
			.withDuration(700).withEffect(DialogAnimation.Fadein).withButton1Text("确定")
			.setButton1Click(new GiftTakenConfirmListener(this, dialogBuilder))
			.hideButton2()
			.withMessage("亲!等级还不够哦!快快去提升等级吧!")
			.withCancelable(false).withCancelableOnTouchOutside(false).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Branches on gift_type parsed as an integer. Types 1, 3 and 4 send the exchange request at
	 * once when score covers needed_score. Type 2 first opens a form dialog, and its confirm and
	 * cancel listeners take over from there. In all four types, enough score lowers the stored
	 * "user_score" before the server answers: score "120" and needed_score "100" store "20".
	 */
	private void handleGiftExchange(StoreDetailInfo detailInfo,Activity activity) {
		if (activity == null) {
			return;
		}
		DialogBuilder dialogBuilder = DialogBuilder.getInstance(activity);
		if (detailInfo == null) {
			return;
		}
		switch (Integer.valueOf(detailInfo.info.gift_type)) {
		case 1:
			// score is the string from the last loaded UserScore, and the comparison is numeric,
			// so "95" against "100" fails and shows the toast.
			if (Integer.valueOf(score) >= Integer.valueOf(this.detailInfo.info.needed_score)) {
				exchangeGift(detailInfo);
				PrefUtil.putString("user_score", String.valueOf(Integer.valueOf(score)
						- Integer.valueOf(detailInfo.info.needed_score)));
			} else {
				ToastUtil.show(MyApplication.getContext(), "积分不足...");
			}
			break;
		case 2:
			if (Integer.valueOf(this.detailInfo.info.gift_type) == 2) {
				if (Integer.valueOf(score) >= Integer.valueOf(this.detailInfo.info.needed_score)) {
					// Button 2 is shown explicitly because the notice dialogs in handleStatus hide
					// it on a builder taken from the same getInstance call.
					dialogBuilder.showButton2();
					dialogBuilder.withTitle("兑换信息填写").withTitleColor("#000000").withDividerColor("#000000")
							.withDialogColor("#11000000").withCustomView(R.layout.exchange_good_dialog_layout, activity)
							.withCancelableOnTouchOutside(true).withDuration(700).withEffect(DialogAnimation.Fadein)
							.withButton2Text("取消兑换").withButton1Text("确定兑换")
							.setButton2Click(new ExchangeCancelListener(this, dialogBuilder))
							.setButton1Click(new ExchangeConfirmListener(this, dialogBuilder))
							.withCancelable(false).withCancelableOnTouchOutside(false).show();
					// Here the score is lowered as soon as the dialog opens, before the user
					// confirms or cancels.
					PrefUtil.putString("user_score",
							String.valueOf(Integer.valueOf(score)
							- Integer.valueOf(detailInfo.info.needed_score)));
				} else {
					ToastUtil.show(MyApplication.getContext(), "积分不足");
				}
			}
			break;
		case 3:

			if (Integer.valueOf(score) >= Integer.valueOf(this.detailInfo.info.needed_score)) {
				exchangeGift(detailInfo);

				PrefUtil.putString("user_score", String.valueOf(Integer.valueOf(score)
						- Integer.valueOf(detailInfo.info.needed_score)));
			} else {
				ToastUtil.show(MyApplication.getContext(), "积分不足...");
			}
			break;
		case 4:
			if (Integer.valueOf(score) >= Integer.valueOf(this.detailInfo.info.needed_score)) {
				exchangeGift(detailInfo);
				PrefUtil.putString("user_score",
						String.valueOf(Integer.valueOf(score) - Integer.valueOf(detailInfo.info.needed_score)));
			} else {
				ToastUtil.show(MyApplication.getContext(), "积分不足...");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard for the window the given field belongs to. A field with no window
	 * token gets no call, and any exception is only printed.
	 */
	private void hideKeyboard(EditText apkName) {
		Activity activity = getActivity();
		if (activity == null || apkName == null) {
			return;
		}
		try {
			IBinder iBinder = apkName.getWindowToken();
			InputMethodManager inputMethodManager = MyApplication.getInputMethodManager();
			if (iBinder != null) {
				inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	private void exchangeGift(StoreDetailInfo info) {
		String token = PrefUtil.getString("login_token", "");
		if (TextUtils.isEmpty(token)) {
			return;
		}
		String postData = "";
		// The third URL argument is left empty here; submitQq fills the same slot with the QQ
		// number. The answer goes to ExchangeResponseCallback.
		String url = String.format(ApiUrls.EXCHANGE_GIFT_URL, giftId, token, postData);
		new HttpRequest2(MyApplication.getContext(), url, new ExchangeResponseCallback(this)).process();
	}

	/**
	 * Uses the same exchange URL as exchangeGift but passes the QQ number. The number is
	 * URL-encoded as UTF-8 so it can be placed in the URL. Empty input or a missing token sends
	 * nothing.
	 */
	final void submitQq(String qq) {
		if (TextUtils.isEmpty(qq)) {
			return;
		}
		String checkedQq = null;
		try {
			// Every Java platform must support UTF-8, so this catch is not expected to run.
			checkedQq = URLEncoder.encode(qq, "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
			return;
		}
		String token = PrefUtil.getString("login_token", "");
		if (TextUtils.isEmpty(token)) {
			return;
		}
		String url = String.format(ApiUrls.EXCHANGE_GIFT_URL, giftId, token, checkedQq);
		new HttpRequest2(MyApplication.getContext(), url, new QqSubmitCallback(this)).process();
	}

	/**
	 * Matches the whole string: a non-zero digit followed by 4 to 11 digits, so 5 to 12 digits in
	 * all. "10001" passes, while "01234" and "1234" fail.
	 */
	public boolean isValidQq(String qq) {
		return qq.matches("[1-9][0-9]{4,11}");
	}

	/**
	 * Message codes for DetailHandler. Codes 2 to 5 share their values with the detail statuses
	 * that sendStatusMessage maps to them.
	 */
	static final int MSG_PROCESSING = 1;
	static final int MSG_CLAIMED = 2;
	static final int MSG_GRABBED = 3;
	static final int MSG_EVENT_FINISHED = 4;
	static final int MSG_EVENT_CLOSED = 5;
	static final int MSG_EXCHANGED_CODE = 6;
	static final int MSG_TOO_SLOW = 7;
	static final int MSG_NO_SCORE = 8;
	static final int MSG_SCORE_LOADED = 9;
	static final int MSG_NETWORK_ERROR = 10;
	static final int MSG_EXCHANGE_CANCELLED = 11;
	static final int MSG_EXCHANGE_SENT = 12;
	static final int MSG_NETWORK_FAILURE = 13;
	static final int MSG_SLOW_NOTICE = 14;
	static final int MSG_RESET_BUTTON = 15;

	/**
	 * Applies every UI change on the thread whose Looper it was created on. It holds the fragment
	 * only through a weak reference, so queued messages do not keep the fragment alive.
	 */
	public static class DetailHandler extends Handler {
		WeakReference<StoreDetailFragment> fragmentRef;

		public DetailHandler(StoreDetailFragment fragment) {
			fragmentRef = new WeakReference<StoreDetailFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			StoreDetailFragment fragment = fragmentRef.get();
			switch (msg.what) {
			case MSG_PROCESSING:
				fragment.exchangeButton.setText("处理中...");
				break;
			case MSG_CLAIMED:
				StoreDetailInfo info = (StoreDetailInfo) msg.obj;
				fragment.exchangeButton.setText("已领取");
				fragment.exchangeButton.setBackgroundResource(R.drawable.exchang_button_gray);
				fragment.exchangeButton.setClickable(false);

				// Gift type 2, the type exchanged through the form dialog, shows no code.
				// INVISIBLE keeps the layout's space, unlike GONE.
				if (Integer.valueOf(info.info.gift_type) == 2) {
					fragment.cdkeyLayout.setVisibility(View.INVISIBLE);
				} else {
					fragment.cdkeyLayout.setVisibility(View.VISIBLE);
					fragment.cdkeyCodeView.setText(info.info.gift_code);
					fragment.copyButton.setOnClickListener(new CdkeyCopyListener(this, fragment));
				}
				break;
			case MSG_GRABBED:
				fragment.exchangeButton.setText("已抢光");
				fragment.exchangeButton.setBackgroundResource(R.drawable.exchang_button_gray);
				fragment.exchangeButton.setClickable(false);
				break;
			case MSG_EVENT_FINISHED:
				fragment.exchangeButton.setText("活动已结束");
				fragment.exchangeButton.setBackgroundResource(R.drawable.exchang_button_gray);
				fragment.exchangeButton.setClickable(false);
				break;
			case MSG_EVENT_CLOSED:
				fragment.exchangeButton.setText("活动已结束");
				fragment.exchangeButton.setBackgroundResource(R.drawable.exchang_button_gray);
				fragment.exchangeButton.setClickable(false);
				break;
			case MSG_EXCHANGED_CODE:
				SendQQSuccessInfo qqSuccessInfo = (SendQQSuccessInfo) msg.obj;
				ToastUtil.show(MyApplication.getContext(), "兑换成功");
				fragment.exchangeButton.setBackgroundResource(R.drawable.exchang_button_gray);
				fragment.exchangeButton.setClickable(false);
				fragment.exchangeButton.setText("已兑换");

				fragment.cdkeyLayout.setVisibility(View.VISIBLE);
				// String.valueOf lets the code show whatever type gift_code is parsed as.
				fragment.cdkeyCodeView.setText(String.valueOf(qqSuccessInfo.gift_code));

				fragment.copyButton.setOnClickListener(new CdkeyCopyListener(this, fragment));

				// StoreFragment reads this static flag in onResume to redraw scores from the
				// "user_score" preference this class lowered.
				StoreFragment.refreshScore = true;
				break;
			case MSG_TOO_SLOW:
				ToastUtil.show(MyApplication.getContext(), "糟糕,手慢了一步,去看看其他物品吧!");
				break;
			case MSG_NO_SCORE:
				ToastUtil.show(MyApplication.getContext(), "网络异常,请检查网络");
				break;
			case MSG_SCORE_LOADED:
				fragment.userScore = (UserScore) msg.obj;
				// score is set before handleStatus runs because handleGiftExchange compares
				// against it.
				fragment.score = fragment.userScore.score;
				fragment.handleStatus(fragment.getActivity());
				break;
			case MSG_NETWORK_ERROR:
				ToastUtil.show(MyApplication.getContext(), "网络异常,请检查网络");
				break;
			case MSG_EXCHANGE_CANCELLED:
				fragment.exchangeButton.setText("兑换");
				fragment.exchangeButton.setClickable(true);
				ToastUtil.show(MyApplication.getContext(), "取消兑换");
				break;
			case MSG_EXCHANGE_SENT:
				SendQQSuccessInfo sendQQSuccessInfo = (SendQQSuccessInfo) msg.obj;
				// Only error_code 0 counts. Any other answer changes nothing, so the button keeps
				// the "处理中..." text from MSG_PROCESSING.
				if(sendQQSuccessInfo != null && sendQQSuccessInfo.error_code == 0) {
					ToastUtil.show(MyApplication.getContext(), "兑换并发送成功!");
					fragment.exchangeButton.setBackgroundResource(R.drawable.exchang_button_gray);
					fragment.exchangeButton.setClickable(false);
					fragment.exchangeButton.setText("已兑换");
					
					StoreFragment.refreshScore = true;
				}
				break;
			case MSG_NETWORK_FAILURE:
				ToastUtil.show(MyApplication.getContext(), "网络异常,请检查网络");
				break;
			case MSG_SLOW_NOTICE:
				SendQQSuccessInfo slowInfo = (SendQQSuccessInfo) msg.obj;
				ToastUtil.show(MyApplication.getContext(), "糟糕,手慢了一步,去看看其他物品吧!");
				break;
			// Makes the button usable again with its plain exchange text.
			case MSG_RESET_BUTTON:
				fragment.exchangeButton.setText("兑换");
				fragment.exchangeButton.setClickable(true);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Empty until a score message arrives.
	 */
	private String score = "";
	StoreDetailFragment.DetailHandler handler;

	@Override
	public void onDestroyView() {
		// A null token removes every pending callback and message, so none of them runs against
		// views after the view is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

}
