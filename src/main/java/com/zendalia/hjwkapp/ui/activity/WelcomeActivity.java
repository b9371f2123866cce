/*
 * A first-run welcome screen that pages vertically through four splash images. Selecting a page
 * shows the go button only on the last page and hides it on the others. Skip and go both open
 * MainActivity with postion 0, store false under isFirst and finish. Resume and pause are reported
 * to MobclickAgent.
 */
package com.zendalia.hjwkapp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendalia.hjwkapp.ActivityNavigator;
import com.zendalia.hjwkapp.ui.adapter.SplashPagerAdapter;
import com.zendalia.hjwkapp.ui.weight.VerticalViewPager;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;

public class WelcomeActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private VerticalViewPager viewPager;

    private int[] splashImages;

    private SplashPagerAdapter splashAdapter;

    private TextView skipButton;

    private TextView goButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        viewPager = (VerticalViewPager) findViewById(R.id.vp_splash);
        // Turns off the over-scroll effect at the first and last pages.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(this);

        skipButton = (TextView) findViewById(R.id.tv_welcome_skip);
        goButton = (TextView) findViewById(R.id.tv_welcome_go);
        goButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // Nothing here sets the go button's starting visibility; until a page is selected it keeps
        // what the layout declares.
        setupPages();
    }

    private void setupPages() {
        splashImages = new int[]{R.drawable.splash1, R.drawable.splash2,
                R.drawable.splash3, R.drawable.splash4};
        splashAdapter = new SplashPagerAdapter(splashImages);
        viewPager.setAdapter(splashAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tied to the array length: with four images only position 3 shows go, and adding an image
        // moves that page along with it.
        if (position == splashImages.length - 1) {
            goButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space and the layout does not
            // shift between pages.
            goButton.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_welcome_skip:
        case R.id.tv_welcome_go:
            // Both buttons share this path: MainActivity is opened with extra postion 0, isFirst
            // is stored as false, and finish removes this screen so back cannot return to it.
            ActivityNavigator.launch(this, MainActivity.class, "postion", 0);
            PrefUtil.putBoolean("isFirst", false);
            finish();
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
