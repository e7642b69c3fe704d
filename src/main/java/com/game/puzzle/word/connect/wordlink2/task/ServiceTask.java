/*
 * Runs HillConfigLoader in the background with forceRefresh passed through; the result is dropped,
 * so any effect comes from the loader itself.
 */
package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.game.puzzle.word.connect.wordlink2.service.HillConfigLoader;

import org.json.JSONObject;

public class ServiceTask extends AsyncTask<Void, Void, JSONObject> {
    private Context context;
    private boolean forceRefresh;

    public ServiceTask(Context context, boolean forceRefresh) {
        this.context = context;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        return new HillConfigLoader(context, forceRefresh).load();
    }

    /**
     * Nothing is done on the main thread once loading ends.
     */
    @Override
    protected void onPostExecute(JSONObject jsonObject) {
    }
}
