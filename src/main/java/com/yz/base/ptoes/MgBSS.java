package com.yz.base.ptoes;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yz.common.adw.InstallSourceReader;

import base.sdk.referral.event.KeywordEvent;
import de.greenrobot.event.EventBus;

/**
 * Judges the install source from the store config that CuEBR stores in the default preferences:
 * "stg" the store package (recorded as the install source), "str" the store referrer. The referrer
 * is a query string; a keyword travels in its "keyword" parameter, URL-encoded, for example
 * "utm_source=ads&keyword=word%20puzzle".
 */
public class MgBSS {

	/**
	 * Same effect as update.
	 */
	public static void refresh(Context context, boolean force) {
		update(context, force);
	}

	public static void update(Context context, boolean force) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Unforced calls stop once an install-source entry exists, even if the store config
		// changes later.
		if (!force && sp.contains(InstallSourceReader.INST_SRC_BP)) {
			return;
		}
		String storePkg = sp.getString("stg", null);
		String storeRef = sp.getString("str", null);
		if (TextUtils.isEmpty(storePkg)) {
			// With no store package the entry is removed, so the next unforced call checks again.
			sp.edit().remove(InstallSourceReader.INST_SRC_BP).apply();
		} else {
			sp.edit().putString(InstallSourceReader.INST_SRC_BP, storePkg).apply();
		}
		if (TextUtils.isEmpty(storeRef)) {
			return;
		}
		// The "?" prefix turns the referrer into a query, and getQueryParameter decodes it:
		// "word%20puzzle" becomes "word puzzle".
		String keyword = Uri.parse("?" + storeRef).getQueryParameter("keyword");
		if (!TextUtils.isEmpty(keyword)) {
			// Posted on every run that finds a keyword, so a forced refresh posts it again.
			EventBus.getDefault().post(new KeywordEvent(keyword));
		}
	}
}
