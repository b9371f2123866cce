/*
 * Shows the signed-in user's score and a link to the store. On every onCreateView with network
 * available, it sends a score request through HttpRequest2 and hands the result to
 * ScoreResultCallback. Without network it finishes the activity and shows a toast. The root view
 * and its text views are built once and reattached afterwards. Tapping the store text opens
 * ReplacFragmentActivity and closes this one, and onDestroyView clears the ScoreMessageHandler's
 * queue.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

public class MyScroeFragment extends BaseFragment implements
        View.OnClickListener {
    private View rootView;
    private TextView storeText;
    TextView scoreText;
    /**
     * Created with the field, so it exists before any request is sent.
     */
    Handler handler = new ScoreMessageHandler(this);

    static final int MSG_SCORE_LOADED = 1;
    static final int MSG_SCORE_ERROR = 2;

    private TextView signInText;
    private TextView shareText;
    private TextView downloadText;
    private TextView howToGetText;
    private TextView howToSpendText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, so returning to this screen fetches the score again.
        if (ResUtil.isNetworkAvailable()) {
            requestScore();
        } else {
            Activity activity = getActivity();
            // The activity is finished, but the view below is still built and returned.
            if (activity != null) activity.finish();

            ToastUtil.show(MyApplication.getContext(),
                    "网络异常,请检查网络...");
        }
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.my_score_fragment);
            initViews(rootView);
            initTitleBar(rootView);
        } else {
            ResUtil.reattach(rootView);
        }

        return rootView;
    }


    private void initTitleBar(View baseView) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            ComTitleBar titleBar = new ComTitleBar(baseView);
            titleBar.setTitle("我的积分");
            titleBar.hintSharedLayout();
            titleBar.setBackListener(new BackClickListener(this, activity));
        }
    }

    private void requestScore() {
        String loginToken = PrefUtil.getString("login_token", "");
        // Without a stored login token no request is sent.
        if (!TextUtils.isEmpty(loginToken)) {
            String url = String.format(ApiUrls.SCORE_URL, loginToken, 4);
            HttpRequest2 request = new HttpRequest2(MyApplication.getContext(), url, new ScoreResultCallback(this));
            request.process();
        }
    }


    private void initViews(View baseView) {
        scoreText = (TextView) baseView.findViewById(R.id.tv_my_score);
        storeText = (TextView) baseView.findViewById(R.id.tv_go_store);
        signInText = (TextView) baseView.findViewById(R.id.tv_everyday_sign_in);
        shareText = (TextView) baseView.findViewById(R.id.tv_everyday_share);
        downloadText = (TextView) baseView.findViewById(R.id.tv_everyday_download);
        howToGetText = (TextView) baseView.findViewById(R.id.tv_how_to_get_score);
        howToSpendText = (TextView) baseView.findViewById(R.id.tv_how_to_spent_score);

        // Only the store text gets a click listener; the other texts are only looked up.
        storeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);

            switch (v.getId()) {
                case R.id.tv_go_store:
                    if (activity != null) {
                        intent.putExtra("postion", 113);
                        activity.startActivity(intent);
                        // Finished after the new activity starts, so going back from the store
                        // does not return to this screen.
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued score messages so that none reaches views after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
