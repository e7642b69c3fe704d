/*
 * Runs registered listeners for an action string: the service reads the action from the
 * extra_action extra, and dispatchAction matches it against the ActionRegistry and posts each
 * listener's call to a Handler.
 */
package com.yz.base.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import lib.base.action.ActionListener;
import lib.base.action.ActionRegistration;
import lib.base.action.ActionRegistry;
import lib.base.action.ActionRequest;

import java.util.List;

public class LiSS extends IntentService {

	public LiSS() {
		super(LiSS.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		dispatchAction(this, intent.getStringExtra("extra_action"));
	}

	static public void dispatchAction(Context context, String action) {
		final ActionRequest apr = new ActionRequest(action);
		// A Handler made this way binds to the calling thread's Looper, so the listeners run later
		// on that thread's queue, not inside this loop.
		Handler hr = new Handler();
		final List<ActionRegistration> crs = ActionRegistry.getInstance(
				context.getApplicationContext()).match(apr);
		if (crs == null) {
			return;
		}

		for (final ActionRegistration cr : crs) {
			final ActionListener cb = cr.getListener();
			if (null == cb) {
				continue;
			}
			hr.post(new Runnable() {

				@Override
				public void run() {
					cb.onAction(cr, apr);
				}
			});
		}
	}
}
