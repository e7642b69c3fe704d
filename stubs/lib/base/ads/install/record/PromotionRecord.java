// Stand-in for the maker's ad library (lib.base.ads.install.record): a promoted install, what the
// install receiver reads when the package arrives.
package lib.base.ads.install.record;

public class PromotionRecord {
    public String packageName;
    public String trueSlot;
    public String statValue;
    public String statLabel;
    public int source;
    public String channelId;
    public String market;
    public String statTag;
    public String activationUrl;
    public String activationToken;
    public String activationExtra;
}
