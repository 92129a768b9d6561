package selveria.cfmu.chmi.preference;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Objects;

/**
 * Stand-in for the air-traffic host's StringToObjectFormat: only the members the map plug-in calls.
 */
public class StringToObjectFormat extends Format {

    private static final long serialVersionUID = 1L;

    private final String[] displayNames;
    private final Object[] values;

    /** Writes values[i] as displayNames[i] and reads it back. */
    public StringToObjectFormat(String[] aDisplayNames, Object[] aValues) {
        displayNames = aDisplayNames.clone();
        values = aValues.clone();
    }

    public Object[] getFormatValues() {
        return values.clone();
    }

    @Override
    public StringBuffer format(Object aObject, StringBuffer aBuffer, FieldPosition aPosition) {
        for (int i = 0; i < values.length; i++) {
            if (Objects.equals(values[i], aObject)) {
                return aBuffer.append(displayNames[i]);
            }
        }
        return aBuffer.append(aObject);
    }

    @Override
    public Object parseObject(String aSource, ParsePosition aPosition) {
        String text = aSource.substring(aPosition.getIndex());
        for (int i = 0; i < displayNames.length; i++) {
            if (text.startsWith(displayNames[i])) {
                aPosition.setIndex(aPosition.getIndex() + displayNames[i].length());
                return values[i];
            }
        }
        aPosition.setErrorIndex(aPosition.getIndex());
        return null;
    }
}
