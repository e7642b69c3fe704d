/*
 * Routes custom broadcasts: the store-config action rewrites the stored store settings, and any
 * other non-empty action is passed to an ActionHandler built on the application context.
 */
package com.yz.base.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yz.base.ptoes.MgBSS;

import lib.base.action.ActionHandler;
import lib.base.action.monitor.StoreMonitor;

public class CuEBR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (action.equals("com.yz.acton.st.rf")) {
			applyStoredConfig(context, intent);
		} else {
			ActionHandler handler = new ActionHandler(
					context.getApplicationContext());
			handler.handle(action);
		}
	}

	private void applyStoredConfig(Context context, Intent intent) {
		String storePkg = intent.getStringExtra("stg");
		String storeRef = intent.getStringExtra("str");
		boolean stopInst = intent.getBooleanExtra("ststp", false);

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// When the ststp extra is true, the stored stg and str values are removed rather than
		// replaced with the new extras.
		if (stopInst) {
			editor.remove("stg");
			editor.remove("str");
		} else {
			editor.putString("stg", storePkg);
			editor.putString("str", storeRef);
		}
		editor.apply();
		// 应用商店配置有改动更新安装判定结果
		MgBSS.update(context, true);
		StoreMonitor.setChanged(true);
	}
}
