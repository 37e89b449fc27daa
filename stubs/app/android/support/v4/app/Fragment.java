package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: its only version on Maven Central (r7) lacks
 * NotificationCompat.Builder.build(), so the app's fragments run on the framework's Fragment.
 */
public class Fragment extends android.app.Fragment {
}
