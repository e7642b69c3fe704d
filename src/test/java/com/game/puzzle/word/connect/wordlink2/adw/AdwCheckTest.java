package com.game.puzzle.word.connect.wordlink2.adw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.game.puzzle.word.connect.wordlink2.TestSupport;
import com.game.puzzle.word.connect.wordlink2.receiver.ADWReceiver;
import com.game.puzzle.word.connect.wordlink2.task.AdwHelper;
import com.game.puzzle.word.connect.wordlink2.util.Utility;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import gameserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdwCheckTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Both tests call answer first, so server is set by the time this runs.
        server.stop();
    }

    private void answer(String converted) throws Exception {
        TestSupport.serve(tmp.getRoot(), AdwCheckRequest.checkPath, "{\"converted\":" + converted + "}");
        server = TestSupport.startServer(tmp.getRoot());
    }

    private static boolean exitLogged(String code) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals("adw_request/exit/" + code)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void forcedCheckAnsweredYesMarksItDone() throws Exception {
        answer("1");
        ctx.sendBroadcast(new Intent(ctx, ADWReceiver.class));
        TestSupport.await(Utility::isCheckADWCVT);
        // The first request sent must carry an lid parameter.
        assertTrue(server.getRequests().get(0).contains("lid="));
        // Once the flag is set, a non-forced request exits early and logs exit code 1.
        AdwHelper.requestAdw(ctx, false);
        assertTrue(exitLogged("1"));
    }

    @Test
    public void answeredNoRetriesByAlarmAndStopsAfterThree() throws Exception {
        answer("0");
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        AdwHelper.requestAdw(ctx, true);
        // A "0" answer leaves the flag unset and schedules an alarm for the retry, after one
        // counted attempt.
        TestSupport.await(() -> shadowOf(am).peekNextScheduledAlarm() != null);
        assertEquals(1, AdwHelper.getAdwRequestTimes(ctx));
        assertFalse(Utility.isCheckADWCVT());
        for (int i = 2; i <= 3; i++) {
            AdwHelper.requestAdw(ctx, true);
            final int n = i;
            // Each forced call sends exactly one more request; waiting for the count n keeps the
            // calls strictly one after another.
            TestSupport.await(() -> server.getRequests().size() == n);
        }
        // After three requests, a fourth forced call sends nothing, logs exit code 5 and leaves
        // the server at three requests.
        AdwHelper.requestAdw(ctx, true);
        assertTrue(exitLogged("5"));
        assertEquals(3, server.getRequests().size());
    }
}
