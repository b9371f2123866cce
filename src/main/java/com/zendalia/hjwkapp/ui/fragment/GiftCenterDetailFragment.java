/*
 * Shows a gift's details and lets a logged-in user exchange it for a code. The gift arrives in the
 * bundle under key "117", and its gift_id together with the stored login_token forms the detail
 * URL. showDetail fills the text and icon and turns info.status into handler messages. Tapping the
 * exchange button without a token opens the login screen. With a token it disables the button
 * through the handler and calls requestExchange, whose order_type goes through handleOrderState to
 * further messages or a dialog. Button and code-layout changes are made in the handler, and its
 * pending messages are dropped in onDestroyView.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.content.net.NetCallBack;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.mode.GiftStateInfo;
import com.zendalia.hjwkapp.mode.StoreDetailInfo;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.HashMap;

/**
 * 礼包详情页
 */

public class GiftCenterDetailFragment extends AbsNetFragment implements View.OnClickListener {


    /**
     * Handler what codes: MSG_SHOW_CDKEY and MSG_STATUS_3 to MSG_STATUS_5 follow info.status 2 to
     * 5 from the detail response, and MSG_ORDER_RECEIVED follows order_type 1 from the exchange
     * response.
     */
    private static final int MSG_EXCHANGE = 1;
    private static final int MSG_SHOW_CDKEY = 2;
    private static final int MSG_STATUS_3 = 3;
    private static final int MSG_STATUS_4 = 4;
    private static final int MSG_STATUS_5 = 5;
    private static final int MSG_ORDER_RECEIVED = 6;
    private static final int MSG_ORDER_CLAIMED = 10;
    private static final int MSG_UNUSED_11 = 11;

    /**
     * Inflated once and reused; later createContentView calls detach it from its old parent and
     * return it, so views, listeners and displayed state persist.
     */
    private View rootView;
    private ImageView iconView;
    private TextView giftExplainView;
    private ComTitleBar titleBar;
    private TextView exchangeExplainView;
    private Bundle args;
    /**
     * Read from the bundle; when it is null the activity is finished, and both URLs fall back to
     * an empty gift id.
     */
    private GameSubjectInfo.GiftInfo gift;
    TextView cdkeyCode, copyButton, exchangeButton;
    LinearLayout cdkeyLayout;
    /**
     * One builder shared by every dialog in handleOrderState, created once the activity is
     * available.
     */
    DialogBuilder dialog;

    @Override
    protected Object parseResponse(String response) {
        return parseDetail(response);
    }

    @Override
    protected void showData(Object bean) {
        showDetail((StoreDetailInfo) bean);
    }

