/*
 * Places one widget through Phone, lays its view out at its natural size and draws it onto a
 * bitmap with a plain border on every side. The bitmap is written out as a PNG. The test then
 * reports the widget id, the default zone and the image size, and lists which of the three clock
 * slots hold an image. Phone.place must run first, because it settles the broadcasts and service
 * starts that push the RemoteViews this view is built from.
 */
package com.sonyericsson.widget.worldtime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.TimeZone;

/**
 * The start: the home screen's part. It places one widget for WorldTimeWidgetProvider (which
 * gets APPWIDGET_ENABLED and APPWIDGET_UPDATE), lets the app start its service, and saves the
 * widget as the home screen shows it to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

    @Test
    public void placeWidget() throws Exception {
        int id = Phone.place();
        View widget = Phone.widget(id);

        // UNSPECIFIED lets the widget take the size its content asks for, and layout must follow
        // before getWidth and getHeight return anything but zero.
        widget.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        // The extra 20 pixels pair with the translate by 10 below, leaving a 10-pixel border: a
        // 200x100 widget gives a 220x120 image.
        Bitmap screen = Bitmap.createBitmap(widget.getWidth() + 20, widget.getHeight() + 20,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.rgb(0x3A, 0x5A, 0x40));
        canvas.translate(10, 10);
        widget.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StringBuilder slots = new StringBuilder();
        int[] clocks = {R.id.analogClock_1, R.id.analogClock_2, R.id.analogClock_3};
        for (int i = 0; i < clocks.length; i++) {
            ImageView clock = widget.findViewById(clocks[i]);
            // A slot counts as filled only if its view is in the inflated layout and has a
            // drawable, so slots absent from the layout are skipped.
            if (clock != null && clock.getDrawable() != null) {
                slots.append(' ').append(i + 1);
            }
        }
        System.out.println("Placed widget " + id + " in zone " + TimeZone.getDefault().getID()
                + "; clock slots filled:" + slots + "; saved to target/home-screen.png ("
                + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
