// Stand-in for the maker's referral library (base.sdk.referral.event): the bus event that carries the
// keyword found in the install referrer.
package base.sdk.referral.event;

public class KeywordEvent {
    public String keyword;

    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }
}
