package org.melvoza.utils;

// A time of day, in hours and minutes.
public class Hour {
	private int hours;
	private int minutes;

	public Hour(int hours, int minutes) {
		this.hours = hours;
		this.minutes = minutes;
	}

	private int inMinutes() {
		return hours * 60 + minutes;
	}

	public Hour add_min(int minutes) {
		int total = inMinutes() + minutes;
		// Carries minutes into hours, e.g. 09:50 plus 20 gives 10:10; there is no wrap past 24:00.
		return new Hour(total / 60, total % 60);
	}

	public static boolean Equal(Hour a, Hour b) {
		return a.inMinutes() == b.inMinutes();
	}

	public static boolean Before(Hour a, Hour b) {
		return a.inMinutes() < b.inMinutes();
	}

	// True from start up to, but not including, end.
	public static boolean in_interval(Hour start, Hour end, Hour h) {
		// Half-open, so a session ending at 10:00 does not overlap one starting at 10:00.
		return !Before(h, start) && Before(h, end);
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d", hours, minutes);
	}
}
