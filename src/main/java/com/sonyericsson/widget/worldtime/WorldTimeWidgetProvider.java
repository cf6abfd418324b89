/*
 * Routes app-widget broadcasts to WorldTimeWidgetService. Every broadcast, including the wake-up
 * the service sends from onDestroy, first starts the service. Update, deleted and ACTION_CHANGED
 * broadcasts are then re-sent under the service's own action strings, so the receiver it registers
 * handles them. onEnabled starts the service and onDisabled stops it.
 */
package com.sonyericsson.widget.worldtime;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The system makes a new provider instance for each broadcast, so the enabled flag is kept for
 * the process. onEnabled sets it, onDisabled clears it, and only the wake-up branch reads it.
 */
public class WorldTimeWidgetProvider extends AppWidgetProvider {
    
    private static boolean mWidgetState = false;
    
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        
        context.startService(new Intent(context, WorldTimeWidgetService.class));
        
        setWidgetState(true);
    }
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        context.stopService(new Intent(context, WorldTimeWidgetService.class));
        
        setWidgetState(false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Repeating this start costs little. The service's init registers receivers and loads
        // widgets once per instance, and later starts only redo startForeground.
        context.startService(new Intent(context, WorldTimeWidgetService.class));
        
        String action = intent.getAction();
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            Intent bi = new Intent(WorldTimeWidgetService.ACTION_APPWIDGET_UPDATE);
            // Copying all extras passes EXTRA_APPWIDGET_IDS on to the service's onUpdate, which
            // reads it. Because this branch takes the update action, the base class never
            // dispatches it to onUpdate.
            bi.putExtras(intent);
            context.sendBroadcast(bi);
        } else if (action.equals(WorldTimeWidgetService.ACTION_CHANGED)) {
            Intent bi = new Intent(WorldTimeWidgetService.ACTION_CHANGED);
            bi.putExtras(intent);
            context.sendBroadcast(bi);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            Intent sendIntent = new Intent(WorldTimeWidgetService.ACTION_APPWIDGET_DELETE);
            // -1 marks a missing ID. The delete broadcast is still sent without the extra, so the
            // service reads its own -1 default.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                sendIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            }
            context.sendBroadcast(sendIntent);
        }else if(action.equals(WorldTimeWidgetService.ACTION_APPWIDGET_WAKE_UP)){
            if(isWidgetState()){
                context.startService(new Intent(context, WorldTimeWidgetService.class));
            }
        } else {
            // Other actions, such as the enabled and disabled broadcasts, go to AppWidgetProvider,
            // which dispatches them to onEnabled and onDisabled above.
            super.onReceive(context, intent);
        }
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    public boolean isWidgetState() {
        return mWidgetState;
    }

    public void setWidgetState(boolean widgetState) {
        mWidgetState = widgetState;
    }
    
    
}
