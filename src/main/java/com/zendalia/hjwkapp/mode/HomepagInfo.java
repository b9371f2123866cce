/*
 * Home page data: HjItemInfo lists for banners, local games, recommended games and
 * recommendations, a CmsItemInfo news list, a bottom item and a few counts.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class HomepagInfo {

    public ArrayList<HjItemInfo> banner_list;

    public ArrayList<HjItemInfo> local_game_list;

    public ArrayList<HjItemInfo> rec_game_list;

    public ArrayList<HjItemInfo> rec_list;

    public ArrayList<CmsItemInfo> news_list;

    public int news_has_more;

    public int is_sign;

    public HjItemInfo bottom;

    public int gift_cnt;//礼包总数

    /**
     * Every list starts empty, so callers can iterate or add without null checks; bottom stays
     * null until it is set.
     */
    public HomepagInfo() {
        banner_list = new ArrayList<HjItemInfo>();
        local_game_list = new ArrayList<HjItemInfo>();
        rec_game_list = new ArrayList<HjItemInfo>();
        rec_list = new ArrayList<HjItemInfo>();
        news_list = new ArrayList<CmsItemInfo>();

    }

    @Override
    public String toString() {
        // news_list and news_has_more are left out of this string.
        return "HomepagInfo [banner_list=" + banner_list + ", local_game_list=" + local_game_list + ", rec_game_list=" + rec_game_list + ", rec_list=" + rec_list + ", is_sign=" + is_sign + ", bottom="
                + bottom + ", gift_cnt=" + gift_cnt + "]";
    }

}
