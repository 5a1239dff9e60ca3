/*
 * Service that gives every bind the same FenrirexBinder, created with a reference back to this
 * service.
 */
package com.fenrirex.mergelife.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FenrirexService extends Service {
	/**
	 * Created once per service instance, so all clients share one binder.
	 */
	private FenrirexBinder binder = new FenrirexBinder(this);
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
