/*
 * Shows one world-clock entry as a two-line row. The title holds a zone name, a personal name or a
 * select prompt, and the subtitle holds the zone's current GMT offset. Each constructor inflates
 * its own layout, finds the two text views and right-aligns them for a few right-to-left locales.
 * If a zone is given, it then fills the row through setTimeZone. getTimeZone and getTimeZoneId
 * report the held zone, and removeTimeZone clears it and puts the row back into its empty prompt
 * state.
 */
package com.sonyericsson.widget.worldtime.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sonyericsson.widget.worldtime.R;
import com.sonyericsson.widget.worldtime.WorldTimeLog;
import com.sonyericsson.widget.worldtime.WorldTimeTimeZone;

import java.util.Date;
import java.util.Locale;

public class TimeZoneView extends LinearLayout{
	
	private static final int HOUR_IN_MILLISECONDS = 60 * 60 * 1000;
    private static final int MINUTE_IN_MILLLISECONDS = 60 * 1000;
    private TextView title;
    private TextView subTitle;
    private Context mContext;
    private WorldTimeTimeZone wtcTimeZone;
    /**
     * Right padding in pixels, since setPadding takes pixels. It is given to the subtitle only
     * when the row is right-aligned.
     */
    private int alignCountryRightDistance = 10;
    /**
     * Language code followed by country code, compared in selectZonesTitleAlign with the default
     * locale joined the same way, e.g. "fa" + "IR".
     */
    private String alignRightCountryPersian = "faIR";
    private String alignRightCountryArabic = "arIL";
    private String alignRightCountryHebrew = "iwIL";
    private String alignRightCountryArabicSecond = "arEG";
    
    public TimeZoneView(Context context, WorldTimeTimeZone timeZone){
    	super(context);
    	mContext = context;
    	// Inflates into this view, so the layout must contain both text view ids below; otherwise
    	// findViewById returns null and the later calls fail.
    	View.inflate(context, R.layout.time_zone_list_element_adapter, this);
    	title = (TextView) findViewById(R.id.tv_time_zone_title_adapter);
    	subTitle = (TextView) findViewById(R.id.tv_time_zone_subtitle_adapter);
    	// Alignment is set before any text, so it holds for the first text shown.
    	selectZonesTitleAlign();
    	if (timeZone != null) {
    		setTimeZone(timeZone);
    	}
    }

    public TimeZoneView(Context context, WorldTimeTimeZone timeZone, boolean drawDivider) {
        super(context);
        mContext = context;
        // Uses a different layout from the other constructor, with its own ids, and this layout
        // also carries the manualDivider view.
        View.inflate(context, R.layout.time_zone_list_element, this);
        title = (TextView) findViewById(R.id.tv_time_zone_title);
        subTitle = (TextView) findViewById(R.id.tv_time_zone_subtitle);
        selectZonesTitleAlign();
        if (timeZone != null) {
            WorldTimeLog.debug("TimeZoneView GMT", ""+timeZone.getTimeZoneName()); //$NON-NLS-1$
            setTimeZone(timeZone);
        }
        // The divider is only ever made visible here; when false it keeps whatever visibility the
        // layout gives it.
        if (drawDivider) {
            findViewById(R.id.manualDivider).setVisibility(VISIBLE);
        }
		
    }

