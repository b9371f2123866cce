/*
 * Shows one gallery's images in a ViewPager, with its title, its description and a position
 * counter in the title bar. The gallery id comes from the bundle passed to setBundle under key "2"
 * and is formatted into the info URL; without an id the activity is finished. When the stored
 * "initad" preference is 1, a native ad load starts before the view is built. Its result lands in
 * adList, which showBean hands to BannerAdapter only if it is already there. The adapter's back
 * callback and setFullScreen share the adShown flag: while it is set, back leaves the full-screen
 * ad instead of closing the screen.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.GalleryInfoBean;
import com.zendalia.hjwkapp.ui.adapter.BannerAdapter;
import com.zendalia.hjwkapp.ui.transformer.PageTransformer2;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.weight.RatioImageView;
import com.zendalia.hjwkapp.util.AdConfig;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.sdk.ad.nativead.AdLoader;
import com.zendalia.sdk.ad.nativead.NativeAd;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图集详情fragment
 */

public class GalleryInfoFragment extends AbsNetFragment implements ViewPager.OnPageChangeListener {
    private String id;
    BannerAdapter adapter;
    /**
     * Must be supplied through setBundle before createContentView runs, since the id is read from
     * it there.
     */
    private Bundle args;
    private TextView descView;
    private ViewPager pager;
    ComTitleBar titleBar;
    // 广告
    private NativeAd adView;
    /**
     * Filled by the ad load callbacks and nulled on failure; showBean reads it once, so ads that
     * arrive after the gallery data are not passed to the adapter there.
     */
    List<NativeAd.AdItem> adList;
    boolean adShown = false;


    @Override
    protected Object parseResponse(String response) {
        return parseBean(response);
    }

    @Override
    protected void showData(Object bean) {
        showBean((GalleryInfoBean) bean);
    }

    @Override
    protected View createContentView() {
        if (args != null) {
            id = args.getString("2");
        }
        if (TextUtils.isEmpty(id)) {
            getActivity().finish();
        }
        // The preference defaults to 0, so a missing value means no ad request.
        if (PrefUtil.getInt("initad", 0) == 1) {
            loadAd();
        }
        View view = ViewInflater.inflate(R.layout.fragment_gallery_info);
        pager = (ViewPager) view.findViewById(R.id.vp_gallery_info);
        descView = (TextView) view.findViewById(R.id.tv_gallery_jieshao);
        initTitleBar(view);
        return view;
    }

