/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package gtu.result.notifier;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "gtu.result.notifier.permission.C2D_MESSAGE";
	}
}
