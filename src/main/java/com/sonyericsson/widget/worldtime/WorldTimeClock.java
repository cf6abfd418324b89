/*
 * Renders one analog world clock of an app widget into bitmaps and hands them to a RemoteViews.
 * The constructor caches the dial, hand and highlight images for the widget's current layout
 * through loadResources and stores the clock's time zone. updateClock reads the current time in
 * that zone, draws the hands onto a copy of the day or night dial, and formats the time, AM/PM,
 * date and zone texts. It then passes them to the painter for the current layout, which renders
 * the text bitmaps and sets the image views, and it attaches a click intent that opens the
 * configuration screen. The latest dial and text bitmaps are kept in fields so recycle() can free
 * them, and the locale check in isCountryLanguage decides whether AM/PM goes before or after the
 * time.
 */
package com.sonyericsson.widget.worldtime;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class containing information about a clock. Responsible for drawing the clock bitmap.
 * 
 */
public class WorldTimeClock {
	/**
	 * Set at the start of each updateClock so the zone-name lookups later in that call can read
	 * string resources.
	 */
	private Context mContext;
    /**
     * Hand and highlight drawables in three sizes: Big for the single layout, Mid for the dual and
     * Small for the tripple layout. Only the set for the layout current at load time is filled, so
     * the other sets can stay null.
     */
    private BitmapDrawable mBigHourHand;
    private BitmapDrawable mBigMinuteHand;
    private BitmapDrawable mBigHighlight;
    private BitmapDrawable mMidHourHand;
    private BitmapDrawable mMidMinuteHand;
    private BitmapDrawable mMidHighlight;
    private BitmapDrawable mSmallHourHand;
    private BitmapDrawable mSmallMinuteHand;
    private BitmapDrawable mSmallHighlight;
    
    /**
     * Decoded dial images, used only as templates. updateClock draws on a mutable copy, so hands
     * from one update never stay on the cached base for the next.
     */
    private Bitmap mBigDialDay;
    private Bitmap mBigDialNight;
    private Bitmap mMidDialDay;
    private Bitmap mMidDialNight;
    private Bitmap mSmallDialDay;
    private Bitmap mSmallDialNight;
    /**
     * View id of this clock's image, one of CLOCK_ONE to CLOCK_THREE, returned by getId.
     */
    private final int clockId;
    private WorldTimeTimeZone wtcTimeZone;
    /**
     * Text bitmap with time and date, built only by drawSingleLayout.
     */
    private Bitmap dateBitmap;

    /**
     * Most recent dial copy with hands drawn, replaced on each updateClock and freed by recycle.
     */
    private Bitmap dial;
    /**
     * Most recent zone text bitmap; the dual and tripple painters also draw time and date into it.
     */
    private Bitmap locationBitmap;
    /**
     * Supplies the current layout id that picks image sizes and painters, and the widget id put
     * into the click intent.
     */
    private final WorldTimeWidget worldTimeWidget;
    public static final boolean SHOW_SECOND = false;
    private static final boolean DEBUG = false;

    /**
     * Image view ids of the up to three clocks in a widget layout.
     */
    public static final int CLOCK_ONE   = R.id.analogClock_1;
    public static final int CLOCK_TWO   = R.id.analogClock_2;
    public static final int CLOCK_THREE = R.id.analogClock_3;

    /**
     * java.util.Date counts years from 1900, so updateClock subtracts this before building its
     * Date.
     */
    public static final int START_YEAR_1900 = 1900;
    private static final String ALARM_FORMAT_24 = "HH:mm";
    private static final String ALARM_FORMAT_12 = "h:mm";
    /**
     * Measured instead of the real time so the single layout's centering does not move as the
     * digits change.
     */
    private static final String WIDEST_TIME = "10:00";
    private static final String AM_PM = "a";
    private static final int LINE_WIDTH = 3;
    /**
     * Hours of day in the range [BEGIN_HOUR_DAY, END_HOUR_DAY) get the day dial: 17 gives day, 18
     * and 5 give night.
     */
    private static final int BEGIN_HOUR_DAY = 6;
    private static final int END_HOUR_DAY = 18;
    /**
     * Width in pixels of the fade applied at the right edge of a zone name that is too long.
     */
    private static final int SHADER_OFFSET = 20;

    /**
     * With DST_IN only the gradient's alpha counts: opaque black keeps pixels, transparent removes
     * them.
     */
    private static final int GRADIENT_START 	= android.graphics.Color.BLACK;
    private static final int GRADIENT_END 		= android.graphics.Color.TRANSPARENT;
    
    /**
     * 
     * @param context {@link Context}
     * @param widget widget id
     * @param id clock id
     * @param wtcTimeZone time zone
     * @param worldTimeWidget widget the clock belongs to
     */
    public WorldTimeClock(Context context, int widget, int id, WorldTimeTimeZone wtcTimeZone, WorldTimeWidget worldTimeWidget) {
    	// worldTimeWidget must be assigned before loadResources, which asks it for the current
    	// layout.
    	clockId = id;
    	this.worldTimeWidget = worldTimeWidget;
    	
    	// All cached images are still null here, so passing false loads the set for the current
    	// layout anyway.
    	loadResources(context, false);
    	WorldTimeLog.e("WorldTimeClock structure" + wtcTimeZone.getTimeZoneName());
    	// The zone set last, wtcTimeZone, is the one the clock uses.
    	setTimeZone(WorldTimeWidgetService.getTimeZoneFromAvalible(context, TimeZone.getDefault().getID()));
        setTimeZone(wtcTimeZone);
    }

