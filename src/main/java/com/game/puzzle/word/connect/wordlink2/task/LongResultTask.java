/*
 * Fetches a timestamp through ServerTimeLoader on a background thread and passes it to a
 * LongCallback on the main thread, reporting -1 when the loader returns null.
 */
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
        return new ServerTimeLoader(context).load();
    }

    @Override
    protected void onPostExecute(Long result) {
        if (callback != null) {
            // Unboxing a null Long would throw, so null is mapped to -1 first; callers must read
            // -1 as no result.
            callback.onResult(result == null ? -1 : result);
        }
    }

    public interface LongCallback {
        void onResult(long timestamp);
    }
}
