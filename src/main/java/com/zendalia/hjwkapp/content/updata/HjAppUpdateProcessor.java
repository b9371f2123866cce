package com.zendalia.hjwkapp.content.updata;

import android.content.Context;

import com.zendalia.hjwkapp.content.base.NetProcessor;
import com.zendalia.hjwkapp.content.net.task.NetTask;
import com.zendalia.hjwkapp.utils.AppLogger;
import com.zendalia.hjwkapp.utils.ResponseReader;

import org.apache.http.HttpResponse;

/**
 * Turns the update-check response into exactly one listener callback per outcome. With a null
 * listener, responses are ignored.
 */
public class HjAppUpdateProcessor extends NetProcessor {

    private IHjAppUpdateListener mListener;

    private String mUpdateType;

    AppLogger logger = AppLogger.getLogger("HjAppUpdateProcessor");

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
            String responseBody = ResponseReader.readBody(response);

            // A body that fails to parse gives null and is reported as netError, the same as a
            // failed request.
            HjAppUpdateInfo info = new HjAppUpdateInfoParser().parseSuccessResponse(responseBody);
            if (info != null) {
                int flag = info.getHas_new_version();
                logger.error(info.toString());
                // Only a flag of exactly 1 counts as a newer version. Any other value means no
                // update.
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
    protected NetTask createNetTask() {
        // Each call builds a new task carrying the update type given at construction ("auto" or
        // "manu").
        return new HjAppUpdateNetTask(mContext, mUpdateType);
    }
}
