/*
 * Asks whether a newer app version exists and reports the answer to a listener. createNetTask
 * supplies the request, built from the context and the update type given at construction, and the
 * outcome arrives in the three callbacks below. A parsed reply whose has_new_version is 1 goes to
 * onHigherVersion with the full info, and any other value goes to onNoHigherVersion. A body the
 * parser returns null for, an error response and a network failure all end in netError.
 */
package com.zendalia.hjwkapp.content.updata;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.AbstractHjNetTaskProcessor;
import com.zendalia.hjlegendwordh5game.content.AbstractNetTask;
import com.zendalia.hjlegendwordh5game.updata.HjAppUpdateInfo;
import com.zendalia.hjlegendwordh5game.utils.Logger;
import com.zendalia.hjlegendwordh5game.utils.Utility;

import org.apache.http.HttpResponse;

public class HjAppUpdateProcessor extends AbstractHjNetTaskProcessor {

    /**
     * May be null, in which case every callback returns without parsing or reporting anything.
     */
    private IHjAppUpdateListener mListener;

    private String mUpdateType;

    Logger logger = Logger.getLogger("HjAppUpdateProcessor");

    public static final String UPDATE_TYPE_AUTO = "auto";

    public static final String UPDATE_TYPE_MANU = "manu";

    public HjAppUpdateProcessor(Context context, String updateType, IHjAppUpdateListener listener) {
        super(context);
        this.mUpdateType = updateType;
        this.mListener = listener;
    }

    @Override
    public void onDataReceived(HttpResponse response) {

        if (mListener != null) {
            String responseBody = Utility.parseHttpResponse2String(response);

            HjAppUpdateInfo info = new HjAppUpdateInfoParser().parseSuccessResponse(responseBody);
            if (info != null) {
                int flag = info.getHas_new_version();
                logger.e(info.toString());
                if (flag == 1) {
                    mListener.onHigherVersion(info);
                } else {
                    mListener.onNoHigherVersion();
                }
            } else {
                mListener.netError();
            }

        }
    }

    @Override
    public void onErrorReceived(HttpResponse response) {
        if (mListener != null) {
            mListener.netError();
        }
    }

    @Override
    public void onNetworkError() {
        if (mListener != null) {
            mListener.netError();
        }
    }

    @Override
    protected AbstractNetTask createNetTask() {
        return new HjAppUpdateNetTask(mContext, mUpdateType);
    }
}
