/*
 * Shows a phone-number login screen. Unless the same account already has a stored token, it sends
 * the account and password as a form-encoded request through HttpRequestTask. The network
 * callbacks never touch views themselves; they post what-coded messages to handler, which either
 * parses the success JSON or shows the server's error text. On success the token is stored through
 * PrefUtil, a broadcast announces the login, and the activity closes. The fragment is the single
 * TextWatcher for both fields and keeps the login button and clear icon in step with them.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.content.http.HttpRequestTask;
import com.zendalia.hjwkapp.mode.LoginErrorBean;
import com.zendalia.hjwkapp.mode.LoginSuccessBean;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面
 *
 */
public class LoginFragment extends BaseFragment implements TextWatcher,OnClickListener {

	/**
	 * These are the what codes for handler: STATE_IDLE does nothing, STATE_LOADING carries the
	 * success JSON, and STATE_ERROR carries error JSON or no object.
	 */
	private static final int STATE_IDLE		=0x0000;
	private static final int STATE_LOADING	=0x0001;
	private static final int STATE_ERROR	=0x0002;

	/** 放rootView */
	private View rootView;

	/** 账号输入框 */
	EditText accountInput;

	/** 密码输入框*/
	private EditText passwordInput;

	private TextView forgetPasswordView;

	private TextView loginButton;

	private ImageView clearAccountButton;

	private TextView registerButton;