    // The title gets the zone name and the subtitle gets the offset. During daylight time the
    // zone's own saving is counted: one hour is added to the hour part, and any other saving
    // first moves rawOffset by its difference from one hour. Examples: 3600000 gives
    // "GMT +1:00", and 19800000 gives "GMT +5:30".
    public void setTimeZone(WorldTimeTimeZone timeZone) {
        wtcTimeZone = timeZone;
        Date date = new Date();
        // Daylight state is taken for this instant only, so the subtitle stays as computed until
        // setTimeZone is called again.
        boolean isInDS = timeZone.getTimeZone().inDaylightTime(date);
        int rawOffset = timeZone.getTimeZone().getRawOffset();
        if (isInDS) {
            // Example: a +10:30 zone with a 30 minute saving gives 37800000 + 1800000 - 3600000 =
            // 36000000, and the hour added below makes "GMT +11:00".
            rawOffset += timeZone.getTimeZone().getDSTSavings() - HOUR_IN_MILLISECONDS;
        }
        String tz = timeZone.getTimeZoneName();
        // A name beginning with any of the three localized GMT strings is shown as the plain GMT
        // string instead.
        if (tz.startsWith(mContext.getString(R.string.GMTChinese)) || tz.startsWith(mContext.getString(R.string.GMTPersian)) || tz.startsWith(mContext.getString(R.string.GMTArabic))){
        	tz = mContext.getString(R.string.GMT);
        }
        title.setText(tz);
        if (rawOffset >= 0) {
        	// Minutes are the remainder within the hour. A zero result gets a second 0 appended so
        	// that it reads ":00".
        	String MinutesTemp = rawOffset % HOUR_IN_MILLISECONDS / MINUTE_IN_MILLLISECONDS+"";
        	if (MinutesTemp.equals("0")) {
        		if (isInDS) {
        			subTitle.setText("GMT +"+(rawOffset / HOUR_IN_MILLISECONDS + 1)+":"+MinutesTemp+"0");
        		} else {
        			subTitle.setText("GMT +"+rawOffset / HOUR_IN_MILLISECONDS+":"+MinutesTemp+"0");
        		}
        	} else {
                if (isInDS) {
                    subTitle.setText("GMT +"+(rawOffset / HOUR_IN_MILLISECONDS + 1)+":"+MinutesTemp);
                } else {
                    subTitle.setText("GMT +"+rawOffset / HOUR_IN_MILLISECONDS+":"+MinutesTemp);
                }
        	}
        } else {
        	// Java's remainder keeps the sign of rawOffset, so abs strips the minus while the hour
        	// part already carries it; e.g. -12600000 gives -3 and 30, so "GMT -3:30".
        	String MinutesTemp = Math.abs(rawOffset % HOUR_IN_MILLISECONDS / MINUTE_IN_MILLLISECONDS)+"";
        	if (MinutesTemp.equals("0")){
        		if (isInDS) {
        			// When daylight time lifts a -1 hour zone to 0, the number has no sign of its
        			// own, so a plus is written: "GMT +0:00".
        			if ((rawOffset / HOUR_IN_MILLISECONDS + 1) == 0) {
        				subTitle.setText("GMT +"+(rawOffset / HOUR_IN_MILLISECONDS + 1)+":"+MinutesTemp+"0");
                    } else {
                    	subTitle.setText("GMT "+(rawOffset / HOUR_IN_MILLISECONDS + 1)+":"+MinutesTemp+"0");
                    }
                } else {
                    subTitle.setText("GMT "+rawOffset / HOUR_IN_MILLISECONDS+":"+MinutesTemp+"0");
                }
            } else {
                if (isInDS) {
                	subTitle.setText("GMT "+(rawOffset / HOUR_IN_MILLISECONDS + 1)+":"+MinutesTemp);
                } else {
                	subTitle.setText("GMT "+rawOffset / HOUR_IN_MILLISECONDS+":"+MinutesTemp);
                }
            }
		}
        		
    }

    public String getTimeZoneId() {
        // Null both before any zone is set and after removeTimeZone.
        return ((wtcTimeZone != null) ? wtcTimeZone.getTimeZone().getID() : null);
    }

    public WorldTimeTimeZone getTimeZone() {
        return wtcTimeZone;
    }

    public void removeTimeZone() {
        // Alignment is applied again, then the prompt string replaces the name and the offset is
        // blanked.
        selectZonesTitleAlign();
        title.setText(getResources().getText(R.string.time_zones_select_title));
        subTitle.setText("");
        wtcTimeZone = null;
    }

    public void setPersonalName(String personal) {
        // Only the title changes; the held zone and the subtitle offset are kept.
        title.setText(personal);
    }

    public String getPersonalName() {
        // Returns whatever the title shows, which may be the zone name or the prompt rather than a
        // personal name.
        return (title != null) ? title.getText().toString() : ""; //$NON-NLS-1$
    }
    
    public void selectZonesTitleAlign() {
    	// Only ever switches to right alignment; nothing here sets left, so views already
    	// right-aligned stay that way.
    	String currentLanguage = Locale.getDefault().getLanguage();
    	String currentCountry = Locale.getDefault().getCountry();
    	String currentLocale = currentLanguage+currentCountry;
    	if (currentLocale.equals(alignRightCountryPersian)||currentLocale.equals(alignRightCountryArabic)||currentLocale.equals(alignRightCountryHebrew) || currentLocale.equals(alignRightCountryArabicSecond)) {
    		title.setGravity(Gravity.RIGHT);
    		subTitle.setGravity(Gravity.RIGHT);
    		subTitle.setPadding(0, 0, alignCountryRightDistance, 0);
    	}
    }
    
}
