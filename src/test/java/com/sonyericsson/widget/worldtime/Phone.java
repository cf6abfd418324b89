/*
 * Stands in for the platform's widget host and service lifecycle under Robolectric.
 * updateAppWidget keeps a copy of each RemoteViews, made by writing it to a Parcel and reading it
 * back, so later changes to the pushed object don't reach what the tests view. place, remove and
 * send each end in settle, which repeats until the main looper is idle and no service start or
 * stop is pending. settle keeps one WorldTimeWidgetService controller in a static field, and kill
 * resets that field and the service's statics between tests. Dialogs sends managed dialogs to
 * Activity's own code through the Platform reflector.
 */
package com.sonyericsson.widget.worldtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;
import java.util.Vector;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The phone's part, which Robolectric leaves to the test: a home screen that gets a parcelled
 * copy of each pushed RemoteViews (the app recycles its bitmaps right after pushing), and the
 * system that creates, commands and stops the app's service when the app asks.
 */
@Implements(AppWidgetManager.class)
public class Phone extends ShadowAppWidgetManager {

    /**
     * Null while no service runs; shared by every static helper and cleared only by a stop in
     * settle or by kill.
     */
    private static ServiceController<WorldTimeWidgetService> service;

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        // The read must start from the beginning, so the position is rewound after writing.
        parcel.setDataPosition(0);
        super.updateAppWidget(appWidgetId, RemoteViews.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Phone home() {
        // The cast holds only while Phone is installed as the shadow through @Config.
        return (Phone) Shadow.extract(AppWidgetManager.getInstance(app()));
    }

    /** The home screen places a widget: the provider gets APPWIDGET_ENABLED and APPWIDGET_UPDATE. */
    static int place() {
        int id = home().createWidget(WorldTimeWidgetProvider.class, R.layout.single_location);
        settle();
        return id;
    }

    /** The home screen drops a widget and tells the provider, as the framework does. */
    static void remove(int id) {
        // Reads the superclass's private map of placed widgets by field name; removing the entry
        // first lets the emptiness check below see whether any widget is left.
        Map<Integer, ?> widgets = ReflectionHelpers.getField(home(), "widgetInfos");
        widgets.remove(id);
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // With two widgets placed, removing one sends only DELETED; removing the other sends
        // DELETED and then DISABLED.
        if (widgets.isEmpty()) {
            send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        }
    }

    static View widget(int id) {
        return home().getViewFor(id);
    }

    static void send(Intent intent) {
        app().sendBroadcast(intent);
        settle();
    }

    static WorldTimeWidgetService service() {
        return service == null ? null : service.get();
    }

    /** Delivers what is pending, then runs the service's starts and stops as the system would. */
    static void settle() {
        boolean busy = true;
        // Each pass idles the looper, which can deliver broadcasts that start or stop the service,
        // and those can post more work; the loop ends after a pass that finds neither.
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent start = shadowOf(app()).getNextStartedService();
            if (start != null) {
                // Created once and then reused, so later start intents reach the same instance
                // through startCommand.
                if (service == null) {
                    service = Robolectric.buildService(WorldTimeWidgetService.class, start).create();
                }
                service.withIntent(start).startCommand(0, 1);
                busy = true;
            }
            boolean stop = shadowOf(app()).getNextStoppedService() != null;
            // Either a stopService call or the service's own stopSelf ends it; clearing the field
            // lets a later start build a fresh instance.
            if (service != null && (stop || shadowOf(service.get()).isStoppedBySelf())) {
                service.destroy();
                service = null;
                busy = true;
            }
        }
    }

    /** Waits for the app's own threads (they sleep up to 500 ms) to send their broadcasts. */
    static void settleThreads() {
        try {
            // Sleeps longer than the app threads wait, then settles so their broadcasts are
            // delivered.
            Thread.sleep(800);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** A process death between tests: the service and the statics it keeps are gone. */
    static void kill() {
        service = null;
        // Empties the service's static widget list by field name and sets the screen-change
        // counter back to 1.
        Vector<?> widgets = ReflectionHelpers.getStaticField(WorldTimeWidgetService.class, "mWorldTimeWidgets");
        widgets.clear();
        WorldTimeWidgetService.setmScreenChange(1);
    }

    /**
     * Managed dialogs as the platform runs them: Robolectric's own showDialog skips
     * onCreateDialog(int, Bundle), which the platform calls.
     */
    @Implements(Activity.class)
    public static class Dialogs extends ShadowActivity {
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // @Direct calls Activity's own method rather than this shadow, so the platform path
            // runs, including onCreateDialog(int, Bundle).
            return reflector(Platform.class, realActivity).showDialog(id, args);
        }

        @Implementation
        @Override
        protected void removeDialog(int id) {
            reflector(Platform.class, realActivity).removeDialog(id);
        }
    }

    @ForType(Activity.class)
    interface Platform {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void removeDialog(int id);
    }
}
