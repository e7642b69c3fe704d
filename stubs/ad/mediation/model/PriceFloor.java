// Stand-in for the ad SDK's price floor (ad.mediation.model): the lowest price an ad type accepts.
package ad.mediation.model;

public class PriceFloor {
    public float price;

    public PriceFloor(float price) {
        this.price = price;
    }
}
