package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Item shared by banners, lists and topics. Serializable so it can travel in an Intent or Bundle
 * extra.
 */
public class HjItemInfo implements Serializable {

    /**
     * Item layout codes 1 to 3. They are separate from list_style, which uses its own 1 and 2.
     */
    public static final int TYPE_LIST = 1;

    public static final int TYPE_LIST_ONLY_ICON = 2;

    public static final int TYPE_DETAILS = 3;

    // 	ro	int	id
    public int id;
    //	ro	int	is_list(是否为列表类型1:是,0:否)
    public int is_list;
    //	ro	string	mobile_module_type(模块类型news:资讯,apk:游戏,topic:专题,tools:工具)
    public String module_type;
    //	ro	int	list_style(列表样式,1:大图样式,2:标准列表样式)
    public int list_style;
    //	ro	list	tags(角标)
    public ArrayList<String> tags;
    //	ro	string	image_url(配图(多张,分割))
    public String image_url;
    //	ro	string	detail_id(内容id)
    public String detail_id;
    //	ro	string	apk_type_id(游戏为应用类型.工具为工具类型.文章为标签id)
    public String apk_type_id;
    //	ro	string	title(标题)
    public String title;
    //	ro	int	ctime(app新闻为创建时间,其余为空)
    public long ctime;
    //	ro	int	mtime(app新闻为最后修改时间，其余为发布时间)
    public long mtime;
    //	ro string	is_url(是否为直链,1:是.0:否)
    public String is_url;
    //	ro	string url(直链地址,游戏跳转游戏详情页。工具跳转网址)
    public String url;
    //	ro int	is_tool(是否为工具)
    public int is_tool;

    //	ro string	source(推送来源)
    public String source;
    //	ro string	img(app新闻配图)
    public String img;
    //	ro string	thumb_image_list(列表配图)
    public String thumb_image_list;

    //	ro string	game_id(app新闻/专题链接的游戏id)
    public String game_id;
    //	ro string	icon(游戏图标)
    public String icon;

    //	专题单独用
    public int is_rec;

    public int is_sign;

    public String intro;

    /**
     * Starts at -1 rather than 0, so an unassigned value differs from the first index.
     */
    public int type_position = -1;

    //	标记是取哪一个字段的跳转
    public int type = 0;

    /**
     * Read together with redirect_val. Both default to 0 and null until filled in.
     */
    public int redirect_type;

    public String redirect_val;
    
    public int position ;
    
    

    @Override
    public String toString() {
        // Lists every field. Keep it in step when fields are added, since it is used for logging.
        return "HjItemInfo [id=" + id + ", is_list=" + is_list + ", module_type=" + module_type + ", list_style=" + list_style + ", tags=" + tags + ", image_url=" + image_url + ", detail_id=" + detail_id
                + ", apk_type_id=" + apk_type_id + ", title=" + title + ", ctime=" + ctime + ", is_url=" + is_url + ", is_tool=" + is_tool + ", url=" + url + ", type_position=" + type_position + ", type=" + type + ", source=" + source + ", img=" + img + ", mtime=" + mtime
                + ", position=" + position + ", redirect_type=" + redirect_type + ", redirect_val=" + redirect_val + ", intro=" + intro + ", game_id=" + game_id + ", icon=" + icon + ", is_rec=" + is_rec + ", is_sign=" + is_sign + ", thumb_image_list=" + thumb_image_list + "]";
    }

}
