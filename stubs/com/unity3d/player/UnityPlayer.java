// Plain stand-in for the Unity engine's player view: no engine runs here. It keeps the activity,
// records the lifecycle calls it gets, and logs every UnitySendMessage under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /** What the game would receive: logged as "gameObject.method(argument)". */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        // Only logged here; Unity instead calls the method on the named GameObject in the running
        // game.
        Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
    }

    private void record(String event) {
        Log.d("Unity", "player " + event);
    }

    public boolean injectEvent(KeyEvent event) {
        record("key " + event.getKeyCode() + " action " + event.getAction());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        record("motion action " + event.getAction());
        return true;
    }

    public void pause() {
        record("pause");
    }

    public void resume() {
        record("resume");
    }

    public void start() {
        record("start");
    }

    public void stop() {
        record("stop");
    }

    public void quit() {
        record("quit");
    }

    public void lowMemory() {
        record("lowMemory");
    }

    public void windowFocusChanged(boolean hasFocus) {
        record("windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration configuration) {
        record("configurationChanged " + configuration.orientation);
    }
}
