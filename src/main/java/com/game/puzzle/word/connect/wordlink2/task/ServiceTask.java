package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;

import com.game.puzzle.word.connect.wordlink2.service.HillConfigLoader;

import sdk.base.json.JsonData;
import sdk.core.util.task.BackgroundTask;

public class ServiceTask extends BackgroundTask<Void, Void, JsonData> {
    private Context context;
    private boolean forceRefresh;

    public ServiceTask(Context context, boolean forceRefresh) {
        this.context = context;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected JsonData doInBackground(Void... voids) {
        HillConfigLoader loader = new HillConfigLoader(context, forceRefresh);
        JsonData result = loader.load();
        return result;
    }

    @Override
    protected void onPostExecute(JsonData jsonObject) {
    }
}
