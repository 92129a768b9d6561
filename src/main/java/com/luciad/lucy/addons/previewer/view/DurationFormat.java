/*
 * Formats a duration in milliseconds as days, hours, minutes, seconds and milliseconds with
 * localized unit labels, and parses such text back into milliseconds. The step combo box uses it
 * to show and read its values.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.util.language.Language;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

class DurationFormat
extends Format {
    private static final MessageFormat dayFormat = new MessageFormat("{0,number} " + Language.getString("day(s)"));
    private static final MessageFormat hourFormat = new MessageFormat("{0,number} " + Language.getString("hour(s)"));
    private static final MessageFormat minuteFormat = new MessageFormat("{0,number} " + Language.getString("min"));
    private static final MessageFormat secondFormat = new MessageFormat("{0,number} " + Language.getString("sec"));
    private static final MessageFormat milliFormat = new MessageFormat("{0,number} " + Language.getString("millis"));
    private static final NumberFormat numberFormat = NumberFormat.getInstance();

    DurationFormat() {
    }

    /**
     * Splits the value into units by repeated division and remainder, and writes only the non-zero
     * units. For example, 90061001 becomes 1 day, 1 hour, 1 min, 1 sec and 1 millis. A value of 0
     * or a negative value appends nothing, because every part is then zero or negative.
     */
    @Override
    public StringBuffer format(Object object, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        long l = ((Number)object).longValue();
        long l2 = l % 1000L;
        long l3 = l / 1000L;
        long l4 = l3 % 60L;
        long l5 = l3 / 60L;
        long l6 = l5 % 60L;
        long l7 = l5 / 60L;
        long l8 = l7 % 24L;
        long l9 = l7 / 24L;
        if (l9 > 0L) {
            this.appendUnit(dayFormat, l9, stringBuffer, fieldPosition);
        }
        if (l8 > 0L) {
            this.appendUnit(hourFormat, l8, stringBuffer, fieldPosition);
        }
        if (l6 > 0L) {
            this.appendUnit(minuteFormat, l6, stringBuffer, fieldPosition);
        }
        if (l4 > 0L) {
            this.appendUnit(secondFormat, l4, stringBuffer, fieldPosition);
        }
        if (l2 > 0L) {
            this.appendUnit(milliFormat, l2, stringBuffer, fieldPosition);
        }
        return stringBuffer;
    }

    /**
     * A space goes in only when the buffer already holds text, including text the caller put there
     * before format ran.
     */
    private void appendUnit(MessageFormat messageFormat, long l, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        if (stringBuffer.length() > 0) {
            stringBuffer.append(" ");
        }
        messageFormat.format(new Object[]{l}, stringBuffer, fieldPosition);
    }

    /**
     * Skips leading spaces and control characters, then tries this unit's pattern. When nothing
     * matches, the index goes back to where it stood before the skip and the unit counts as 0. The
     * millis check stops text such as 500 millis from being read as 500 seconds.
     */
    private long parseUnit(MessageFormat messageFormat, String string, ParsePosition parsePosition) {
        int n = parsePosition.getIndex();
        while (parsePosition.getIndex() < string.length() && string.charAt(parsePosition.getIndex()) <= ' ') {
            parsePosition.setIndex(parsePosition.getIndex() + 1);
        }
        Object[] objectArray = messageFormat.parse(string, parsePosition);
        // a bare number without unit is read as seconds
        if (objectArray == null && messageFormat == secondFormat
                && milliFormat.parse(string, new ParsePosition(parsePosition.getIndex())) == null) {
            objectArray = new Object[]{numberFormat.parse(string, parsePosition)};
        }
        if (objectArray == null || objectArray[0] == null) {
            parsePosition.setIndex(n);
            return 0L;
        }
        return ((Number)objectArray[0]).longValue();
    }

    /**
     * Reads the units in fixed order, from days down to milliseconds, building the total step by
     * step. For example, 1 hour(s) 30 min gives hours 1, then 1*60+30 = 90 minutes, then 5400
     * seconds, then 5400000 ms. Text that matches no unit returns 0 with the index unchanged.
     * Format.parseObject(String) treats an unchanged index as a ParseException.
     */
    @Override
    public Object parseObject(String string, ParsePosition parsePosition) {
        long l = this.parseUnit(dayFormat, string, parsePosition);
        l = l * 24L + this.parseUnit(hourFormat, string, parsePosition);
        l = l * 60L + this.parseUnit(minuteFormat, string, parsePosition);
        l = l * 60L + this.parseUnit(secondFormat, string, parsePosition);
        Long l2 = new Long(l = l * 1000L + this.parseUnit(milliFormat, string, parsePosition));
        // A negative total is reported as a parse failure by returning null.
        if (l2 < 0L) {
            return null;
        }
        return l2;
    }
}
