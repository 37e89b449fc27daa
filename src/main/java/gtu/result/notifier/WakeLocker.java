package gtu.result.notifier;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock for the app while a received message is handled.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		// Any lock still held is released first, so repeated acquires never hold more than one
		// lock.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gtu.result.notifier:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Calling release with no lock held does nothing.
		wakeLock = null;
	}
}
