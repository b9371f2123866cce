/*
 * Parses the score response with Gson and passes it to the fragment's handler as MSG_SCORE_LOADED,
 * or sends MSG_SCORE_ERROR on failure; ScoreMessageHandler then updates the page.
 */
package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.UserScore;

/**
 * The answer of the my-score page's score request, handed to its handler.
 */
public class ScoreResultCallback implements IResponseCallback {

    private final MyScroeFragment fragment;

    public ScoreResultCallback(MyScroeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // The UserScore travels in the message's obj for the handler to cast back.
        UserScore score = new Gson().fromJson(response, UserScore.class);
        fragment.handler.obtainMessage(MyScroeFragment.MSG_SCORE_LOADED, score).sendToTarget();
    }

    @Override
    public void onFailure(String response) {
        // The failure body is not passed on; the handler shows a fixed network toast.
        fragment.handler.sendEmptyMessage(MyScroeFragment.MSG_SCORE_ERROR);
    }
}
