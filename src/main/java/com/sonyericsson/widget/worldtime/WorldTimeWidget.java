package com.sonyericsson.widget.worldtime;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class represents the physical widget.
 *
 * A physical widget contains upto three clock units of the class
 * {@link WorldTimeClock}. The updateClock method updates the Views inside the
 * widget.
 */
public class WorldTimeWidget {
	private static final int UPDATE_SLEEP_TIME = 25;
	private int widgetId = -1;

	Vector<WorldTimeClock> clocks = new Vector<WorldTimeClock>();
	private int clockCounter = 0;
	/**
	 * Both start at 0, and Calendar.HOUR reports 12 o'clock as 0, so a first unforced update at
	 * 12:00 draws nothing.
	 */
	private int mLastHour;
	private int mLastMinute;

	/** Determines which widget layout to display,. 1, 2 or 3 clocks */
	private int currentLayout = R.layout.single_location;

	/**
	 * Creates an widget object
	 */
	public WorldTimeWidget(Context context, int appWidgetId) {
		widgetId = appWidgetId;
		SharedPreferences prefs = context.getSharedPreferences(
				WorldTimePreferences.NAME, Context.MODE_PRIVATE);
		String leftSaved = prefs.getString(WorldTimePreferences.CLOCK_ONE
				+ appWidgetId, null);
		String middleSaved = prefs.getString(WorldTimePreferences.CLOCK_TWO
				+ appWidgetId, null);
		String rightSaved = prefs.getString(WorldTimePreferences.CLOCK_THREE
				+ appWidgetId, null);

		// IF NO CLOCK IS SAVED, ADD CLOCK ONE WITH THE DEFAULT TIME ZONE
		if (leftSaved == null && middleSaved == null && rightSaved == null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(
					WorldTimePreferences.CLOCK_ONE + appWidgetId,
					TimeZone.getDefault().getID());
			editor.commit();
			setClock(
					context,
					R.id.analogClock_1,
					WorldTimeWidgetService.getTimeZoneFromAvalible(context,
							TimeZone.getDefault().getID()));
		}
	}

	/**
	 * Add a new clock if none already exists at position that the clock has set
	 * to be in. Else set a clock at same position to a new time zone.
	 *
	 * @param worldTimeTimeZone
	 */
	public void setClock(Context context, int id,
			WorldTimeTimeZone worldTimeTimeZone) {
		// SEARCH FOR CLOCK
		WorldTimeClock timeClock = null;
		for (WorldTimeClock clock : clocks) {
			if (clock.getId() == id) {
				timeClock = clock;
				break;
			}
		}

		if (timeClock != null) {
			timeClock.setTimeZone(worldTimeTimeZone);
		} else {
			addClock(context, worldTimeTimeZone, id);
		}
	}

	/**
	 * Add clock to Vector and set correct clock id
	 *
	 * @param wtcTimezone
	 * @param id
	 */
	private void addClock(Context context, WorldTimeTimeZone wtcTimezone, int id) {
		WorldTimeClock timeClock = new WorldTimeClock(context, widgetId, id,
				wtcTimezone, this);
		// Count and layout change before loadResources runs, so getCurrentLayout already includes
		// this clock during loading.
		clockCounter++;
		checkIfChangeWidgetLayout();
		timeClock.loadResources(context, false);

		// Vector order is display order: clock 1 first, clock 2 after it, clock 3 last.
		switch (id) {
		// FIRST CLOCK, CAN ONLY BE FIRST IN VECTOR
		case R.id.analogClock_1:
			clocks.insertElementAt(timeClock, 0);
			break;

		// SECOND CLOCK GOES AFTER CLOCK 1 IF THAT EXISTS
		case R.id.analogClock_2:
			boolean onlyClock = true;
			for (WorldTimeClock clock : clocks) {
				if (clock.getId() == R.id.analogClock_1) {
					clocks.insertElementAt(timeClock, 1);
					onlyClock = false;
					break;
				}
			}
			// first
			if (onlyClock) {
				clocks.insertElementAt(timeClock, 0);
			}
			break;

		case R.id.analogClock_3:
			clocks.add(timeClock);
			break;
		}
	}

