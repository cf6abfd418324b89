/*
 * Pairs a display name with a java.util.TimeZone; the name and zone are set independently, so
 * nothing keeps them matching.
 */
package com.sonyericsson.widget.worldtime;

import java.util.TimeZone;

/**
 * A time zone together with the name shown for it by a clock of the widget.
 */
public class WorldTimeTimeZone {
	private String timeZoneName;
	private TimeZone timeZone;

	public WorldTimeTimeZone(String name, TimeZone tz) {
		setTimeZoneName(name);
		setTimeZone(tz);
	}

	public WorldTimeTimeZone() {
		setTimeZoneName(TimeZone.getDefault().getDisplayName());
		setTimeZone(TimeZone.getDefault());
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	/**
	 * TimeZone.getTimeZone gives GMT for an unknown id instead of failing; the stored name stays
	 * unchanged.
	 */
	public void setTimeZone(String timeZoneId) {
		timeZone = TimeZone.getTimeZone(timeZoneId);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The copy shares this object's TimeZone instance rather than cloning it.
		return new WorldTimeTimeZone(timeZoneName, timeZone);
	}

}
