/*
 * Lets the user choose up to three time zones, with optional personal names, for one widget
 * instance, and saves them to SharedPreferences under keys suffixed with the widget id. A
 * ViewSwitcher flips between the three-slot select view and a list of available zones. Clicking a
 * slot stores it in clickedView and shows the list; picking a row or tapping remove writes to that
 * slot and flips back. A long press opens a rename dialog, tracked in stillShowDialogId so onPause
 * and onStop can remove it. The OK button commits every slot, broadcasts an update from a
 * background thread and finishes, while locale checks pick right-aligned titles and toasts for
 * four language and country pairs.
 */
package com.sonyericsson.widget.worldtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sonyericsson.widget.worldtime.view.TimeZoneView;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/*
 * Widget configuration.
 * The widget view is divided in a select/edit view and a selct time zone view.
 * These views are shown in/out using {@link ViewSwitcher}.
 */
public class WorldTimeWidgetConfigure extends Activity {

	static final String TAG = "ExampleAppWidgetConfigure";

	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	// Long pressed states.
	private static final int LONG_PRESSED_ONE = 0;

	/**
	 * Each long-press state also serves as the dialog id passed to showDialog, so onCreateDialog
	 * switches on these same values 0, 1 and 2.
	 */
	private static final int LONG_PRESSED_TWO = 1;

	private static final int LONG_PRESSED_THREE = 2;

	public static final String PERSONAL_NAME = "personal_name";

	/**
	 * Child 0 is the select view and the next child is the zone list; onKeyDown treats any
	 * displayed child other than 0 as the list.
	 */
	private ViewSwitcher switcher;

	private LinearLayout selectView;

	private ListView timeZoneListView;

	private TextView buttonRemoveClock;

	private Button buttonOk;

	private TimeZoneView timeZoneOne;

	private TimeZoneView timeZoneTwo;

	private TimeZoneView timeZoneThree;

	/**
	 * Set by a slot's click listener before the list is shown, then read by the remove button and
	 * onTimeZoneSelected; it is null until some slot has been clicked.
	 */
	protected TimeZoneView clickedView;

    /**
     * Comes from the launching intent, or -1 when the extra is missing, and is appended to every
     * preference key so each widget instance keeps its own clocks.
     */
    private int widgetId;

	/**
	 * Passed to setPadding on all four sides of the rename dialog's layout, so it is a pixel
	 * count.
	 */
	public static final int EDIT_TEXT_VIEW_PADDING = 5;

	/**
	 * Each code is a language code joined directly to a country code, matching the language plus
	 * country string built in isCountryLanguage and checkRemoveClockStr, e.g. "fa" and "IR" give
	 * "faIR".
	 */
	private String alignRightCountryPersian = "faIR";

	private String alignRightCountryArabic = "arIL";

    private String alignRightCountryHebrew = "iwIL";

    private String alignRightCountryArabicSecond = "arEG";

    /**
     * This field tracks if a dialog is still showing. We need it because we want keep care of
     * removing it on onPause() and onStop() if shown.
     */
    private Integer stillShowDialogId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before populateSelectView runs below, because every preference key it looks up ends
		// with this id.
		widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// Use a custom title bar.
		{
			// A window feature has to be requested before setContentView adds content, so these
			// two calls must stay in this order.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.appwidget_configure);
		}

