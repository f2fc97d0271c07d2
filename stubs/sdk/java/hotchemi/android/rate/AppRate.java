// Stand-in for the Android-Rate library (hotchemi.android.rate.AppRate): a small working
// replacement that counts launches, keeps the install date and asks for a rating in a dialog.
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and keeps the first-launch time in private shared preferences, then shows a
 * rating dialog only once the launch count, days since install and days since the last "remind me
 * later" all reach their set limits and no "rate" or "no" answer is stored. Call with() before
 * monitor(), since the preferences are set only there.
 */
public class AppRate {

    private static final String PREFS = "app_rate";
    private static final String INSTALL_DATE = "install_date";
    private static final String LAUNCH_TIMES = "launch_times";
    private static final String REMIND_DATE = "remind_date";
    private static final String NEVER = "never";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static AppRate instance;

    private SharedPreferences prefs;
    private int installDays = 10;
    private int launchTimes = 10;
    private int remindInterval = 1;

    /** One instance keeps the settings; the preferences follow the latest context. */
    public static AppRate with(Context context) {
        if (instance == null)
            instance = new AppRate();
        instance.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return instance;
    }

    public AppRate setInstallDays(int days) {
        installDays = days;
        return this;
    }

    public AppRate setLaunchTimes(int times) {
        launchTimes = times;
        return this;
    }

    public AppRate setRemindInterval(int days) {
        remindInterval = days;
        return this;
    }

    /** Call once per launch: records the install date the first time and counts the launch. */
    public void monitor() {
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(INSTALL_DATE))
            editor.putLong(INSTALL_DATE, System.currentTimeMillis());
        editor.putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1).apply();
    }

    private boolean shouldShow() {
        long now = System.currentTimeMillis();
        return !prefs.getBoolean(NEVER, false)
                && prefs.getInt(LAUNCH_TIMES, 0) >= launchTimes
                && now - prefs.getLong(INSTALL_DATE, now) >= installDays * DAY
                && now - prefs.getLong(REMIND_DATE, 0) >= remindInterval * DAY;
    }

    /** Shows the rate dialog when every condition holds; true when shown. */
    public static boolean showRateDialogIfMeetsConditions(final Activity activity) {
        final AppRate rate = with(activity);
        if (!rate.shouldShow())
            return false;
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy playing, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    rate.prefs.edit().putBoolean(NEVER, true).apply();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNeutralButton("Remind me later", (dialog, which) ->
                        rate.prefs.edit().putLong(REMIND_DATE, System.currentTimeMillis()).apply())
                .setNegativeButton("No, thanks", (dialog, which) ->
                        rate.prefs.edit().putBoolean(NEVER, true).apply())
                .show();
        return true;
    }
}
