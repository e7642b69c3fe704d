/*
 * Handles package-added broadcasts: if a promotion record exists for the new package, it tracks
 * the install, clears its slot, may report activation and logs an analytics event; afterwards a
 * PackageAddedEvent is posted.
 */
package com.yz.ad.inhouse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import lib.base.ads.install.ActivationReporter;
import lib.base.ads.install.record.PromotionRecord;
import lib.base.ads.install.record.PromotionStore;
import lib.base.ads.stats.AdStats;
import lib.base.analytics.Analytics;
import lib.base.common.event.PackageAddedEvent;

public class FeIR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || intent.getData() == null )return;
		String action = intent.getAction();
		if(!action.equals(Intent.ACTION_PACKAGE_ADDED)){
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		if (packageName == null || packageName.isEmpty()) {
			return;
		}

		// The do-while(false) lets break skip the promotion handling while still reaching the
		// EventBus post below.
		do {
			PromotionRecord newInst = PromotionStore.find(context, packageName);
			// 不存在推广
			if (null == newInst) {
				break;
			}
			String trueSlot = newInst.trueSlot;
			
			AdStats
					.track(context, "tr", "inst", "tr", newInst.statValue, newInst.statLabel,
							newInst.source);

			PromotionStore.clearSlot(context, trueSlot);
			// 上报激活统计
			int default_id = TextUtils.isEmpty(newInst.channelId) ? 0 : Integer.valueOf(newInst.channelId);
			if (default_id > 0) 
				ActivationReporter.report(context, newInst.activationUrl, newInst.channelId,
						newInst.activationToken, newInst.activationExtra);

			// 客户端的自统计
			if (!TextUtils.isEmpty(newInst.statTag)) {
				String market_pkg = packageName+"_"+ newInst.market;
				// With channelId 12 and market m the label is 12_m; with no channelId it falls
				// back to the package name joined to the market, such as pkg_m.
				String channel_market_pkg = !TextUtils.isEmpty(newInst.channelId)?newInst.channelId+"_"+newInst.market:market_pkg;
				Analytics.getInstance().logEvent(newInst.statTag, "install", channel_market_pkg);
			} else {
				// Records without a statTag log a fixed event only when their source is 100.
				if (newInst.source == 100) {
					Analytics.getInstance().logEvent("igfa", "int", packageName);
				}
			}
		} while (false);

		// 发送安装消息
		EventBus.getDefault().post(new PackageAddedEvent(packageName));
	}
}