    /**
     * Sets the time zone of the clock
     * @param wtcTimeZone
     */
    public void setTimeZone(WorldTimeTimeZone wtcTimeZone) {
        // The zone is only stored; the next updateClock reads the time from it.
        WorldTimeLog.e("WorldTimeClock setTimeZone" + wtcTimeZone.getTimeZoneName());
    	this.wtcTimeZone = wtcTimeZone;
    }

    /**
     * Loads the hands and the dial
     * @param context
     */
    public void loadResources(Context context, boolean isScreenChange) {   	
        // Each branch loads only when its dial is still null or on a screen change, so repeated
        // calls for the same layout decode nothing new. The choice of hands made here is what
        // updateClock reads for that layout.
        Resources res = context.getResources();
        int currentLayout = worldTimeWidget.getCurrentLayout();
        
        // Dithering on the hands smooths their gradients when drawn onto the ARGB_8888 dial.
        if (currentLayout == R.layout.single_location) {
            if (mBigDialDay == null || isScreenChange) {
                mBigHourHand = (BitmapDrawable) res.getDrawable(R.drawable.big_clocks_hour_hand);
                mBigHourHand.setDither(true);
                mBigMinuteHand = (BitmapDrawable) res.getDrawable(R.drawable.big_clocks_minute_hand);
                mBigMinuteHand.setDither(true);
                mBigHighlight = (BitmapDrawable) res.getDrawable(R.drawable.big_clocks_base_highlight);
                mBigHighlight.setDither(true);
                
    	        mBigDialDay = BitmapFactory.decodeResource(res, R.drawable.big_clocks_base_day);
    	        mBigDialNight = BitmapFactory.decodeResource(res, R.drawable.big_clocks_base_night);
            }
        } else if (currentLayout == R.layout.dual_location) {
            if (mMidDialDay == null || isScreenChange) {
                mMidHourHand = (BitmapDrawable) res.getDrawable(R.drawable.middle_clocks_hour_hand);
                mMidHourHand.setDither(true);
                mMidMinuteHand = (BitmapDrawable) res.getDrawable(R.drawable.middle_clocks_minute_hand);
                mMidMinuteHand.setDither(true);
                mMidHighlight = (BitmapDrawable) res.getDrawable(R.drawable.middle_clocks_base_highlights);
                
    	        mMidDialDay = BitmapFactory.decodeResource(res, R.drawable.middle_clocks_base_day);
    	        mMidDialNight = BitmapFactory.decodeResource(res, R.drawable.middle_clocks_base_night);
            }
        } else if (currentLayout == R.layout.tripple_location) {
            if (mSmallDialDay == null || isScreenChange) {
                mSmallHourHand = (BitmapDrawable) res.getDrawable(R.drawable.small_clocks_hour_hand);
                mSmallHourHand.setDither(true);
                mSmallMinuteHand = (BitmapDrawable) res.getDrawable(R.drawable.small_clocks_minute_hand);
                mSmallMinuteHand.setDither(true);
                mSmallHighlight = (BitmapDrawable) res.getDrawable(R.drawable.small_clocks_base_highlight);
                
    	        mSmallDialDay = BitmapFactory.decodeResource(res, R.drawable.small_clocks_base_day);
    	        mSmallDialNight = BitmapFactory.decodeResource(res, R.drawable.small_clocks_base_night);
            }
        }
    }
    
    /**
     * Draw the clock to its bitmap.
     */
    public void updateClock(Context context,int clockToDraw,RemoteViews views) {
    	// The calendar starts at the current instant, and its fields are read as wall-clock values
    	// in the clock's zone.
    	mContext = context;
        GregorianCalendar calendar = new GregorianCalendar(wtcTimeZone.getTimeZone());
        int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR);
        int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Rebuilding a Date from the zone's wall-clock fields in the device zone lets formatters
        // that use the device zone print the remote local time. Example: if the zone is three
        // hours ahead of the device, this Date lies three hours later and "HH:mm" prints the
        // remote hour.
        Date currentTime = new Date(year - START_YEAR_1900, month, day, hour_of_day, minute, second);
        
        Drawable minuteHand;
        Drawable hourHand;
        Drawable highlight;
        
        int dial_center_offset_x = 0;
        // The y offset is divided by 3 when the pivot is computed, so -15 moves the pivot up 5
        // pixels and -23 moves it up 7 (integer division).
        int dial_center_offset_y = -15;
        
