package com.game.puzzle.word.connect.wordlink2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.game.puzzle.word.connect.wordlink2.service.ServerTimeLoader;

public class LongResultTask extends AsyncTask<Void, Void, Long> {
    private Context context;
    private LongCallback callback;

    public LongResultTask(Context context, LongCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Long doInBackground(Void... voids) {
        ServerTimeLoader loader = new ServerTimeLoader(context);
        Long result = loader.load();
        return result;
    }

    @Override
    protected void onPostExecute(Long result) {
        if (callback != null) {
            callback.onResult(result == null ? -1 : result);
        }
    }

    public interface LongCallback {
        void onResult(long timestamp);
    }
}
