/*
 * Drives UnityPlayerActivity under Robolectric and checks what reaches the screen, the Unity
 * player and analytics. Unity calls and analytics events are read back from log tags ("Unity",
 * "Analytics", "FirebaseAnalytics"). Tests cover the splash progress and its hiding, lifecycle
 * forwarding, notification launches, deep links, the FAQ web view and back key, and the share,
 * feedback and rate intents. The choreographer is paused and idle advances the main looper in 20
 * ms steps, so timed animations run when they are due. The activity's static methods are imported
 * and called directly.
 */
package com.game.puzzle.word.connect.wordlink2.screen;

import static com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.R;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import com.game.puzzle.word.connect.wordlink2.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.sdk.common.util.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The Robolectric application, used as context for launch and notification intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void splashSoundAndFrames() {
        // Animation frames then follow the looper clock instead of running ahead of it.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void finishBackgroundWork() {
        TestSupport.drainBackgroundTasks();
    }

    private ActivityController<UnityPlayerActivity> launch(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    private UnityPlayerActivity start(String uri) {
        Intent intent = new Intent(app, UnityPlayerActivity.class);
        // A null URI gives a plain launch. Otherwise the intent becomes ACTION_VIEW with the
        // parsed data, as a deep link would arrive.
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        return launch(intent).get();
    }

    /** Small steps, so each animation frame runs at the time it is due. */
    private static void idle(long millis) {
        // For example, idle(2500) runs 125 steps. A value that is not a multiple of 20 rounds up,
        // so idle(10) runs one 20 ms step.
        for (long t = 0; t < millis; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text for that tag, in logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The bar value, the "N%" label and the splash visibility must all agree.
     */
    private static void assertSplash(UnityPlayerActivity a, int progress, int visibility) {
        assertEquals(progress, ((ProgressBar) a.findViewById(R.id.progress_loading)).getProgress());
        assertEquals(progress + "%", ((TextView) a.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(visibility, a.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void splashClimbsInTwoStepsThenHideRunsItToFull() {
        UnityPlayerActivity a = start(null);
        // The Unity player must be the first child of its layout.
        assertTrue(((android.view.ViewGroup) a.findViewById(R.id.unity_player_layout)).getChildAt(0) instanceof UnityPlayer);
        idle(2500);
        int first = ((ProgressBar) a.findViewById(R.id.progress_loading)).getProgress();
        // After 2.5 s the bar must sit between 40 and 59; the test accepts a range rather than one
        // value.
        assertTrue(first >= 40 && first <= 59);
        assertSplash(a, first, View.VISIBLE);
        idle(8100);
        int second = ((ProgressBar) a.findViewById(R.id.progress_loading)).getProgress();
        // After another 8.1 s the gain over the first reading must be 20 to 29.
        assertTrue(second - first >= 20 && second - first <= 29);
        assertSplash(a, second, View.VISIBLE);
        // Hiding from the game runs the bar to 100 and removes the splash within a second.
        hideAndroidSplash();
        idle(1000);
        assertSplash(a, 100, View.GONE);
    }

    @Test
    public void splashHidesItselfAfter20Seconds() {
        UnityPlayerActivity a = start(null);
        // At 19.8 s the splash still shows; by 21.3 s it has hidden itself at 100.
        idle(19800);
        assertEquals(View.VISIBLE, a.findViewById(R.id.splash).getVisibility());
        idle(1500);
        assertSplash(a, 100, View.GONE);
    }

    @Test
    public void lifecycleReachesUnityAndPauseStoresLastPlayTime() {
        long before = System.currentTimeMillis();
        ActivityController<UnityPlayerActivity> controller = launch(new Intent(app, UnityPlayerActivity.class));
        UnityPlayerActivity a = controller.get();
        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance proves the configuration change was handled in place, without
        // recreating the activity.
        assertSame(a, controller.get());
        controller.pause().stop().destroy();
        assertTrue(MyApplication.instance.getSharedPrefs().getLong("last_play_time", 0) >= before);
        List<String> expected = Arrays.asList("player start", "player resume",
                "player configurationChanged " + Configuration.ORIENTATION_LANDSCAPE, "player pause", "player stop", "player quit");
        List<String> events = logs("Unity");
        // Drops every other Unity log line but keeps the order, so the six lifecycle calls must
        // appear in exactly this order.
        events.retainAll(expected);
        assertEquals(expected, events);
    }

    @Test
    public void dailyChallengeNotificationLaunchSendsClickEvents() {
        launch(createIntentFromNtf(app, 11, 2, false));
        // These arguments produce the click event "ntf/11_custom_2/click".
        assertTrue(logs("Analytics").contains("ntf/11_custom_2/click"));
        assertTrue(logs("FirebaseAnalytics").toString().contains("Instant_daily_challange_notify_click "));
        assertTrue(isFromDailyChallengeNotify());
        assertFalse(isFromInstantWakeNotify());
    }

    @Test
    public void instantWakeLaunchWakesUnityOnce() {
        // Set before launch; the same notification intent then arrives twice, first at launch and
        // then through newIntent.
        mWakeUpBackground = true;
        launch(createIntentFromNtf(app, 10, 1, true)).newIntent(createIntentFromNtf(app, 10, 1, true));
        // Unity is woken once even though the click event is logged twice.
        assertEquals(1, logs("Unity").stream().filter(m -> m.contains(".OnInstantWakeInvoke(")).count());
        assertEquals(2, Collections.frequency(logs("Analytics"), "ntf/10_custom_inst_1/click"));
        assertTrue(logs("FirebaseAnalytics").toString().contains("Instant_wakeup_notify_click "));
        assertTrue(isFromInstantWakeNotify());
        assertFalse(isFromDailyChallengeNotify());
    }

    @Test
    public void deepLinksAnswerByHostAndScheme() {
        // A link with the app's own scheme and host "horoscope" gives act id 4 and stores no
        // launch URL.
        start(app.getPackageName() + "://horoscope/today");
        assertEquals(4, getActIdFromDPL());
        assertNull(getLaunchURLString());
        start(app.getPackageName() + "://levels");
        assertEquals(-1, getActIdFromDPL());
        // Another scheme gives -1 but keeps the whole URL verbatim.
        start("fastone7://open?level=3");
        assertEquals(-1, getActIdFromDPL());
        assertEquals("fastone7://open?level=3", getLaunchURLString());
    }

    @Test
    public void faqShowsMessagePageAndBackHidesItBeforeUnityGetsKeys() {
        UnityPlayerActivity a = start(null);
        showFAQ(2);
        View faq = a.findViewById(R.id.faq);
        assertEquals(View.VISIBLE, faq.getVisibility());
        assertEquals("http://www.gamesite.example/support/message", shadowOf((android.webkit.WebView) faq).getLastLoadedUrl());
        // Clearing the log means only lines from the key presses below are counted.
        ShadowLog.clear();
        // The first back press only hides the FAQ page and logs nothing for Unity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, faq.getVisibility());
        assertEquals(0, logs("Unity").size());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the page hidden, the second press reaches Unity as key 4 (KEYCODE_BACK) with action
        // 0 (ACTION_DOWN).
        assertEquals(Arrays.asList("player key 4 action 0"), logs("Unity"));
    }

    @Test
    public void shareFeedbackAndRateUseResourceTexts() {
        UnityPlayerActivity a = start(null);
        String pkg = a.getPackageName();
        shareApp();
        // The started activity is a chooser, so the share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.share_app_text, a.getString(R.string.app_name), pkg),
                share.getStringExtra(Intent.EXTRA_TEXT));

        sendFeedback();
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + a.getString(R.string.support_email), mail.getDataString());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject is the formatted resource text with the support id, followed by "(" and
        // ending in "_versionName_userId)".
        assertTrue(subject.startsWith(a.getString(R.string.feedback_email_subject, DeviceInfo.getSupportId(a)) + "("));
        assertTrue(subject.endsWith("_" + getVersionName() + "_" + DeviceInfo.getUserId(a) + ")"));
        assertEquals("1.0", getVersionName());
        // The id must not be the text "null" and must be the same on each call.
        assertNotEquals("null", getAndroidUuid());
        assertEquals(getAndroidUuid(), getAndroidUuid());

        rateUs();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.rate_message, a.getString(R.string.app_name)),
                shadowOf(dialog).getMessage().toString());
        // Pressing the positive button, then one looper step, starts the market page for the
        // package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("market://details?id=" + pkg, shadowOf(a).getNextStartedActivity().getDataString());
    }
}
