/*
 * Exercises WorldTimeWidgetConfigure as it is opened from a placed widget. setUp sets the default
 * zone to Asia/Tokyo and places a widget, and each test starts with tapClock, which clicks the
 * first clock, takes the started intent and builds the activity with it. Helpers find the three
 * slots by position in select_zone_list, pick zones from the list on the ViewSwitcher's other
 * child, and fill in the rename dialog. tearDown clears the process state through Phone.kill and
 * restores the zone, so statics and the default zone don't carry over between tests.
 */
package com.sonyericsson.widget.worldtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.widget.worldtime.view.TimeZoneView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.TimeZone;

/** The settings screen, opened from a placed widget's clock as the home screen does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.class, Phone.Dialogs.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    // Saved so tearDown can put back the zone the JVM had before the test.
    private TimeZone deviceZone;
    private int widgetId;
    private WorldTimeWidgetConfigure settings;

    @Before
    public void setUp() {
        deviceZone = TimeZone.getDefault();
        // A fixed zone makes slot one's default and its offset text known in advance: Tokyo, GMT
        // +9:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        widgetId = Phone.place();
    }

    @After
    public void tearDown() {
        Phone.kill();
        TimeZone.setDefault(deviceZone);
    }

    /** Taps the widget's first clock and opens the screen its PendingIntent starts. */
    private Intent tapClock() {
        Phone.widget(widgetId).findViewById(R.id.analogClock_1).performClick();
        Intent started = shadowOf(Phone.app()).getNextStartedActivity();
        // setup runs the activity through create, start, resume and visible, so its views and its
        // first toast exist before the test reads them.
        settings = Robolectric.buildActivity(WorldTimeWidgetConfigure.class, started).setup().get();
        return started;
    }

    private TimeZoneView slot(int n) {
        // Slots are numbered from 1 as on screen, so slot(1) is child 0.
        return (TimeZoneView) ((LinearLayout) settings.findViewById(R.id.select_zone_list)).getChildAt(n - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int shown() {
        // Child 0 is the slot list and child 1 the zone list, as the tests below read them.
        return ((ViewSwitcher) settings.findViewById(R.id.ViewSwitcher01)).getDisplayedChild();
    }

    private void pick(int n, String zoneId) {
        slot(n).performClick();
        choose(zoneId);
    }

    private void choose(String zoneId) {
        ListView list = settings.findViewById(R.id.lv_time_zones);
        ListAdapter zones = list.getAdapter();
        for (int i = 0; i < zones.getCount(); i++) {
            // Matches on the zone id, not the shown name, so the search works in any language.
            if (((WorldTimeTimeZone) zones.getItem(i)).getTimeZone().getID().equals(zoneId)) {
                // The position serves as the row id too; a zone that is never found falls through
                // to the AssertionError.
                list.performItemClick(zones.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(zoneId + " is not offered");
    }

    private void remove(int n) {
        slot(n).performClick();
        settings.findViewById(R.id.tv_remove_clock).performClick();
    }

    private AlertDialog longPress(int n) {
        slot(n).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText entry(AlertDialog dialog) {
        // The dialog's view is a LinearLayout whose first child is the name field.
        return (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
    }

    private static void answer(AlertDialog dialog, String name, int button) {
        entry(dialog).setText(name);
        dialog.getButton(button).performClick();
        // Runs whatever the button click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedClockOpensItsWidgetsSettings() {
        Intent started = tapClock();

        assertEquals(WorldTimeWidgetConfigure.class.getName(), started.getComponent().getClassName());
        assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(settings.getString(R.string.time_zones_title), text(settings.getWindow().getDecorView(), R.id.textTitle));
        assertEquals("Tokyo", text(slot(1), R.id.tv_time_zone_title));
        assertEquals("GMT +9:00", text(slot(1), R.id.tv_time_zone_subtitle));
        assertEquals(settings.getString(R.string.time_zones_select_title), text(slot(2), R.id.tv_time_zone_title));
        // With only the device zone stored, slots two and three start empty.
        assertNull(slot(3).getTimeZoneId());
        assertEquals(settings.getString(R.string.time_zones_long_press_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedZoneFillsTheSlotWithItsOffset() {
        tapClock();
        slot(2).performClick();
        assertEquals(1, shown());
        choose("Asia/Kolkata");
        assertEquals(0, shown());
        assertEquals("Kolkata", text(slot(2), R.id.tv_time_zone_title));
        assertEquals("GMT +5:30", text(slot(2), R.id.tv_time_zone_subtitle));

        pick(3, "Australia/Sydney");
        // Sydney's offset depends on whether daylight time is in force today, so the expected text
        // is chosen at run time: +10:00 in standard time, +11:00 in daylight time.
        boolean summer = TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(new Date());
        assertEquals(summer ? "GMT +11:00" : "GMT +10:00", text(slot(3), R.id.tv_time_zone_subtitle));

        slot(3).performClick();
        // Back while the zone list is open returns to the slot list instead of closing the screen.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shown());
    }

    @Test
    public void removingTheLastClockBringsBackTheDeviceZone() {
        tapClock();
        pick(2, "Asia/Kolkata");
        remove(2);
        assertNull(slot(2).getTimeZoneId());
        assertEquals(settings.getString(R.string.time_zones_select_title), text(slot(2), R.id.tv_time_zone_title));
        assertEquals(0, shown());

        // Removing the only clock left refills slot one with the device zone and shows the empty
        // error.
        remove(1);
        assertEquals("Asia/Tokyo", slot(1).getTimeZoneId());
        assertEquals(settings.getString(R.string.time_zones_empty_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressRenamesAClock() {
        tapClock();
        AlertDialog dialog = longPress(1);
        assertEquals("Tokyo", entry(dialog).getText().toString());
        // The spaces around the name must be trimmed before it is kept.
        answer(dialog, " Home ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Home", slot(1).getPersonalName());

        // A name of only spaces is refused with a toast, and the earlier name stays.
        answer(longPress(1), "  ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.time_zones_name_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Home", slot(1).getPersonalName());

        answer(longPress(1), "Office", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Home", slot(1).getPersonalName());

        // A long press on an empty slot must open no dialog, so the count of shown dialogs stays
        // the same.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        slot(2).performLongClick();
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());

        // A widget id with no slot stored yet: slot one shows the device's zone and renames too.
        WidgetTest.prefs().edit().clear().commit();
        // A new activity is built for the same widget id, now with nothing stored for it.
        tapClock();
        assertEquals("Asia/Tokyo", slot(1).getTimeZoneId());
        assertEquals("Tokyo", entry(longPress(1)).getText().toString());
    }

    @Test
    public void okSavesTheClocksAndTheWidgetRedraws() {
        tapClock();
        pick(2, "Asia/Bangkok");
        pick(3, "America/Bogota");
        answer(longPress(1), "Home", DialogInterface.BUTTON_POSITIVE);
        settings.findViewById(R.id.btn_ok).performClick();
        assertTrue(settings.isFinishing());

        SharedPreferences prefs = WidgetTest.prefs();
        assertEquals("Asia/Tokyo", prefs.getString(WorldTimePreferences.CLOCK_ONE + widgetId, null));
        assertEquals("Home", prefs.getString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + widgetId, null));
        // Slot one's Chinese name is stored even though only the English name was edited.
        assertEquals("东京", prefs.getString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + widgetId, null));
        assertEquals("Asia/Bangkok", prefs.getString(WorldTimePreferences.CLOCK_TWO + widgetId, null));
        assertEquals("曼谷", prefs.getString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + widgetId, null));
        assertEquals("America/Bogota", prefs.getString(WorldTimePreferences.CLOCK_THREE + widgetId, null));

        // The redraw runs on the app's own threads, so the test waits for them before reading the
        // dials.
        Phone.settleThreads();
        View widget = Phone.widget(widgetId);
        assertEquals(WidgetTest.dialFor("Asia/Tokyo"), WidgetTest.face(widget, R.id.analogClock_1));
        assertEquals(WidgetTest.dialFor("Asia/Bangkok"), WidgetTest.face(widget, R.id.analogClock_2));
        assertEquals(WidgetTest.dialFor("America/Bogota"), WidgetTest.face(widget, R.id.analogClock_3));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseScreenSavesChineseNamesAndTheEnglishOnes() {
        tapClock();
        assertEquals("东京", slot(1).getPersonalName());
        settings.findViewById(R.id.btn_ok).performClick();

        SharedPreferences prefs = WidgetTest.prefs();
        assertEquals("东京", prefs.getString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + widgetId, null));
        assertEquals("Tokyo", prefs.getString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + widgetId, null));
        // An empty slot is saved as no value at all, so the lookup with a null default returns
        // null.
        assertNull(prefs.getString(WorldTimePreferences.CLOCK_TWO + widgetId, null));
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void rightToLeftLocalesAlignTheScreenRight() {
        tapClock();

        TextView title = settings.getWindow().getDecorView().findViewById(R.id.textTitle);
        // Masking keeps only the horizontal part of the gravity, so any vertical setting doesn't
        // affect the comparison.
        assertEquals(Gravity.RIGHT, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        TextView slotTitle = slot(1).findViewById(R.id.tv_time_zone_title);
        assertEquals(Gravity.RIGHT, slotTitle.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The toast uses a custom view holding toast_text, which lets its text and alignment be
        // checked.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertNotNull(toast);
        assertEquals(settings.getString(R.string.time_zones_long_press_tip), toast.getText().toString());
        assertEquals(Gravity.RIGHT, toast.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
