/*
 * Maps the two flash action broadcasts that BackgroundService registers for onto its
 * strobe-disable and flash-toggle methods, and ignores blank or other actions.
 */
package com.dalrimex.flashlight.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrimex.flashlight.util.StringUtils;

class FlashActionReceiver extends BroadcastReceiver {
	final BackgroundService service;

	FlashActionReceiver(BackgroundService service) {
		super();

		this.service = service;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		String action = intent.getAction();

		if(!StringUtils.isBlank(action)) {
			switch(action) {
				case "com.dalrimex.flashlight.action.DISABLE_STROBE_LIGHT":
					// Disabling when strobe is already off does nothing, because setStrobeEnabled
					// acts only when its compare-and-set changes the flag.
					service.setStrobeEnabled(false);
					break;
				case "com.dalrimex.flashlight.action.TOGGLE_FLASH":
					// Only toggle the flash if the strobe light effect is disabled
					if(!BackgroundService.isStrobeEnabled()) {
						service.toggleFlash();
					}
					break;
			}
		}
	}
}
