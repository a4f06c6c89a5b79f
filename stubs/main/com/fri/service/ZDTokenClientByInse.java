package com.fri.service;

import android.content.Context;

/**
 * STAND-IN for the client of the FRI "Inse" SE token service (com.fri.sonicom.sectoken /
 * com.fri.service.ZDTokenService), another app's bound service this machine lacks. Binding always
 * succeeds here; the client only records whether it is bound.
 */
public class ZDTokenClientByInse {

	private boolean bound = false;

	public ZDTokenClientByInse(Context context) {
	}

	public boolean bindTokenService() {
		bound = true;
		return true;
	}

	public void unbindTokenService() {
		bound = false;
	}
}