    @Override
    protected View createContentView() {
        if (args != null) {
            // The key "117" must hold a GameSubjectInfo.GiftInfo; a value of any other type makes
            // this cast throw.
            gift = (GameSubjectInfo.GiftInfo) args.get("117");
        }
        if (gift == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.gift_center_detail_fragment);
            initViews(rootView);
            initTitleBar(rootView);
            if (dialog == null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    dialog = DialogBuilder.getInstance(activity);
                }
            }
        } else {
            // A view can have only one parent, so the cached view is detached before it is
            // returned again.
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    private void initTitleBar(View view) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            titleBar = new ComTitleBar(view);
            titleBar.hintSharedLayout();
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    private void initViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.iv_gift_detail_icon);
        giftExplainView = (TextView) view.findViewById(R.id.tv_gift_detai_gift_explain);
        exchangeExplainView = (TextView) view.findViewById(R.id.tv_gift_detail_exchange_explain);
        exchangeButton = (TextView) view.findViewById(R.id.tv_gift_detail_exchange_button);
        cdkeyLayout = (LinearLayout) view.findViewById(R.id.ll_gift_cdkey_layout);
        cdkeyCode = (TextView) view.findViewById(R.id.tv_gift_cdkey_code);
        copyButton = (TextView) view.findViewById(R.id.tv_gift_copy_button);
        giftExplainView.setSelected(true);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift_detail_exchange_button: {
                // An empty stored token is treated as logged out.
                if (TextUtils.isEmpty(PrefUtil.getString("login_token", ""))) {
                    FragmentActivity activity = getActivity();
                    // pendingLogin stops repeated taps from opening the login screen more than
                    // once before onResume runs.
                    if (pendingLogin || activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                    intent.putExtra("postion", 101);
                    pendingLogin = true;
                    activity.startActivity(intent);
                } else {
                    // MSG_EXCHANGE is posted first to show the in-progress text and disable the
                    // button, so further taps are ignored until a failure re-enables it.
                    Message msg = Message.obtain();
                    msg.what = MSG_EXCHANGE;
                    handler.sendMessage(msg);
                    requestExchange();
                }
                break;
            }
        }
    }

    /**
     * Set when the login screen is opened from the button; onResume clears it and reloads once if
     * a token has appeared, so the detail is fetched again with that token.
     */
    private boolean pendingLogin;

    @Override
    public void onResume() {
        if (pendingLogin) {
            pendingLogin = false;
            if (!TextUtils.isEmpty(PrefUtil.getString("login_token", ""))) {
                reload();
            }
        }
        super.onResume();
    }

    @Override
    protected String getUrl() {
        String token = PrefUtil.getString("login_token", "");
        String giftId = gift != null ? gift.gift_id : "";
        // The gift id and the stored token fill the two slots of GIFT_DETAIL_URL in that order.
        return String.format(ApiUrls.GIFT_DETAIL_URL, giftId, token);
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    protected StoreDetailInfo parseDetail(String json) {
        // Gson returns null for null or empty input, which showDetail skips.
        Gson gson = new Gson();
        return gson.fromJson(json, StoreDetailInfo.class);
    }

    protected void showDetail(StoreDetailInfo bean) {
        if (bean != null) {
            titleBar.setTitle(bean.info.title);
            try {
                // Glide.with(this) can throw when the fragment is not attached to a live activity;
                // the catch retries with the application context so the icon still loads.
                Glide.with(this).load(bean.info.background_img).placeholder(R.drawable.zhuanqu_image_bg)
                        .error(R.drawable.zhuanqu_image_bg).into(iconView);
            } catch (Exception e) {
                Glide.with(MyApplication.getContext()).load(bean.info.background_img).placeholder(R.drawable.zhuanqu_image_bg)
                        .error(R.drawable.zhuanqu_image_bg).into(iconView);
                e.printStackTrace();
            }
            // Both content and instructions are rendered as HTML.
            giftExplainView.setText(Html.fromHtml(bean.info.content));
            exchangeExplainView.setText(Html.fromHtml(bean.info.instructions));
            // Status handling runs last, after the views are filled.
            sendStatusMessage(bean);
        }
    }

    /**
     * Status 2 passes the bean along so the handler can read its gift_cd_key; statuses 3, 4 and 5
     * each disable the button with their own text; any other status sends nothing and leaves the
     * button as it is.
     */
    private void sendStatusMessage(StoreDetailInfo bean) {
        if (bean == null) {
            return;
        }
        Message msg = Message.obtain();
        switch (bean.info.status) {
            case 2: {
                msg.obj = bean;
                msg.what = MSG_SHOW_CDKEY;
                handler.sendMessage(msg);
                break;
            }
            case 3: {
                msg.what = MSG_STATUS_3;
                handler.sendMessage(msg);
                break;
            }
            case 4: {
                msg.what = MSG_STATUS_4;
                handler.sendMessage(msg);
                break;
            }
            case 5: {
                msg.what = MSG_STATUS_5;
                handler.sendMessage(msg);
                break;
            }
        }
    }

    private void requestExchange() {
        String giftId = gift != null ? gift.gift_id : "";
        String katoken = "";
        String loginToken = PrefUtil.getString("login_token", "");
        // The gift id, the login token and katoken fill the three slots of GIFT_EXCHANGE_URL in
        // that order.
        String url = String.format(ApiUrls.GIFT_EXCHANGE_URL, giftId, loginToken, katoken);
        HttpRequest2 request2 = new HttpRequest2(MyApplication.getContext(), url,
                new NetCallBack() {

                    @Override
                    public void onResponseSuccess(Object bean) {
                        // The response arrives as a String and is parsed here with Gson.
                        bean = new Gson().fromJson((String) bean, GiftStateInfo.class);
                        // Only GiftStateInfo responses are handled; onResponseFailed gives the
                        // button back for another try.
                        if (bean != null && bean instanceof GiftStateInfo) {
                            GiftStateInfo giftStateInfo = (GiftStateInfo) bean;
                            handleOrderState(giftStateInfo);
                        }

                    }

                    @Override
                    public void onResponseFailed(Object obj) {
                        // Undoes MSG_EXCHANGE so the user can try again.
                        exchangeButton.setText(ResUtil.getString(R.string.gift_center_exchange));
                        exchangeButton.setEnabled(true);
                        ToastUtil.show(MyApplication.getContext(), "网络异常,请稍后再试");
                    }
                });
        request2.process();
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment; every change to the button and the code layout goes through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXCHANGE: {
                    exchangeButton.setText(ResUtil.getString(R.string.gift_center_exchanging));
                    exchangeButton.setEnabled(false);
                    break;
                }
                // A successful exchange replaces the button with the code row and takes the code
                // from this exchange response.
                case MSG_ORDER_RECEIVED: {
                    exchangeButton.setVisibility(View.GONE);
                    cdkeyLayout.setVisibility(View.VISIBLE);
                    GiftStateInfo stateInfo = (GiftStateInfo) msg.obj;
                    String cdkey = stateInfo.cd_key;
                    cdkeyCode.setText(cdkey);
                    copyButton.setOnClickListener(new CopyListener(cdkey));
                    break;
                }
                // Shows the code row with no code text, and the copy button gets a listener for
                // that empty value.
                case MSG_ORDER_CLAIMED: {
                    exchangeButton.setText(ResUtil.getString(R.string.gift_center_exchange_finished));
                    cdkeyLayout.setVisibility(View.VISIBLE);
                    String cdkey = "";
                    cdkeyCode.setText(cdkey);
                    copyButton.setOnClickListener(new CopyListener(cdkey));
                    break;
                }
                // Status 2 from the detail response: the code the user already holds is shown, and
                // the button gets the finished text.
                case MSG_SHOW_CDKEY: {
                    exchangeButton.setText(ResUtil.getString(R.string.gift_center_exchange_finished));
                    cdkeyLayout.setVisibility(View.VISIBLE);
                    StoreDetailInfo e = (StoreDetailInfo) msg.obj;
                    String cdkey = e.info.gift_cd_key;
                    cdkeyCode.setText(cdkey);
                    copyButton.setOnClickListener(new CopyListener(cdkey));
                    break;
                }
                case MSG_STATUS_3: {
                    exchangeButton.setEnabled(false);
                    exchangeButton.setText(ResUtil.getString(R.string.gift_center_exchange_over));
                    break;
                }
                case MSG_STATUS_4: {
                    exchangeButton.setEnabled(false);
                    exchangeButton.setText(ResUtil.getString(R.string.gift_center_exchange_none));
                    break;
                }
                // Status 5 uses the same text as status 4.
                case MSG_STATUS_5: {
                    exchangeButton.setEnabled(false);
                    exchangeButton.setText(ResUtil.getString(R.string.gift_center_exchange_none));
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Maps the exchange response's order_type: 1 shows the received code, 6 opens the login
     * screen, 7 to 10 show a notice dialog on the shared builder, and any other value changes
     * nothing.
     */
    private void handleOrderState(GiftStateInfo giftStateInfo) {
        Activity activity = getActivity();
        Log.e("Main", "giftStateInfo.order_type = " + giftStateInfo.order_type);
        if (giftStateInfo == null) {
            return;
        }
        switch (giftStateInfo.order_type) {
            case 1: {
                Message msg = Message.obtain();
                msg.obj = giftStateInfo;
                msg.what = MSG_ORDER_RECEIVED;
                handler.sendMessage(msg);
                break;
            }
            // Opens the same screen as the logged-out button path, postion 101, but without
            // setting pendingLogin, so coming back does not trigger a reload.
            case 6: {
                if (activity != null) {
                    Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                    intent.putExtra("postion", 101);
                    activity.startActivity(intent);
                }
                break;
            }
            case 7: { // 已经领取过了
                // Each dialog is built on the shared builder, and its button only dismisses it;
                // cases 7 and 10 show the same message.
                dialog.withTitle("\u6e29\u99a8\u63d0\u793a")
                        .withTitleColor("#000000").withMessageColor("#000000").withDialogColor("#11000000").withDuration(700)
                        .withEffect(DialogAnimation.Fadein).withButtonText("\u786e\u5b9a").setButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                        .prepare().withMessage("\u4eb2!\u5df2\u7ecf\u9886\u53d6\u8fc7\u8be5\u793c\u5305\u4e86\u54e6!")
                        .show();
                break;
            }
            case 8: { // 积分不够了
                // Cases 8 and 9 follow the same pattern with their own messages.
                dialog.withTitle("\u6e29\u99a8\u63d0\u793a")
                        .withTitleColor("#000000").withMessageColor("#000000").withDialogColor("#11000000").withDuration(700)
                        .withEffect(DialogAnimation.Fadein).withButtonText("\u786e\u5b9a").setButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                        .prepare().withMessage("\u4eb2!\u79ef\u5206\u4e0d\u591f\u4e86\u5462!\u53bb\u8d5a\u53d6\u66f4\u591a\u79ef\u5206\u5427!")
                        .show();
                break;
            }
            case 9: { // 等级不够
                dialog.withTitle("\u6e29\u99a8\u63d0\u793a")
                        .withTitleColor("#000000").withMessageColor("#000000").withDialogColor("#11000000").withDuration(700)
                        .withEffect(DialogAnimation.Fadein).withButtonText("\u786e\u5b9a").setButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                        .prepare().withMessage("\u4eb2!\u7b49\u7ea7\u8fd8\u4e0d\u591f\u54e6!\u5feb\u5feb\u53bb\u63d0\u5347\u7b49\u7ea7\u5427!")
                        .show();
                break;
            }
            case 10: { // 已经领取过了
                dialog.withTitle("\u6e29\u99a8\u63d0\u793a")
                        .withTitleColor("#000000").withMessageColor("#000000").withDialogColor("#11000000").withDuration(700)
                        .withEffect(DialogAnimation.Fadein).withButtonText("\u786e\u5b9a").setButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                        .prepare().withMessage("\u4eb2!\u5df2\u7ecf\u9886\u53d6\u8fc7\u8be5\u793c\u5305\u4e86\u54e6!")
                        .show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected HashMap<String, String> getParams2() {
        // Returns null, like getParams.
        return null;
    }

    @Override
    public void setBundle(Bundle args) {
        this.args = args;
    }

    /**
     * Captures the code at the moment its row is shown; each handler message that shows a code
     * gives the copy button a fresh listener.
     */
    class CopyListener implements View.OnClickListener {

        private String mCdkey;

        public CopyListener(String cdkey) {
            mCdkey = cdkey;
        }

        @Override
        public void onClick(View v) {
            // The clipboard service is fetched from the application context, and setText replaces
            // whatever text the clipboard held.
            ClipboardManager manage = (ClipboardManager) MyApplication.getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            manage.setText(mCdkey);
            ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.gift_order_state_already));
        }

    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending message, so queued updates do not touch views after
        // they are torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
