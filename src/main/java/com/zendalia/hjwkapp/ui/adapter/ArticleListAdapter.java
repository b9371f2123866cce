/*
 * Binds each article of the caller's list to a row: the title, the mtime shown as a day by the
 * shared date helper (server seconds times 1000, as yyyy-MM-dd), and the image loaded by Glide,
 * with the default icon shown while loading and on error.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 攻略文章: a game's articles (image, title, date), in the game zone and on the strategy list.
 */
public class ArticleListAdapter extends BaseListAdapter<GameSubjectInfo.ArticleInfo> {

    public ArticleListAdapter(ArrayList<GameSubjectInfo.ArticleInfo> articles) {
        super(articles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list gives no recycled row; every field is set again below, so a
        // reused row never keeps the previous article's text or image.
        if (convertView == null) {
            convertView = ViewInflater.inflate(R.layout.article_list_item);
        }
        GameSubjectInfo.ArticleInfo article = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_article_item_title)).setText(article.title);
        ((TextView) convertView.findViewById(R.id.tv_article_item_time)).setText(date(article.mtime));
        // Glide is given the list's own context, so the load is tied to the screen that shows the
        // list.
        Glide.with(parent.getContext()).load(article.img).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into((ImageView) convertView.findViewById(R.id.iv_article_item_img));
        return convertView;
    }
}
