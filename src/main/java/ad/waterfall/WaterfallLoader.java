/*
 * Runs two ad tiers for one ad type side by side and reports one outcome to an AdListener. The
 * first tier is a waterfall with a 15000 ms fallback timeout, and the second is a fullscreen ad.
 * start fetches and splits the sources on the executor, and handleResponse starts whichever tiers
 * have sources. Each tier's end calls tryComplete, which reports at once when only one tier exists
 * and otherwise waits for both, then compares the waterfall's price with the first floor. timedOut
 * marks the waterfall tier done, fullscreenLoaded the fullscreen tier, and finished lets one
 * won-or-lost report through.
 */
package ad.waterfall;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import ad.core.WaterfallCallback;
import ad.core.WaterfallController;
import ad.mediation.AdConfigManager;
import ad.mediation.FullscreenAd;
import ad.mediation.listener.AdListener;
import ad.mediation.model.AdResult;
import ad.mediation.model.PriceFloor;
import ad.mediation.request.AdRequest;
import ad.mediation.source.AdInstance;
import adcommon.AdResponse;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WaterfallLoader {
    private Activity activity;
    private Handler handler = new Handler();
    private int adType;

    private AdListener listener;
    private AdSplitter splitter;
    /**
     * The load timeout given to the fullscreen ad. It is separate from fallbackDelayMs, which
     * limits the waterfall tier.
     */
    private int timeoutMs = 30000;
    private WaterfallController waterfall;
    private String unitId;
    private int fallbackDelayMs = 15000;
    private FullscreenAd fullscreenAd;
    private AdResult fullscreenResult;
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    /**
     * Becomes true once the waterfall tier is done, whether it loaded, failed or hit
     * fallbackDelayMs.
     */
    private boolean timedOut = false;
    private boolean fullscreenLoaded = false;
    /**
     * Set by notifyOnce, or by tryComplete before it makes the waterfall lose, so the listener
     * gets only one final result.
     */
    boolean finished = false;

    public void start() {
        // 立刻启动后台任务去请求接口，拿到数据后再装载
        this.executor.schedule(new LoadTask(this), 0L, TimeUnit.SECONDS);
    }


    public WaterfallLoader(Activity activity, int adType) {
        this.activity = activity;
        this.adType = adType;
    }

    private static class LoadTask implements Runnable
    {
        private WaterfallLoader owner;

        public LoadTask(WaterfallLoader waterfallLoader) {
            this.owner = waterfallLoader;
        }

        public void run() {
            if (owner != null) {
                owner.splitter = new AdSplitter(owner.activity, owner.adType);
                owner.splitter.load(owner.handler, new AdRequest.Callback() {
                    @Override
                    public void onResponse(AdResponse response) {
                        owner.handleResponse(response);
                    }

                    @Override
                    public void onError() {
                        // A failed fetch reports code 0. No tier starts and no timeout is posted.
                        if (owner.listener != null) {
                            owner.listener.onLoadFailed(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles three cases, by which tiers exist. With only the fullscreen tier, success or failure
     * goes straight to the listener, with code 1 on failure. With only the waterfall, success
     * makes it win and failure, including a timeout, reports code 1. With both, nothing happens
     * until both tiers are done and the waterfall is unfinished; then prices decide and the
     * success flag is ignored.
     */
    private  synchronized void tryComplete(AdResult result, boolean success) {
        if (this.waterfall == null) {
            AdListener current = this.listener;
            if (current != null) {
                if (success) {
                    current.onLoaded(result);
                } else {
                    current.onLoadFailed(1);
                }
            }
        } else if (this.fullscreenAd == null) {
            if (success) {
                this.waterfall.win();
            } else {
                AdListener current = this.listener;
                if (current != null) {
                    current.onLoadFailed(1);
                }
            }
        } else if (this.fullscreenLoaded && this.timedOut && !this.waterfall.isFinished()) {
            // 两个层级都已结束，按出价决定由哪一层展示
            List<PriceFloor> floors = AdConfigManager.getInstance().getFloors(this.adType);
            // With no floors, a waterfall price above 0 wins; otherwise code 0 is reported, even
            // if the fullscreen ad loaded.
            if (floors == null || floors.size() == 0) {
                if (this.waterfall.getPrice() > 0.0d) {
                    this.waterfall.win();
                } else {
                    this.listener.onLoadFailed(0);
                }
            } else {
                // Only the first floor in the list counts. For example, a waterfall price of 0.9
                // against a floor of 1.0 loses, and the listener gets the fullscreen result, or
                // code 1 if that ad failed.
                boolean higher = this.waterfall.getPrice() >= floors.get(0).price;
                if (higher) {
                    this.waterfall.win();
                } else {
                    // Set first so that the lost waterfall's onLost reports no failure beside this result.
                    this.finished = true;
                    this.waterfall.lose();
                    if (this.listener != null) {
                        if (this.fullscreenResult != null) {
                            this.listener.onLoaded(this.fullscreenResult);
                        } else {
                            this.listener.onLoadFailed(1);
                        }
                    }
                }
            }
        }
    }

    private void handleResponse(AdResponse response) {
        // The fallback timeout is posted only when the first tier exists, since timeoutTask only
        // drives the waterfall's completion. If both tiers are empty, the load fails. A tier that
        // an earlier start left behind takes no part in this load.
        this.waterfall = null;
        this.fullscreenAd = null;
        if (this.splitter.firstTier != null && this.splitter.firstTier.size() > 0) {
            startWaterfall();
            this.handler.postDelayed(this.timeoutTask, this.fallbackDelayMs);
        }

        if (this.splitter.secondTier != null && this.splitter.secondTier.size() > 0) {
            startFullscreen();
        } else if (this.waterfall == null && this.listener != null) {
            this.listener.onLoadFailed(0);
        }
    }

    /**
     * After fallbackDelayMs (15000 ms) the waterfall counts as failed even while it is still
     * loading. The timedOut checks here and in the waterfall's callbacks let the timer and the
     * waterfall's own completion finish the waterfall tier only once between them.
     */
    private Runnable timeoutTask = new Runnable() {
        public void run() {
            if (!timedOut) {
                timedOut = true;
                tryComplete(null, false);
            }
        }
    };

    private void startWaterfall() {
        // Reset before the controller is built so that an earlier run's true cannot let
        // tryComplete decide before this waterfall has finished, or keep this run's result back.
        this.timedOut = false;
        this.finished = false;
        // 得到一个瀑布流对象
        this.waterfall = new WaterfallController(this.activity, this.executor, false, this.adType, this.splitter.firstTier);
        this.waterfall.setCallback(new WaterfallCallback() {
            @Override
            public void onAdShown() {
                AdListener current = WaterfallLoader.this.listener;
                if (current != null) {
                    current.onAdShown();
                }
            }

            @Override
            public void onAdClicked() {
                AdListener current = WaterfallLoader.this.listener;
                if (current != null) {
                    current.onAdClicked();
                }
            }

            @Override
            public void onLoadFailed() {
                // The timeout or an earlier callback already ended this tier, so a late failure is
                // dropped.
                if (timedOut) {
                    return;
                }
                timedOut = true;
                cancelTimeout();
                tryComplete(null, false);
            }

            @Override
            public void onAdClosed() {
                AdListener current = WaterfallLoader.this.listener;
                if (current != null) {
                    current.onAdClosed(null);
                }
            }

            @Override
            public void onLoaded() {
                // A load reported after the timeout is dropped. After that, only the fullscreen
                // side can call tryComplete again.
                if (timedOut) {
                    return;
                }
                timedOut = true;
                cancelTimeout();
                tryComplete(null, true);
            }

            @Override
            public void onLost() {
                // Won and lost reports go through notifyOnce, so at most one reaches the listener.
                // A loss that tryComplete caused after setting finished is dropped.
                notifyOnce(false);
            }

            @Override
            public void onWon() {
                notifyOnce(true);
            }
        });
        this.waterfall.load();
    }

    // 第二层级：装载全屏广告
    private void startFullscreen() {
        // Reset before the new ad starts, so tryComplete cannot act on an earlier run's completion
        // or result.
        this.fullscreenLoaded = false;
        this.fullscreenResult = null;
        this.fullscreenAd = new FullscreenAd(this.activity, this.adType);
        if (!TextUtils.isEmpty(this.unitId)) {
            this.fullscreenAd.setUnitId(this.unitId);
        }
        // 30000 ms, twice fallbackDelayMs, so the fullscreen tier can still finish after the
        // waterfall tier has timed out.
        this.fullscreenAd.setTimeoutMs(this.timeoutMs);
        this.fullscreenAd.setListener(new AdListener() {

            public void onAdShown() {
                AdListener current = WaterfallLoader.this.listener;
                if (current != null) {
                    current.onAdShown();
                }
            }

            public void onAdClicked() {
                AdListener current = WaterfallLoader.this.listener;
                if (current != null) {
                    current.onAdClicked();
                }
            }

            @Override
            public void onSourceResult(AdInstance instance, int code, JSONObject data) {

            }

            @Override
            public void onAdCompleted() {

            }

            @Override
            public void onSourceError(int code, String message, String detail) {

            }

            @Override
            public void onAdClosed(AdInstance instance) {
                AdListener current = WaterfallLoader.this.listener;
                if (current != null) {
                    current.onAdClosed(instance);
                }
            }

            
            @Override
            public void onSourceLoaded(AdInstance instance) {

            }

            @Override
            public void onSourceFailed(AdInstance instance) {

            }


            public void onLoadFailed(int code) {
                // A failure still marks the tier done, so the comparison between tiers can run. It
                // reports code 1 if the waterfall then loses.
                WaterfallLoader.this.fullscreenLoaded = true;
                tryComplete(null, false);
            }

            public void onLoaded(AdResult result) {
                // Stored before tryComplete runs, so a losing waterfall can hand this result to
                // the listener.
                WaterfallLoader.this.fullscreenResult = result;
                WaterfallLoader.this.fullscreenLoaded = true;
                tryComplete(result, true);
            }


        });
        this.fullscreenAd.load();
    }

    /**
     * Reports the waterfall's final win or loss only once. A win sends onLoaded with a null
     * result.
     */
    private void notifyOnce(boolean success) {
        if (!this.finished) {
            this.finished = true;
            if (success) {
                this.listener.onLoaded(null);
                return;
            }
            this.listener.onLoadFailed(1);
        }
    }

    private void cancelTimeout() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }


    // 是否有可展示的广告
    public boolean isReady() {
        // Follows the same order as TimedAdLoader.checkReady, keyed by adType. A positive cached
        // price at or above the floor, or with no floor, returns the waterfall's readiness without
        // trying the fullscreen ad. Otherwise a new fullscreen ad answers.
        boolean ready;
        double cachedPrice = WaterfallController.getCachedPrice(this.adType);
        if (cachedPrice > 0.0d) {
            PriceFloor floor = AdConfigManager.getInstance().getFloor(this.adType);
            if (floor == null || cachedPrice >= floor.price) {
                return WaterfallController.isAdReady(this.adType);
            }
        }
        if (new FullscreenAd(this.activity, this.adType).isReady(null)) {
            ready = true;
        } else {
            ready = false;
        }
        return ready;
    }

    
}
