/*
 * Turns a day number into a Calendar counted in whole days from a fixed base time, in the default
 * time zone.
 */
package unnamed;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DayCalendarUtil {

	private static long baseTimeMillis = new GregorianCalendar(2000, Calendar.JANUARY, 1, 0,0,0).getTimeInMillis();
	private static long millisPerDay = DateUtils.DAY_IN_MILLIS;
	
	public static Calendar calendarForDay(int dayOffset) {
		GregorianCalendar calendar = new GregorianCalendar();
		// The int offset is widened to long before the multiply, so large offsets don't overflow.
		// Offset 1 lands 86,400,000 ms after the base, and negative offsets land before it.
		calendar.setTimeInMillis(baseTimeMillis + dayOffset * millisPerDay);
		return calendar;
	}
}
