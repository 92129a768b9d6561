/*
 * Converts between java.util.Date values and ISO 8601 text. Formatting turns the Date into an
 * Instant and prints it in UTC. Parsing matches everything from the ParsePosition index against
 * one regular expression. It then fills a cleared UTC GregorianCalendar from the captured groups
 * and moves the time by any zone offset, so the Date returned is the UTC instant.
 */
package com.luciad.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>This class is a Format implementation for the ISO 8601 date format.</p>
 * <p>Dates are formatted as UTC instants, e.g. "2007-02-17T14:13:23Z". Parsing accepts dates with an optional time,
 * fraction of seconds and time zone offset, e.g. "2007-02-17T14:13:23+01:00"; the date and time separators are optional.</p>
 */
public class IsoDateFormat extends Format {

    /**
     * ISO_INSTANT always prints UTC with a trailing Z and adds fraction digits only when the
     * instant has them, e.g. "2007-02-17T14:13:23Z" or "2007-02-17T14:13:23.500Z".
     */
    private final DateTimeFormatter formatter = DateTimeFormatter.ISO_INSTANT;

    /**
     * Groups: 1 era minus sign, 2 year, 3 month, 4 day, 5-7 hour, minute and second, 8 fraction, 9
     * Z, 10-12 offset sign, hours and minutes; year and month are required.
     */
    private static final Pattern PATTERN = Pattern.compile("(-)?(\\d{4})-?(\\d{2})(?:\\-?(\\d{2})(?:T(\\d{2})(?::?(\\d{2})(?::?(\\d{2}))?(?:\\.(\\d+))?)(?:(Z)|(?:([+-])(\\d{2}):?(\\d{2})?))??)?)?");

    @Override
    public StringBuffer format(Object aObj, StringBuffer aToAppendTo, FieldPosition aPos) {
        // A null argument fails this test and gets the same IllegalArgumentException as any other
        // non-Date.
        if (aObj instanceof Date) {
            aToAppendTo.append(formatter.format(((Date) aObj).toInstant()));
            return aToAppendTo;
        } else {
            throw new IllegalArgumentException("The object is not of type java.util.Date");
        }
    }

    @Override
    public Object parseObject(String aSource, ParsePosition aPos) {
        aSource = Objects.requireNonNull(aSource, "The given String should not be null");
        aPos = Objects.requireNonNull(aPos, "The given ParsePosition should not be null");

        // matches() needs the whole rest of the string to fit, so text trailing after a valid date
        // makes the parse fail.
        Matcher matcher = PATTERN.matcher(aSource.substring(aPos.getIndex()));

        if (!matcher.matches()) {
            // The pattern gives no partial match position, so the error is reported at the
            // starting index.
            aPos.setErrorIndex(aPos.getIndex());
            return null;
        }

        String bc = matcher.group(1);
        String year = matcher.group(2);
        String month = matcher.group(3);
        String day = matcher.group(4);
        String hours = matcher.group(5);
        String minutes = matcher.group(6);
        String seconds = matcher.group(7);
        String milliseconds = matcher.group(8);
        String zuluTime = matcher.group(9);
        String timeShiftSign = matcher.group(10);
        String timeShiftHours = matcher.group(11);
        String timeShiftMinutes = matcher.group(12);

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();

        if ("-".equals(bc)) {
            cal.set(Calendar.ERA, GregorianCalendar.BC);
        } else {
            cal.set(Calendar.ERA, GregorianCalendar.AD);
        }
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        // Missing parts default to their lowest value, e.g. "2007-02" parses as 1 February 2007,
        // 00:00 UTC.
        cal.set(Calendar.DATE, (day != null) ? Integer.parseInt(day) : 1);
        cal.set(Calendar.HOUR, (hours != null) ? Integer.parseInt(hours) : 0);
        cal.set(Calendar.MINUTE, (minutes != null) ? Integer.parseInt(minutes) : 0);
        cal.set(Calendar.SECOND, (seconds != null) ? Integer.parseInt(seconds) : 0);
        if (milliseconds != null) {
            StringBuilder sb = new StringBuilder(milliseconds);
            // only the first three fraction digits are milliseconds
            if (sb.length() > 3) {
                sb.setLength(3);
            }
            // Pads short fractions to milliseconds, e.g. ".5" becomes 500.
            while (sb.length() < 3) {
                sb.append("0");
            }
            cal.set(Calendar.MILLISECOND, Integer.parseInt(sb.toString()));
        } else {
            cal.set(Calendar.MILLISECOND, 0);
        }
        // The local time minus its offset gives UTC, e.g. "14:13+01:00" becomes 13:13 UTC; a
        // missing offset-minutes part counts as 0.
        if (timeShiftSign != null && !timeShiftSign.isEmpty()) {
            boolean plus = timeShiftSign.equals("+");
            int sh = Integer.parseInt(timeShiftHours);
            int sm = (timeShiftMinutes != null) ? Integer.parseInt(timeShiftMinutes) : 0;
            if (plus) {
                cal.add(Calendar.HOUR, -sh);
                cal.add(Calendar.MINUTE, -sm);
            } else {
                cal.add(Calendar.HOUR, sh);
                cal.add(Calendar.MINUTE, sm);
            }
        }

        // The matcher works on a substring, so its end is relative and must be added to the start
        // index.
        aPos.setIndex(aPos.getIndex() + matcher.end());

        return cal.getTime();
    }
}
