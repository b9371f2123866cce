/*
 * Collects free-text feedback and an optional QQ number, checks them, and builds a request URL
 * from ApiUrls.FEEDBACK_URL that it hands to NetworkTask. When the server returns a non-empty
 * reply, the host activity closes. The root view is inflated once and reused when the view is
 * created again. The focusOnResume flag links the input listeners to onResume, so the keyboard
 * opens on the content field only until the user types content or focuses the QQ field.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.http.NetworkTask;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IdeaFeedbackFragment extends BaseFragment implements OnClickListener{

	EditText feedbackContent;
	EditText qqNumberInput;
	private View rootView;
	ComTitleBar titleBar;
	/**
	 * Starts true, so the first resume opens the keyboard; bindListeners only ever sets it to
	 * false.
	 */
	boolean focusOnResume = true;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept between onCreateView calls, and a reused view is first detached from
		// its old parent, because Android will not add a view that already has one.
		if(rootView == null){
			rootView = ViewInflater.inflate(R.layout.idea_feedback_fragment);
			findViews(rootView);
			initTitleBar(rootView);
			bindListeners();
		}else{
			ResUtil.removeFromParent(rootView);
		}
		return rootView;
	}

	private void initTitleBar(View rootView){
		final FragmentActivity activity = getActivity();
		titleBar = new ComTitleBar(rootView);
		titleBar.setTitle("意见反馈");
		titleBar.hintSharedLayout();
		titleBar.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the QQ field's window token; if that token is null, hideKeyboard does
				// nothing, but the activity still finishes.
				hideKeyboard(IdeaFeedbackFragment.this.qqNumberInput.getWindowToken());
				if(activity == null){
					return;
				}
				activity.finish();
			}
		});
		titleBar.setSubmitBtn(new OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(IdeaFeedbackFragment.this.qqNumberInput.getWindowToken());
				submitFeedback();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (focusOnResume) {
			// The flag is read now, not when the 1000 ms delay runs out.
			ResUtil.postDelayed(new Runnable() {
				public void run() {
					showKeyboard(feedbackContent);
				}
			}, 1000);
		}
	}

	private void showKeyboard(EditText editText) {
		if(editText != null){
			MyApplication.getInputMethodManager().showSoftInput(editText,0);
		}
	}


	private void findViews(View rootView){
		feedbackContent = (EditText) rootView.findViewById(R.id.et_feedback_content);
		qqNumberInput = (EditText) rootView.findViewById(R.id.et_qq_number);
	}

	private void bindListeners(){
		qqNumberInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					focusOnResume = false;
				}
			}
		});
		feedbackContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only non-empty text clears the flag; emptying the field again does not set it
				// back.
				if(!TextUtils.isEmpty(s.toString())){
					focusOnResume = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled here, so any click that reaches this listener is ignored.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 提交反馈数据
	 */
	final void submitFeedback(){
		// Both inputs are trimmed, so whitespace-only content counts as empty. The checks run in
		// order (empty content, over 150 characters, then QQ format), and each failure shows a
		// toast and sends nothing.
		String inputFbContent = feedbackContent.getText().toString().trim();
		String inputQqNumber = qqNumberInput.getText().toString().trim();
		if (TextUtils.isEmpty(inputFbContent)) {
			ToastUtil.show(MyApplication.getContext(), "反馈内容不能为空!");
			return;
		}
		// length() counts UTF-16 chars, so 150 Chinese characters pass and 151 do not.
		if (inputFbContent.length() > 150) {
			ToastUtil.show(MyApplication.getContext(), "最多只能输入150个汉字!");
			return;
		}
		if (!TextUtils.isEmpty(inputQqNumber)) {  //qq号输入框非空
			if (isValidQq(inputQqNumber)) {
				submitToServer(inputFbContent, inputQqNumber);
			} else {
				ToastUtil.show(MyApplication.getContext(),"请填写正确的QQ号码或者置空");
			}
		} else {		//qq号输入框为空，有意见反馈的内容
			// Reaching this point means the content is non-empty and the QQ field is empty, so the
			// feedback goes out with an empty QQ value.
			if (!TextUtils.isEmpty(inputFbContent) && TextUtils.isEmpty(inputQqNumber)) {
				submitToServer(inputFbContent, inputQqNumber);
			}
		}
	}

	private void submitToServer(String feedbackContent, String qqNumber) {
		String encoderContent ;
		try {
			// Only the content is URL-encoded; the QQ value is inserted as is, and validation
			// limits it to digits or the empty string. If encoding throws, no request is made.
			encoderContent = URLEncoder.encode(feedbackContent,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return ;
		}
		String url = String.format(ApiUrls.FEEDBACK_URL, encoderContent, qqNumber);
		new NetworkTask(MyApplication.getContext(), url, new NetworkTask.TaskCallBack() {
			@Override
			public void error() {
				// A network error shows a toast only when the host is a ReplacFragmentActivity.
				FragmentActivity activity = getActivity();
				if(activity != null && activity instanceof ReplacFragmentActivity){
					((ReplacFragmentActivity)activity).showNetErrorToast();
				}
			}

			public void finish(String result) {
				// Any non-empty response body counts as success; what it contains is not checked.
				if (!TextUtils.isEmpty(result)) {
					ToastUtil.show(MyApplication.getContext(), "感谢您的反馈");
					FragmentActivity activity = getActivity();
					if(activity == null){
						return;
					}
					activity.finish();
				} else {
					ToastUtil.show(MyApplication.getContext(), "提交失败！");
				}
			}
		}).process();
	}

	private void hideKeyboard(IBinder token) {
		// HIDE_NOT_ALWAYS hides the keyboard only if it was not forced open.
		if(token!=null){
				((InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断QQ号是否合法
	 */
	public boolean isValidQq(String qqNum) {
		// String.matches must match the whole string: a non-zero digit followed by 4 to 11 digits,
		// so 5 to 12 digits in all. "12345" passes, while "01234" and "1234" fail.
		String pattern = "[1-9][0-9]{4,11}";
		if (qqNum.matches(pattern)) {
			return true;
		}
		return false;
	}
}
