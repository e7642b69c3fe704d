/*
 * Fetches the ad sources for one placement through AdRequest.fetch and files them into three
 * public lists by each source's tier value, highest price first. load wraps the caller's callback:
 * on a response it runs distribute before passing the same response on, so the caller can read
 * firstTier, secondTier and fixedSources from inside its own onResponse, while an error goes
 * straight through and leaves the lists as they were.
 */
package ad.timed;

import android.content.Context;
import android.os.Handler;

import ad.mediation.request.AdRequest;
import adcommon.AdResponse;
import adcommon.AdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Splits the sources returned by the request for a placement into the waterfall tier (code 1),
 * the second tier (code 0) and the fixed sources (code 2), each in price order.
 */
public class TimedAdSplitter {
    private int placement;
    private Context context;
    // 按价格从高到低排序
    private Comparator<AdSource> priceComparator = new Comparator<AdSource>() {
        public int compare(AdSource first, AdSource second) {
            // The arguments are swapped to sort by descending price: for 2.0 and 1.5,
            // Float.compare(1.5, 2.0) is negative, so the 2.0 source comes first.
            return Float.compare(second.getPrice(), first.getPrice());
        }
    };
    public List<AdSource> firstTier = new ArrayList<>();
    public List<AdSource> secondTier = new ArrayList<>();
    public List<AdSource> fixedSources = new ArrayList<>();

    private void distribute(AdResponse response) {
        // A null or empty response leaves all three lists unchanged.
        if (response != null && response.getCount() > 0) {
            List<AdSource> ads = response.getSources();
            // Sources are appended in loop order, so sorting first keeps every list in descending
            // price order; the sort works on the list that getSources returns.
            Collections.sort(ads, this.priceComparator);
            for (AdSource source : ads) {
                if (source.getTier() == 0) {
                    this.secondTier.add(source);
                } else if (source.getTier() == 1) {
                    // 第一层级保留全部来源，作为瀑布流按价格依次装载
                    this.firstTier.add(source);
                } else if (source.getTier() == 2) {
                    // A source whose tier is none of 0, 1 or 2 goes into no list.
                    this.fixedSources.add(source);
                }
            }
        }
    }

    // 请求接口，拉取数据成功后进行归类
    public void load(Handler handler, final AdRequest.Callback callback) {
        AdRequest.fetch(this.context, handler, this.placement, new AdRequest.Callback() {

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(AdResponse response) {
                // The lists are filled before the caller hears of the response, and they are
                // filled even when callback is null.
                distribute(response);
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

        });
    }

    public TimedAdSplitter(Context context, int placement) {
        this.placement = placement;
        this.context = context;
    }
}
