// Stand-in for the ad SDK's waterfall callback (ad.core): the events of one waterfall.
package ad.core;

public interface WaterfallCallback {
    void onAdShown();

    void onAdClicked();

    void onLoadFailed();

    void onAdClosed();

    void onLoaded();

    void onLost();

    void onWon();
}
