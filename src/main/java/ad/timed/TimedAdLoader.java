/*
 * Loads a timed ad for one placement in two tiers. A background task fetches and splits the
 * sources, and the first tier runs as a waterfall under a timeout. Once that waterfall loads,
 * fails or times out, second-tier sources priced near the bid load as a fullscreen ad. The
 * waterfall callbacks, timeoutTask and the fullscreen listener share requestDone and adReady, and
 * resolveWaterfall acts only when both are true. checkReady later reports whether either tier has
 * something to show.
 */
package ad.timed;

import android.app.Activity;
import android.os.Handler;

import ad.core.PriceCache;
import ad.core.WaterfallCallback;
import ad.core.WaterfallController;
import ad.mediation.AdConfigManager;
import ad.mediation.FullscreenAd;
import ad.mediation.listener.AdListener;
import ad.mediation.listener.TimedAdListener;
import ad.mediation.model.AdResult;
import ad.mediation.model.PriceFloor;
import ad.mediation.request.AdRequest;
import ad.mediation.request.PlacementRules;
import ad.mediation.source.AdInstance;
import adcommon.AdResponse;
import adcommon.AdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TimedAdLoader {
    public Activity activity;
    private TimedAdListener listener;
    private Timer timer;
    /**
     * Written only by checkReady, and only for placement 1001.
     */
    public static int lastRequestCode;
    private int sessionCount;
    /**
     * The key for price cache, floor and readiness lookups. The constructor sets it to 1001 for
     * shared ad types and to adType otherwise.
     */
    protected int placement;
    protected int adType;

    public final Handler handler = new Handler();
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private TimedAdSplitter splitter;
    private WaterfallController waterfall;
    // 默认15s
    private int timeoutMs = 15000;
    /**
     * Set once the fullscreen tier has loaded, failed or had nothing to load. Together with
     * requestDone it gates resolveWaterfall.
     */
    private boolean adReady = false;
    /**
     * Becomes true once the waterfall has loaded, failed or timed out. timeoutTask acts only while
     * it is false, so the timeout and the waterfall's own end cannot both run the fallback.
     */
    private boolean requestDone = false;
    protected AdResponse response;


    private static class TimedLoadTask implements Runnable {
        private TimedAdLoader owner;

        class LoadCallback implements AdRequest.Callback {
            @Override
            public void onError() {
                // A failed fetch reports code 0, and only when a listener is set. No tier is
                // started and no timeout is posted.
                if (owner.listener != null) {
                    owner.listener.onLoadFailed(0);
                    if (owner.timer != null) {
                        owner.timer.cancel();
                    }
                }
            }

            @Override
            public void onResponse(AdResponse response) {
                owner.sessionCount = response.getSessionCount();
                owner.onResponse(response);
            }
        }

        @Override
        public void run() {
            if (owner != null) {
                owner.splitter = new TimedAdSplitter(owner.activity, owner.placement);
                owner.splitter.load(owner.handler, new LoadCallback());
            }
        }

        public TimedLoadTask(TimedAdLoader timedAdLoader, int adType) {
            this.owner = timedAdLoader;
        }

    }


    /**
     * Decides the waterfall only once both tiers are done and it is not yet finished. With a
     * floor, a cached price at or above floor.price wins and anything lower loses; for example,
     * 0.8 against a floor of 1.0 loses. With no floor, a positive price wins, and a price of zero
     * or less leaves the waterfall undecided.
     */
    private synchronized void resolveWaterfall() {
        if (this.waterfall == null) {
            return;
        }
        if (this.adReady && this.requestDone && !this.waterfall.isFinished()) {
            double cachedPrice = PriceCache.getPrice(this.placement);
            PriceFloor floor = AdConfigManager.getInstance().getFloor(this.placement);
            if (floor == null) {
                if (cachedPrice > 0.0d) {
                    this.waterfall.win();
                }
            } else if (cachedPrice >= floor.price) {
                this.waterfall.win();
            } else {
                this.waterfall.lose();
            }
        }
    }

    // 在排好序的价格中定位 price，向上取 upperCount 个、向下取 lowerCount 个，再补上固定来源
    private List<AdSource> selectCandidates(List<AdSource> sources, double price, int upperCount, int lowerCount) {
        // Selection works on prices, not sources. Every source whose price equals a chosen price
        // is picked, so sources sharing a price come in together, in their original order.
        List<AdSource> selected = new ArrayList<>();
        List<Float> prices = new ArrayList<>();
        for (AdSource source : sources) {
            prices.add(source.getPrice());
        }
        Collections.sort(prices, new Comparator<Float>() {
            @Override
            public int compare(Float first, Float second) {
                if (first < second) {
                    return -1;
                }
                if (first > second) {
                    return 1;
                }
                return 0;
            }
        });
        // With duplicate prices the search may land on any copy, so which copies count as
        // neighbours can vary.
        int position = Collections.binarySearch(prices, (float) price);
        List<Float> nearPrices = new ArrayList<>();
        // On an exact match the matched price is skipped, unless it is the last element. There the
        // start index clamps to size-1, and that price becomes the single upper entry. Example:
        // prices [1,2,3,4,5], price 3, upperCount 2 and lowerCount 1 give position 2, upper [4,5]
        // and lower [2].
        if (position >= 0) {
            List<Float> upper = prices.subList(Math.min(prices.size() - 1, position + 1),
                    Math.min(upperCount + position + 1, prices.size()));
            if (upper != null && upper.size() > 0) {
                nearPrices.addAll(upper);
            }
            List<Float> lower = prices.subList(Math.max(0, position - lowerCount), position);
            if (lower != null && lower.size() > 0) {
                nearPrices.addAll(lower);
            }
        } else {
            // With no match, insertion is the index of the first higher price. Example: prices
            // [1,2,4,5] and price 3 give -3, so insertion is 2, upper is [4,5] and lower is [2]. A
            // price above every entry takes only lower entries.
            int insertion = -position - 1;
            if (insertion < prices.size()) {
                List<Float> upper = prices.subList(Math.min(prices.size() - 1, insertion),
                        Math.min(upperCount + insertion, prices.size()));
                if (upper != null && upper.size() > 0) {
                    nearPrices.addAll(upper);
                }
            }
            List<Float> lower = prices.subList(Math.max(0, insertion - lowerCount), Math.min(prices.size(), insertion));
            if (lower != null && lower.size() > 0) {
                nearPrices.addAll(lower);
            }
        }
        for (int index = 0; index < sources.size(); index++) {
            AdSource source = sources.get(index);
            if (nearPrices.contains(source.getPrice())) {
                selected.add(source);
            }
        }
        // Fixed sources are added whatever their price, unless the price search already selected
        // them.
        TimedAdSplitter currentSplitter = this.splitter;
        if (currentSplitter != null) {
            List<AdSource> fixedSources = currentSplitter.fixedSources;
            if (fixedSources != null && fixedSources.size() > 0) {
                for (AdSource source : this.splitter.fixedSources) {
                    if (!selected.contains(source)) {
                        selected.add(source);
                    }
                }
            }
        }
        return selected;
    }




    public TimedAdLoader(Activity activity, int adType) {
        this.activity = activity;
        this.adType = adType;
        this.placement = PlacementRules.isShared(adType) ? 1001 : this.adType;
    }

    /**
     * With an empty first tier this stops: no waterfall, no timeout and no fallback start, so the
     * listener hears nothing.
     */
    private void onResponse(AdResponse response) {
        this.response = response;
        List<AdSource> list = this.splitter.firstTier;
        if (list == null || list.size() <= 0) {
            return;
        }
        startWaterfall();
        this.handler.postDelayed(this.timeoutTask, this.timeoutMs);
    }


    // 第一层级是一个普通的瀑布流
    private void startWaterfall() {
        this.requestDone = false;
        this.waterfall = new WaterfallController(this.activity, this.executor, true, this.adType, this.splitter.firstTier);
        this.waterfall.setCallback(new WaterfallCallback() {

            // On failure the waterfall loses and the fullscreen tier still loads, but with no
            // listener, so this path never reaches resolveWaterfall.
            @Override
            public void onLoadFailed() {
                requestDone = true;
                cancelTimeout();
                advance(false);
                showFallback(false);
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed(null);
                }
            }

            // Here the waterfall stays undecided until the fullscreen tier's result calls
            // resolveWaterfall.
            @Override
            public void onLoaded() {
                requestDone = true;
                cancelTimeout();
                showFallback(true);
            }

            @Override
            public void onLost() {
            }

            @Override
            public void onWon() {
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {


            }

        });
        this.waterfall.load();
    }

    // 第一层级结束后，从第二层级中选取出价相近的来源装载全屏广告
    private void showFallback(final boolean resolve) {
        // resolve is true only after the waterfall loaded, and then every exit must set adReady
        // and call resolveWaterfall. upperCount falls back to 2 when the response gives zero or
        // less; lowerCount is used as given.
        int upperCount = this.response.getUpperCount();
        int lowerCount = this.response.getLowerCount();
        if (upperCount <= 0) {
            upperCount = 2;
        }
        double cachedPrice = PriceCache.getPrice(this.placement);
        if (cachedPrice < 0.0d) {
            cachedPrice = 0.0d;
        }
        if (this.splitter == null) {
            return;
        }
        List<AdSource> list = this.splitter.secondTier;
        if (list == null || list.size() == 0) {
            if (resolve) {
                adReady = true;
                resolveWaterfall();
            }
            return;
        }
        // 查找配置，按出价进行向上和向下选取
        PriceFloor floor = AdConfigManager.getInstance().getFloor(this.placement);
        // The search point is the higher of the cached price and the floor. For example, a cached
        // price of 0.5 with a floor of 1.2 searches at 1.2.
        double max = Math.max(cachedPrice, floor != null ? floor.price : 0.0f);
        List<AdSource> candidates = selectCandidates(this.splitter.secondTier, max, upperCount, lowerCount);
        if (candidates == null || candidates.size() == 0) {
            // With nothing to load, the decision is made right away.
            if (resolve) {
                adReady = true;
                resolveWaterfall();
            }
            return;
        }
        FullscreenAd fullscreenAd = new FullscreenAd(this.activity, this.adType);
        fullscreenAd.setSources(candidates);
        fullscreenAd.setSessionCount(this.sessionCount);
        fullscreenAd.setDelayMs(1000);
        // Without resolve no listener is attached, so load results, close events and the price
        // check in onSourceLoaded go unseen.
        if (resolve) {
            fullscreenAd.setListener(new AdListener() {

                public void onSourceResult(AdInstance instance, int code, JSONObject data) {
                }

                public void onLoadFailed(int code) {
                    adReady = true;
                    if (resolve) {
                        resolveWaterfall();
                    }
                }

                public void onLoaded(AdResult result) {
                    adReady = true;
                    if (resolve) {
                        resolveWaterfall();
                    }
                }

                public void onAdCompleted() {
                }

                public void onAdShown() {
                }

                public void onAdClicked() {
                }

                public void onSourceError(int code, String message, String detail) {
                }

                public void onAdClosed(AdInstance instance) {
                    if (listener != null) {
                        listener.onAdClosed(instance);
                    }
                }

                public void onSourceLoaded(AdInstance instance) {
                    // A second-tier source priced above the waterfall makes the waterfall lose at
                    // once, before the fullscreen load ends.
                    if (instance != null && instance.source != null && waterfall != null && instance.source.getPrice() > waterfall.getPrice()) {
                        advance(false);
                    }
                }

                public void onSourceFailed(AdInstance instance) {
                }
            });
        }
        fullscreenAd.load();
    }

    private void advance(boolean win) {
        WaterfallController current = this.waterfall;
        if (current != null) {
            if (win) {
                current.win();
            } else {
                current.lose();
            }
        }
    }

    private void cancelTimeout() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    // 请求接口，然后按价格分到第一和第二层级
    public void startLoad() {
            this.executor.schedule(new TimedLoadTask(this, this.adType), 0, TimeUnit.SECONDS);

    }

    private Runnable timeoutTask = new TimeoutTask();

    private class TimeoutTask implements Runnable {

        /**
         * Fires timeoutMs after the waterfall starts. If the waterfall is still running, it loses
         * and the fullscreen tier loads without resolving.
         */
        public void run() {
            if (!requestDone) {
                requestDone = true;
                advance(false);
                showFallback(false);
            }
        }
    }

    public void setListener(TimedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The first tier is checked first. A positive cached price at or above the floor, or any
     * positive price with no floor, returns the waterfall's readiness without trying the
     * fullscreen ad. In that case requestCode is stored for placement 1001 only if the waterfall
     * is ready. Otherwise a fullscreen ad built with the placement as its type answers, and for
     * placement 1001 requestCode is stored either way.
     */
    public boolean checkReady(int requestCode) {
        double cachedPrice = WaterfallController.getCachedPrice(this.placement);
        boolean ready = false;
        if (cachedPrice > 0.0d) {
            PriceFloor floor = AdConfigManager.getInstance().getFloor(this.placement);
            if (floor == null || cachedPrice >= floor.price) {
                ready = WaterfallController.isAdReady(this.placement);
                if (ready && this.placement == 1001) {
                    lastRequestCode = requestCode;
                }
                return ready;
            }
        }
        if (new FullscreenAd(this.activity, this.placement).isReady(null)) {
            ready = true;
        }
        if (this.placement == 1001) {
            lastRequestCode = requestCode;
        }
        return ready;
    }
}
