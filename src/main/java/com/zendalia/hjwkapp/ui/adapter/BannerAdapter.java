/*
 * Gives a ViewPager one full-size ImageView per image URL, created when the pager asks for a page
 * and removed when the pager releases it. Each page's view is also its key. A tap anywhere on an
 * image calls the listener's backPressed. setAdList and showAd only record their arguments on the
 * adapter.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zendalia.sdk.ad.nativead.NativeAd;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集大图: one page per image; a tap on an image asks the screen to go back. The ad list and
 * whether it shows are kept for the screen (the ad SDK stand-in serves none).
 */
public class BannerAdapter extends PagerAdapter {

    public interface ItemListener {
        void backPressed();
    }

    private final Activity activity;
    private final ArrayList<String> images;
    private final ItemListener listener;
    private List<NativeAd.AdItem> adList;
    private boolean adShown;

    public BannerAdapter(Activity activity, ArrayList<String> images, ItemListener listener) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
    }

    public void setAdList(List<NativeAd.AdItem> adList) {
        this.adList = adList;
    }

    public void showAd(boolean show) {
        adShown = show;
    }

    @Override
    public int getCount() {
        // The page count follows the image list, so a changed list needs notifyDataSetChanged
        // before the pager sees it.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so the page and its view are
        // the same object and an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView for each page, with no recycling; FIT_CENTER shows the whole image with
        // its proportions kept.
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(images.get(position)).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.backPressed();
            }
        });
        // The view is added to the container, filling it, before it is returned as the key.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
