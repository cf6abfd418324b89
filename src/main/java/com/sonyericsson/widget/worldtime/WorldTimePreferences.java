package com.sonyericsson.widget.worldtime;

/**
 * Holds static strings for key and names to work with the Shared Preference
 */
public class WorldTimePreferences {
    // Name for calls to the preference api
    public static final String NAME = "ustwo_world_time_clock";
    // Keys
    public static final String CLOCK_ONE = "ustwo_world_time_clock_one";
    /**
     * Saved keys have the widget id appended, e.g. CLOCK_TWO with id 7 gives
     * "ustwo_world_time_clock_two7".
     */
    public static final String CLOCK_TWO = "ustwo_world_time_clock_two";
    public static final String CLOCK_THREE = "ustwo_world_time_clock_three";

    /**
     * Values must stay as they are: changing any string loses settings already saved under it.
     */
    public static final String CLOCK_ONE_PERSONAL_NAME = "ustwo_world_time_clock_one_personal_name";
    public static final String CLOCK_TWO_PERSONAL_NAME = "ustwo_world_time_clock_two_one_personal_name";
    public static final String CLOCK_THREE_PERSONAL_NAME = "ustwo_world_time_clock_three_one_personal_name";

    public static final String CLOCK_ONE_PERSONAL_NAME_ZH = "ustwo_world_time_clock_one_personal_name_zh";
    public static final String CLOCK_TWO_PERSONAL_NAME_ZH = "ustwo_world_time_clock_two_one_personal_name_zh";
    public static final String CLOCK_THREE_PERSONAL_NAME_ZH = "ustwo_world_time_clock_three_one_personal_name_zh";
}
