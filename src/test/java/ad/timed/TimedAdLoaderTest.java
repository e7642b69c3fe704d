package ad.timed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.game.puzzle.word.connect.wordlink2.TestSupport;
import gameserver.StandInServer;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimedAdLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Second tier s1..s5 (upper 2 by default, lower 1) and one fixed source below them all.
    private static String ads(String firstTier, String floors, int upperCount) {
        // The floors and the counts go in as raw JSON text, and the caller's first-tier sources
        // come before the generated ones.
        StringBuilder json = new StringBuilder("{'upperCount': " + upperCount + ", 'lowerCount': 1, 'floors': "
                + floors + ", 'sources': [" + firstTier);
        for (String price : new String[] {"1", "1.5", "2", "3", "4", "5"}) {
            json.append(", {'name': 's" + price + "', 'price': " + price + ", 'tier': 0, 'fill': true}");
        }
        json.append(", {'name': 'fixed', 'price': 0.5, 'tier': 2, 'fill': true}]}");
        // Single quotes keep the literals readable; turning them into double quotes at the end
        // makes valid JSON, so no name or price may itself contain a quote.
        return json.toString().replace('\'', '"');
    }

    private static String fallbackSources(int adType) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FullscreenAd")) {
            if (item.msg.contains("type=" + adType + " ")) {
                // Keeps the bracketed list after "sources="; for example, "type=21 sources=[s4,
                // s3, s1.5, fixed] ..." gives "[s4, s3, s1.5, fixed]". The space after the type
                // stops type 2 from matching type 21.
                return item.msg.replaceAll(".*sources=(\\[.*\\]).*", "$1");
            }
        }
        return null;
    }

    @Test
    public void fallbackLoadsSourcesAroundThePriceAndTheFixedOnes() throws Exception {
        File dir = folder.getRoot();
        // 21: the waterfall tries 6 (no fill), then fills at 2, a price in the list.
        TestSupport.serve(dir, "ads/21", ads("{'name': 'w6', 'price': 6, 'tier': 1, 'fill': false}, "
                + "{'name': 'w2', 'price': 2, 'tier': 1, 'fill': true}", "[]", 2));
        // 22: the waterfall fails; the floor 2.5 lies between two prices.
        TestSupport.serve(dir, "ads/22", ads("{'name': 'w', 'price': 2, 'tier': 1, 'fill': false}", "[2.5]", 0));
        StandInServer server = TestSupport.startServer(dir);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TimedAdLoader(activity, 21).startLoad();
        new TimedAdLoader(activity, 22).startLoad();
        TestSupport.await(() -> fallbackSources(21) != null && fallbackSources(22) != null);
        server.stop();
        // For 21, after the fill at 2, the list holds s4 and s3 above it and s1.5 below it, then
        // fixed; s2 at the filled price itself is left out.
        assertEquals("[s4, s3, s1.5, fixed]", fallbackSources(21));
        // For 22, around the floor 2.5 the list holds s4 and s3 above it and s2 below it, then
        // fixed.
        assertEquals("[s4, s3, s2, fixed]", fallbackSources(22));
    }

    private static boolean won(int adType) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WaterfallController")) {
            // The trailing space again keeps one type number from matching a longer one.
            if (item.msg.startsWith("win type=" + adType + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void waterfallWithNothingToLoadBesideItIsStillDecidedAndItsTimeoutCancelled() throws Exception {
        File dir = folder.getRoot();
        // 24: no second tier; 25: the second tier lies below the waterfall and none below it is taken.
        TestSupport.serve(dir, "ads/24", "{'sources': [{'name': 'w', 'price': 2, 'tier': 1, 'fill': true}]}"
                .replace('\'', '"'));
        // lowerCount 0, with the only second-tier source priced below the waterfall, leaves
        // nothing to load beside it.
        TestSupport.serve(dir, "ads/25", ("{'lowerCount': 0, 'sources': [{'name': 'w', 'price': 9, 'tier': 1, "
                + "'fill': true}, {'name': 's', 'price': 1, 'tier': 0, 'fill': true}]}").replace('\'', '"'));
        StandInServer server = TestSupport.startServer(dir);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TimedAdLoader(activity, 24).startLoad();
        new TimedAdLoader(activity, 25).startLoad();
        TestSupport.await(() -> won(24) && won(25));
        server.stop();
        // Duration.ZERO means no task is left queued on the main looper, so both loaders removed
        // their timeouts once the waterfall won.
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void checkReadyRecordsRequestCodeForSharedPlacementOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TimedAdLoader(activity, 3).checkReady(7);
        // Type 23 must not overwrite the code that type 3 recorded, so the static field still
        // holds 7.
        new TimedAdLoader(activity, 23).checkReady(9);
        assertEquals(7, TimedAdLoader.lastRequestCode);
    }
}
