/*
 * Checks the widget as placed and updated through Phone: the dial bitmaps and their day or night
 * face, redraws on time, zone and locale broadcasts, removal, service restart and rotation.
 * Colours are read back from the pushed bitmaps: face counts pixels equal to DAY_DIAL and
 * NIGHT_DIAL, and dialFor predicts the colour from the current hour in a zone. Settings are
 * written straight into the shared preferences and applied with the UPDATE_FROM_CONFIG broadcast.
 * Every test runs with the default zone set to Asia/Tokyo, and tearDown clears the service statics
 * and restores the zone.
 */
package com.sonyericsson.widget.worldtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The widget side: the provider, the service, WorldTimeWidget and WorldTimeClock as placed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /**
     * Colours the tests expect to find in the dial bitmaps; pixels are compared for exact
     * equality, so blended edge pixels are never counted.
     */
    static final int DAY_DIAL = 0xFFE8EEF4;
    static final int NIGHT_DIAL = 0xFF1C2333;
    static final int HIGHLIGHT = 0xFFFFC107;

    private TimeZone deviceZone;

    @Before
    public void setUp() {
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    @After
    public void tearDown() {
        Phone.kill();
        TimeZone.setDefault(deviceZone);
    }

    static SharedPreferences prefs() {
        return Phone.app().getSharedPreferences(WorldTimePreferences.NAME, 0);
    }

    static Drawable image(View widget, int id) {
        return ((ImageView) widget.findViewById(id)).getDrawable();
    }

    static Bitmap bitmap(View widget, int id) {
        return ((BitmapDrawable) image(widget, id)).getBitmap();
    }

    /** The colour of most of the dial: its face. */
    static int face(View widget, int id) {
        Bitmap dial = bitmap(widget, id);
        int day = 0;
        int night = 0;
        for (int x = 0; x < dial.getWidth(); x++) {
            for (int y = 0; y < dial.getHeight(); y++) {
                int pixel = dial.getPixel(x, y);
                day += pixel == DAY_DIAL ? 1 : 0;
                night += pixel == NIGHT_DIAL ? 1 : 0;
            }
        }
        // A tie, including a dial that shows neither colour, gives 0, which matches neither
        // constant and fails any assertion on it.
        return day > night ? DAY_DIAL : night > day ? NIGHT_DIAL : 0;
    }

    /** Keeps a test that compares two drawings within one minute. */
    static void awayFromTheMinutesEnd() throws InterruptedException {
        // Waits while the second is past 55, so the steps that follow finish inside one minute and
        // a rollover can't cause a redraw the test didn't expect.
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(100);
        }
    }

    /** What OK on the settings screen sends once the settings are saved. */
    static void applySettings(int id) {
        Phone.send(new Intent(WorldTimeWidgetService.UPDATE_FROM_CONFIG)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    static int dialFor(String zone) {
        int hour = Calendar.getInstance(TimeZone.getTimeZone(zone)).get(Calendar.HOUR_OF_DAY);
        // Day runs from 6:00 up to but not including 18:00: 17:59 gives the day dial, 18:00 the
        // night dial.
        return hour >= 6 && hour < 18 ? DAY_DIAL : NIGHT_DIAL;
    }

    @Test
    public void placedWidgetShowsOneClockInTheDeviceZone() {
        int id = Phone.place();

        assertEquals("Asia/Tokyo", prefs().getString(WorldTimePreferences.CLOCK_ONE + id, null));
        View widget = Phone.widget(id);
        assertEquals(dialFor("Asia/Tokyo"), face(widget, R.id.analogClock_1));
        Bitmap dial = bitmap(widget, R.id.analogClock_1);
        int highlight = 0;
        for (int x = 0; x < dial.getWidth(); x++) {
            for (int y = 0; y < dial.getHeight(); y++) {
                highlight += dial.getPixel(x, y) == HIGHLIGHT ? 1 : 0;
            }
        }
        // Exactly 64 pixels, an 8 by 8 area, must have the highlight colour.
        assertEquals(8 * 8, highlight);
        assertNotNull(image(widget, R.id.tvLocation_1));
        assertNotNull(image(widget, R.id.tvDateTime_1));
        // A widget with one clock has no second slot view at all, not an empty one.
        assertNull(widget.findViewById(R.id.analogClock_2));
    }

    @Test
    public void tickRedrawsOnlyInANewMinuteAndZoneChangesAlways() throws Exception {
        awayFromTheMinutesEnd();
        int id = Phone.place();
        Drawable drawn = image(Phone.widget(id), R.id.analogClock_1);

        Phone.send(new Intent(Intent.ACTION_TIME_TICK));
        // The same drawable object means no new bitmap was pushed for a tick within the same
        // minute.
        assertSame(drawn, image(Phone.widget(id), R.id.analogClock_1));

        // A 45-minute zone moves the device's wall clock to another minute.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        Phone.send(new Intent(Intent.ACTION_TIME_TICK));
        // The assignment inside the call keeps the new drawable, so the next step compares against
        // it.
        assertNotSame(drawn, drawn = image(Phone.widget(id), R.id.analogClock_1));

        Phone.send(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertNotSame(drawn, image(Phone.widget(id), R.id.analogClock_1));
    }

    @Test
    public void removedWidgetIsForgottenAndTheLastOneStopsTheService() {
        int first = Phone.place();
        int second = Phone.place();
        // A key for the first widget that the test writes itself; removing the widget must drop it
        // too.
        prefs().edit().putString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + first, "Jia").commit();

        Phone.remove(first);
        // Every key left must end with the second id, so nothing stored for the first widget
        // remains.
        for (String key : prefs().getAll().keySet()) {
            assertTrue(key, key.endsWith(String.valueOf(second)));
        }
        Drawable drawn = image(Phone.widget(second), R.id.analogClock_1);
        Phone.send(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertNotSame(drawn, image(Phone.widget(second), R.id.analogClock_1));

        WorldTimeWidgetService service = Phone.service();
        // One widget is still placed, so the service keeps running; only removing the last one
        // makes it stop itself.
        assertFalse(shadowOf(service).isStoppedBySelf());
        Phone.remove(second);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void disabledServiceWakesUpAndRedrawsTheSavedClocks() {
        int id = Phone.place();
        saveTwoClocks(id, "Home", "Office", "Jia", "Bangongshi");
        WorldTimeWidgetService stopped = Phone.service();

        // DISABLED arrives while a widget is still placed; the test expects a new service instance
        // that redraws from the stored preferences.
        Phone.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        assertNotNull(Phone.service());
        assertNotSame(stopped, Phone.service());
        View widget = Phone.widget(id);
        assertEquals(dialFor("Asia/Tokyo"), face(widget, R.id.analogClock_1));
        assertEquals(dialFor("America/Bogota"), face(widget, R.id.analogClock_2));

        // The restarted service lists the widget once, so removing it stops the service.
        WorldTimeWidgetService restarted = Phone.service();
        Phone.remove(id);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void languageChangeRedrawsTheNamesStoredForIt() throws Exception {
        awayFromTheMinutesEnd();
        int named = Phone.place();
        saveTwoClocks(named, "Home", "Office", "Jia", "Bangongshi");
        // Shows the Chinese names in either language: what the first must show under zh_CN.
        int reference = Phone.place();
        saveTwoClocks(reference, "Jia", "Bangongshi", "Jia", "Bangongshi");
        Phone.send(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // Before the switch, the English names differ from the reference widget's Chinese ones.
        assertFalse(sameLocations(named, reference));

        Locale english = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            Phone.send(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // Under zh_CN both widgets must draw the stored Chinese names, so their location
            // bitmaps match pixel for pixel.
            assertTrue(sameLocations(named, reference));
        } finally {
            Locale.setDefault(english);
        }
        // Sent after the locale is restored, so the first widget draws its English names again.
        Phone.send(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertFalse(sameLocations(named, reference));
    }

    @Test
    public void rotationOnTheHomeScreenRedrawsWithLandscapeSizes() {
        int id = Phone.place();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.android.settings", "com.android.settings.Settings");
        ActivityManager tasks = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        // Which activity is on top decides how the service treats the change: first the Settings
        // activity, then the home activity.
        shadowOf(tasks).setTasks(Collections.singletonList(top));
        RuntimeEnvironment.setQualifiers("+land");

        Phone.send(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        Phone.settleThreads();
        assertEquals(1, WorldTimeWidgetService.getmScreenChange());
        // Away from the home screen the counter stays at 1 and the location image is 110 wide;
        // with the home activity on top the counter reaches 2 and the width becomes 125.
        assertEquals(110, width(id));

        top.topActivity = new ComponentName("com.sonyericsson.home", "com.sonyericsson.home.HomeActivity");
        Phone.send(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        Phone.settleThreads();
        assertEquals(2, WorldTimeWidgetService.getmScreenChange());
        assertEquals(DisplayMetrics.DENSITY_MEDIUM, WorldTimeWidgetService.getDensity());
        assertEquals(125, width(id));
    }

    @Test
    public void clocksFillTheSlotsInOrderWhateverTheirSavedPlace() {
        int id = Phone.place();
        prefs().edit()
                .putString(WorldTimePreferences.CLOCK_ONE + id, "Asia/Bangkok")
                .putString(WorldTimePreferences.CLOCK_THREE + id, "America/Bogota")
                .commit();
        // Slot two is left unset while slot three is set, yet the widget shows two clocks packed
        // into slots one and two.
        applySettings(id);
        View widget = Phone.widget(id);
        assertEquals(dialFor("Asia/Bangkok"), face(widget, R.id.analogClock_1));
        assertEquals(dialFor("America/Bogota"), face(widget, R.id.analogClock_2));
        assertNull(widget.findViewById(R.id.analogClock_3));

        // With slot one removed, Bogota moves up into the first slot and the second slot view
        // disappears.
        prefs().edit().remove(WorldTimePreferences.CLOCK_ONE + id).commit();
        applySettings(id);
        widget = Phone.widget(id);
        assertEquals(dialFor("America/Bogota"), face(widget, R.id.analogClock_1));
        assertNull(widget.findViewById(R.id.analogClock_2));
    }

    /** A zone whose wall clock now reads hour:minute and 30 seconds. */
    private static TimeZone zoneAt(int hour, int minute) {
        long day = 24 * 3600000L;
        // The offset is the wanted wall time (plus 30 s) minus the current UTC time of day, kept
        // in [0, day) by adding a day before the modulo. At 10:00:00 UTC, a target of 5:59:30
        // gives 21570000 - 36000000 + 86400000 = 71970000, which is +19:59:30.
        long offset = ((hour * 60 + minute) * 60000L + 30000 - System.currentTimeMillis() % day + day) % day;
        // Offsets over half a day are turned negative: +19:59:30 becomes -4:00:30, which still
        // reads 5:59:30 at 10:00 UTC. The 30 seconds keep the wall time in mid-minute.
        return new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "At" + hour);
    }

    @Test
    public void dayDialRunsFromSixUntilSixInTheEvening() {
        int id = Phone.place();
        // A second WorldTimeWidget for the same id, driven directly; the test reads each result
        // from the placed view.
        WorldTimeWidget widget = new WorldTimeWidget(Phone.app(), id);
        int[][] times = {{5, 59}, {6, 0}, {17, 59}, {18, 0}};
        int[] dials = {NIGHT_DIAL, DAY_DIAL, DAY_DIAL, NIGHT_DIAL};
        for (int i = 0; i < times.length; i++) {
            TimeZone zone = zoneAt(times[i][0], times[i][1]);
            widget.setClock(Phone.app(), R.id.analogClock_1, new WorldTimeTimeZone("Here", zone));
            widget.updateClock(Phone.app(), true, false);
            assertEquals(times[i][0] + ":" + times[i][1], dials[i], face(Phone.widget(id), R.id.analogClock_1));
        }
    }

    private static int width(int id) {
        return bitmap(Phone.widget(id), R.id.tvLocation_1).getWidth();
    }

    /** Saves Tokyo and Bogota with names in both languages, as OK on the settings screen does. */
    static void saveTwoClocks(int id, String one, String two, String oneZh, String twoZh) {
        // Slot one is not written, so it keeps the Tokyo zone stored when the widget was placed.
        prefs().edit()
                .putString(WorldTimePreferences.CLOCK_TWO + id, "America/Bogota")
                .putString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + id, one)
                .putString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME + id, two)
                .putString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + id, oneZh)
                .putString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + id, twoZh)
                .commit();
        applySettings(id);
    }

    private static boolean sameLocations(int a, int b) {
        for (int slot : new int[] {R.id.tvLocation_1, R.id.tvLocation_2}) {
            // sameAs compares size, config and every pixel, so any difference in the drawn names
            // shows.
            if (!bitmap(Phone.widget(a), slot).sameAs(bitmap(Phone.widget(b), slot))) {
                return false;
            }
        }
        return true;
    }
}
