// Stand-in for the ad SDK's waterfall (ad.core): tries its sources in order on the main looper and
// stops at the first whose data says it fills; that source's price is the waterfall's price and is
// cached for the ad type until the waterfall loses. win and lose answer with onWon and onLost.
package ad.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adcommon.AdSource;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class WaterfallController {
    private final int adType;
    private final List<AdSource> sources;
    private WaterfallCallback callback;
    private double price;
    private boolean finished;

    public WaterfallController(Activity activity, ScheduledExecutorService executor, boolean timed, int adType, List<AdSource> sources) {
        this.adType = adType;
        this.sources = sources;
    }

    public static double getCachedPrice(int adType) {
        return PriceCache.getPrice(adType);
    }

    public static boolean isAdReady(int adType) {
        return PriceCache.getPrice(adType) > 0.0d;
    }

    public void setCallback(WaterfallCallback callback) {
        this.callback = callback;
    }

    public void load() {
        Log.i("WaterfallController", "load type=" + adType + " sources=" + sources);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (AdSource source : sources) {
                    if (source.fills()) {
                        price = source.getPrice();
                        PriceCache.put(adType, price);
                        callback.onLoaded();
                        return;
                    }
                }
                callback.onLoadFailed();
            }
        });
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public double getPrice() {
        return price;
    }

    public void win() {
        synchronized (this) {
            finished = true;
        }
        Log.i("WaterfallController", "win type=" + adType + " price=" + price);
        callback.onWon();
    }

    public void lose() {
        synchronized (this) {
            finished = true;
        }
        if (price > 0.0d) {
            PriceCache.remove(adType);
        }
        Log.i("WaterfallController", "lose type=" + adType + " price=" + price);
        callback.onLost();
    }
}
