package selveria.cfmu.chmi.preference;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Stand-in for the air-traffic host's FlightLevelFormat: only the members the map plug-in calls.
 */
public final class FlightLevelFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final FlightLevelFormat SHARED_INSTANCE = new FlightLevelFormat();

    private FlightLevelFormat() {
    }

    public static FlightLevelFormat getSharedInstance() {
        return SHARED_INSTANCE;
    }

    /** Writes a flight level as three digits, e.g. 50 as "050". */
    @Override
    public StringBuffer format(Object aObject, StringBuffer aBuffer, FieldPosition aPosition) {
        return aBuffer.append(String.format("%03d", ((Number) aObject).intValue()));
    }

    @Override
    public Object parseObject(String aSource, ParsePosition aPosition) {
        int start = aPosition.getIndex();
        int end = start;
        if (end < aSource.length() && (aSource.startsWith("FL", end) || aSource.startsWith("fl", end))) {
            end += 2;
        }
        int digits = end;
        while (end < aSource.length() && Character.isDigit(aSource.charAt(end))) {
            end++;
        }
        if (end == digits) {
            aPosition.setErrorIndex(start);
            return null;
        }
        aPosition.setIndex(end);
        return Integer.valueOf(aSource.substring(digits, end));
    }
}
