// Stand-in for the ad SDK's fullscreen ad (ad.mediation): logs each load (tag "FullscreenAd") and,
// after the delay, "loads" its sources (by default the ad type's tier-0 sources as last fetched) by
// their fill flag; the highest-priced source that fills is the result. isReady answers whether an
// ad of the type's pool has loaded.
package ad.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ad.mediation.listener.AdListener;
import ad.mediation.model.AdResult;
import ad.mediation.request.PlacementRules;
import ad.mediation.source.AdInstance;
import adcommon.AdSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FullscreenAd {
    private static final Set<Integer> loaded = new HashSet<>();
    private final int adType;
    private String unitId = "default";
    private int timeoutMs;
    private AdListener listener;
    private List<AdSource> sources;
    private int sessionCount;
    private int delayMs;

    public FullscreenAd(Activity activity, int adType) {
        this.adType = adType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setSources(List<AdSource> sources) {
        this.sources = sources;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    public void load() {
        if (sources == null) {
            sources = new ArrayList<>();
            for (AdSource source : AdConfigManager.getInstance().getSources(adType)) {
                if (source.getTier() == 0) {
                    sources.add(source);
                }
            }
        }
        Log.i("FullscreenAd", "load type=" + adType + " unit=" + unitId + " sources=" + sources
                + " session=" + sessionCount + " timeout=" + timeoutMs + " delay=" + delayMs);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                AdSource best = null;
                for (AdSource source : sources) {
                    if (source.fills() && (best == null || source.getPrice() > best.getPrice())) {
                        best = source;
                    }
                    if (listener != null && source.fills()) {
                        listener.onSourceLoaded(new AdInstance(source));
                    } else if (listener != null) {
                        listener.onSourceFailed(new AdInstance(source));
                    }
                }
                if (best != null) {
                    synchronized (loaded) {
                        loaded.add(PlacementRules.pool(adType));
                    }
                }
                if (listener != null && best != null) {
                    listener.onLoaded(new AdResult(adType, best));
                } else if (listener != null) {
                    listener.onLoadFailed(1);
                }
            }
        }, delayMs);
    }

    public boolean isReady(Object scene) {
        synchronized (loaded) {
            return loaded.contains(PlacementRules.pool(adType));
        }
    }
}
