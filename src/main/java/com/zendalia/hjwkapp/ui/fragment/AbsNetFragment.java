/*
 * Base for screens whose content comes from a network request. The first onCreateView creates a
 * FragmentPagerManager, which asks the fragment for its content view, URL and parameters. A
 * successful response string becomes a T through parseResponse and is passed to showData on the UI
 * thread. Later onCreateView calls reuse the same pager: they detach it and call onPageCreated.
 * loadData only runs while isDataLoaded is false, so reload clears that flag before calling it.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.ui.weight.PagerManger;

import java.util.HashMap;

public abstract class AbsNetFragment<T> extends BaseFragment{

    private PagerManger pagerManager;
    /**
     * Set only inside postResult's UI-thread runnable and cleared only by reload. While it is
     * true, loadData does nothing.
     */
    boolean isDataLoaded;
    protected boolean loadOnCreate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleBar();
        if (null == pagerManager){
            pagerManager = new FragmentPagerManager(this,getActivity());
        } else {
            ResUtil.removeFromParent(pagerManager);
            onPageCreated();
        }
        // By default shouldLoadData returns loadOnCreate. Calling setLoadOnCreate(false) before
        // the view exists therefore postpones fetching until loadData or reload is called.
        if (shouldLoadData()){
            loadData();
        }
        return pagerManager;
    }

    @Override
    protected void setTitleBar(){
        //留给子类实现
    }

    protected void onPageCreated(){
        //留给子类实现
    };

    protected boolean shouldLoadData(){
        return loadOnCreate;
    }

    public void setLoadOnCreate(boolean loadOnCreate){
        this.loadOnCreate = loadOnCreate;
    }

    private void postResult(final T data){
        ResUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set just before showData runs, so a loadData call made from inside
                // showData is ignored.
                isDataLoaded = true;
                showData(data);
            }
        });
    }


    public void loadData(){
        if (!isDataLoaded){
            if (null != pagerManager){
                pagerManager.loadDataAndRefreshPager();
            }
        }
    }

    public void setEmptyVisible(boolean isShow){
        if (null != pagerManager){
            pagerManager.showEmptyLayout(isShow);
        }
    }

    public void reload() {
        isDataLoaded = false;
        loadData();
    }


    protected abstract T parseResponse(String response);

    /**
     * 显示数据
     */
    protected abstract void showData(T data);

    /**
     * 创建布局
     */
    protected abstract View createContentView();

    /*返回请求Url地址*/
    protected abstract String getUrl();

    /*返回请求参数*/
    protected abstract HashMap<String, String> getParams();

    protected HashMap<String, String> getParams2() {
        return null;
    }

    /**
     * The frame of this screen: its content view, address and parameters come from the fragment,
     * and a successful answer is parsed and shown through it. An inner class, because the frame
     * builds its content view in its constructor.
     */
    class FragmentPagerManager extends PagerManger {

        /**
         * The fragment argument is not stored. As an inner class, the manager reaches the
         * enclosing fragment directly.
         */
        FragmentPagerManager(AbsNetFragment<T> fragment, Context context) {
            super(context);
        }

        @Override
        protected View creatSuccessView() {
            return createContentView();
        }

        @Override
        protected String getUrl() {
            // Qualified with AbsNetFragment.this because an unqualified getUrl() here would call
            // this method itself.
            return AbsNetFragment.this.getUrl();
        }

        @Override
        protected HashMap<String, String> requestParams() {
            return getParams();
        }

        @Override
        protected void onSuccess(String result) {
            postResult(parseResponse(result));
        }
    }
}
