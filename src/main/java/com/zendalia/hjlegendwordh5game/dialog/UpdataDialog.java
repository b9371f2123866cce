/*
 * A dialog that shows app-update information. The constructor inflates the layout, reads the
 * forced-update flag, and arranges the view either for a new version (button row visible) or for
 * no new version (buttons and message hidden, hint centred). Callers then fill in title, message,
 * hint and button texts, and attach listeners through cancle and confirm. The close icon dismisses
 * the dialog only when the update is not forced.
 */
package com.zendalia.hjlegendwordh5game.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.hjlegendwordh5game.utils.SpKey;
import com.zendalia.hjlegendwordh5game.utils.SpUtil;
import com.zendalia.hjlegendwordh5game.utils.UIUtils;
import com.zenterix.wk.R;

/**
 * Whether the close icon shows depends on SpKey.IS_COMPEL_UPDATE, read once at construction.
 */
public class UpdataDialog extends BaseDialog implements View.OnClickListener{

	public static final int HEIGHTVERSION = 0;
	public static final int NOVERSION = 1;
	public static final int ABOUT = 2;

	private LinearLayout mBtnLayout;

	private Button mBtnYes; //更新
	private Button mBtnNo;  //取消
	private TextView mTitle;  //标语
	private TextView mMessage; //文字提示
	private TextView mHint;   //文字提示
	private ImageView mClose;

	/**
	 * Holds 1 when the update is forced, or -1 when the stored key is missing.
	 */
	private  int compel_update;

	public UpdataDialog(Context context, boolean isUpdata) {
		super(context);

		View view = UIUtils.inflate(R.layout.me_dialog_updata);
		mTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		mMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
		mHint = (TextView) view.findViewById(R.id.tv_is_version);
		mBtnLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_two_btn);
		mBtnNo = (Button) view.findViewById(R.id.btn_dialog_no_updata);
		mBtnYes = (Button) view.findViewById(R.id.btn_dialog_yes_updata);
		mClose = (ImageView) view.findViewById(R.id.iv_dilog_close);

		compel_update = SpUtil.getInt(SpKey.IS_COMPEL_UPDATE,-1);


		// 强制更新时隐藏关闭按钮
		if (compel_update==1){
			// With a forced update the icon is hidden and gets no listener, so the user can leave
			// only through the buttons.
			mClose.setVisibility(View.GONE);
		}else{
			mClose.setOnClickListener(this);
		}

		// Runs after the views are looked up, since it changes their visibility and text.
		initButtonLayout(isUpdata);

		// Sets a minimum width of 70% of the screen, e.g. 1080 px gives 756.
		view.setMinimumWidth((int)(UIUtils.getScreenWidth()*0.7)); //设置宽度

		setContentView(view);
	}


	// 是否有新版本信息
	public void setIsUpdata(boolean isUpdata){
		// Applies the same layout as the constructor, for use after the version check finishes.
		// Calling it with true after false does not bring the message back, because only the false
		// branch touches it.
		if (isUpdata){
			mBtnLayout.setVisibility(View.VISIBLE);
			mHint.setText(UIUtils.getString(R.string.me_updata_yes));
		}else{
			mBtnLayout.setVisibility(View.GONE);
			mMessage.setVisibility(View.GONE);
			mHint.setText(UIUtils.getString(R.string.me_no_version));

			mHint.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	//根据有无新版本数据刷新dialog布局
	private void initButtonLayout(boolean isUpdata){
		if (isUpdata){
			mBtnLayout.setVisibility(View.VISIBLE);
			mHint.setText(UIUtils.getString(R.string.me_updata_yes));
		}else{
			mBtnLayout.setVisibility(View.GONE);
			mMessage.setVisibility(View.GONE);
			mHint.setText(UIUtils.getString(R.string.me_no_version));

			mHint.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	// 设置dialog标语
	public void upDataDialogSetTitle(String text) {
		if (text == null) {
			return;
		}
		// Uses a synthetic bold on the paint, so the text looks bold whatever the font.
		mTitle.getPaint().setFakeBoldText(true);
		mTitle.setText(text);
	}

	public void upDataDialogSetMessage(String text) {
		if (text == null) {
			return;
		}
		mMessage.setText(text);
	}

	//设置是否更新标语
	public void upDataDialogSetHint(String text) {
		// A null text leaves the current hint in place.
		if (text == null) {
			return;
		}
		mHint.setText(text);
	}


	/**
	 * Hides the hint view; despite its name, it sets no text.
	 */
	public void setHint(){
		if (mHint != null){
			mHint.setVisibility(View.GONE);
		}
	}

	//设置按钮文字
	public void setButtonTextNo(String text) {
		mBtnNo.setText(text);
	}
	public void setButtonTextYes(String text){
		mBtnYes.setText(text);
	}

	public TextView getmTextViewMessage(){
		return mMessage;
	}

	//设置点击监听
	public void cancle(View.OnClickListener listener) {
		mBtnNo.setOnClickListener(listener);
	}
	public void confirm(View.OnClickListener listener) {
		mBtnYes.setOnClickListener(listener);
	}

	public LinearLayout getButtonLayout(){
		return mBtnLayout;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_dilog_close:
				// This check repeats the constructor's guard, so a forced update never closes the
				// dialog from the icon.
				if (compel_update!=1){
					dismiss();
				}
                break;
		}
	}
}
