/*
 * Runs one HTTP request synchronously on the calling thread. execute builds a GET or POST from the
 * subclass's URL, headers and body, sends it through NetworkProxyHttpClient and reports the
 * outcome to the registered listener. Subclasses also provide a name and a LaunchMode that
 * NetTaskManager uses for queue handling. An enable judge can be swapped in, and it answers true
 * by default.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 网络请求任务抽象类
 */
public abstract class AbstractNetTask implements INetTaskEnableJudge{
	protected Context mContext;
	private HttpUriRequest mRequestMethod;
	private NetworkProxyHttpClient mHttpClient;
	private HttpResponse mResponse;
	private String mUserAgent = "";
	private INetTaskEnableJudge mEnableJudge = new DefaultNetTaskEnableJudge();
	private INetTaskListener mListener = null;
	private ReqType mReqType ;
	/**
	 * Only singlenew changes NetTaskManager's behaviour; addnew and singleold are both just
	 * enqueued there.
	 */
	public static enum LaunchMode{
		addnew,//每次添加到请求队列中
		singlenew,//添加时先移除队列中同名的任务，再添加该任务
		singleold,
	}
	public static enum ReqType{
		Get,Post
	}
	public AbstractNetTask(Context ctx, ReqType type){
		mContext = ctx;
		mReqType = type;
	}
	
	public void setListenter(INetTaskListener listener){
		mListener = listener;
	}
	
	protected void setUserAgent(String userAgent){
		mUserAgent = userAgent;
	}
	
	protected abstract String getURL();
	
	protected abstract void onAddHeaders(HttpUriRequest requestMethod);
	
	protected abstract HttpEntity getEntity();
	
	private String getUserAgent(){
		return mUserAgent;
	}
	
	protected abstract LaunchMode getLaunchMode();
	
	public abstract String getName();
	
	private void onSuccess(HttpResponse result){
		if(mListener != null){
			mListener.onDataReceived(result);	
		}
	}
	
	@Override
	public boolean doJudge() {
		return mEnableJudge.doJudge();
	}

	/**
	 * 设置NetTask执行是否开启
	 * @param enableJudge
	 */
	public void setEnableJudge(INetTaskEnableJudge enableJudge) 
	{
		mEnableJudge = enableJudge;
	}
	
	/**
	 * A null response means nothing came back and maps to onNetworkError; any other non-200
	 * response goes to onErrorReceived.
	 */
	private void onError(HttpResponse result){
		if(mListener != null){
			if(result == null)
			{
				mListener.onNetworkError();
			}
			else
			{
			mListener.onErrorReceived(result);	
			}

		}
	}
	public void execute(){
		String url = getURL();

		if(mReqType == ReqType.Get)
		{
			HttpGet get = new HttpGet(url);
			mRequestMethod = get;
		}
		else
		{
			HttpPost post = new HttpPost(url);
			mRequestMethod = post;
			HttpEntity entity = getEntity();
			if(entity != null)
			{
				post.setEntity(entity);
			}
		}
		
		onAddHeaders(mRequestMethod);
		// A null or empty agent builds the client without one.
		if(TextUtils.isEmpty(mUserAgent)){
			mHttpClient = new NetworkProxyHttpClient(mContext);
		} else {
			mHttpClient = new NetworkProxyHttpClient(mContext, getUserAgent());
		}

		
		try {
			mResponse = mHttpClient.executeSafely(mRequestMethod);
			// Example: status 200 calls onDataReceived, 404 calls onErrorReceived with that
			// response, and a null response calls onNetworkError. Listener exceptions are caught
			// here so they do not fall into the outer catch and report the same request twice.
			if(mResponse == null || mResponse.getStatusLine() == null ||
					mResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				try{
					onError(mResponse);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			} else {
				try{
					onSuccess(mResponse);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			onError(mResponse);
			e.printStackTrace();
		} finally {
			mHttpClient.close();
		}
	}
}
