/*
 * Keeps a process-wide list of WorldTimeWidget objects, one per widget ID, and redraws them as
 * time, locale, configuration and settings change. Each start command runs init, which once per
 * instance registers a configuration receiver and a main receiver and fills the list from
 * AppWidgetManager, then puts the service in the foreground. The main receiver maps broadcasts
 * onto updateWidgets, settLayoutFromPreferences, onUpdate and onDelete. Each widget's clocks come
 * from SharedPreferences keys suffixed with its ID. These are resolved against time-zone catalogs
 * parsed from two XML resources into static vectors.
 */
package com.sonyericsson.widget.worldtime;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.IBinder;

import com.sonyericsson.widget.worldtime.xml.WorldTimeXMLParser;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Background service that listens to relevant intents and data sources and keeps
 * the widget(s) updated.
 */
public class WorldTimeWidgetService extends Service {

    /**
     * Private actions the provider re-broadcasts to; the main receiver registered in init listens
     * for both.
     */
    public static final String ACTION_APPWIDGET_UPDATE = "com.sonyericsson.worldtimewidget.APPWIDGET_UPDATE";

    public static final String ACTION_APPWIDGET_DELETE = "com.sonyericsson.worldtimewidget.APPWIDGET_DELETE";

    /**
     * Broadcast from onDestroy; the provider starts the service on receiving it.
     */
    public static final String ACTION_APPWIDGET_WAKE_UP = "com.sonyericsson.widget.worldclock.WAKE_UP";
    /**
     * Minute tick
     */
    public static final String WIDGET_TICK = "com.sonyericsson.worldtimewidget.APPWIDGET_TICK";
    /**
     * Static, so the list outlives a single service instance within the process. Callers check
     * isListed before adding, which keeps one entry per widget ID.
     */
    private static Vector<WorldTimeWidget> mWorldTimeWidgets = new Vector<WorldTimeWidget>();
    /**
     * Points at either the Chinese or the English catalog and is reassigned by each call to the
     * two lookup methods below.
     */
    public static Vector<WorldTimeTimeZone> avalibleTimeZones;
    public static Vector<WorldTimeTimeZone> avalibleTimeZonesZh;
    public static Vector<WorldTimeTimeZone> avalibleTimeZonesEn;
    public static String simpleChineseCode = "zh_CN";
    public static String englishCode = "en";
    /**
     * Set once the matching XML is parsed, so each catalog is read once per process. Both flags
     * are read and written only inside the synchronized static lookup methods.
     */
    static boolean timeZoneXmlZhIsRead = false;
    static boolean timeZoneXmlEnIsRead = false;
    /**
     * 2 for landscape and 1 for every other orientation, set when ACTION_CHANGED arrives.
     */
    public static int mScreenChange = 1;
    /**
     * Also sent by ConfigurationReceiver; the main receiver treats it as a screen change.
     */
    public static final String ACTION_CHANGED = "mobi.intuitit.android.hpp.ACTION_READY";
    public static final String UPDATE_FROM_CONFIG = "com.sonyericsson.worldtimewidget.APPWIDGET_UPDATE_FROM_CONFIG";
    /**
     * Screen density in dpi, stored by the main receiver on the five redraw actions.
     */
    public static int DENSITY;

