package selveria.cfmu.chmi.format;

import java.text.ParseException;
import javax.swing.text.DefaultFormatter;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's DateTimeFormatter: only the members the map plug-in calls.
 */
public class DateTimeFormatter extends DefaultFormatter {

    private static final long serialVersionUID = 1L;

    private final DateTimeFormat format;

    /** Edits DateTime values in a text field with the given date pattern; a pattern that is no date pattern is refused. */
    public DateTimeFormatter(String aPattern) throws ParseException {
        try {
            format = new DateTimeFormat(aPattern);
        } catch (IllegalArgumentException e) {
            ParseException parseException = new ParseException("Not a date pattern: " + aPattern, 0);
            parseException.initCause(e);
            throw parseException;
        }
        setOverwriteMode(false);
        setValueClass(DateTime.class);
    }

    @Override
    public Object stringToValue(String aText) throws ParseException {
        if (aText == null || aText.trim().isEmpty()) {
            return null;
        }
        return format.parseDate(aText.trim());
    }

    @Override
    public String valueToString(Object aValue) {
        return aValue == null ? "" : format.format(aValue);
    }
}
