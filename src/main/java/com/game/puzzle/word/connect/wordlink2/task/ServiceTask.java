package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;

import com.game.puzzle.word.connect.wordlink2.service.HillConfigLoader;

import m.a.c.d_2;
import sdk.core.util.task.BackgroundTask;

public class ServiceTask extends BackgroundTask<Void, Void, d_2> {
    private Context context;
    private boolean forceRefresh;

    public ServiceTask(Context context, boolean forceRefresh) {
        this.context = context;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected d_2 doInBackground(Void... voids) {
        HillConfigLoader loader = new HillConfigLoader(context, forceRefresh);
        d_2 result = loader.load();
        return result;
    }

    @Override
    protected void onPostExecute(d_2 jsonObject) {
    }
}
