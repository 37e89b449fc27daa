package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

/**
 * Plain stand-in for Google's push service client, which is not served: register gives a new
 * registration id made on this device instead of one from Google's servers.
 */
public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) {
		// senderIds are ignored here; the real call registers with Google.
		return UUID.randomUUID().toString();
	}
}