	private void checkIfChangeWidgetLayout() {
		switch (clockCounter) {
		case 1:
			// CHANGE WIDGET LAYOUT IF ADDED ENOUGH CLOCK
			currentLayout = R.layout.single_location;
			break;
		case 2:
			// CHANGE WIDGET LAYOUT IF ADDED ENOUGH CLOCK
			currentLayout = R.layout.dual_location;
			break;
		case 3:
			// CHANGE WIDGET LAYOUT IF ADDED ENOUGH CLOCK
			currentLayout = R.layout.tripple_location;
			break;
		default:
			currentLayout = R.layout.single_location;
			break;
		}
	}

	/**
	 * Remove one or zero clock from clocks vector
	 *
	 * @param id
	 */
	public void removeClock(Context context, int id) {
		int i = 0;
		for (WorldTimeClock clock : clocks) {
			if (clock.getId() == id) {
				// Leaving the loop right after remove keeps the iterator from failing on the
				// changed vector.
				clocks.remove(i);
				clockCounter--;
				checkIfChangeWidgetLayout();
				break;
			}
			i++;
		}
	}

	/**
	 * Returns widget id
	 *
	 * @return widget id
	 */
	public int getID() {
		return widgetId;
	}

	/**
	 * Updates every clock in this widget. The function uses RemoteView to be
	 * able to update clocks from outside of the application holding this
	 * widget.
	 */
	public void updateClock(Context context, boolean forcedUpdate,
			boolean isScreenChange) {

		Calendar c = Calendar.getInstance();
		int calendarHour = c.get(Calendar.HOUR);
		int calendarMinute = c.get(Calendar.MINUTE);

		// Hour and minute change at the same instants in every zone, so one check against the
		// device clock covers all clocks.
		if ((calendarMinute != mLastMinute || calendarHour != mLastHour)
				|| forcedUpdate) {
			int counter = 0;
			int id = -1;

			// REFRESHES THE WIDGET VIEW TO CORRECT LAYOUT
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					currentLayout);

			// GIVE EACH CLOCK THE VIEW ID OF ITS POSITION, DEFAULT TO ONE
			for (WorldTimeClock clock : clocks) {

				// The slot comes from vector position, not the clock's own id: a lone clock 2 is
				// drawn into analogClock_1.
				counter++;
				switch (counter) {
				case 1:
					id = R.id.analogClock_1;
					break;
				case 2:
					id = R.id.analogClock_2;
					break;
				case 3:
					id = R.id.analogClock_3;
					break;
				default:
					id = R.id.analogClock_1;
					break;
				}

				// LOAD THE CORRECT CLOCK GRAPHICS
				clock.loadResources(context, isScreenChange);

				// UPDATES THE REMOTE VIEWS ONE BY ONE
				clock.updateClock(context, id, updateViews);
			}

			// UPDATE THE WIDGET
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(widgetId, updateViews);

			try {
				// Blocks the calling thread 25 ms between pushing the views and recycling the
				// bitmaps; an interrupt only skips the rest of the wait.
				Thread.sleep(UPDATE_SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// CLEAR THE BITMAPS
			for (WorldTimeClock clock : clocks) {
				// Bitmaps are freed after every redraw, which is why loadResources runs for each
				// clock on each update.
				clock.recycle();
			}
		}

		// Recorded even when nothing was redrawn.
		mLastHour = calendarHour;
		mLastMinute = calendarMinute;
	}

	/**
	 * Returns the current layout (number of clocks shown) for this widget as an
	 * int
	 *
	 * @return int - the layout currently used in the widget
	 */
	public int getCurrentLayout() {
		return currentLayout;
	}
}
