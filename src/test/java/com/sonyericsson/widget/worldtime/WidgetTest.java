package com.sonyericsson.widget.worldtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.TimeZone;

/** The widget side: the provider, the service, WorldTimeWidget and WorldTimeClock as placed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    static final int DAY_DIAL = 0xFFE8EEF4;
    static final int NIGHT_DIAL = 0xFF1C2333;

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

    /** The colour of most of the dial: its face. */
    static int face(View widget, int id) {
        Bitmap dial = ((BitmapDrawable) image(widget, id)).getBitmap();
        int day = 0;
        int night = 0;
        for (int x = 0; x < dial.getWidth(); x++) {
            for (int y = 0; y < dial.getHeight(); y++) {
                day += dial.getPixel(x, y) == DAY_DIAL ? 1 : 0;
                night += dial.getPixel(x, y) == NIGHT_DIAL ? 1 : 0;
            }
        }
        return day > night ? DAY_DIAL : night > day ? NIGHT_DIAL : 0;
    }

    static int dialFor(String zone) {
        int hour = Calendar.getInstance(TimeZone.getTimeZone(zone)).get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18 ? DAY_DIAL : NIGHT_DIAL;
    }

    @Test
    public void placedWidgetShowsOneClockInTheDeviceZone() {
        int id = Phone.place();

        assertEquals("Asia/Tokyo", prefs().getString(WorldTimePreferences.CLOCK_ONE + id, null));
        View widget = Phone.widget(id);
        assertEquals(dialFor("Asia/Tokyo"), face(widget, R.id.analogClock_1));
        assertNotNull(image(widget, R.id.tvLocation_1));
        assertNotNull(image(widget, R.id.tvDateTime_1));
        assertNull(widget.findViewById(R.id.analogClock_2));
    }

    @Test
    public void tickRedrawsOnlyInANewMinuteAndZoneChangesAlways() {
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.yield();
        }
        int id = Phone.place();
        Drawable drawn = image(Phone.widget(id), R.id.analogClock_1);

        Phone.send(new Intent(Intent.ACTION_TIME_TICK));
        assertSame(drawn, image(Phone.widget(id), R.id.analogClock_1));

        // A 45-minute zone moves the device's wall clock to another minute.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        Phone.send(new Intent(Intent.ACTION_TIME_TICK));
        assertNotSame(drawn, drawn = image(Phone.widget(id), R.id.analogClock_1));

        Phone.send(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertNotSame(drawn, image(Phone.widget(id), R.id.analogClock_1));
    }
}
