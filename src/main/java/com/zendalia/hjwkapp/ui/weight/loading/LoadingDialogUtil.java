package com.zendalia.hjwkapp.ui.weight.loading;

/**
 * 加载对话框工具. Only the type of a field in PagerManger; nothing calls it.
 */
public class LoadingDialogUtil {
}
