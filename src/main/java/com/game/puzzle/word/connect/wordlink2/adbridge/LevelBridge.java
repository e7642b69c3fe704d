package com.game.puzzle.word.connect.wordlink2.adbridge;

import android.os.AsyncTask;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.notification.NotificationKeys;
import com.game.puzzle.word.connect.wordlink2.protocol.ValueMessageAlt;
import com.game.puzzle.word.connect.wordlink2.service.LevelInfoLoader;

public class LevelBridge {

    /**
     * Requests the data of the player's next level in the background; the "1" makes the loader
     * tell Unity when new data arrives.
     */
    public static void reqLevelCf() {
        // The next level is one past the highest passed: with 41 passed, "42" is requested.
        final String level = String.valueOf(NotificationKeys.getMaxPassedLevel() + 1);
        new AsyncTask<Void, Void, ValueMessageAlt>() {

            @Override
            protected ValueMessageAlt doInBackground(Void... params) {
                // Reads MyApplication.instance, so the application's onCreate must already have
                // run.
                return new LevelInfoLoader(MyApplication.instance).load(level, "1");
            }
        }.execute();
    }
}
