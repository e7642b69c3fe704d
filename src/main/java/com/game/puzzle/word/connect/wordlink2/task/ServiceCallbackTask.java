/*
 * Loads the reward video config through RewardVideoConfigLoader in the background and notifies the
 * optional callback before and after the load; the loaded JSONObject is not handed to the
 * callback.
 */
package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.game.puzzle.word.connect.wordlink2.service.RewardVideoConfigLoader;

import org.json.JSONObject;

public class ServiceCallbackTask extends AsyncTask<Void, Void, JSONObject> {
    private Context context;
    private Callback callback;

    public ServiceCallbackTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        // onStart is called from doInBackground, so it runs on the worker thread rather than the
        // main thread, and any UI work in it must be posted.
        if (callback != null) {
            callback.onStart();
        }
        return new RewardVideoConfigLoader(context).load();
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public interface Callback {
        void onStart();

        void onComplete();
    }
}
