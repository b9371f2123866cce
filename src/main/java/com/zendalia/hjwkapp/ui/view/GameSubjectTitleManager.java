/*
 * Drives a game page's title bar from the list's scroll position. The bar's views act as
 * ProgressObservers: initView registers them, and onListScroll turns a scroll offset into progress
 * against the distance given to setFullScrollY. notifyProgress then passes that progress to each
 * observer in registration order. setFullScrollY must be called before scrolling is reported, or
 * the float division uses zero and yields Infinity or NaN.
 */
package com.zendalia.hjwkapp.ui.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.ui.weight.HotWordListener;
import com.zendalia.hjwkapp.ui.weight.ProgressObserver;
import com.zendalia.hjwkapp.ui.weight.ScrollChangingBgView;
import com.zendalia.hjwkapp.ui.weight.ScrollChangingImageView;
import com.zendalia.hjwkapp.ui.weight.ScrollChangingLineView;
import com.zendalia.hjwkapp.ui.weight.ScrollChangingTextView;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.List;

public class GameSubjectTitleManager implements HotWordListener {

	private ScrollChangingBgView titleBarBg;
	
	private ScrollChangingTextView mTv;
	private ScrollChangingImageView backIcon;
	/**
	 * Progress from the previous scroll call, used to clamp only the first step past 1.0.
	 */
	private float mPreProgress;

	public static final float MAX_PROGRESS=1.0f;
	/**
	 * Scroll distance at which progress reaches 1.0; it stays zero until setFullScrollY runs.
	 */
	private float mFullScrollY;
	private List<ProgressObserver> observers;
	private View vv_zhuanqu;

	
	public void initView(View rootView){
		titleBarBg = (ScrollChangingBgView) rootView.findViewById(R.id.zhuanqu_title_bar_bg1);
		backIcon=(ScrollChangingImageView) rootView.findViewById(R.id.zhuanqu_back_icon1);
		mTv = (ScrollChangingTextView) rootView.findViewById(R.id.zhuanqu_tv_title_ha1);
		vv_zhuanqu = rootView.findViewById(R.id.vv_zhuanqu);
		ScrollChangingLineView lineView=(ScrollChangingLineView)rootView.findViewById(R.id.zhuanqu_line_view);
		registerObservers(backIcon);
		registerObservers(lineView);
		registerObservers(titleBarBg);
		registerObservers(mTv);
	}
	
	/**
	 * Removes the back icon, background and title observers that initView registered.
	 */
	public void observerDestroy(){
		unRegisterObservers(backIcon);
		unRegisterObservers(titleBarBg);
		unRegisterObservers(mTv);
	}
	
	public void setTitleListener(OnClickListener listener){
		if(titleBarBg == null||listener == null){
			return;
		}
		titleBarBg.setOnClickListener(listener);
	}
	
	
	public void setTitle(String title){

		if(mTv == null){
			return;
		}

		mTv.setText(title);
	}
	
	public View getBackIcon(){
		return backIcon;
	}
	
	@Override
	public void updateHotWord(String keyword) {
	}
	
	public void setFullScrollY(int fullScrollY){
		// The title bar's bottom offset is subtracted so progress reaches 1.0 when the content
		// meets the bar, e.g. 600 px minus a 150 px dimension gives 450.
		this.mFullScrollY=fullScrollY-ResUtil.getDimension(R.dimen.title_bar_bottom_y);
	}
	
	
	public void onListScroll(int scrollY){
		float progress=scrollY/mFullScrollY;
		// Only the first crossing past 1.0 is reported, clamped to 1.0: with 450, a scroll of 300
		// sends 0.67; 600 gives 1.33, which is clamped and sent as 1.0; a later 700 sends nothing
		// because the stored progress is already 1.0.
		if(mPreProgress<1.0f&&progress>1.0f){
			progress=1.0f;
		}
		if(progress<=1.0f){
			notifyProgress(progress);
		}
		
		// vv_zhuanqu appears once progress reaches 1.0 and hides again below it.
		if(progress >= 1.0f){
			vv_zhuanqu.setVisibility(View.VISIBLE);
		}else{
			vv_zhuanqu.setVisibility(View.GONE);
		}
		
		mPreProgress=progress;
	}
	
	public void notifyProgress(float progress){
		if(observers!=null){
			for(ProgressObserver observer:observers){
				observer.setProgress(progress);
			}
		}
	}
	
	
	public void registerObservers(ProgressObserver observer){
		if(observers==null){
			observers=new ArrayList<ProgressObserver>();
		}
		// Duplicates are ignored, so each observer gets one call per notification.
		if(!observers.contains(observer)){
			observers.add(observer);
		}
	}
	
	public void unRegisterObservers(ProgressObserver observer){
		if(observers!=null&&observers.contains(observer)){
			observers.remove(observer);
		}
	}

}
