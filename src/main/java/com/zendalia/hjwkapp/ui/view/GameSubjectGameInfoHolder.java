/*
 * Builds the header card of a game page from a GameInfo and keeps its action button in step with
 * the game's install and download state. setData fills the views and asks the package manager
 * whether the game's package is installed. It then registers the holder with DownloadManager and
 * replays any existing task for the game's id. Download callbacks are filtered by that id, and
 * state changes are posted to the UI thread to drive refreshNowUI, which swaps the download button
 * for the progress bar and percentage text and back. Taps go through onClick to like, collect, the
 * description dialog, launching or downloading, with dialogs for mobile-network downloads and for
 * cancelling.
 */
package com.zendalia.hjwkapp.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.download.DownloadManager;
import com.zendalia.hjwkapp.content.download.DownloadManager.DownloadListener;
import com.zendalia.hjwkapp.content.download.DownloadTask;
import com.zendalia.hjwkapp.mode.GameInfo;
import com.zendalia.hjwkapp.ui.manager.CollectManager;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.ui.weight.progress.RoundCornerProgressBar;
import com.zenterix.wk.R;

import java.io.File;

public class GameSubjectGameInfoHolder extends BaseViewHolder implements OnClickListener, DownloadListener {
	private View rootView;

	private ImageView mBanner;
	private ImageView mIcon;
	private ImageView mCollect;
	private ImageView mLike;
	private TextView mGameName;
	private RatingBar mRatingBar;
	private TextView mGameType;
	/**
	 * Percentage text shown beside mProgress while a download runs; tapping it opens the
	 * cancel-download dialog.
	 */
	TextView mTvPro;
	private TextView mGameIntroduce;

	private OnZhuanQuRefresh mListener;
	
	TextView mGameDownload;
	RoundCornerProgressBar mProgress;

	/**
	 * Inflates the layout once; every setData and getView call returns this same rootView.
	 */
	public GameSubjectGameInfoHolder(OnZhuanQuRefresh mListener) {
		rootView = ViewInflater.inflate(R.layout.zhuanqu_title);
		this.mListener = mListener;
		initView();
	}

	private void initView() {
		mBanner = (ImageView) rootView.findViewById(R.id.iv_zhuanqu_banner);
		mIcon = (ImageView) rootView.findViewById(R.id.iv_zhuanqu_game_icon);
		mCollect = (ImageView) rootView.findViewById(R.id.iv_zhuanqu_collect);
		mLike = (ImageView) rootView.findViewById(R.id.iv_zhuanqu_like);
		mGameName = (TextView) rootView.findViewById(R.id.tv_zhuanqu_title);
		mRatingBar = (RatingBar) rootView.findViewById(R.id.rb_zhuanqu_rating);
		mGameType = (TextView) rootView.findViewById(R.id.tv_zhuanqu_game_type);
		mTvPro = (TextView) rootView.findViewById(R.id.tv_zhuanqu_progress);
		mGameIntroduce = (TextView) rootView.findViewById(R.id.tv_zhuanqu_jieshao);
		mGameDownload = (TextView) rootView.findViewById(R.id.tv_zhuanqu_download);
		mProgress = (RoundCornerProgressBar) rootView.findViewById(R.id.pb_zhuanqu_download);
	}
	
	/**
	 * Set true when the package is found installed or a download finishes; downloadOrStart uses it
	 * to choose between launching and downloading.
	 */
	private boolean isGameExist;
	GameInfo mGameInfo;
	
	/**
	 * Set by setData together with mGameInfo; click listeners are attached only there, so the
	 * click handlers run after both are set.
	 */
	private Activity mAc;
	
