/*
 * Has one method, which receives the keyword to show as the new hot word.
 */
package com.zendalia.hjwkapp.ui.weight;

/**
 * 搜索热词的更新回调
 */
public interface HotWordListener {

	void updateHotWord(String keyword);
}