    private final String HOME_ACTIVITY = "com.sonyericsson.home.HomeActivity";
    private ConfigurationReceiver cReceiver;
    private Receiver receiver;
    /**
     * Per instance: the first update naming an already-listed ID triggers one preference reload
     * for every listed widget.
     */
    private boolean firstCall = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Queues a start command for this instance, so init runs through onStartCommand after
        // creation.
        startService(new Intent(this, WorldTimeWidgetService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();
        // Sticky: if the process is killed, the system recreates the service and calls
        // onStartCommand again, possibly with a null intent. This method ignores the intent.
        return START_STICKY;
    }

    /**
     * Guards receiver registration so one instance never registers twice; cleared in onDestroy.
     */
    private boolean mInitialised = false;

    private void init() {
        if (!mInitialised) {

            // Configuration receiver
            cReceiver = new ConfigurationReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            registerReceiver(cReceiver, iFilter);

            // Major receiver
            receiver = new Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(UPDATE_FROM_CONFIG);
            filter.addAction(ACTION_APPWIDGET_UPDATE);
            filter.addAction(ACTION_APPWIDGET_DELETE);

            // Fast update on intents that change date/time
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction(ACTION_CHANGED);
            registerReceiver(receiver, filter);

            // Fills the list from AppWidgetManager and applies each widget's preferences before
            // the guard is set.
            repopulateVector(this);
            mInitialised = true;
        }

        // Runs on every start command, not only the first.
        handleCommand();
    }

    private void handleCommand() {

        Notification notification = new Notification();
        // Notification ID 1 with a bare Notification object; repeated calls reuse the same ID.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes the first widget whose ID matches, then deletes its nine preference keys. The caller
     * passes -1 for a missing extra, which normally matches no widget, so nothing is removed, yet
     * the empty-list check below still runs.
     */
    private void onDelete(int appWidgetId) {
        WorldTimeWidget widgetToRemove = null;
        for (WorldTimeWidget widget : mWorldTimeWidgets) {
            if (widget.getID() == appWidgetId) {
                widgetToRemove = widget;
                break;
            }
        }
        if (widgetToRemove != null) {
            mWorldTimeWidgets.remove(widgetToRemove);
            SharedPreferences preferencesCurrent = getSharedPreferences(WorldTimePreferences.NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencesCurrent.edit();
            // Both language variants of each name are removed, whatever the current locale.
            editor.remove(WorldTimePreferences.CLOCK_ONE + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_TWO + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_THREE + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME + appWidgetId);
            editor.remove(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME_ZH + appWidgetId);
            // commit writes synchronously before the list check below.
            editor.commit();
        }

        // Stopping leads to onDestroy, which unregisters both receivers and sends the wake-up
        // broadcast. The static list stays empty.
        if (mWorldTimeWidgets.size() == 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInitialised = false;
        WorldTimeLog.e("WorldTimeWidgetServiceonDestroy");
        Intent wakeupIntent = new Intent();
        wakeupIntent.setAction(ACTION_APPWIDGET_WAKE_UP);

        getApplicationContext().sendBroadcast(wakeupIntent);

        // Null when init never ran in this instance, so there is nothing to unregister.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (cReceiver != null)
            unregisterReceiver(cReceiver);
    }

    /**
     * Update all widgets
     */
    private void onUpdate(int[] appWidgetId) {
        // First redraws listed widgets without forcing, or repopulates from AppWidgetManager if
        // the list is empty. Each unlisted ID then gets a new widget and a forced redraw, while an
        // already-listed ID triggers the one-time preference reload. Example: list [5] and IDs [5,
        // 7]. Then 5 reloads preferences for widget 5 and clears firstCall, and 7 is added and
        // drawn.
        updateWidgets(this, false, false);
        if (appWidgetId != null) {
            for (int currentAppWidgetId : appWidgetId) {
                if (!isListed(currentAppWidgetId)) {
                    WorldTimeWidget worldTimeWidget = new WorldTimeWidget(this, currentAppWidgetId);
                    mWorldTimeWidgets.add(worldTimeWidget);
                    worldTimeWidget.updateClock(this, true, false);
                } else {
                    if (firstCall) {
                        firstCall = false;
                        for (WorldTimeWidget widget : mWorldTimeWidgets) {
                            settLayoutFromPreferences(this, widget.getID());
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs reLoadWorldTimeWidgetData off the main thread. params[0] must be a Context and
     * params[1] an int[] of widget IDs, or the casts throw ClassCastException.
     */
    class ReadyTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            Context context = (Context) params[0];
            int[] appwidgetID = (int[]) params[1];
            reLoadWorldTimeWidgetData(context, appwidgetID);
            return null;
        }

    }

    /**
     * On a configuration change, a new thread waits half a second and checks whether the top
     * task's activity is HOME_ACTIVITY. If so, it re-sends the intent's extras as ACTION_CHANGED.
     * Any exception, such as one from an empty task list, is printed and nothing is sent.
     */
    class ConfigurationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                        if (cn.getClassName().equals(HOME_ACTIVITY)) {
                            Intent updateWidget = new Intent(ACTION_CHANGED);
                            updateWidget.putExtras(intent);
                            context.sendBroadcast(updateWidget);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only ACTION_CHANGED sets this, and it is passed through to updateClock.
            boolean isScreenChange = false;

            String action = intent.getAction();

            // These five actions lead to a forced redraw of every listed widget.
            if (action.equals(Intent.ACTION_DATE_CHANGED)
                    || action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                    || action.equals(Intent.ACTION_LOCALE_CHANGED) || action.equals(ACTION_CHANGED)) {

                // Stored statically, so getDensity reflects the density at the latest of these
                // broadcasts.
                setDensity(context.getResources().getDisplayMetrics().densityDpi);

                if (action.equals(ACTION_CHANGED)) {
                    isScreenChange = true;
                    // Only landscape maps to 2; portrait, square and undefined all map to 1.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setmScreenChange(2);
                    } else {
                        setmScreenChange(1);
                    }
                }
                // A locale change reapplies preferences because both the personal-name keys and
                // the catalog used for lookups depend on whether the locale is zh_CN.
                if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                    if (mWorldTimeWidgets.size() != 0)
                        for (WorldTimeWidget widget : mWorldTimeWidgets) {
                            int currentAppWidgetId = widget.getID();
                            settLayoutFromPreferences(context, currentAppWidgetId);
                        }

                }
                // After a locale change each widget is drawn twice: once inside
                // settLayoutFromPreferences and once here.
                updateWidgets(context, true, isScreenChange);

            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                WorldTimeLog.e("WorldTimeWidgetServiceupdate!!!");
                // Minute tick: redraw without forcing.
                updateWidgets(context, false, false);

            } else if (action.equals(UPDATE_FROM_CONFIG)) {
                // A missing ID gives -1, so settLayoutFromPreferences reads the keys for -1 and
                // finds no listed widget to change.
                int currentAppWidgetId = intent.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                settLayoutFromPreferences(context, currentAppWidgetId);
            } else if (action.equals(ACTION_APPWIDGET_UPDATE)) {

                // The IDs array may be null; onUpdate then only redraws or repopulates.
                onUpdate(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
            } else if (action.equals(ACTION_APPWIDGET_DELETE)) {
                onDelete(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            }
        }

    }

    /**
     * Update all widgets on the screen
     */
    private void updateWidgets(Context context, boolean forceTick, boolean isScreenChange) {
        // With an empty list nothing is drawn directly. repopulateVector adds the widgets, and
        // settLayoutFromPreferences draws each one with forcing.
        if (mWorldTimeWidgets.size() != 0) {
            for (WorldTimeWidget widget : mWorldTimeWidgets) {
                widget.updateClock(context, forceTick, isScreenChange);
            }
        } else {
            repopulateVector(context);
        }
    }

    private void repopulateVector(Context context) {
        // Init vector from data
        ComponentName provider = new ComponentName(context, WorldTimeWidgetProvider.class);
        // IDs of every placed widget belonging to WorldTimeWidgetProvider.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        reLoadWorldTimeWidgetData(context, appWidgetIds);

    }

    private void reLoadWorldTimeWidgetData(Context context, int[] appWidgetIds) {
        // Expects a non-null array. Each entry must be in the list before its preferences are
        // applied, because settLayoutFromPreferences acts only on listed IDs. The list outlives a
        // service instance, so an ID a former instance listed is not added again.
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (!isListed(appWidgetIds[i])) {
                mWorldTimeWidgets.add(new WorldTimeWidget(context, appWidgetIds[i]));
            }
            // Runs for every ID, listed before or not, so each widget is re-read from preferences
            // and redrawn.
            settLayoutFromPreferences(context, appWidgetIds[i]);
        }
    }

    /**
     * Linear scan that returns true at the first entry with the ID.
     */
    private static boolean isListed(int appWidgetId) {
        for (WorldTimeWidget widget : mWorldTimeWidgets) {
            if (widget.getID() == appWidgetId) {
                return true;
            }
        }
        return false;
    }

    /**
     * set layout and timezones from preferences
     */
    private void settLayoutFromPreferences(Context context, int currentAppWidgetId) {
        WorldTimeTimeZone worldTimeTimeZone;
        // Locale.toString gives language_COUNTRY, so only simplified Chinese for China yields
        // "zh_CN" and selects the _ZH name keys. "zh_TW" or plain "zh" use the other keys.
        String localLanguage = Locale.getDefault().toString();
        SharedPreferences preferencesCurrent = context.getSharedPreferences(WorldTimePreferences.NAME, MODE_PRIVATE);
        // detect current selected type, 1or2or3 clock
        String timeZoneIdOne = preferencesCurrent.getString(WorldTimePreferences.CLOCK_ONE
                + currentAppWidgetId, null);
        String timeZoneIdOneName = null;
        if (localLanguage.equals(simpleChineseCode)) {
            timeZoneIdOneName = preferencesCurrent.getString(
                    WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + currentAppWidgetId, null);
        } else {
            timeZoneIdOneName = preferencesCurrent.getString(
                    WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + currentAppWidgetId, null);
        }

        String timeZoneIdTwo = preferencesCurrent.getString(WorldTimePreferences.CLOCK_TWO
                + currentAppWidgetId, null);
        String timeZoneIdTwoName = null;
        if (localLanguage.equals(simpleChineseCode)) {
            timeZoneIdTwoName = preferencesCurrent.getString(
                    WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + currentAppWidgetId, null);
        } else {
            timeZoneIdTwoName = preferencesCurrent.getString(
                    WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME + currentAppWidgetId, null);
        }
        String timeZoneIdThree = preferencesCurrent.getString(WorldTimePreferences.CLOCK_THREE
                + currentAppWidgetId, null);
        String timeZoneIdThreeName = null;
        if (localLanguage.equals(simpleChineseCode)) {
            timeZoneIdThreeName = preferencesCurrent.getString(
                    WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME_ZH + currentAppWidgetId, null);
        } else {
            timeZoneIdThreeName = preferencesCurrent.getString(
                    WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME + currentAppWidgetId, null);
        }

        // Applies to each listed entry with this ID. An unlisted ID reads preferences but changes
        // nothing.
        for (WorldTimeWidget widget : mWorldTimeWidgets) { // detect current
            if (widget.getID() == currentAppWidgetId) { // widget


                // No saved zone removes the clock from its slot. A saved zone without a personal
                // name keeps the name the catalog lookup gives.
                if (timeZoneIdOne != null) {
                    worldTimeTimeZone = getTimeZoneFromAvalible(context, timeZoneIdOne);
                    if (timeZoneIdOneName != null) {
                        // The name is set on what the lookup returns, which is the result of
                        // clone() on a catalog entry or a new instance.
                        worldTimeTimeZone.setTimeZoneName(timeZoneIdOneName);
                    }
                    widget.setClock(context, R.id.analogClock_1, worldTimeTimeZone);
                } else {
                    widget.removeClock(context, R.id.analogClock_1);
                }

                if (timeZoneIdTwo != null) {
                    worldTimeTimeZone = getTimeZoneFromAvalible(context, timeZoneIdTwo);
                    if (timeZoneIdTwoName != null) {
                        worldTimeTimeZone.setTimeZoneName(timeZoneIdTwoName);
                    }
                    widget.setClock(context, R.id.analogClock_2, worldTimeTimeZone);
                } else {
                    widget.removeClock(context, R.id.analogClock_2);
                }

                if (timeZoneIdThree != null) {
                    worldTimeTimeZone = getTimeZoneFromAvalible(context, timeZoneIdThree);
                    if (timeZoneIdThreeName != null) {
                        worldTimeTimeZone.setTimeZoneName(timeZoneIdThreeName);
                    }
                    widget.setClock(context, R.id.analogClock_3, worldTimeTimeZone);
                } else {
                    widget.removeClock(context, R.id.analogClock_3);
                }
                // One forced redraw, marked as a screen change, after all three slots are set.
                widget.updateClock(context, true, true);
            }
        }
    }

    // *************** ID Conversion. START *****************

    public static synchronized String convertTimeZoneIdName(Context context, String timeZoneId,
            String timeZoneLocalOri) {

        // Each catalog is parsed once per process. The method is synchronized, so two callers
        // cannot both parse it.
        if (!timeZoneXmlZhIsRead) {
            avalibleTimeZonesZh = new Vector<WorldTimeTimeZone>();
            WorldTimeXMLParser.get().getTimeZonesFromAnXML(context,
                    context.getResources().getXml(R.xml.timezones_zh), avalibleTimeZonesZh);
            timeZoneXmlZhIsRead = true;
        }
        if (!timeZoneXmlEnIsRead) {
            avalibleTimeZonesEn = new Vector<WorldTimeTimeZone>();
            WorldTimeXMLParser.get().getTimeZonesFromAnXML(context,
                    context.getResources().getXml(R.xml.timezones), avalibleTimeZonesEn);
            timeZoneXmlEnIsRead = true;
        }
        // The search uses the catalog of the other language: "zh_CN" searches the English list and
        // any other code the Chinese one, so the result is the zone's name in the language not
        // given. The empty Vector is always replaced, since both flags are true by here.
        avalibleTimeZones = new Vector<WorldTimeTimeZone>();
        if (timeZoneXmlEnIsRead && timeZoneLocalOri.equals(simpleChineseCode)) {
            avalibleTimeZones = avalibleTimeZonesEn;
        }

        if (timeZoneXmlZhIsRead && !timeZoneLocalOri.equals(simpleChineseCode)) {
            avalibleTimeZones = avalibleTimeZonesZh;
        }
        for (WorldTimeTimeZone timezone : avalibleTimeZones) {
            if (timezone.getTimeZone().getID().equals(timeZoneId)) {
                return timezone.getTimeZoneName();
            }
        }
        // null when no catalog entry has this ID.
        return null;

    }

    /**
     * Method to convert a time zone ID to a WorldTimeTimeZone
     */
    public static synchronized WorldTimeTimeZone getTimeZoneFromAvalible(Context context,
            String timeZoneId) {
        // Unlike convertTimeZoneIdName, this picks the catalog of the current default locale:
        // Chinese for "zh_CN", English otherwise.
        String localLanguage = Locale.getDefault().toString();
        if (!timeZoneXmlZhIsRead) {
            avalibleTimeZonesZh = new Vector<WorldTimeTimeZone>();
            WorldTimeXMLParser.get().getTimeZonesFromAnXML(context,
                    context.getResources().getXml(R.xml.timezones_zh), avalibleTimeZonesZh);
            timeZoneXmlZhIsRead = true;
        }
        if (!timeZoneXmlEnIsRead) {
            avalibleTimeZonesEn = new Vector<WorldTimeTimeZone>();
            WorldTimeXMLParser.get().getTimeZonesFromAnXML(context,
                    context.getResources().getXml(R.xml.timezones), avalibleTimeZonesEn);
            timeZoneXmlEnIsRead = true;
        }
        avalibleTimeZones = new Vector<WorldTimeTimeZone>();
        if (timeZoneXmlZhIsRead && localLanguage.equals(simpleChineseCode)) {
            avalibleTimeZones = avalibleTimeZonesZh;
        }

        if (timeZoneXmlEnIsRead && !localLanguage.equals(simpleChineseCode)) {
            avalibleTimeZones = avalibleTimeZonesEn;
        }

        // Returns a clone of the first entry with the given ID. If clone throws, the search goes
        // on to later entries.
        for (WorldTimeTimeZone timezone : avalibleTimeZones) {
            if (timezone.getTimeZone().getID().equals(timeZoneId)) {
                try {
                    return (WorldTimeTimeZone)timezone.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fallback: an ID absent from the chosen catalog resolves to the entry for the device's
        // default zone.
        for (WorldTimeTimeZone timeZone : avalibleTimeZones) {
            if (timeZone.getTimeZone().getID().equals(TimeZone.getDefault().getID())) {
                try {
                    return (WorldTimeTimeZone)timeZone.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        WorldTimeLog.debug("has not content !!! ", "");
        // Last resort when neither ID is in the catalog: a default-constructed zone.
        return new WorldTimeTimeZone();
    }

    public static int getmScreenChange() {
        return mScreenChange;
    }

    /**
     * Receives 1 or 2 from the main receiver's orientation check.
     */
    public static void setmScreenChange(int mScreenChange) {
        WorldTimeWidgetService.mScreenChange = mScreenChange;
    }

    public static int getDensity() {
        return DENSITY;
    }

    /**
     * Called with densityDpi from the display metrics.
     */
    public static void setDensity(int density) {
        DENSITY = density;
    }

}
