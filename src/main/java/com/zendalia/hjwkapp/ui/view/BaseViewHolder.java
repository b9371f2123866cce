/*
 * Base class for view holders that sort loaded data into a success or error page state.
 */
package com.zendalia.hjwkapp.ui.view;

import com.zendalia.hjwkapp.ui.weight.PagerManger;

import java.util.List;

/**
 * 各种布局显示View的管理类，驻需要显示某种View只需new一个相应的Holder类即可
 */
public class BaseViewHolder {
    /**
     * Null and an empty List give STATE_ERROR; a List with one element or any non-List object
     * gives STATE_SUCCESS.
     */
    protected PagerManger.PagerState checkData(Object obj) {
        if (obj != null) {
            if (obj instanceof List<?>) {
                if (((List<?>) obj).size() == 0) {
                    return PagerManger.PagerState.STATE_ERROR;
                }
            }
            return PagerManger.PagerState.STATE_SUCCESS;
        } else {
            return PagerManger.PagerState.STATE_ERROR;
        }
    }
}
