// Stand-in for the ad SDK's timed-load listener (ad.mediation.listener): what the timed loader
// reports.
package ad.mediation.listener;

import ad.mediation.source.AdInstance;

public interface TimedAdListener {
    void onLoadFailed(int code);

    void onAdClosed(AdInstance instance);
}
