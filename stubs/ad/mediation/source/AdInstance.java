// Stand-in for the ad SDK's loaded-source handle (ad.mediation.source): the source being loaded.
package ad.mediation.source;

import adcommon.AdSource;

public class AdInstance {
    public AdSource source;

    public AdInstance(AdSource source) {
        this.source = source;
    }
}
