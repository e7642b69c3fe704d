/*
 * Fetches the sources for one ad type and splits them by tier into two public lists, each in
 * descending price order. The split runs inside the fetch callback, before the caller's
 * onResponse, so both lists are filled by the time the caller sees the response.
 */
package ad.waterfall;

import android.content.Context;
import android.os.Handler;

import ad.mediation.request.AdRequest;
import adcommon.AdResponse;
import adcommon.AdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdSplitter {
    private int adType;
    private Context context;
    // 按价格从高到低排序
    private Comparator<AdSource> priceComparator = new Comparator<AdSource>() {
        public int compare(AdSource first, AdSource second) {
            float firstPrice = first.getPrice();
            float secondPrice = second.getPrice();
            if (firstPrice < secondPrice) {
                return 1;
            } else {
                if (firstPrice > secondPrice) {
                    return -1;
                }
                return 0;
            }
        }
    };
    // 将市场产品分成2个瀑布流，分别进行装载
    public List<AdSource> firstTier = new ArrayList<>();
    public List<AdSource> secondTier = new ArrayList<>();

    /**
     * Sorts the list that getSources returns, in place. Tier-0 sources go to secondTier. Only the
     * highest-priced tier-1 source goes to firstTier, and other tiers are dropped. A null or empty
     * response leaves both lists unchanged. The lists are only ever appended to, so a second call
     * adds more to secondTier.
     */
    private void distribute(AdResponse response) {
        if (response != null && response.getCount() > 0) {
            List<AdSource> ads = response.getSources();
            Collections.sort(ads, this.priceComparator);
            for (AdSource source : ads) {
                if (source.getTier() == 0) {
                    this.secondTier.add(source);
                }
                else if (source.getTier() == 1) {
                    // 第一层级只保留价格最高的一个
                    if (this.firstTier.size() <= 0) {
                        this.firstTier.add(source);
                    }
                }
            }
        }
    }


    // 请求接口，拉取数据成功后进行归类
    public void load(Handler handler, final AdRequest.Callback callback) {
        AdRequest.fetch(this.context, handler, this.adType, new AdRequest.Callback() {

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(AdResponse response) {
                // 将市场产品数据，分离到2个瀑布流之间
                distribute(response);
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

        });
    }

    public AdSplitter(Context context, int adType) {
        this.context = context;
        this.adType = adType;
    }

}