		// The custom title layout can only be set after the feature was requested above;
		// right-to-left locales get their own layout.
		if (isCountryLanguage())
		{
            // configure the custom title bar
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout_arabia);
		}
        else
        {

            // configure the custom title bar
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);

        }

		switcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher01);
		selectView = (LinearLayout) findViewById(R.id.select_zone_list);

		// Needs selectView from the line above, so findViewById must come first; it also creates
		// the timeZoneOne to timeZoneThree views that the listeners below use.
		populateSelectView(this);

		populateTimeZoneView();

		buttonRemoveClock = (TextView) findViewById(R.id.tv_remove_clock);

		buttonRemoveClock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clickedView was set by the slot click that switched to this view.
				clickedView.removeTimeZone();

				// After a removal leaves all three slots empty, slot one is refilled with the
				// device's default zone, looked up in the available list, and a toast explains
				// why, so at least one slot holds a zone once this runs.
				if (timeZoneOne.getTimeZoneId() == null && timeZoneTwo.getTimeZoneId() == null
						&& timeZoneThree.getTimeZoneId() == null) {
				    timeZoneOne.setTimeZone(
				            WorldTimeWidgetService.getTimeZoneFromAvalible(
				                    WorldTimeWidgetConfigure.this,
				                    TimeZone.getDefault().getID()));

				  if (isCountryLanguage())
				  {
					  toastAlignRight(getApplicationContext().getString(R.string.time_zones_empty_error));
				  }
				  else
				  {
					  Toast.makeText(WorldTimeWidgetConfigure.this,
	                            R.string.time_zones_empty_error, Toast.LENGTH_LONG).show();
				  }
				}

				// Returns from the zone list to the select view whether or not the fallback above
				// ran.
				switcher.showPrevious();
			}

		});

		buttonOk = (Button) findViewById(R.id.btn_ok);

		buttonOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Writes all three slots in one editor; nothing edited in the dialogs or list is
				// stored until this button is pressed.
				final SharedPreferences prefs = getSharedPreferences(
						WorldTimePreferences.NAME, MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();

				// The full locale string, language and country joined by an underscore such as
				// "en_US", is what gets compared to the service's code; isCountryLanguage uses a
				// different form without the underscore.
				String currentLanguage = Locale.getDefault().toString();

				// An empty slot gives a null id, and putString with null removes the key under the
				// SharedPreferences editor contract, so populateSelectView later reads that slot
				// as empty.
				editor.putString(WorldTimePreferences.CLOCK_ONE + widgetId,
						timeZoneOne.getTimeZoneId());

				// Store the personal name for the current language and the converted name for the other one
				if (currentLanguage.equals(WorldTimeWidgetService.simpleChineseCode))
				{
					// In the matching locale the typed name goes under the ZH key, and the other
					// key gets what convertTimeZoneIdName derives from the zone id and the passed
					// code; the else branch mirrors this with the keys swapped.
					editor.putString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + widgetId,
									timeZoneOne.getPersonalName());
					editor.putString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + widgetId,
									WorldTimeWidgetService.convertTimeZoneIdName(WorldTimeWidgetConfigure.this,
									        timeZoneOne.getTimeZoneId(),
									        WorldTimeWidgetService.simpleChineseCode));
				}
				else
				{
					editor.putString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + widgetId,
							        timeZoneOne.getPersonalName());
					editor.putString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + widgetId,
							        WorldTimeWidgetService.convertTimeZoneIdName(WorldTimeWidgetConfigure.this,
							                timeZoneOne.getTimeZoneId(),
							                WorldTimeWidgetService.englishCode));
				}

				// Slot two repeats the slot one pattern: id first, then the two name keys chosen
				// by the current locale.
				editor.putString(WorldTimePreferences.CLOCK_TWO + widgetId,
								timeZoneTwo.getTimeZoneId());

				if (currentLanguage.equals(WorldTimeWidgetService.simpleChineseCode))
				{
					editor.putString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + widgetId,
							        timeZoneTwo.getPersonalName());
					editor.putString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME + widgetId,
							        WorldTimeWidgetService.convertTimeZoneIdName(WorldTimeWidgetConfigure.this,
							                timeZoneTwo.getTimeZoneId(),
							                WorldTimeWidgetService.simpleChineseCode));
				}
				else
				{
					editor.putString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME + widgetId,
							        timeZoneTwo.getPersonalName());
					editor.putString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + widgetId,
							        WorldTimeWidgetService.convertTimeZoneIdName(WorldTimeWidgetConfigure.this,
							                timeZoneTwo.getTimeZoneId(),
							                WorldTimeWidgetService.englishCode));
				}

				// Slot three follows the same pattern with its own keys.
				editor.putString(WorldTimePreferences.CLOCK_THREE + widgetId,
						timeZoneThree.getTimeZoneId());

				if (currentLanguage.equals(WorldTimeWidgetService.simpleChineseCode))
				{
					editor.putString(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME_ZH + widgetId,
							timeZoneThree.getPersonalName());
					editor.putString(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME + widgetId,
							WorldTimeWidgetService.convertTimeZoneIdName(WorldTimeWidgetConfigure.this,
							        timeZoneThree.getTimeZoneId(),
							        WorldTimeWidgetService.simpleChineseCode));
				}
				else
				{
					editor.putString(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME + widgetId,
							timeZoneThree.getPersonalName());
					editor.putString(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME_ZH + widgetId,
							WorldTimeWidgetService.convertTimeZoneIdName(WorldTimeWidgetConfigure.this,
							        timeZoneThree.getTimeZoneId(),
							        WorldTimeWidgetService.englishCode));
				}

        		// commit writes synchronously, so the preferences already hold the new values when
        		// the background thread sends its broadcast.
        		editor.commit();

                // Notify the widget from a background thread.
                Thread t = new Thread(new Runnable() {

                    public void run() {
                        try {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // Delay the update broadcast while in landscape.
                                Thread.sleep(500);
                            }
                            // The broadcast carries the widget id, so the receiver can tell which
                            // widget instance was reconfigured.
                            final Intent intent = new Intent(WorldTimeWidgetService.UPDATE_FROM_CONFIG);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                            WorldTimeWidgetConfigure.this.sendBroadcast(intent);
                        } catch (Exception e) {
                            // Any failure, including an interrupted sleep, is printed and the
                            // broadcast is skipped.
                            e.printStackTrace();
                        }
                    }
                });
                // Started before finish so the activity closes without waiting for the landscape
                // delay.
                t.start();

				// Exit activity
				finish();

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the id changes here; the slot views are rebuilt for the new id when onResume calls
		// populateSelectView next.
		widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				-1);
	}

    @Override
    protected void onResume() {

    	// populateTimeZoneView reads WorldTimeWidgetService.avalibleTimeZones, a static field of
    	// this service, and the slot lookups also go through its static helpers.
    	Intent serviceIntent = new Intent(this, WorldTimeWidgetService.class);
		startService(serviceIntent);

        // The long-press hint is shown on every resume, as a right-aligned custom toast in
        // right-to-left locales.
        if (isCountryLanguage())
        {
        	toastAlignRight(getApplicationContext().getString(R.string.time_zones_long_press_tip));
        }
        else
        {
        	Toast.makeText(this,
        		    getResources().getText(R.string.time_zones_long_press_tip), Toast.LENGTH_LONG).show();
        }

        // Each resume recreates the three slot views from what is stored in preferences for
        // widgetId.
        populateSelectView(this);

        super.onResume();
    }


	/**
	 * One adapter both renders the available zones and handles row clicks, which it forwards to
	 * onTimeZoneSelected.
	 */
	private void populateTimeZoneView() {

		// This is the same view as buttonRemoveClock; only its text gravity is adjusted here.
		final TextView removeClockStr = (TextView) findViewById(R.id.tv_remove_clock);
        checkRemoveClockStr(removeClockStr);

		timeZoneListView = (ListView) findViewById(R.id.lv_time_zones);
		ArrayListAdapter arrayListAdapter = new ArrayListAdapter(this,
						WorldTimeWidgetService.avalibleTimeZones, this);
		timeZoneListView.setAdapter(arrayListAdapter);
		timeZoneListView.setOnItemClickListener(arrayListAdapter);

	}

    private void checkRemoveClockStr(TextView removeClockStr) {

        final String language = Locale.getDefault().getLanguage();

        // Keep the country
        final String country = Locale.getDefault().getCountry();

        // For example, language "iw" with country "IL" gives "iwIL", which matches; a locale with
        // no country gives only the language code, such as "ar", and keeps the default gravity.
        String currentLocale = language + country;

        // Check whether currentLanguage that align to right
        if (currentLocale.equals(alignRightCountryPersian) ||
            currentLocale.equals(alignRightCountryArabic) ||
                currentLocale.equals(alignRightCountryHebrew) ||
                    currentLocale.equals(alignRightCountryArabicSecond))
        {
        	// Align the button text for all right language
        	removeClockStr.setGravity(Gravity.RIGHT);
        }

    }


	private void populateSelectView(Context ctx) {
		// Clears any slots from an earlier call, so repeated calls from onCreate and onResume do
		// not stack more than three slot views.
		selectView.removeAllViews();

		// Decides which of the two personal name keys is read, matching how the OK button stored
		// them.
		String currentLanguage = Locale.getDefault().toString();
		final SharedPreferences prefs = getSharedPreferences(WorldTimePreferences.NAME, MODE_PRIVATE);

		String savedTimeZoneOneId = null;

		String savedTimeZoneOnePersonalName = null;

		boolean foundAtLeastOne = false;

		savedTimeZoneOneId = prefs.getString(WorldTimePreferences.CLOCK_ONE + widgetId, null);
		if (currentLanguage.equals(WorldTimeWidgetService.simpleChineseCode))
		{
			savedTimeZoneOnePersonalName = prefs
			.getString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME_ZH + widgetId, null);
		}
		else
		{
			savedTimeZoneOnePersonalName = prefs
			.getString(WorldTimePreferences.CLOCK_ONE_PERSONAL_NAME + widgetId, null);
		}

		// A stored id is turned back into a zone object through the service's available list;
		// without one the slot is created empty with a null zone.
		if (savedTimeZoneOneId != null) {

			WorldTimeTimeZone wtcTimeZone = WorldTimeWidgetService.getTimeZoneFromAvalible(
							ctx, savedTimeZoneOneId);
			timeZoneOne = new TimeZoneView(this, wtcTimeZone, true);

			// The stored name replaces the view's own text only when one exists; otherwise the
			// view keeps whatever TimeZoneView shows for the zone.
			if (savedTimeZoneOnePersonalName != null) {
				timeZoneOne.setPersonalName(savedTimeZoneOnePersonalName);
			}

			foundAtLeastOne = true;

		} else {
			timeZoneOne = new TimeZoneView(this, null, true);
		}

		// The listener passes the slot's constant, which becomes the dialog id in
		// onTimezoneLongPressed.
		timeZoneOne.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				onTimezoneLongPressed(LONG_PRESSED_ONE);
				return true;
			}

		});


		String savedTimeZoneTwoId = null;

		String savedTimeZoneTwoPersonalName = null;

		savedTimeZoneTwoId = prefs
				.getString(WorldTimePreferences.CLOCK_TWO + widgetId, null);
		if (currentLanguage.equals(WorldTimeWidgetService.simpleChineseCode))
		{
			savedTimeZoneTwoPersonalName = prefs
					.getString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME_ZH + widgetId, null);
		}
		else
		{
			savedTimeZoneTwoPersonalName = prefs
					.getString(WorldTimePreferences.CLOCK_TWO_PERSONAL_NAME + widgetId, null);
		}

		if (savedTimeZoneTwoId != null) {

			// Same restore steps as slot one, with slot two's keys.
			WorldTimeTimeZone wtcTimeZone = WorldTimeWidgetService.getTimeZoneFromAvalible(
							ctx, savedTimeZoneTwoId);
			timeZoneTwo = new TimeZoneView(this, wtcTimeZone, true);

			if (savedTimeZoneTwoPersonalName != null) {
				timeZoneTwo.setPersonalName(savedTimeZoneTwoPersonalName);
			}

			foundAtLeastOne = true;

		} else {
			timeZoneTwo = new TimeZoneView(this, null, true);
		}
		timeZoneTwo.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				onTimezoneLongPressed(LONG_PRESSED_TWO);
				return true;
			}

		});

		String savedTimeZoneThreeId = null;

		String savedTimeZoneThreePersonalName = null;

		savedTimeZoneThreeId = prefs.getString(
				WorldTimePreferences.CLOCK_THREE + widgetId, null);
		if (currentLanguage.equals(WorldTimeWidgetService.simpleChineseCode))
		{
			savedTimeZoneThreePersonalName = prefs
					.getString(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME_ZH + widgetId, null);
		}
		else
		{
			savedTimeZoneThreePersonalName = prefs
					.getString(WorldTimePreferences.CLOCK_THREE_PERSONAL_NAME + widgetId, null);
		}

		if (savedTimeZoneThreeId != null) {

			// Same restore steps as slot one, with slot three's keys.
			WorldTimeTimeZone wtcTimeZone = WorldTimeWidgetService.getTimeZoneFromAvalible(
					ctx, savedTimeZoneThreeId);
			timeZoneThree = new TimeZoneView(this, wtcTimeZone, true);

			if (savedTimeZoneThreePersonalName != null) {
				timeZoneThree.setPersonalName(savedTimeZoneThreePersonalName);
			}

			foundAtLeastOne = true;

		} else {
			timeZoneThree = new TimeZoneView(this, null, true);
		}

		timeZoneThree.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				onTimezoneLongPressed(LONG_PRESSED_THREE);
				return true;
			}

		});

		// Runs only when no slot has a stored id, such as the first configuration of this widget
		// id; savedTimeZoneThreeId is then null, and the lookup falls back to the device's zone.
		// Slot one's view keeps its long-press listener.
		if (!foundAtLeastOne) {
			timeZoneOne.setTimeZone(WorldTimeWidgetService
					.getTimeZoneFromAvalible(ctx, savedTimeZoneThreeId));
		}

		// Remembers which slot asked for a zone before flipping to the list, so the later
		// selection or removal lands on this slot.
		timeZoneOne.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickedView = timeZoneOne;
				switcher.showNext();
			}

		});

		timeZoneTwo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickedView = timeZoneTwo;
				switcher.showNext();
			}

		});

		timeZoneThree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickedView = timeZoneThree;
				switcher.showNext();
			}

		});

		// The order of adding fixes the on-screen order of the slots: one, two, three.
		selectView.addView(timeZoneOne);
		selectView.addView(timeZoneTwo);
		selectView.addView(timeZoneThree);
	}

	private void onTimeZoneSelected(TimeZoneView localeView) {

		// Copies the zone of the tapped list row into the slot stored in clickedView, then returns
		// to the select view.
		clickedView.setTimeZone(localeView.getTimeZone());
		switcher.showPrevious();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the zone list goes back to the slots instead of leaving the activity; on the
		// select view it falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (switcher.getDisplayedChild() != 0)) {
			switcher.showPrevious();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onTimezoneLongPressed(int which) {

		// Because && binds tighter than ||, each slot constant is paired with its own null check,
		// so only a slot that holds a zone opens the rename dialog.
		if (which == LONG_PRESSED_ONE && timeZoneOne.getTimeZone() != null ||

		which == LONG_PRESSED_TWO && timeZoneTwo.getTimeZone() != null ||

		which == LONG_PRESSED_THREE && timeZoneThree.getTimeZone() != null) {
			// showDialog calls onCreateDialog the first time an id is used and reuses the cached
			// dialog afterwards, until removeDialog discards it.
			showDialog(which);
		}
	}

    /** {@inheritDoc} */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Keep track of the dialog.
        stillShowDialogId = id;
    }

	/** {@inheritDoc} */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        // A final copy, so the button listeners below can tell which slot to rename.
        final int localId = id;

        // Keep track of the dialog.
        stillShowDialogId = id;

        // Stays null for an unknown id, and also when the dialog is not built because of the check
        // below.
        Dialog dialog = null;
        switch (id) {
            case LONG_PRESSED_ONE:
            case LONG_PRESSED_TWO:
            case LONG_PRESSED_THREE: {
                // Starts empty and is replaced by the name of the slot given by id.
                CharSequence currentTimeZonePersonalName = "";
                switch (id) {
                    case LONG_PRESSED_ONE:
                        currentTimeZonePersonalName = timeZoneOne.getPersonalName();
                        break;
                    case LONG_PRESSED_TWO:
                        currentTimeZonePersonalName = timeZoneTwo.getPersonalName();
                        break;
                    case LONG_PRESSED_THREE:
                        currentTimeZonePersonalName = timeZoneThree.getPersonalName();
                        break;
                    default:
                        break;
                }

                LinearLayout viewDialog = new LinearLayout(this);
                final EditText textEntryView = new EditText(this);
                textEntryView.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

                viewDialog.setPadding(EDIT_TEXT_VIEW_PADDING, EDIT_TEXT_VIEW_PADDING,
                        EDIT_TEXT_VIEW_PADDING, EDIT_TEXT_VIEW_PADDING);

                viewDialog.addView(textEntryView);

                textEntryView.setHint(R.string.name_hint);
                textEntryView.setSingleLine();

                // The dialog is built only when the slot's name differs from the select title
                // string; the field is prefilled with the current name.
                if (!currentTimeZonePersonalName.equals(getString(R.string.time_zones_select_title))) {
                    textEntryView.setText(currentTimeZonePersonalName);

                    dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.title_input_name)
                    .setView(viewDialog)
                    .setPositiveButton(R.string.OK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Leading and trailing spaces are trimmed, so an entry of only
                                    // spaces counts as empty and shows the error toast.
                                    String name = textEntryView.getText()
                                    .toString().trim();
                                    // Only the slot view changes here; the name is saved to
                                    // preferences when OK is pressed on the activity.
                                    if (name.length() > 0) {
                                        switch (localId) {
                                            case LONG_PRESSED_ONE:
                                                timeZoneOne.setPersonalName(name);
                                                break;
                                            case LONG_PRESSED_TWO:
                                                timeZoneTwo.setPersonalName(name);
                                                break;
                                            case LONG_PRESSED_THREE:
                                                timeZoneThree.setPersonalName(name);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        Toast.makeText(
                                                WorldTimeWidgetConfigure.this,
                                                R.string.time_zones_name_error,
                                                Toast.LENGTH_SHORT).show();

                                        // Discarding the cached dialog makes the next long press
                                        // build a fresh one that shows the slot's current name
                                        // again.
                                        removeDialog(localId);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                        	// Cancel also discards the dialog, so text typed
                                        	// before cancelling is not kept.
                                        	removeDialog(localId);
                                        }
                                    }).create();
                }

                break;
            }
        }

        // The returned dialog is cached under id by the activity.
        return dialog;
    }


    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        if (stillShowDialogId != null) {
            // Removes the last tracked dialog so it does not outlive the activity; the next long
            // press rebuilds it.
            removeDialog(stillShowDialogId);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        super.onStop();
        if (stillShowDialogId != null) {
            // Repeats the removal from onPause for the same stored id, because the field is not
            // cleared after removal.
            removeDialog(stillShowDialogId);
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs only for configuration changes this activity is declared to handle; for the rest
		// Android recreates the activity and onCreate runs again.
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * List view adapter.
	 */
	private static class ArrayListAdapter extends ArrayAdapter<WorldTimeTimeZone> implements
			OnItemClickListener {

		/**
		 * The same vector given to the superclass; getView reads rows from it by position.
		 */
		private Vector<WorldTimeTimeZone> wtcTimeZones;

		/**
		 * Back-reference used to hand a selected row to the activity's onTimeZoneSelected.
		 */
		private final WorldTimeWidgetConfigure parent;

		public ArrayListAdapter(Context ctx, Vector<WorldTimeTimeZone> timeZones,
				WorldTimeWidgetConfigure configure) {
			// getView is overridden and does not call super, so the second argument is not used to
			// inflate rows here.
			super(ctx, R.id.tv_time_zone_title, timeZones);

			wtcTimeZones = timeZones;
			parent = configure;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context ctx = getContext();

			// Recycled views come from this method, so they are TimeZoneView instances and only
			// need their zone replaced rather than a new view.
			TimeZoneView dv = (TimeZoneView) convertView;

			if (dv == null) {
				dv = new TimeZoneView(ctx, wtcTimeZones.get(position));
			} else {
				dv.setTimeZone(wtcTimeZones.get(position));
			}

			return dv;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TimeZoneView localeView = (TimeZoneView) view;
			// The parameter named parent shadows the field, so this.parent is needed to reach the
			// activity.
			this.parent.onTimeZoneSelected(localeView);
		}
	}

	/**
	 * This is language align right or not
	 * @return true, the language align right
	 *         false, the align left
	 */
	public boolean isCountryLanguage()
	{
        final String language = Locale.getDefault().getLanguage();

        // Keep the country
        final String country = Locale.getDefault().getCountry();
        // Built as language plus country with no separator, e.g. "ar" and "EG" give "arEG", which
        // is true; "fa" with country "AF" gives "faAF", which is false.
        String currentLocale = language + country;

        // Check whether currentLanguage that align to right
        if (alignRightCountryPersian.equals(currentLocale) ||
            	alignRightCountryHebrew.equals(currentLocale) ||
        		    alignRightCountryArabic.equals(currentLocale) ||
        		    	alignRightCountryArabicSecond.equals(currentLocale))
        {
        	return true;
        }
		return false;


	}


	/*
	 * Custom toast
	 */
	public void toastAlignRight(String strToastMes)
	{
		LayoutInflater inflater = getLayoutInflater();
		// Inflates the right-aligned toast layout, using the view with that id in the activity as
		// its root.
		View layout = inflater.inflate(R.layout.toast_right,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(strToastMes);
		// Forces right alignment on the message text in addition to the layout.
		text.setGravity(Gravity.RIGHT);

		// A Toast with a custom view needs the duration and view set before show, which is why it
		// is built by hand here rather than with makeText.
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}


}
