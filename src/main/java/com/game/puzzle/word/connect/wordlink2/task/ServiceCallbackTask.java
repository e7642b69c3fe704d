package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;

import com.game.puzzle.word.connect.wordlink2.service.RewardVideoConfigLoader;

import sdk.base.json.JsonData;
import sdk.core.util.task.BackgroundTask;

public class ServiceCallbackTask extends BackgroundTask<Void, Void, JsonData> {
    private Context context;
    private Callback callback;

    public ServiceCallbackTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected JsonData doInBackground(Void... voids) {
        if (callback != null) {
            callback.onStart();
        }
        RewardVideoConfigLoader loader = new RewardVideoConfigLoader(context);
        JsonData result = loader.load();
        return result;
    }

    @Override
    protected void onPostExecute(JsonData jsonObject) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public interface Callback {
        void onStart();

        void onComplete();
    }
}
