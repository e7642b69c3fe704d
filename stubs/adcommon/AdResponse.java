// Stand-in for the ad SDK's request answer (adcommon): an ad type's sources and the counts the
// server sends with them.
package adcommon;

import java.util.List;

public class AdResponse {
    private final List<AdSource> sources;
    private final int sessionCount;
    private final int upperCount;
    private final int lowerCount;

    public AdResponse(List<AdSource> sources, int sessionCount, int upperCount, int lowerCount) {
        this.sources = sources;
        this.sessionCount = sessionCount;
        this.upperCount = upperCount;
        this.lowerCount = lowerCount;
    }

    public int getCount() {
        return sources.size();
    }

    public List<AdSource> getSources() {
        return sources;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public int getUpperCount() {
        return upperCount;
    }

    public int getLowerCount() {
        return lowerCount;
    }
}
