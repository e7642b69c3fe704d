// Stand-in for the ad SDK's ad listener (ad.mediation.listener): the events of one ad load.
package ad.mediation.listener;

import ad.mediation.model.AdResult;
import ad.mediation.source.AdInstance;

import org.json.JSONObject;

public interface AdListener {
    void onAdShown();

    void onAdClicked();

    void onSourceResult(AdInstance instance, int code, JSONObject data);

    void onAdCompleted();

    void onSourceError(int code, String message, String detail);

    void onAdClosed(AdInstance instance);

    void onSourceLoaded(AdInstance instance);

    void onSourceFailed(AdInstance instance);

    void onLoadFailed(int code);

    void onLoaded(AdResult result);
}
