// Stand-in for the ad SDK's source model (adcommon): one ad network source of an ad type, with its
// price, its tier code and, in place of a network, whether it fills when loaded.
package adcommon;

public class AdSource {
    private final String name;
    private final float price;
    private final int tier;
    private final boolean fill;

    public AdSource(String name, float price, int tier, boolean fill) {
        this.name = name;
        this.price = price;
        this.tier = tier;
        this.fill = fill;
    }

    public float getPrice() {
        return price;
    }

    public int getTier() {
        return tier;
    }

    public boolean fills() {
        return fill;
    }

    public String toString() {
        return name;
    }
}
