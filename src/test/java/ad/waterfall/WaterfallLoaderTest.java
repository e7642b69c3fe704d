package ad.waterfall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ad.mediation.listener.AdListener;
import ad.mediation.model.AdResult;
import com.game.puzzle.word.connect.wordlink2.TestSupport;
import gameserver.StandInServer;

import java.io.File;
import java.lang.reflect.Proxy;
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
    private static String ads(String price, String floors) {
        return ("{'floors': " + floors + ", 'sources': [{'name': 'w', 'price': " + price
                + ", 'tier': 1, 'fill': true}, {'name': 'f', 'price': 1, 'tier': 0, 'fill': true}]}")
                .replace('\'', '"');
    }

    private static List<String> start(Activity activity, int adType) {
        List<String> events = new ArrayList<>();
        WaterfallLoader loader = new WaterfallLoader(activity, adType);
        loader.setListener((AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
                new Class<?>[] {AdListener.class}, (proxy, method, args) -> {
                    Object arg = args[0] instanceof AdResult ? ((AdResult) args[0]).source : args[0];
                    events.add(method.getName() + " " + arg);
                    return null;
                }));
        loader.start();
        return events;
    }

    @Test
    public void firstFloorDecidesWaterfallOrFullscreenAndFetchErrorFails() throws Exception {
        File dir = folder.getRoot();
        // A tie with the first floor goes to the waterfall; only the first floor counts.
        TestSupport.serve(dir, "ads/11", ads("2.1", "[2.1, 9]"));
        TestSupport.serve(dir, "ads/12", ads("2.5", "[3, 1]"));
        StandInServer server = TestSupport.startServer(dir);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> won = start(activity, 11);
        List<String> lost = start(activity, 12);
        List<String> missing = start(activity, 13);
        TestSupport.await(() -> !won.isEmpty() && !lost.isEmpty() && !missing.isEmpty());
        ShadowLooper.idleMainLooper();
        server.stop();
        assertEquals(Arrays.asList("onLoaded null"), won);
        assertEquals(Arrays.asList("onLoaded f"), lost);
        assertEquals(Arrays.asList("onLoadFailed 0"), missing);
    }
}
