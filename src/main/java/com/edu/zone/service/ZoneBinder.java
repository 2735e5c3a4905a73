/*
 * Returned by ZoneService.onBind so a bound client can reach the running service instance through
 * getService.
 */
package com.edu.zone.service;

import android.os.Binder;

public class ZoneBinder extends Binder {
	
	private ZoneService service;
	
	public ZoneBinder(ZoneService service) {
		this.service = service;
	}

	public ZoneService getService() {
		return service;
	}
}
