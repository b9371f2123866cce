package com.zendalia.hjwkapp.ui.weight.loading;

/**
 * Holder of a loading dialog; the page frame keeps a field of this type.
 */
public class LoadingDialogUtil {
}