	public View setData(GameInfo info, Activity mAc) {
		// A null info leaves the views as they are and attaches no listeners and no download
		// observer.
		if(info == null){
			return rootView;
		}
		this.mAc = mAc;
		this.mGameInfo = info;
		// An empty banner URL uses the local placeholder directly instead of starting a Glide
		// request.
		if(TextUtils.isEmpty(info.bg_img)){
			mBanner.setImageResource(R.drawable.zhuanqu_image_bg);
		}else{
			Glide.with(this.mAc).load(info.bg_img).dontAnimate()
					.placeholder(R.drawable.zhuanqu_image_bg)
					.error(R.drawable.zhuanqu_image_bg)
					.into(mBanner);
		}
		mGameName.setText(info.game_name);
		Glide.with(this.mAc).load(info.icon).dontAnimate()
				.placeholder(R.drawable.zhuanqu_image_bg)
				.error(R.drawable.zhuanqu_image_bg)
				.into(mIcon);
		// The rating is halved for the bar, e.g. a rating of 7 shows 3.5 stars.
		float rating = info.rating / 2.0f;
		mRatingBar.setRating(rating);
		mGameType.setText("( 类型 : " + info.game_class+" 大小 : "+info.size+" )");
		
		PackageManager mPackageManager = MyApplication.getInstance().getPackageManager();
		if (mPackageManager != null) {
			PackageInfo packInfo = null;
			// getPackageInfo throws NameNotFoundException when the package is not installed, so
			// the catch block is the not-installed path.
			try {
				packInfo = mPackageManager.getPackageInfo(info.package_name, 0);
				if(packInfo != null){
					mGameDownload.setText("启动游戏");
					isGameExist = true;
				}
			} catch (NameNotFoundException e) {
				if(!TextUtils.isEmpty(mGameInfo.d_url)){
					mGameDownload.setText("下载安装");
					isGameExist = false;
				}else{
					mGameDownload.setText("下载安装");
					mGameDownload.setClickable(false);
					mGameDownload.setTextColor(ResUtil.getColor(R.color.down_load_huise));
					mGameDownload.setBackgroundResource(R.drawable.zhuanqu_kuang_huise);
					try {
						Drawable mDrawable = ResUtil.getDrawable(R.drawable.download_icon_huise);
						if (mDrawable != null) {
							// setCompoundDrawables draws nothing without bounds, so they are set
							// to the drawable's minimum size first.
							mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
							mGameDownload.setCompoundDrawables(mDrawable, null, null, null);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		
		// Each setData call subscribes the holder to download callbacks; unregisterObserver undoes
		// it, and nothing else here does.
		DownloadManager.getInstance().registerObserver(this);
		if(mGameInfo != null){
			// game_id must parse as an int; a non-numeric value throws NumberFormatException here
			// and in each callback that compares ids.
			int id = Integer.valueOf(mGameInfo.game_id);
			
			DownloadTask task = DownloadManager.getInstance().getDownloadTask(id);
			// An existing task, such as a download started earlier, is replayed through
			// refreshNowUI so the card reopens in the task's current state.
			if (task != null) {
				refreshNowUI(task);
			}
		}
		
		// The like flag is read from preferences under the bare game_id key, the same key the like
		// tap in onClick writes.
		boolean flag = PrefUtil.getBoolean(mGameInfo.game_id,false);
		if(flag){
			mLike.setBackgroundResource(R.drawable.dianzan_hou);
			mLike.setEnabled(false);
		}else{
			mLike.setOnClickListener(this);
		}
		
		// An already collected game shows the filled icon and its button is disabled.
		boolean boo = CollectManager.getInstance(MyApplication.getInstance()).isCollected(info.game_id);
		if(boo){
			mCollect.setBackgroundResource(R.drawable.collect_icon_after);
			mCollect.setEnabled(false);
		}
		
		mCollect.setOnClickListener(this);
		mGameIntroduce.setOnClickListener(this);
		mGameDownload.setOnClickListener(this);
		mTvPro.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Each view id maps to one action; taps on any other id are ignored.
		switch (v.getId()) {
		case R.id.iv_zhuanqu_collect:
			// Collecting only adds: the button is disabled afterwards and nothing on this card
			// removes the game again.
			CollectManager.getInstance(MyApplication.getInstance()).addCollect(mGameInfo);
			mCollect.setBackgroundResource(R.drawable.collect_icon_after);
			mCollect.setEnabled(false);
			Animation animation1=AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.dianzan_anim);
			mCollect.startAnimation(animation1);
			break;
		case R.id.iv_zhuanqu_like:
			mLike.setBackgroundResource(R.drawable.dianzan_hou);
			Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.dianzan_anim);
			mLike.startAnimation(animation);
			// Saving the flag under game_id makes the next setData show the liked icon and leave
			// the like button without a listener.
			PrefUtil.putBoolean(mGameInfo.game_id, true);
			mLike.setEnabled(false);
			break;
		case R.id.tv_zhuanqu_jieshao:
			// The dialog is built only while the activity is alive and not finishing, because
			// showing a dialog on a finishing activity can fail.
			if(mAc != null && !mAc.isFinishing()&&mGameInfo != null){
				DialogBuilder.getInstance(mAc)
						.withBackground(R.drawable.dialog_bg_game_introduce)
				.withEffect(DialogAnimation.Fadein)
				.withTitle(mGameInfo.game_name)
				.withTitleColor("#ffffff")
				.withTitleSize(16)
				.withDividerColor("#ffffff")
				.hideButtons()
				.withMessage(mGameInfo.description)
				.withMessageColor("#ffffff")
				.withMessageSize(14)
				.show();
			}
			
			break;
		case R.id.tv_zhuanqu_progress :
			if(mGameInfo != null){
				showIsDownloadDialog();
			}
			break;
		case R.id.tv_zhuanqu_download :
			downloadOrStart();
			break;
		default:
			break;
		}
	}
	
	public void unregisterObserver(){
		DownloadManager.getInstance().unregisterObserver(this);
	}

	/**
	 * Launches the installed game, or starts a download when a URL exists, first asking through
	 * showNoWifeDialog when Wi-Fi is not connected.
	 */
	private void downloadOrStart() {
		if (isGameExist) {		
			if(mAc != null&&!mAc.isFinishing()){
				PackageManager pm = mAc.getPackageManager();
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity, and then the tap does nothing.
				Intent it = pm.getLaunchIntentForPackage(mGameInfo.package_name);
				if(it != null){
					mAc.startActivity(it);			
				}
			}
		} else {
			if(!TextUtils.isEmpty(mGameInfo.d_url)){
				if(ResUtil.isWifiConnected()){
					downLoadGame();
				}else{
					showNoWifeDialog();
				}
			}
			
		}

	}
	
	/**
	 * Asks before downloading without Wi-Fi: the first button only closes the dialog, the second
	 * closes it and calls downLoadGame.
	 */
	private void showNoWifeDialog() {
		if(mAc != null&&!mAc.isFinishing()){
			DialogBuilder mBuilder = DialogBuilder.getInstance(mAc);
			mBuilder.withTitle("温馨提示")
			.withTitleSize(18)
			.withEffect(DialogAnimation.Fadein)
			.withBackground(R.drawable.dialog_bg)
			.withTitleColor("#222222")
			.withMessage("您当前正在使用移动网络,会产生流量费用,是否继续下载?")
			.withMessageSize(16)
			.withMessageColor("#222222")
			.withButton1Text("取消下载")
			.withButton2Text("继续下载")
			.setButton1Click(new NoWifiCancelListener(this))
			.setButton2Click(new NoWifiContinueListener(this,mBuilder))
			.show();
		}
		

	}

	/**
	 * Opened from the percentage text during a download: the first button dismisses the dialog and
	 * cancels this game's DownloadManager task, the second only dismisses it.
	 */
	private void showIsDownloadDialog() {
		if(mAc != null){
			DialogBuilder mBuilder = DialogBuilder.getInstance(mAc);
			mBuilder.withTitle("下载提示")
			.withTitleSize(18)
			.withBackground(R.drawable.dialog_bg)
			.withEffect(DialogAnimation.Fadein)
			.withTitleColor("#222222")
			.withMessage("当前正在下载是否取消下载!")
			.withMessageSize(16)
			.withMessageColor("#222222")
			.withButton1Text("取消下载")
			.withButton2Text("继续下载")
			.setButton1Click(new DownloadCancelListener(this,mBuilder))
			.setButton2Click(new DownloadContinueListener(this,mBuilder))
			.show();
		}
		
	}

	
	
	/**
	 * Target file of the current download, kept so refreshNowUI can delete it when the task
	 * reports state 5.
	 */
	private File mDownloadFile;

	/**
	 * Resets the bar to 0 before any progress arrives, then has DownloadManager download into
	 * ResUtil's download file; if that file is null no download starts.
	 */
	final void downLoadGame() {
		mProgress.setProgress(0);
		mDownloadFile = ResUtil.getDownloadFile();
		if (mDownloadFile != null) {

			String path = mDownloadFile.getAbsolutePath();
			if (mGameInfo != null) {
				DownloadManager.getInstance().startDownload(mGameInfo,path);
			}
		}
	}

	/**
	 * Maps a task's state to the card's views; tasks for other game ids and states not listed
	 * below leave the views unchanged.
	 */
	protected void refreshNowUI(DownloadTask task) {

		if (task == null) {
			return;
		}
		if(mGameInfo == null){
			return;
		}

		if (task.getId() != Integer.valueOf(mGameInfo.game_id)) {
			return;
		}

		switch (task.getState()) {
		// States 0, 1 and 2 only toggle visibility: 0 shows the button, while 1 and 2 show the
		// progress bar and text in its place.
		case 0:
			mProgress.setVisibility(View.GONE);
			mTvPro.setVisibility(View.GONE);
			mGameDownload.setVisibility(View.VISIBLE);
			break;
		case 1:
			Log.e("Main", "开始下载了");
			mGameDownload.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mTvPro.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTvPro.setVisibility(View.VISIBLE);
			mGameDownload.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			break;
		// State 4 sets the task's own state to 0, turns the button into the launch button, marks
		// the game as installed and then notifies mListener.
		case 4:

			Log.e("Main", "完成");
			task.setState(0);
			mProgress.setVisibility(View.GONE);
			mTvPro.setVisibility(View.GONE);
			mGameDownload.setVisibility(View.VISIBLE);
			mGameDownload.setText("启动游戏");
			isGameExist = true;

			if (mListener != null) {
				mListener.OnRefreshListener();
			}
			break;
		// State 5 shows a network-error toast, brings the button back and deletes the file set by
		// downLoadGame, if any.
		case 5:
			ToastUtil.show(MyApplication.getInstance(),"网络错误！");
			mProgress.setVisibility(View.GONE);
			mTvPro.setVisibility(View.GONE);
			mGameDownload.setVisibility(View.VISIBLE);
			if(mDownloadFile != null){
				mDownloadFile.delete();
			}			
			break;
		}
	}
	

	@Override
	public void onDownloadStateChanged(DownloadTask task) {
		if (mGameInfo == null) {
			return;
		}
		if (task.getId() != Integer.valueOf(mGameInfo.game_id)) {
			return;
		}
		ResUtil.runOnUiThread(new DownloadStateRunnable(this,task));
	}


	@Override
	public void onDownloadProgressed(DownloadTask task) {
		if (mGameInfo == null) {
			return;
		}

		if (task.getId() != Integer.valueOf(mGameInfo.game_id)) {
			return;
		}
		int p = task.getProgress();
		Log.e("Main", "下载了 = " + p);
		// progress up to 15 is not shown
		if (p > 15) {
			mProgress.setProgress(p);
			mTvPro.setText(p + "%");
		}
	}

	/**
	 * Returns the inflated root even before setData has filled it.
	 */
	public View getView() {
		return rootView;
	}

	/** 取消: closes the no-Wi-Fi question without downloading. */
	static class NoWifiCancelListener implements OnClickListener {
		private final GameSubjectGameInfoHolder holder;

		NoWifiCancelListener(GameSubjectGameInfoHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Dismisses through a DialogBuilder fetched again from the holder's activity, not
			// through a stored builder.
			DialogBuilder.getInstance(holder.mAc).dismiss();
		}
	}

	/** 继续下载 on the mobile network. */
	static class NoWifiContinueListener implements OnClickListener {
		private final GameSubjectGameInfoHolder holder;
		private final DialogBuilder builder;

		NoWifiContinueListener(GameSubjectGameInfoHolder holder, DialogBuilder builder) {
			this.holder = holder;
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			builder.dismiss();
			// Dismisses first, then starts the download that the Wi-Fi check held back.
			holder.downLoadGame();
		}
	}

	/** 取消下载: stops the download; its idle state brings the download button back. */
	static class DownloadCancelListener implements OnClickListener {
		private final GameSubjectGameInfoHolder holder;
		private final DialogBuilder builder;

		DownloadCancelListener(GameSubjectGameInfoHolder holder, DialogBuilder builder) {
			this.holder = holder;
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			builder.dismiss();
			// Cancels by the numeric game id, the same key setData passes to getDownloadTask.
			DownloadManager.getInstance().cancelDownload(Integer.valueOf(holder.mGameInfo.game_id));
		}
	}

	/** 继续下载: the download goes on. */
	static class DownloadContinueListener implements OnClickListener {
		private final DialogBuilder builder;

		DownloadContinueListener(GameSubjectGameInfoHolder holder, DialogBuilder builder) {
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			builder.dismiss();
		}
	}

	/**
	 * Carries one state change to the UI thread and hands it to refreshNowUI there.
	 */
	static class DownloadStateRunnable implements Runnable {
		private final GameSubjectGameInfoHolder holder;
		private final DownloadTask task;

		DownloadStateRunnable(GameSubjectGameInfoHolder holder, DownloadTask task) {
			this.holder = holder;
			this.task = task;
		}

		@Override
		public void run() {
			holder.refreshNowUI(task);
		}
	}

	/**
	 * Implemented by the card's owner and passed to the constructor, which accepts null;
	 * refreshNowUI calls it when a download reaches state 4.
	 */
	public interface OnZhuanQuRefresh {
		void OnRefreshListener();
	}



}
