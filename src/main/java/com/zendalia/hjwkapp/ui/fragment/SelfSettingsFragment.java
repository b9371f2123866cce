/*
 * Shows the signed-in user's avatar, nickname and signature, all read from preferences, and lets
 * the user pick a new avatar from the gallery, edit the nickname or signature in a dialog, or log
 * out. onClick routes each tap. The static sendUserInfo gives other classes in this package a way
 * to reach submitUserInfo, which posts a form request carrying the login token. A picked image has
 * its URI saved to preferences and announced by broadcast, then is decoded downsampled into the
 * head icon. Several actions send an integer code on one broadcast action, and onDestroy clears
 * the handler's queue.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.content.http.HttpRequestTask;
import com.zendalia.hjwkapp.ui.transform.HeadIconTransformation;
import com.zendalia.hjwkapp.ui.view.CircleImageView;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人设置fragment
 */

public class SelfSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and kept across view recreation, so the bound views and listeners stay valid
     * when the fragment returns.
     */
    private View rootView;

    private CircleImageView headIcon;
    private TextView changeHeadIconText;
    private RelativeLayout nickNameRow, signatureRow;
    private TextView logoutButton;
    /**
     * Last bitmap decoded from a gallery pick and shown in the head icon.
     */
    private Bitmap avatarBitmap;
    private BitmapDrawable avatarDrawable;
    private Bitmap cachedBitmap;
    TextView nickNameText, signatureText;
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	/**
	 * The gallery intent is started with this code, and onActivityResult matches on it.
	 */
	private static final int REQUEST_CODE_GALLERY = 1;
	/**
	 * Integer codes put in the broadcast extra: 2 is sent on a logout tap and 3 after an avatar
	 * URI is saved. onDestroyView sends 4 as a literal.
	 */
	private static final int RESULT_LOGOUT = 2;
	private static final int RESULT_AVATAR_CHANGED = 3;
	/**
	 * Built with this fragment. submitUserInfo posts message what=3 to it when form encoding
	 * fails, and onDestroy empties its queue.
	 */
	Handler handler = new SettingsHandler(this);
	/**
	 * Created on the first click that has an activity, then shared by both edit dialogs.
	 */
	DialogBuilder dialog;

	// Lets the request callbacks of this package submit the edited user info.
	static void sendUserInfo(SelfSettingsFragment fragment, String nickName, String signature) {
		fragment.submitUserInfo(nickName, signature);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the kept view is detached from its old parent before it is returned,
        // since a view can have only one parent.
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.self_settings_fragment);
            initViews(rootView);
            initTitleBar(rootView);
        } else {
            ResUtil.detachFromParent(rootView);
        }
        return rootView;
    }

    private void initViews(View v) {
		headIcon =(CircleImageView) v.findViewById(R.id.iv_setting_head_icon);
		String headIconUrl = PrefUtil.getString("system_image_url", "");
		// The stored value may be a content URI saved by onActivityResult. Empty means no avatar
		// was chosen, so the bundled default is shown. Glide also falls back to the default if
		// loading fails.
		if (TextUtils.isEmpty(headIconUrl)) {
			headIcon.setImageResource(R.drawable.default_head_icon);
		} else {
			Glide.with(this)
					.load(headIconUrl)
					.transform(new HeadIconTransformation(MyApplication.getContext()))
					.dontAnimate()
					.error(R.drawable.default_head_icon)
					.into(headIcon);
		}
        changeHeadIconText = (TextView) v.findViewById(R.id.tv_change_head_icon);
		changeHeadIconText.getPaint().setAntiAlias(true);//抗锯齿
		changeHeadIconText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        nickNameRow = (RelativeLayout) v.findViewById(R.id.rl_setting_nick_name);
        signatureRow = (RelativeLayout) v.findViewById(R.id.rl_setting_signature);
        logoutButton = (TextView) v.findViewById(R.id.tv_logout);

		nickNameText = (TextView) v.findViewById(R.id.tv_setting_nick_name);
		signatureText = (TextView) v.findViewById(R.id.tv_setting_signature);
		// Empty defaults leave the rows blank until a value has been saved.
		String nickName = PrefUtil.getString("user_nickname", "");
		String signature = PrefUtil.getString("user_signature", "");
		nickNameText.setText(nickName);
		signatureText.setText(signature);

		headIcon.setOnClickListener(this);
		changeHeadIconText.setOnClickListener(this);
        nickNameRow.setOnClickListener(this);
        signatureRow.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    private void initTitleBar(View v) {
        FragmentActivity context = getActivity();
        ComTitleBar titleBar = new ComTitleBar(v);
        titleBar.setTitle("个人设置");
        titleBar.hintSharedLayout();
        titleBar.setBackListener(new BackClickListener(this, context));
    }

	@Override
	public void onClick(View v) {
		Activity context = getActivity();
		// getActivity() is null once the fragment is detached, so the tap is ignored before any
		// dialog or intent is made.
		if (context == null) {
			return;
		}
		if (dialog == null) {
			dialog = DialogBuilder.getInstance(context);
		}
		switch (v.getId()) {
			case R.id.iv_setting_head_icon:
			case R.id.tv_change_head_icon:
				// ACTION_PICK on external images returns the chosen image's URI to
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI),REQUEST_CODE_GALLERY);
				break;
			case R.id.rl_setting_nick_name:
				showNickNameDialog(dialog, context);
				break;
			case R.id.rl_setting_signature:
				showSignatureDialog(dialog, context);
				break;
			case R.id.tv_logout:
				if (context != null) {
					// The same string serves as the action and as the extra key, so receivers
					// registered for it read the int code. The host activity finishes right after
					// sending.
					Intent i = new Intent("com.zendalia.hjwkapp.ui.fragment");
					i.setAction("com.zendalia.hjwkapp.ui.fragment");
					i.putExtra("com.zendalia.hjwkapp.ui.fragment", RESULT_LOGOUT);
					context.sendBroadcast(i);
					context.finish();
				}
				break;
		}

	}

	private void showSignatureDialog(DialogBuilder dialog, Activity context) {
		if (context != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Because the builder is shared with the nickname dialog, it is dismissed if open and
			// reset before this dialog's settings are applied.
			dialog.reset();
			dialog.withTitle("签名设置")
					.withTitleColor("#333333")
					.withTitleSize(16)
					.withDividerColor("#11000000")
					.withAnimation(DialogAnimation.Fadein)
					.withCancelOnTouchOutside(true)
					.withDuration(700)
					.withCancelText("取消")
					.withConfirmText("确定")
					.setCustomView(R.layout.me_setting_nickname,context)
					.setCancelClick(new NickNameCancelListener(SelfSettingsFragment.this, dialog))
					.setConfirmClick(new SignatureConfirmListener(SelfSettingsFragment.this, dialog))
					.show();
		}
	}

	private void showNickNameDialog(DialogBuilder dialog, Activity context) {
		if (context != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.reset();
			dialog.withTitle("昵称设置")
					.withTitleColor("#333333")
					.withTitleSize(16)
					.withDividerColor("#11000000")
					.withAnimation(DialogAnimation.Fadein)
					.withCancelOnTouchOutside(true)
					.withDuration(700)
					.withCancelText("取消")
					.withConfirmText("确定")
					.setCustomView(R.layout.me_setting_nickname,context)
					.setCancelClick(new NickNameCancelListener(SelfSettingsFragment.this, dialog))
					.setConfirmClick(new NickNameConfirmListener(SelfSettingsFragment.this, dialog))
					.show();
		}
	}

	private void submitUserInfo(String nickName, String signature) {
		// An empty token is still formatted into the URL when none is stored.
		String token = PrefUtil.getString("login_token", "");
		String url = String.format(ApiUrls.UPDATE_USER_INFO, token);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A field is added only when it is the single non-empty argument: ("Tom", "") sends
		// username=Tom and ("", "hi") sends sign_nature=hi. When both or neither are non-empty the
		// list stays empty.
		if(!TextUtils.isEmpty(nickName)&&TextUtils.isEmpty(signature)){
			params.add(new BasicNameValuePair("username", nickName));
		}
		if(TextUtils.isEmpty(nickName)&&!TextUtils.isEmpty(signature)){

			params.add(new BasicNameValuePair("sign_nature", signature));
		}
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "utf-8");
			// The callback receives the nickname that was submitted.
			new HttpRequestTask(MyApplication.getContext(), url, entity,
					new SubmitUserInfoCallback(SelfSettingsFragment.this, nickName)).process();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		if (activity != null) {
			// A pick with no returned Intent is ignored, and super is not called in that case.
			if (data != null) {
				switch (requestCode) {
					case REQUEST_CODE_GALLERY:
						Uri uri = data.getData();
						if(!TextUtils.isEmpty(String.valueOf(uri))){
							// initViews loads this saved value into the head icon the next time
							// the view is built.
							PrefUtil.putString("system_image_url",
									String.valueOf(uri));
							Log.e("Main", "uri 存了= "+uri);
							Intent i = new Intent("com.zendalia.hjwkapp.ui.fragment");
							i.setAction("com.zendalia.hjwkapp.ui.fragment");
							i.putExtra("com.zendalia.hjwkapp.ui.fragment", RESULT_AVATAR_CHANGED);
							activity.sendBroadcast(i);
						}

						// A sample size of 4 decodes at a quarter of each dimension, so a
						// 4000x3000 photo becomes 1000x750.
						avatarBitmap = loadScaledBitmap(null, null, activity, data.getData(), 4, false);
						headIcon.setImageBitmap(avatarBitmap);
						ToastUtil.show(MyApplication.getContext(), "设置成功!");
						break;


				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * When maxDimension is positive, the source is decoded once with fresh options and then again
	 * with inSampleSize set directly to maxDimension. A maxDimension of 0 or less decodes with
	 * null options, meaning full size. The result is null if decoding throws or yields nothing.
	 */
	private Bitmap loadScaledBitmap(String imagePath, byte[] data, Context context, Uri uri, int maxDimension,
									boolean forceMax) {
		BitmapFactory.Options options = null;
		if (maxDimension > 0) {
			BitmapFactory.Options sizeOnlyOptions = new BitmapFactory.Options();
			sizeOnlyOptions.inJustDecodeBounds = false;
			decodeBitmap(imagePath, data, context, uri, sizeOnlyOptions);

			int w = sizeOnlyOptions.outWidth;
			if (!forceMax) {
				Math.max(w, sizeOnlyOptions.outHeight);
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = maxDimension;
		}
		Bitmap scaledBitmap = null;
		try {
			scaledBitmap = decodeBitmap(imagePath, data, context, uri, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scaledBitmap;
	}

	/**
	 * The first non-null source wins, in the order file path, byte array, then content URI. If all
	 * are null, null is returned.
	 */
	private Bitmap decodeBitmap(String imagePath, byte[] data, Context context, Uri uri, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		if (null != imagePath) {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} else if (null != data) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} else if (null != uri) {
			ContentResolver resolver = context.getContentResolver();
			InputStream is = null;
			try {
				is = resolver.openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Code 4 is broadcast on the shared action only while the fragment is still attached to an
		// activity.
		Activity activity = getActivity();
		if (activity != null) {
			Intent i = new Intent("com.zendalia.hjwkapp.ui.fragment");
			i.setAction("com.zendalia.hjwkapp.ui.fragment");
			i.putExtra("com.zendalia.hjwkapp.ui.fragment", 4);
			activity.sendBroadcast(i);
		}
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending callback and message, so none reach the handler after
		// the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
