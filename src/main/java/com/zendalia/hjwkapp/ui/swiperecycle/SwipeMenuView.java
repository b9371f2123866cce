/*
 * Builds the row of menu buttons shown behind a swipeable RecyclerView item, from the items of a
 * SwipeMenu. setMenuItems removes the old children and adds one vertical LinearLayout per item,
 * with an optional icon above an optional title, and gives each its index in the menu as its view
 * id. Every button shares one click listener, which reports the stored item position and the
 * clicked view's id to the SwipeStateListener, then calls swipeCallback.resetAndClose(false).
 * setSwipeCallbacks must run before any button is clicked, because the listener calls
 * swipeCallback with no null check.
 */
package com.zendalia.hjwkapp.ui.swiperecycle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuView extends LinearLayout {
    RecyclerView.ViewHolder viewHolder;
    SwipeCallback swipeCallback;
    SwipeStateListener menuListener;
    //在Recycler中item的位置
    int position;

    public SwipeMenuView(Context context) {
        this(context, null, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public void setMenuItems(SwipeMenu menu, int position) {

        //如果有重用，必须调用
        removeAllViews();
        // The click listener reads this field when a button is tapped, so rebinding a reused view
        // changes which item position clicks report.
        this.position=position;
        // Ids follow menu order from zero, so the third item gets id 2, and that index reaches
        // onMenuItemClick.
        int id = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (SwipeMenuItem item : items) {
            addMenuItem(item, id++);
        }
    }


    /**
     * Function:获得回调
     *
     * @param swipeCallback SwipeCallback
     */
    public void setSwipeCallbacks(SwipeCallback swipeCallback,SwipeStateListener listener) {
        this.swipeCallback = swipeCallback;
        this.menuListener=listener;
    }

    //add ViewHolder
    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {

        this.viewHolder = viewHolder;
    }


    private void addMenuItem(SwipeMenuItem item, int id) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        LayoutParams params = new LayoutParams(item.getWidth(), item.getHeight());
        // The weight lets items share the row's leftover space in proportion, on top of the width
        // and height each item asks for.
        params.weight = item.getWeight();
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);

        parent.setLayoutParams(params);

        //背景设置资源ID
        ViewStyler.applyStyle(parent, item.getBackgroundRes());

        // One listener serves all buttons; it tells them apart only by the view id set above.
        parent.setOnClickListener(onMenuClickListener);

        //支持ICON 和 文字
        //如果支持ICON和文字，上下排列，icon在上面
        //如果只是支持文字或者只是支持ICON
        //Icon
        if (item.getIcon() != null) {
            // Since the button is vertical and the icon is added first, an item with both icon and
            // title shows the icon above the text; an item with neither is an empty clickable
            // background.
            parent.addView(createIconView(item));
        }

        //Title
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitleView(item));
        }

        this.addView(parent);
    }

    //Click
    private OnClickListener onMenuClickListener=new OnClickListener() {

        @Override
        public void onClick(View view) {

            //菜单点击回调
            if (menuListener!=null){
                // The view here is the button's LinearLayout, so its id is the menu index given in
                // setMenuItems.
                menuListener.onMenuItemClick(position,view.getId());
            }

            // The menu is closed after every click, whether or not a listener is set.
            swipeCallback.resetAndClose(false);
        }
    };

    //image
    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    //text
    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);


        int titleSize = item.getTitleSize();
        // Zero or a negative size keeps the TextView's default size; the int is passed to
        // setTextSize, which reads it as sp.
        if (titleSize > 0) {
            tv.setTextSize(titleSize);
        }

        ColorStateList titleColor = item.getTitleColor();
        if (titleColor != null) {
            tv.setTextColor(titleColor);
        }

        int titleStyle = item.getTitleStyleRes();
        // A style resource of 0 means none, so no style is applied.
        if (titleStyle != 0) {
            ViewStyler.applyStyle(tv, titleStyle);
        }

        Typeface typeface = item.getTypeface();
        if (typeface != null) {
            tv.setTypeface(typeface);
        }
        return tv;
    }


}
