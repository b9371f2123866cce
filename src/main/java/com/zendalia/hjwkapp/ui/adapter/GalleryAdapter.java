/*
 * Binds gallery items to rows with a title, a type tag and three fixed thumbnail slots filled from
 * the item's thumbnail list. A tap on a row goes to the listener along with the next item's
 * detail_id, which is read from the adapter's list at tap time.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.GalleryInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 图集列表: a row shows the title, up to three thumbnails and the type; a tap opens the gallery.
 */
public class GalleryAdapter extends BaseListAdapter<GalleryInfo.GalleryItem> {

    /**
     * The slot views in order; the thumbnail at index i goes into slot i, so any thumbnails past
     * the third are not shown.
     */
    private static final int[] THUMB_IDS = {R.id.iv_gallery_thumb1, R.id.iv_gallery_thumb2, R.id.iv_gallery_thumb3};

    public interface GalleryItemListener {
        /**
         * nextId is the detail_id of the gallery after this one, null for the last.
         */
        void openGallery(GalleryInfo.GalleryItem item, String nextId);
    }

    private final GalleryItemListener listener;

    public GalleryAdapter(ArrayList<GalleryInfo.GalleryItem> items, GalleryItemListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewInflater.inflate(R.layout.item_gallery);
        }
        final GalleryInfo.GalleryItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_gallery_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_gallery_type)).setText(item.type_tag);
        for (int i = 0; i < THUMB_IDS.length; i++) {
            ImageView thumb = (ImageView) convertView.findViewById(THUMB_IDS[i]);
            // A null list, or one shorter than three, leaves the remaining slots empty. With two
            // thumbnails, slots 0 and 1 load and slot 2 is hidden.
            if (item.thumb_image_list != null && i < item.thumb_image_list.size()) {
                thumb.setVisibility(View.VISIBLE);
                Glide.with(parent.getContext()).load(item.thumb_image_list.get(i))
                        .placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(thumb);
            } else {
                // INVISIBLE keeps the empty slot's space, so the filled slots stay in place, and
                // it hides a slot left over from a recycled row.
                thumb.setVisibility(View.INVISIBLE);
            }
        }
        // Each bind sets a new listener, which replaces the one from the row's previous item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For position 3 of 5 items this gives item 4's detail_id; the last position has
                // no next item, so it gives null.
                String nextId = position + 1 < mList.size() ? mList.get(position + 1).detail_id : null;
                listener.openGallery(item, nextId);
            }
        });
        return convertView;
    }
}