    private void loadAd() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            adView = new NativeAd(activity, AdConfig.GALLERY_AD_ID);
            if (adView != null) {
                AdLoader.load(adView, new AdLoader.AdListener() {

                    @Override
                    public void onAdLoadSuccess(List<NativeAd.AdItem> list) {
                        // Only stored here; nothing is bound until showBean builds the adapter.
                        adList = list;
                        Log.e("Main", "data = " + list);
                    }

                    @Override
                    public void onAdLoadFail(int failId, String msg) {
                        adList = null;
                        Log.e("Main", "failId = " + failId + "msg = " + msg);

                    }
                });
            }
        }
    }

    private void initTitleBar(View view) {
        titleBar = new ComTitleBar(view);
        titleBar.setLineGone();
        titleBar.setTitleBackground(R.color.black);
        titleBar.hintSharedLayout();
        titleBar.setBackIcon(R.drawable.back_icon_white2);
        titleBar.setSubmitColor(ResUtil.getColor(R.color.white));
        titleBar.setTitleTextColor(ResUtil.getColor(R.color.white));
        titleBar.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected String getUrl() {
        // For example, an id of 42 is substituted into the GALLERY_INFO_URL pattern.
        return String.format(ApiUrls.GALLERY_INFO_URL, id);
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    protected GalleryInfoBean parseBean(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, GalleryInfoBean.class);
    }

    // 页面数据展示
    protected void showBean(GalleryInfoBean bean) {
        // Both the bean and its info are needed; otherwise nothing on screen changes.
        if (bean != null && bean.info != null) {
            titleBar.setTitle(bean.info.title);
            descView.setText(bean.info.desc);
            ArrayList<String> imageList = bean.info.image_list;
            // This listener keeps the counter and the description in step with the pager.
            pager.addOnPageChangeListener(this);
            pager.setPageTransformer(true, new PageTransformer2());
            adapter = new BannerAdapter(getActivity(), imageList, new BannerAdapter.ItemListener() {

                @Override
                public void backPressed() {
                    // With an ad shown, back restores the normal window and hides the ad;
                    // otherwise it closes the screen.
                    if (adShown) {
                        adShown = false;
                        setFullScreen(false);
                        adapter.showAd(false);
                    } else {
                        getActivity().finish();
                    }

                }
            });
            if (adapter != null) {
                // Ads are passed only when the load succeeded with at least one item before this
                // response was shown.
                if (adList != null && !adList.isEmpty()) {
                    adapter.setAdList(adList);
                }
            }
            // The counter starts on page 1 of the adapter's count, which is read after any ads are
            // set; a count of 5 shows "1/5".
            titleBar.setRithtText("1/" + adapter.getCount());
            Log.e("Main", "mResponseList = " + adList);
            // The adapter is set last, so the pager builds its pages with the ad list already in
            // place.
            pager.setAdapter(adapter);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    /**
     * arg0 is the 0-based page index; with 5 pages, selecting index 2 shows "3/5".
     */
    @Override
    public void onPageSelected(int arg0) {
        if (titleBar != null && adapter != null) {
            titleBar.setRithtText((arg0 + 1) + "/" + adapter.getCount());
        }
        // The description is visible only on the first page.
        if (arg0 != 0) {
            descView.setVisibility(View.INVISIBLE);
        } else {
            descView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBundle(Bundle args) {
        this.args = args;
    }

    /**
     * Turns full-screen mode on or off by editing the window's flags; it does nothing once the
     * activity is gone or finishing, and any exception is printed and swallowed.
     */
    final void setFullScreen(boolean bFull) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing())
            try {
                if (bFull) {
                    final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    // OR sets only the full-screen bit and leaves the window's other flags as they
                    // were.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    activity.getWindow().setAttributes(attrs);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    // AND with the complement clears just that bit.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().setAttributes(attrs);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Fills an ad layout in convertView from the first ad in the list and ignores the other
     * entries; only ad type 3 is rendered, and any other type leaves the view untouched.
     */
    protected void bindAd(List<NativeAd.AdItem> dataList, final View convertView) {
        if (dataList == null || dataList.isEmpty() || convertView == null) {
            return;
        }
        final NativeAd.AdItem data = dataList.get(0);
        if (data == null) {
            return;
        }
        switch (data.getType()) {
            // 大图
            case 3: {
                Log.e("Main", "大图");
                final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_adver_big_image);

                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks are reported to AdLoader together with the ad item and its view.
                        AdLoader.handleClick(data, convertView);
                    }
                });
                if (layout != null) {
                    TextView downloadTV = (TextView) convertView.findViewById(R.id.tv_adver_big_image_download);
                    downloadTV.setVisibility(data.isDownloadable() ? View.VISIBLE : View.GONE);
                    RatioImageView image = (RatioImageView) convertView
                            .findViewById(R.id.iv_adver_big_image_image);
                    // Both sides must be positive before dividing; a 640 by 320 ad gives a ratio
                    // of 2.0, and otherwise the image keeps its current ratio.
                    if (data.getWidth() > 0 && data.getHeight() > 0) {
                        float ratio = ((float) data.getWidth()) / data.getHeight();
                        image.setRatio(ratio);
                    }
                    // The view ids are registered on the ad item before bindView, so it can find
                    // its title, source and image inside convertView.
                    data.setTitleId(R.id.tv_adver_big_image_title);
                    data.setSourceId(R.id.tv_adver_big_image_source);
                    data.setImageIds(new int[]{R.id.iv_adver_big_image_image});
                    data.bindView(convertView);
                    Log.e("Main", "大图绑定完毕");
                }
                break;
            }
            default:
                break;
        }

    }

}