	/** 错误提示 */
	TextView errorHint;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views and their listeners are set up only on first creation; later calls reuse the same
		// view after detaching it from its old parent.
		if(rootView==null){
			rootView = View.inflate(MyApplication.getContext(), R.layout.login_fragment, null);
			findViews(rootView);
			initTitleBar(rootView);
		}else{
			ResUtil.removeFromParent(rootView);
		}
		return rootView;
	}

	private void initTitleBar(View view) {
		final FragmentActivity activity	=getActivity();
		ComTitleBar titleBar			=new ComTitleBar(view);
		titleBar.setTitle("手机登录");
		titleBar.hintSharedLayout();
		titleBar.setTitleBackground(android.R.color.transparent);
		titleBar.setLineGone();
		titleBar.setHintComBannerTitle();
		titleBar.setTitleTextColor(ResUtil.getColor(R.color.white));
		titleBar.setBackListener(new OnClickListener() {
			public void onClick(View v) {
				if(activity==null){
					return;
				}
				activity.finish();
				// Enter animation 0 means none; only the exit animation is set.
				activity.overridePendingTransition(0, R.anim.comment_out);
			}
		});
	}

	private void findViews(View view){
		accountInput		= (EditText) view.findViewById(R.id.et_account_number);
		passwordInput		= (EditText) view.findViewById(R.id.et_login_password);
		forgetPasswordView	= (TextView) view.findViewById(R.id.tv_forget_password);
		loginButton			= (TextView) view.findViewById(R.id.tv_confirm_login);
		clearAccountButton	= (ImageView) view.findViewById(R.id.iv_login_delete_all);
		errorHint			= (TextView) view.findViewById(R.id.tv_error_hint);
		registerButton		= (TextView) view.findViewById(R.id.tv_register_button);

		forgetPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		accountInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);

		accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = getActivity();
		switch (v.getId()) {
		// Clearing the text fires onTextChanged, which hides this icon and disables the login
		// button.
		case R.id.iv_login_delete_all:			//点击叉去除输入的账号
			accountInput.setText("");
			break;
		case R.id.tv_forget_password:			//点击忘记密码
			if(null == activity){
				return;
			}
			Intent intent = new Intent(activity,ReplacFragmentActivity.class);
			// Forgot-password and register each open ReplacFragmentActivity with a different
			// "postion" extra and finish this screen, so Back does not return to login.
			intent.putExtra("postion", 108);
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.tv_confirm_login:
			login();
			break;
		case R.id.tv_register_button:
			if(null == activity){
				return;
			}
			
			Intent registeIntent = new Intent(activity,ReplacFragmentActivity.class);
			registeIntent.putExtra("postion", 102);
			activity.startActivity(registeIntent);
			activity.finish();
			break;
		}
	}

	private void login(){ 
		final String username = accountInput.getText().toString().trim();			//账号
		String oldName = PrefUtil.getString("user_phone_num", "");
		String oldToken = PrefUtil.getString("login_token","");
		String password = passwordInput.getText().toString().trim();		//密码
		if(TextUtils.isEmpty(username)|| TextUtils.isEmpty(password)){
			ToastUtil.show(MyApplication.getContext(), "用户名或密码不能为空");
			return;
		}
		// No request is sent when the typed account equals the stored user_phone_num and a
		// non-empty login_token exists; the notice appears as a toast and in errorHint.
		if(TextUtils.equals(username, oldName) && !TextUtils.isEmpty(oldToken)){
			ToastUtil.show(MyApplication.getContext(), "用户已经登录!");
			errorHint.setText("用户已经登录");
			errorHint.setVisibility(View.VISIBLE);
		}else{
			// LOGIN (3) fills the placeholder in ApiUrls.USER_URL.
			String url = String.format(ApiUrls.USER_URL, LOGIN);

			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("telephone", username));
			params.add(new BasicNameValuePair("password", password));
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"utf-8");
				// Both callbacks only post messages, so all view updates happen in handleMessage.
				new HttpRequestTask(MyApplication.getContext(), url,entity, new HttpRequestTask.TaskCallBack() {
					@Override
					public void error(String json) {
						Message msg = Message.obtain();
						msg.what = STATE_ERROR;
						msg.obj = json;
						handler.sendMessage(msg);
					}
					@Override
					public void finish(String result,String json) {
						handler.obtainMessage(STATE_LOADING, json).sendToTarget();
						if(PrefUtil.getString("login_token","") != null){
							// Saves the account as user_phone_num; the token is saved separately,
							// in notifyLoadSuccess.
							PrefUtil.putString("user_phone_num", username);
						}
					}
				}).process();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// No object is attached, so handleMessage falls back to the generic load_error
				// string.
				Message msg = Message.obtain();
				msg.what = STATE_ERROR;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Pending messages are removed in onDestroyView, so none are handled once the view is gone.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_IDLE:
				//空状态
				break;
			case STATE_LOADING:
				//成功状态
				notifyLoadSuccess((String)msg.obj);
				break;
			case STATE_ERROR:
					//错误状态
					if (msg.obj instanceof String) {
						showLoginError((String) msg.obj);
					} else {
						errorHint.setText(R.string.load_error);
					}
				break;
			}
		}
	};
	private static final int LOGIN			=3;	//登录
	protected void notifyLoadSuccess(String json) {		//json字符串
		ToastUtil.show(MyApplication.getContext(), "登录成功");
		Gson gson=new Gson();
		LoginSuccessBean openBean=gson.fromJson(json, LoginSuccessBean.class);
		if(openBean!= null){
			HashMap<String, String> info=openBean.getInfo();
			String token = "";
			// Each loop pass overwrites token, so the value kept is the last one in HashMap
			// iteration order; with a single entry it is just that entry's value.
			Set<String> keys=info.keySet();
			for(String key : keys){								//得到token,去除多余的key
				token = info.get(key);
			}
			if(!TextUtils.isEmpty(token)){
				try {
					// The token is stored URL-encoded; if encoding throws, the raw token is stored
					// instead.
					token = URLEncoder.encode(token, "UTF-8");
				} catch (UnsupportedEncodingException e) {		//token值中文乱码异常处理
					e.printStackTrace();
				}
				PrefUtil.putString("login_token",token.trim());
				Log.e("Main", "成功后= ***");
				Activity activity = getActivity();
				if(null == activity){
					return;
				}

				// The action and the extra key are the same string; receivers of this action get
				// extra value 1.
				Intent intent = new Intent("com.zendalia.hjwkapp.ui.fragment");
				intent.setAction("com.zendalia.hjwkapp.ui.fragment");
				intent.putExtra("com.zendalia.hjwkapp.ui.fragment", 1);  
				activity.sendBroadcast(intent);

				// The activity finishes before the keyboard is hidden through the decor view's
				// window token; any exception there is only printed.
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  
				try {
					Window window = activity.getWindow();
					if (window != null) {
						View decorView = window.peekDecorView();
						InputMethodManager imm = MyApplication.getInputMethodManager();
						IBinder windowToken = decorView.getWindowToken();
						if (decorView != null && imm != null && windowToken != null) {
							imm.hideSoftInputFromWindow(windowToken, 0);
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void showLoginError(String json) {
		Gson gson=new Gson();
		// Gson returns null for empty input, in which case errorHint is left as it is.
		LoginErrorBean bean=gson.fromJson(json, LoginErrorBean.class);
		if(bean != null){
			errorHint.setText(bean.getInfo());
			errorHint.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Runs for edits in either field, since both share this watcher, and reads both fields
		// each time.
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		// The button is clickable with login_btn_background only when both trimmed fields are
		// non-empty; for example, account "138" with password " " keeps it disabled.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			loginButton.setClickable(false);
			loginButton.setBackgroundResource(R.drawable.register_btn_background);
		}else{
			loginButton.setClickable(true);
			loginButton.setBackgroundResource(R.drawable.login_btn_background);
		}
		if(!TextUtils.isEmpty(account)){
			clearAccountButton.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
			clearAccountButton.setVisibility(View.INVISIBLE);
		}
	}
}
