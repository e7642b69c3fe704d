package ad.waterfall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ad.mediation.listener.AdListener;
import ad.mediation.model.AdResult;
import com.game.puzzle.word.connect.wordlink2.TestSupport;
import gameserver.StandInServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WaterfallLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    // Tier 1: waterfall source "w" at the price; tier 0: fullscreen source "f".
    private static String ads(String price, String floors, boolean fullscreenFills) {
        // The waterfall price is spliced in as raw text; for example, "2.1" becomes 'price': 2.1.
        return ("{'floors': " + floors + ", 'sources': [{'name': 'w', 'price': " + price
                + ", 'tier': 1, 'fill': true}, {'name': 'f', 'price': 1, 'tier': 0, 'fill': "
                + fullscreenFills + "}]}").replace('\'', '"');
    }

    private static List<String> start(Activity activity, int adType) {
        return start(new WaterfallLoader(activity, adType));
    }

    private static List<String> start(WaterfallLoader loader) {
        List<String> events = new ArrayList<>();
        // The proxy implements whatever methods AdListener declares without naming them here, and
        // it records every call by method name.
        loader.setListener((AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
                new Class<?>[] {AdListener.class}, (proxy, method, args) -> {
                    // An AdResult is reduced to its source field, and other arguments are kept as
                    // they are. A result from source f records "onLoaded f", and one with a null
                    // source records "onLoaded null". Reading args[0] relies on each listener
                    // method taking an argument.
                    Object arg = args[0] instanceof AdResult ? ((AdResult) args[0]).source : args[0];
                    events.add(method.getName() + " " + arg);
                    return null;
                }));
        // The listener is set before start, so the callbacks from this load reach it.
        loader.start();
        return events;
    }

    @Test
    public void firstFloorDecidesWaterfallOrFullscreenAndFetchErrorFails() throws Exception {
        File dir = folder.getRoot();
        // A tie with the first floor goes to the waterfall; only the first floor counts.
        TestSupport.serve(dir, "ads/11", ads("2.1", "[2.1, 9]", true));
        // For 12 the price 2.5 is under the first floor 3 but over the second floor 1, and the
        // fullscreen result shows that only the first floor was compared.
        TestSupport.serve(dir, "ads/12", ads("2.5", "[3, 1]", true));
        StandInServer server = TestSupport.startServer(dir);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> won = start(activity, 11);
        List<String> lost = start(activity, 12);
        // Type 13 has no served config, so the fetch fails and the load reports onLoadFailed with
        // 0.
        List<String> missing = start(activity, 13);
        TestSupport.await(() -> !won.isEmpty() && !lost.isEmpty() && !missing.isEmpty());
        // Runs the work left on the main looper, so any late callback shows up before the lists
        // are checked.
        ShadowLooper.idleMainLooper();
        server.stop();
        assertEquals(Arrays.asList("onLoaded null"), won);
        assertEquals(Arrays.asList("onLoaded f"), lost);
        assertEquals(Arrays.asList("onLoadFailed 0"), missing);
    }

    @Test
    public void eachLoadEndsInOneResultAndCancelsItsTimer() throws Exception {
        File dir = folder.getRoot();
        // 14: the waterfall is below the floor and the fullscreen source does not fill.
        TestSupport.serve(dir, "ads/14", ads("1", "[3]", false));
        // An empty source list fails with code 0, while 14's unfillable config fails with 1.
        TestSupport.serve(dir, "ads/15", "{\"sources\": []}");
        TestSupport.serve(dir, "ads/16", ads("2", "[]", true));
        StandInServer server = TestSupport.startServer(dir);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failed = start(activity, 14);
        List<String> empty = start(activity, 15);
        WaterfallLoader loader = new WaterfallLoader(activity, 16);
        List<String> again = start(loader);
        TestSupport.await(() -> !failed.isEmpty() && !empty.isEmpty() && again.size() == 1);
        // A second start on the same loader must add exactly one more onLoaded, which the wait for
        // size 2 checks.
        loader.start();
        TestSupport.await(() -> again.size() == 2);
        ShadowLooper.idleMainLooper();
        server.stop();
        assertEquals(Arrays.asList("onLoadFailed 1"), failed);
        assertEquals(Arrays.asList("onLoadFailed 0"), empty);
        assertEquals(Arrays.asList("onLoaded null", "onLoaded null"), again);
        // ZERO means nothing remains scheduled, so each of the four loads cancelled its timer
        // after its result.
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }
}
