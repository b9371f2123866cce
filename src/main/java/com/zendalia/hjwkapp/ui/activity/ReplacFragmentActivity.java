/*
 * Hosts one fragment in a layout with no title bar, picked by the int extra under EXTRA_POSITION.
 * FragmentFactory builds it, and it also gets the intent's extras when the intent carries a
 * serializable extra whose key is that position as a string. The back key always closes the
 * activity, and resume and pause are reported to MobclickAgent.
 */
package com.zendalia.hjwkapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.zendalia.hjwkapp.ui.factory.FragmentFactory;
import com.zenterix.wk.R;

public class ReplacFragmentActivity extends FragmentActivity {

    /**
     * Senders must use this exact key; without the extra, position defaults to 0.
     */
    public static final String EXTRA_POSITION = "postion";

    public static String finishFlag = "finish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(R.layout.activity_list_info_layout);
        } catch (Exception e) {
            finish();
        }
        Fragment fragment;
        Intent intent = getIntent();
        int position = intent.getIntExtra(EXTRA_POSITION, 0);

        // For example position 3 looks for a serializable extra named "3"; only then does the
        // factory receive the whole extras Bundle.
        if (intent.getSerializableExtra(position + "") != null) {
            fragment = FragmentFactory.createFragment(position, intent.getExtras());
        } else {
            fragment = FragmentFactory.createFragment(position);
        }

        // A null from the factory leaves the container empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = true;
        // Back finishes at once and is reported as consumed; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            eventConsumed = super.onKeyDown(keyCode, event);
        }
        return eventConsumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
