/*
 * Forwards each broadcast's action string to the callback held by the CallbackManager for the
 * application context; when no callback is registered, the broadcast has no effect.
 */
package com.yz.base.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.base.core.CallbackManager;
import lib.base.core.CoreConfig;

public class HeULR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		dispatchAction(context, intent, action);
	}

	private void dispatchAction(Context context, Intent intent, String action) {
		CallbackManager am = CallbackManager.getInstance(context
				.getApplicationContext());
		CoreConfig.Callback cb = am.getCallback();
		if (null != cb) {
			cb.onAction(action);
		}
	}
}
