package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;

import com.game.puzzle.word.connect.wordlink2.service.RewardVideoConfigLoader;

import m.a.c.d_2;
import sdk.core.util.task.BackgroundTask;

public class ServiceCallbackTask extends BackgroundTask<Void, Void, d_2> {
    private Context context;
    private Callback callback;

    public ServiceCallbackTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected d_2 doInBackground(Void... voids) {
        if (callback != null) {
            callback.onStart();
        }
        RewardVideoConfigLoader loader = new RewardVideoConfigLoader(context);
        d_2 result = loader.load();
        return result;
    }

    @Override
    protected void onPostExecute(d_2 jsonObject) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public interface Callback {
        void onStart();

        void onComplete();
    }
}
