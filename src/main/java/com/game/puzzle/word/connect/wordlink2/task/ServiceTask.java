package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;

import com.game.puzzle.word.connect.wordlink2.service.HillConfigLoader;

import org.json.JSONObject;
import sdk.core.util.task.BackgroundTask;

public class ServiceTask extends BackgroundTask<Void, Void, JSONObject> {
    private Context context;
    private boolean forceRefresh;

    public ServiceTask(Context context, boolean forceRefresh) {
        this.context = context;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        HillConfigLoader loader = new HillConfigLoader(context, forceRefresh);
        JSONObject result = loader.load();
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
    }
}