        // Each case copies the day or night dial as a mutable ARGB_8888 bitmap, since a Canvas
        // needs a mutable bitmap, and picks hands of the same size. Only the single layout and the
        // default case shift the pivot.
        switch (worldTimeWidget.getCurrentLayout()) {
	        case R.layout.single_location:
	        	if (hour_of_day < END_HOUR_DAY && hour_of_day >= BEGIN_HOUR_DAY) {
	        		dial = mBigDialDay.copy(Bitmap.Config.ARGB_8888, true);
	        	} else {
	        		dial = mBigDialNight.copy(Bitmap.Config.ARGB_8888, true);
	        	}
	            // A value of 1 moves the pivot right by 1 pixel on non-high densities. Otherwise
	            // high density raises it by 7 instead of 5 pixels.
	            if (WorldTimeWidgetService.mScreenChange == 1) {
	            	if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
	            		dial_center_offset_x = 0;
	            	} else {
	            		dial_center_offset_x = 1;
	            	}
	            	dial_center_offset_y = -15;
	            } else {
	            	if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
	            		dial_center_offset_y = -23;
	            	} 
	            	dial_center_offset_x = 0;
	            }
	            minuteHand = mBigMinuteHand;
	            hourHand = mBigHourHand;
	            highlight = mBigHighlight;
	            break;
	        case R.layout.dual_location:
	        	if (hour_of_day < END_HOUR_DAY && hour_of_day >= BEGIN_HOUR_DAY) {
	        		dial = mMidDialDay.copy(Bitmap.Config.ARGB_8888, true);
	        	} else {
	        		dial = mMidDialNight.copy(Bitmap.Config.ARGB_8888, true);
	        	}
	            minuteHand = mMidMinuteHand;
	            hourHand = mMidHourHand;
	            highlight = mMidHighlight;
	        	break;
	        case R.layout.tripple_location:
	        	if (hour_of_day < END_HOUR_DAY && hour_of_day >= BEGIN_HOUR_DAY) {
	        		dial = mSmallDialDay.copy(Bitmap.Config.ARGB_8888, true);
	        	} else {
	        		dial = mSmallDialNight.copy(Bitmap.Config.ARGB_8888, true);
	        	}
	            minuteHand = mSmallMinuteHand;
	            hourHand = mSmallHourHand;
	            highlight = mSmallHighlight;
	            break;
	        // An unrecognized layout is drawn exactly like the single layout.
	        default:
	        	if (hour_of_day < END_HOUR_DAY && hour_of_day >= BEGIN_HOUR_DAY) {
	        		dial = mBigDialDay.copy(Bitmap.Config.ARGB_8888, true);
	        	} else {
	        		dial = mBigDialNight.copy(Bitmap.Config.ARGB_8888, true);
	        	}
	            if (WorldTimeWidgetService.mScreenChange == 1) {
	            	if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
	            		dial_center_offset_x = 0;
	            	} else {
	            		dial_center_offset_x = 1;
	            	}
	            	dial_center_offset_y = -15;
	            } else {
	            	if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
	            		dial_center_offset_y = -23;
	            	} 
	            	dial_center_offset_x = 0;
	            }
	            minuteHand = mBigMinuteHand;
	            hourHand = mBigHourHand;
	            highlight = mBigHighlight;
	    }
        
        // A Canvas over the dial copy; each hand is drawn between save and restore so its rotation
        // does not carry over to the next drawing.
        final Canvas dialCanvas = new Canvas(dial);
        dialCanvas.save();
        
        // Pivot of both hands: the dial center plus the density offsets chosen above.
        final int x = dialCanvas.getWidth() / 2 + dial_center_offset_x;
        final int y = dialCanvas.getHeight() / 2 + dial_center_offset_y / 3;
        
        // Draw hour hand
        dialCanvas.save();
        // The hour hand turns 30 degrees per hour plus 0.5 per minute, with hour in 0 to 11. At
        // 3:30 it turns (180 + 30) / 2 = 105 degrees.
        dialCanvas.rotate((60f * hour + minute) / 2f, x, y);
        int w = hourHand.getIntrinsicWidth();
        int h = hourHand.getIntrinsicHeight();   
        // The hand images are centered on the pivot, so each image's center is the point it
        // rotates about.
        hourHand.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        hourHand.draw(dialCanvas);
        dialCanvas.restore();
        
        // Draw minute hand
        dialCanvas.save();
        // Six degrees per minute, so 30 minutes gives 180 degrees. Seconds are read but never
        // drawn.
        dialCanvas.rotate(minute / 60f * 360, x, y);
        w = minuteHand.getIntrinsicWidth();
        h = minuteHand.getIntrinsicHeight();
        minuteHand.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        minuteHand.draw(dialCanvas);
        dialCanvas.restore();
	    
        // Draw highlight
        w = highlight.getIntrinsicWidth();
        h = highlight.getIntrinsicHeight();
        // The highlight is centered on the pivot, over the hands.
        highlight.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        // Drawn after both hands and without rotation, so it lies on top of them.
        highlight.draw(dialCanvas);
 
        CharSequence amPM = "";
        
        CharSequence date = "";
        // The single layout also shows the weekday. Any other layout id leaves flags at 0.
        int flags = 0;
        switch (worldTimeWidget.getCurrentLayout()) {
         	case R.layout.single_location:
	            flags = DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_WEEKDAY|DateUtils.FORMAT_ABBREV_ALL;
	            break;
         	case R.layout.dual_location:
         	case R.layout.tripple_location:
         		flags = DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL;
         		break;
          }
        date = DateUtils.formatDateTime(context, currentTime.getTime(), flags);
        CharSequence time;
        // The 12-hour form is split into "h:mm" and a separate lower-cased AM/PM marker, so the
        // painters can size and place them apart. At 14:05 this yields "2:05" plus the locale's PM
        // marker.
        if (DateFormat.is24HourFormat(context)) {
        	SimpleDateFormat formater = new SimpleDateFormat(ALARM_FORMAT_24);
            time = formater.format(currentTime);
        } else {
            SimpleDateFormat formater = new SimpleDateFormat(ALARM_FORMAT_12);
            time = formater.format(currentTime).toLowerCase();
            formater = new SimpleDateFormat(AM_PM);
            amPM = formater.format(currentTime).toLowerCase();
		}
        
        // A zone name that starts with one of the localized GMT strings is replaced whole by the
        // plain GMT string, not just its prefix.
        CharSequence zone = wtcTimeZone.getTimeZoneName();
        WorldTimeLog.e("original zone" + zone);
        // Localized GMT names are shown as plain GMT
        if (zone.toString().startsWith(mContext.getString(R.string.GMTChinese))
        		||zone.toString().startsWith(mContext.getString(R.string.GMTPersian))
        		||zone.toString().startsWith(mContext.getString(R.string.GMTArabic)))
        	zone = mContext.getString(R.string.GMT);
        WorldTimeLog.e("after zone" + zone);
        
        // Every path ends in one painter, which puts the finished bitmaps into views for
        // clockToDraw.
        switch (worldTimeWidget.getCurrentLayout()) {
        	case R.layout.dual_location:
        		drawDualLayout(context, clockToDraw, views, dial, time, amPM, zone, date);
        		break;
        	case R.layout.tripple_location:
        		drawTrippleLayout(context, clockToDraw, views, dial,time, amPM, zone, date);
        		break;
        	default:
        		drawSingleLayout(context, clockToDraw, views, dial,time, amPM, zone, date);
        }
        
        Intent clickintent = new Intent(context, WorldTimeWidgetConfigure.class);
        // The action includes the widget id and clock view id so each clock gets its own
        // PendingIntent. Android compares intents by action and ignores extras, so with request
        // code 0 and FLAG_UPDATE_CURRENT, equal actions would share one PendingIntent and
        // overwrite its widget id.
        int widgetId = worldTimeWidget.getID();
        clickintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickintent.setAction("updata" + widgetId + " " + clockToDraw);
        PendingIntent pendingIntentClick = PendingIntent.getActivity(context, 0, clickintent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(clockToDraw, pendingIntentClick);
    }
    /**
     * Draw analog clock bitmaps for the single location layout.
     *	zone: zone text
     *	time: time text
     *	date: date text
     */
    public void drawSingleLayout(Context context, int clockToDraw, RemoteViews views, Bitmap dial, CharSequence time, CharSequence amPM, CharSequence zone, CharSequence date) {
    	// Builds two bitmaps: the zone name, and the time and date, both centered horizontally.
    	// Every string is drawn twice, first in the shadow color with a shadow layer and then in
    	// the text color on top.
    	Resources res = context.getResources();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.SUBPIXEL_TEXT_FLAG|Paint.LINEAR_TEXT_FLAG);

		float locationSize = res.getDimension(R.dimen.text_size_location_big);
		float timeTextSize = res.getDimension(R.dimen.text_size_time_big);
		float amPmTextSize = res.getDimension(R.dimen.text_size_time_am_big);
		float dateTextSize = res.getDimension(R.dimen.text_size_date_big);
		int longWidthlocation = res.getInteger(R.integer.locationWidth_single);
		int longWidthDate = res.getInteger(R.integer.dateTimeWidth_single);
		int height = res.getInteger(R.integer.height);
		
    	// When the service reports 2, medium and high densities use fixed pixel sizes instead of
    	// the dimension resources. Other densities keep the resource values.
    	if (WorldTimeWidgetService.getmScreenChange() == 2) {
    		if (WorldTimeWidgetService.getDensity() == DisplayMetrics.DENSITY_MEDIUM) {
    			locationSize = 22;
    			timeTextSize = 30;
    			amPmTextSize = 18;
    			dateTextSize = 13;
    			longWidthlocation = 125;
    			longWidthDate = 150;
    			height = 76;
    		}else if (WorldTimeWidgetService.getDensity() == DisplayMetrics.DENSITY_HIGH){
    			locationSize = 32;
        		timeTextSize = 45;
        		amPmTextSize = 32;
        		dateTextSize = 20;
        		longWidthlocation = 170;
				longWidthDate = 176;
				height = 100;
    		}
    	}
		paint.setTextSize(locationSize);
		
		locationBitmap = Bitmap.createBitmap(longWidthlocation, height, Bitmap.Config.ARGB_8888);
		locationBitmap.setDensity(res.getDisplayMetrics().densityDpi);
		
		Canvas locationCanvas = new Canvas(locationBitmap);
		paint.setColor(res.getColor(R.color.text_color));

		Rect bounds = new Rect();
	
		paint.getTextBounds(zone.toString(), 0, zone.toString().length(), bounds);
		// Baseline that centers the text vertically: half the height plus half the text size,
		// raised by the margin.
		float zoneY = (height / 2.0f) + (locationSize / 2.0f) - (res.getInteger(R.integer.margin));
		// The name is centered only if its measured right edge stays inside the width minus one
		// margin; otherwise it is left-aligned and faded at the right.
		if (bounds.right < longWidthlocation - res.getInteger(R.integer.margin)) {
    		paint.setTextAlign(Paint.Align.CENTER);
			
    		paint.setColor(res.getColor(R.color.text_shadow_color));
    		paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
    		locationCanvas.drawText(zone.toString(), longWidthlocation / 2.0f, zoneY, paint);

    		paint.clearShadowLayer();
    		paint.setColor(res.getColor(R.color.text_color));
			locationCanvas.drawText(zone.toString(), longWidthlocation / 2.0f, zoneY, paint);
    	} else {
    		//The text width is greater than text bounds,so we should draw a gradient text bitmap to avoid it too long.
    		final Bitmap unShadedTextBitmap = Bitmap.createBitmap(longWidthlocation, height, Bitmap.Config.ARGB_8888);
    		Canvas unShadedTextCanvas = new Canvas(locationBitmap);
    		
    		paint.setTextAlign(Paint.Align.LEFT);
    		
    		paint.setColor(res.getColor(R.color.text_shadow_color));
    		paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
    		unShadedTextCanvas.drawText(zone.toString(), res.getInteger(R.integer.margin), zoneY, paint);

    		paint.clearShadowLayer();
    		paint.setColor(res.getColor(R.color.text_color));
    		unShadedTextCanvas.drawText(zone.toString(), res.getInteger(R.integer.margin), zoneY, paint);

			Paint fadePaint = new Paint();
			LinearGradient shader = new LinearGradient(unShadedTextBitmap.getWidth() - SHADER_OFFSET, 0, unShadedTextBitmap.getWidth(), 1, GRADIENT_START, GRADIENT_END, Shader.TileMode.CLAMP);
			fadePaint.setShader(shader);
			// DST_IN keeps the pixels already drawn, scaled by the gradient's alpha. Text stays
			// opaque up to SHADER_OFFSET pixels from the right edge and fades to nothing at the
			// edge, so overflowing text trails off.
			fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			unShadedTextCanvas.drawRect(0, 0, unShadedTextBitmap.getWidth(), unShadedTextBitmap.getHeight(), fadePaint);

    		locationCanvas.drawBitmap(unShadedTextBitmap, 0, 0, paint);
    		unShadedTextBitmap.recycle();
    	}
		
    	dateBitmap = Bitmap.createBitmap(longWidthDate, height, Bitmap.Config.ARGB_8888);
		dateBitmap.setDensity(res.getDisplayMetrics().densityDpi);
		
		Canvas dateCanvas = new Canvas(dateBitmap);
        paint.setTextSize(timeTextSize);
		paint.setColor(res.getColor(R.color.text_color));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.getTextBounds(WIDEST_TIME, 0, WIDEST_TIME.length(), bounds);
		// Left start that centers the widest time. With longWidthDate 150 and a measured width of
		// 60, xPlace is 45.
		int xPlace = (longWidthDate / 2) - (bounds.right / 2);
		// With AM/PM the block shifts left by half the marker's width at AM/PM size, so a marker
		// 20 wide moves xPlace from 45 to 35.
		if (amPM.length() > 0) {
			paint.setTextSize(amPmTextSize);
        	paint.getTextBounds(amPM.toString(), 0, amPM.toString().length(), bounds);
            xPlace = xPlace - bounds.right / 2;
            paint.setTextSize(timeTextSize);
        }
		paint.setColor(res.getColor(R.color.text_shadow_color));
		paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
		float timeY = height - res.getInteger(R.integer.margin);
		// In the listed right-to-left locales, the time moves right by the AM/PM width that bounds
		// still holds and the marker takes the start position. With no marker, the time starts at
		// xPlace in both cases.
		if (isCountryLanguage()) {
			if (amPM.length() > 0) {
				dateCanvas.drawText(time.toString(), xPlace + bounds.right, timeY, paint);
			} else {
				dateCanvas.drawText(time.toString(), xPlace, timeY, paint);
			}
		} else {
			dateCanvas.drawText(time.toString(), xPlace, timeY, paint);
		}

		paint.clearShadowLayer();
		paint.setColor(res.getColor(R.color.text_color));
		if (isCountryLanguage()) {
			if (amPM.length() > 0) {
				dateCanvas.drawText(time.toString(), xPlace + bounds.right, timeY, paint);
			} else {
				dateCanvas.drawText(time.toString(), xPlace, timeY, paint);
			}
		} else {
			dateCanvas.drawText(time.toString(), xPlace, timeY, paint);
		}
		
		if (amPM.length() > 0) {
			// Measured at the time text size, before the size changes, so the marker starts right
			// where the time ends.
			paint.getTextBounds(time.toString(), 0, time.toString().length(), bounds);
            paint.setTextSize(amPmTextSize);
			paint.setColor(res.getColor(R.color.text_shadow_color));
			paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
			if (isCountryLanguage()) {
				dateCanvas.drawText(amPM.toString(), xPlace, timeY, paint);
			} else {
				dateCanvas.drawText(amPM.toString(), xPlace + bounds.right, timeY, paint);
			}

			paint.clearShadowLayer();
			paint.setColor(res.getColor(R.color.text_color));
			if (isCountryLanguage()) {
				dateCanvas.drawText(amPM.toString(), xPlace, timeY, paint);
			} else {
				dateCanvas.drawText(amPM.toString(), xPlace + bounds.right, timeY, paint);
			}
        }
		// The date baseline sits one time-text height above the time baseline and shares the same
		// left start.
		timeY = timeY - timeTextSize;
        paint.setTextSize(dateTextSize);
		paint.setColor(res.getColor(R.color.text_shadow_color));
		paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
		dateCanvas.drawText(date.toString(), xPlace, timeY, paint);

		paint.clearShadowLayer();
		paint.setColor(res.getColor(R.color.text_color_faded));
		dateCanvas.drawText(date.toString(), xPlace, timeY, paint);

        // Only the first clock's views are set, since the single layout has one clock.
        views.setImageViewBitmap(R.id.analogClock_1, dial);
        views.setImageViewBitmap(R.id.tvLocation_1, locationBitmap);
        views.setImageViewBitmap(R.id.tvDateTime_1, dateBitmap);
    }
    /**
     * Draw analog clock for dual widget layout.
     * 
     * @param context
     * @param clockToDraw
     * @param views
     * @param dial
     * @param time
     * @param amPM
     * @param zone
     * @param date
     */
    private void drawDualLayout(Context context, int clockToDraw,
    		RemoteViews views, Bitmap dial,CharSequence time,
    		CharSequence amPM, CharSequence zone, CharSequence date) {
    	// Draws zone, time and date into one left-aligned bitmap, from the bottom up: zone at the
    	// bottom, time one zone-text height above it, date one time-text height above that.
    	Resources res = context.getResources();
		Paint paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		float locationSize = res.getDimension(R.dimen.text_size_location_mid);
		float timeTextSize = res.getDimension(R.dimen.text_size_time_mid);
		float amPmTextSize = res.getDimension(R.dimen.text_size_time_am_mid);
		float dateTextSize = res.getDimension(R.dimen.text_size_date_mid);
		int width = res.getInteger(R.integer.width_dual);
		int height = res.getInteger(R.integer.height);

		// Same fixed-size override as in the single layout, with dual-sized values.
		if (WorldTimeWidgetService.getmScreenChange() == 2) {
    		if (WorldTimeWidgetService.getDensity() == DisplayMetrics.DENSITY_MEDIUM) {
    			locationSize = 14;
    			timeTextSize = 20;
    			amPmTextSize = 15;
    			dateTextSize = 12;
    			width = 100;
    			height = 76;
    		} else if(WorldTimeWidgetService.getDensity() == DisplayMetrics.DENSITY_HIGH){
    			locationSize = 22;
            	timeTextSize = 32;
            	amPmTextSize = 22;
            	dateTextSize = 18;
            	width = 130;
            	height = 100;
    		}
    	}

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(locationSize);
		
		locationBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		locationBitmap.setDensity(res.getDisplayMetrics().densityDpi);
		
		Canvas timeLocationCanvas = new Canvas(locationBitmap);
		paint.setTextAlign(Paint.Align.LEFT);
		// Baseline of the zone at the bottom margin. With the medium override, height 76 gives 76
		// - margin.
		float yPlaceZone = height - res.getInteger(R.integer.margin);
		Rect bounds = new Rect();
		
		paint.getTextBounds(zone.toString(), 0, zone.toString().length(), bounds);
		// Zone text that fits is drawn in the faded color without a shadow; otherwise it is drawn
		// with a shadow and faded at the right edge.
		if (bounds.right < width - res.getInteger(R.integer.margin)) {
			paint.setColor(res.getColor(R.color.text_color_faded));
			timeLocationCanvas.drawText(zone.toString(), res.getInteger(R.integer.margin), yPlaceZone, paint);
		} else {
			final Bitmap unShadedTextBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			locationBitmap.setDensity(res.getDisplayMetrics().densityDpi);
			Canvas unShadedTextCanvas = new Canvas(locationBitmap);
			paint.setTextAlign(Paint.Align.LEFT);
			
			paint.setColor(res.getColor(R.color.text_shadow_color));
			paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
			unShadedTextCanvas.drawText(zone.toString(), res.getInteger(R.integer.margin), yPlaceZone, paint);

			paint.clearShadowLayer();
			paint.setColor(res.getColor(R.color.text_color_faded));
			unShadedTextCanvas.drawText(zone.toString(), res.getInteger(R.integer.margin), yPlaceZone, paint);

			Paint fadePaint = new Paint();
			LinearGradient shader = new LinearGradient(unShadedTextBitmap.getWidth() - SHADER_OFFSET, 0, unShadedTextBitmap.getWidth(), 1, GRADIENT_START, GRADIENT_END, Shader.TileMode.CLAMP);
			fadePaint.setShader(shader);
			fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			unShadedTextCanvas.drawRect(0, 0, unShadedTextBitmap.getWidth(), unShadedTextBitmap.getHeight(), fadePaint);

			timeLocationCanvas.drawBitmap(unShadedTextBitmap, 0, 0, paint);
			unShadedTextBitmap.recycle();
		}
		
		// Derived from the zone baseline: with the medium override the time sits 14 above the zone
		// and the date 20 above the time.
		float timeY = yPlaceZone - locationSize;
		paint.setTextSize(dateTextSize);
		paint.setColor(res.getColor(R.color.text_shadow_color));
		paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
		float dataTimePlace = timeY - timeTextSize;
		timeLocationCanvas.drawText(date.toString(), res.getInteger(R.integer.margin), dataTimePlace, paint);

		paint.clearShadowLayer();
		paint.setColor(res.getColor(R.color.text_color_faded));
		timeLocationCanvas.drawText(date.toString(), res.getInteger(R.integer.margin), dataTimePlace, paint);

		paint.setTextSize(timeTextSize);
		paint.setColor(res.getColor(R.color.text_color));
		// In the listed right-to-left locales, the time moves right by the AM/PM width measured at
		// the time text size, less am_pm_space_dual, and the marker is drawn at the margin.
		if (isCountryLanguage()) {
			if (amPM.length() > 0) {
				float strwid = paint.measureText(amPM.toString());
				timeLocationCanvas.drawText(time.toString(), res.getInteger(R.integer.margin) + (int) strwid - res.getInteger(R.integer.am_pm_space_dual), timeY, paint);
			} else {
				timeLocationCanvas.drawText(time.toString(), res.getInteger(R.integer.margin), timeY, paint);
			}
		} else {
			timeLocationCanvas.drawText(time.toString(), res.getInteger(R.integer.margin), timeY, paint);
		}

		if (amPM.length() > 0) {
			final Rect bounds1 = new Rect();
			// Time width at the time text size, so the marker starts where the time ends in
			// left-to-right locales.
			paint.getTextBounds(time.toString(), 0, time.toString().length(), bounds1);
            paint.setTextSize(amPmTextSize);
			if (isCountryLanguage()) {
				timeLocationCanvas.drawText(amPM.toString(), res.getInteger(R.integer.margin), timeY, paint);
			} else {
				timeLocationCanvas.drawText(amPM.toString(), res.getInteger(R.integer.margin) + bounds1.right, timeY, paint);
			}
        }
		
		// Only the first two clocks have views in this layout; any other id leaves views
		// unchanged.
		switch (clockToDraw)
		{
			case R.id.analogClock_1:
				views.setImageViewBitmap(R.id.analogClock_1, dial);
	            views.setImageViewBitmap(R.id.tvLocation_1, locationBitmap);
				break;
			case R.id.analogClock_2:
		        views.setImageViewBitmap(R.id.analogClock_2, dial);
		        views.setImageViewBitmap(R.id.tvLocation_2, locationBitmap);
				break;
		}
	}
    /**
     * Draw analog clock bitmaps for tripple widget layout.
     * 
     * @param context
     * @param clockToDraw
     * @param views
     * @param dial
     * @param time
     * @param amPM
     * @param zone
     * @param date
     */
    private void drawTrippleLayout(Context context, int clockToDraw,
    		RemoteViews views, Bitmap dial,CharSequence time,
    		CharSequence amPM, CharSequence zone, CharSequence date) {
    	// Like the dual painter but with smaller sizes: the date gets a shadow, the zone and time
    	// do not, and 2-pixel gaps separate the three lines.
    	Resources res = context.getResources();
		Paint paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		int timeTimezoneSpace = 2;
		int dataTimeSpace = 2;
		float locationSize = res.getDimension(R.dimen.text_size_location_small);
		float timeTextSize = res.getDimension(R.dimen.text_size_time_small);
		float amPmTextSize = res.getDimension(R.dimen.text_size_time_am_small);
		float dateTextSize = res.getDimension(R.dimen.text_size_date_small);
		int width = res.getInteger(R.integer.width_tripple);
		int height = res.getInteger(R.integer.height);
		
		if (WorldTimeWidgetService.getmScreenChange() == 2) {
    		if (WorldTimeWidgetService.getDensity() == DisplayMetrics.DENSITY_MEDIUM) {
    			locationSize = 12;
    			timeTextSize = 12;
    			amPmTextSize = 10;
    			dateTextSize = 12;
    			width = 100;
    			height = 76;
    		} else if (WorldTimeWidgetService.getDensity() == DisplayMetrics.DENSITY_HIGH){
    			locationSize = 18;
            	timeTextSize = 22;
            	amPmTextSize = 18;
            	dateTextSize = 18;
            	width = 151;
            	height = 100;
            }
    	}
		
		paint.setTextAlign(Paint.Align.LEFT);
			
		locationBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		locationBitmap.setDensity(res.getDisplayMetrics().densityDpi);
		
		Canvas canvas = new Canvas(locationBitmap);
		float yPlaceZone = height - res.getInteger(R.integer.margin);
		paint.setTextSize(locationSize);

		paint.setColor(res.getColor(R.color.text_color_faded));
		Rect bounds = new Rect();
		
		paint.getTextBounds(zone.toString(), 0, zone.toString().length(), bounds);
		// A margin is reserved on both sides, so the zone fits only if narrower than width minus
		// twice the margin.
		if (bounds.right < width - res.getInteger(R.integer.margin) * 2) {
			canvas.drawText(zone.toString(), res.getInteger(R.integer.margin), yPlaceZone, paint);
		} else {
			final Bitmap unShadedTextBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			unShadedTextBitmap.setDensity(res.getDisplayMetrics().densityDpi);
			final Canvas unShadedTextCanvas = new Canvas(locationBitmap);
			paint.setTextAlign(Paint.Align.LEFT);
			unShadedTextCanvas.drawText(zone.toString(), res.getInteger(R.integer.margin), yPlaceZone, paint);

			final Paint fadePaint = new Paint();
			LinearGradient shader = new LinearGradient(unShadedTextBitmap.getWidth() - SHADER_OFFSET, 0, unShadedTextBitmap.getWidth(), 1, GRADIENT_START, GRADIENT_END, Shader.TileMode.CLAMP);
			fadePaint.setShader(shader);
			fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// The fade rectangle starts at the margin and applies DST_IN to whatever its canvas
			// already holds.
			unShadedTextCanvas.drawRect(res.getInteger(R.integer.margin), 0, unShadedTextBitmap.getWidth(), unShadedTextBitmap.getHeight(), fadePaint);

			canvas.drawBitmap(unShadedTextBitmap, res.getInteger(R.integer.margin), yPlaceZone, paint);
			unShadedTextBitmap.recycle();
		}

        paint.setTextSize(timeTextSize);
		paint.setColor(res.getColor(R.color.text_color));
		// The time baseline lies one zone-text height plus the 2-pixel gap above the zone
		// baseline.
		float timeY = yPlaceZone - (locationSize) - timeTimezoneSpace;
		if (isCountryLanguage()) {
			if (amPM.length() > 0) {
				float strwid=paint.measureText(amPM.toString());
				canvas.drawText(time.toString(), res.getInteger(R.integer.margin) + (int) strwid - res.getInteger(R.integer.am_pm_space_tripple), timeY, paint);
			} else {     
				canvas.drawText(time.toString(), res.getInteger(R.integer.margin), timeY, paint);
			}
		} else {
			canvas.drawText(time.toString(), res.getInteger(R.integer.margin), timeY, paint);
		}

		if (amPM.length() > 0) {
			final Rect bounds1 = new Rect();
			paint.getTextBounds(time.toString(), 0, time.toString().length(), bounds1);
            paint.setTextSize(amPmTextSize);
			if (isCountryLanguage()) {
				canvas.drawText(amPM.toString(), res.getInteger(R.integer.margin), timeY, paint);
			} else {
				canvas.drawText(amPM.toString(), bounds1.right + res.getInteger(R.integer.margin), timeY, paint);
			}
        }

        paint.setTextSize(dateTextSize);
		paint.setColor(res.getColor(R.color.text_shadow_color));
		paint.setShadowLayer(1.0f, 0.0f, res.getInteger(R.integer.text_shadow_offset), res.getColor(R.color.text_shadow_color));
		// The date baseline lies one time-text height plus the 2-pixel gap above the time
		// baseline.
		float datePlaceY = timeY - timeTextSize - dataTimeSpace;

		canvas.drawText(date.toString(), res.getInteger(R.integer.margin), datePlaceY , paint);

		paint.clearShadowLayer();
		paint.setColor(res.getColor(R.color.text_color_faded));
		canvas.drawText(date.toString(), res.getInteger(R.integer.margin), datePlaceY, paint);

		// All three clocks can be addressed in this layout; any other id leaves views unchanged.
		switch (clockToDraw) {
			case R.id.analogClock_1:
				views.setImageViewBitmap(R.id.analogClock_1, dial);
	            views.setImageViewBitmap(R.id.tvLocation_1, locationBitmap);
				break;
			case R.id.analogClock_2:
		        views.setImageViewBitmap(R.id.analogClock_2, dial);
		        views.setImageViewBitmap(R.id.tvLocation_2, locationBitmap);
				break;
			case R.id.analogClock_3:
		        views.setImageViewBitmap(R.id.analogClock_3, dial);
		        views.setImageViewBitmap(R.id.tvLocation_3, locationBitmap);
				break;
		}
	}

    /**
     * Recycles the dial, location and date bitmaps.
     */
    public void recycle() {
    	// Only the most recent bitmaps are held in fields, so only those are freed. Each check
    	// skips a bitmap that was never built, such as dateBitmap outside the single layout.
    	if(dial != null) {
    		dial.recycle();
    	}
    	if(locationBitmap != null) {
    		locationBitmap.recycle();
    	}
    	if(dateBitmap != null) {
    		dateBitmap.recycle();
    	}
    }
    
    /**
     * Method to return clock id.
     * 
     * @return the clock id
     */
    public int getId() {
    	// The clock's image view id, set once in the constructor.
    	return clockId;
    }

    /**
     * Language code followed by country code, in the same form isCountryLanguage builds from the
     * default locale.
     */
    private String alignRightCountryPersian = "faIR";
    private String alignRightCountryArabic = "arIL";
    private String alignRightCountryHebrew = "iwIL";
    private String alignRightCountryArabicSecond = "arEG";

	/**
	 * Returns true only when the default locale's language and country together match one of the
	 * four strings above, for example "ar" with "EG". A matching language in any other country
	 * returns false, and callers then put AM/PM after the time.
	 */
	public boolean isCountryLanguage() {
		String localLanguage = Locale.getDefault().getLanguage();
		String localCountry = Locale.getDefault().getCountry();
		String localMessage = (localLanguage + localCountry);
		
		if (alignRightCountryPersian.equals(localMessage) 
				|| alignRightCountryHebrew.equals(localMessage) 
				|| alignRightCountryArabic.equals(localMessage)
				|| alignRightCountryArabicSecond.equals(localMessage)) {
			return true;
		}
		return false;
	}
}
