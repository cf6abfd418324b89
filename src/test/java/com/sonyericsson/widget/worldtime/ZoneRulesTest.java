/*
 * Checks the two zone tables parsed from XML, the lookup WorldTimeWidgetService offers on top of
 * them, and the offset text TimeZoneView writes for a zone. table parses one XML resource into a
 * fresh list. The lookup tests switch the default zone and locale, since each result depends on
 * them, and tearDown puts both back. The offset tests build zones with SimpleTimeZone, so daylight
 * time is on or off whatever today's date.
 */
package com.sonyericsson.widget.worldtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sonyericsson.widget.worldtime.view.TimeZoneView;
import com.sonyericsson.widget.worldtime.xml.WorldTimeXMLParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

/** The zone tables, the lookup the clocks and the settings rest on, and the offset text. */
@RunWith(RobolectricTestRunner.class)
public class ZoneRulesTest {
    /**
     * Captured when the instance is made, which JUnit does once for each test, before the test
     * changes any defaults.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final Locale language = Locale.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
        Locale.setDefault(language);
    }

    private static Vector<WorldTimeTimeZone> table(int xml) {
        Vector<WorldTimeTimeZone> zones = new Vector<WorldTimeTimeZone>();
        WorldTimeXMLParser.get().getTimeZonesFromAnXML(Phone.app(),
                Phone.app().getResources().getXml(xml), zones);
        return zones;
    }

    @Test
    public void bothTablesOfferTheSameRealZonesOverEveryOffset() {
        Vector<WorldTimeTimeZone> english = table(R.xml.timezones);
        Vector<WorldTimeTimeZone> chinese = table(R.xml.timezones_zh);
        // Tables are compared row by row, so they must list the same zones in the same order.
        assertEquals(english.size(), chinese.size());
        TreeSet<Integer> offsets = new TreeSet<Integer>();
        for (int i = 0; i < english.size(); i++) {
            String id = english.get(i).getTimeZone().getID();
            assertEquals(id, chinese.get(i).getTimeZone().getID());
            // An unknown id would have become GMT.
            assertTrue(id, !id.equals("GMT") || english.get(i).getTimeZoneName().equals("GMT"));
            assertFalse(id, english.get(i).getTimeZoneName().trim().isEmpty());
            assertFalse(id, chinese.get(i).getTimeZoneName().equals(english.get(i).getTimeZoneName()));
            // The raw offset in minutes leaves out daylight time: Kolkata gives 330.
            offsets.add(english.get(i).getTimeZone().getRawOffset() / 60000);
        }
        // Every whole hour from -11 to +14 must appear, plus the three offsets that are not whole
        // hours.
        for (int hour = -11; hour <= 14; hour++) {
            assertTrue("GMT " + hour, offsets.contains(hour * 60));
        }
        assertTrue(offsets.contains(330) && offsets.contains(345) && offsets.contains(-210));
    }

    @Test
    public void lookupGivesACopyInTheLanguagesTableOrFallsBackToTheDevice() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        WorldTimeTimeZone kolkata = WorldTimeWidgetService.getTimeZoneFromAvalible(Phone.app(), "Asia/Kolkata");
        assertEquals("Kolkata", kolkata.getTimeZoneName());
        kolkata.setTimeZoneName("Office");
        // Each lookup returns a new object, so renaming one result leaves later lookups unchanged.
        assertEquals("Kolkata", WorldTimeWidgetService.getTimeZoneFromAvalible(Phone.app(), "Asia/Kolkata").getTimeZoneName());

        // An id missing from the table falls back to the device zone: its table name Paris here,
        // and the device's own TimeZone for Regina.
        assertEquals("Paris", WorldTimeWidgetService.getTimeZoneFromAvalible(Phone.app(), "Mars/Olympus").getTimeZoneName());
        TimeZone.setDefault(TimeZone.getTimeZone("America/Regina"));
        WorldTimeTimeZone device = WorldTimeWidgetService.getTimeZoneFromAvalible(Phone.app(), "Mars/Olympus");
        assertEquals("America/Regina", device.getTimeZone().getID());

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("加尔各答", WorldTimeWidgetService.getTimeZoneFromAvalible(Phone.app(), "Asia/Kolkata").getTimeZoneName());
        // convertTimeZoneIdName gives the name in the language other than the one passed, whatever
        // the current locale: zh_CN yields the English name and en the Chinese one.
        assertEquals("Kolkata", WorldTimeWidgetService.convertTimeZoneIdName(Phone.app(), "Asia/Kolkata", "zh_CN"));
        assertEquals("加尔各答", WorldTimeWidgetService.convertTimeZoneIdName(Phone.app(), "Asia/Kolkata", "en"));
        Locale.setDefault(Locale.US);
        assertEquals("加尔各答", WorldTimeWidgetService.convertTimeZoneIdName(Phone.app(), "Asia/Kolkata", "en"));
        assertEquals("Kolkata", WorldTimeWidgetService.convertTimeZoneIdName(Phone.app(), "Asia/Kolkata", "zh_CN"));
    }

    private static String[] shown(String name, TimeZone zone) {
        TimeZoneView view = new TimeZoneView(Phone.app(), new WorldTimeTimeZone(name, zone), false);
        return new String[] {((TextView) view.findViewById(R.id.tv_time_zone_title)).getText().toString(),
                ((TextView) view.findViewById(R.id.tv_time_zone_subtitle)).getText().toString()};
    }

    /** A zone in daylight time all year, with this raw offset. */
    private static TimeZone summer(int minutes) {
        // Daylight time lasts from the start of 1 January to the end of 31 December, so it is in
        // force on any day and the shown offset is the raw one plus an hour.
        return new SimpleTimeZone(minutes * 60000, "Summer", Calendar.JANUARY, 1, 0, 0,
                Calendar.DECEMBER, 31, 0, 24 * 3600000);
    }

    @Test
    public void offsetTextCountsHalfHoursSignsAndDaylightTime() {
        assertEquals("GMT +0:00", shown("GMT", TimeZone.getTimeZone("GMT"))[1]);
        assertEquals("GMT +5:45", shown("Kathmandu", TimeZone.getTimeZone("Asia/Kathmandu"))[1]);
        assertEquals("GMT -5:00", shown("Bogota", TimeZone.getTimeZone("America/Bogota"))[1]);
        assertEquals("GMT -3:30", shown("Newfoundland", new SimpleTimeZone(-210 * 60000, "X"))[1]);
        assertEquals("GMT +2:00", shown("Summer", summer(60))[1]);
        // Worked: -60 plus an hour is 0, shown with a plus sign; -210 + 60 = -150 gives -2:30; 330
        // + 60 = 390 gives +6:30.
        assertEquals("GMT +0:00", shown("Summer", summer(-60))[1]);
        assertEquals("GMT -2:30", shown("Summer", summer(-210))[1]);
        assertEquals("GMT +6:30", shown("Summer", summer(330))[1]);

        // For the GMT zone the title is GMT whatever name is passed, while other zones show the
        // name given.
        assertEquals("GMT", shown("格林尼治标准时间", TimeZone.getTimeZone("GMT"))[0]);
        assertEquals("Kolkata", shown("Kolkata", TimeZone.getTimeZone("Asia/Kolkata"))[0]);
    }
}
