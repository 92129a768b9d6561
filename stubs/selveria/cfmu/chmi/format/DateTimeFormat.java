package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's DateTimeFormat: only the members the map plug-in calls.
 */
public class DateTimeFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    /** A date format in UTC that reads and writes the host's DateTime values. */
    public DateTimeFormat(String aPattern) {
        super(aPattern);
        setTimeZone(DateHelper.TIME_ZONE_UTC);
        setLenient(false);
    }

    public String getCurrentPattern() {
        return toPattern();
    }

    public DateTime parseDate(String aText) throws ParseException {
        Date date = parse(preParse(aText, 0));
        return DateHelper.createDateTime(date.getTime());
    }

    @Override
    public Object parseObject(String aText, ParsePosition aPosition) {
        int start = aPosition.getIndex();
        String text = preParse(aText, start);
        Date date = parse(text, aPosition);
        if (date == null) {
            return null;
        }
        if (!text.equals(aText)) {
            aPosition.setIndex(Math.max(start, Math.min(aPosition.getIndex(), aText.length())));
        }
        return DateHelper.createDateTime(date.getTime());
    }

    @Override
    public StringBuffer format(Date aDate, StringBuffer aBuffer, FieldPosition aPosition) {
        StringBuffer formatted = super.format(aDate, new StringBuffer(), aPosition);
        return aBuffer.append(postFormat(formatted.toString()));
    }

    /** Hook: rewrites the text from aPosition on before it is parsed. */
    protected String preParse(String aText, int aPosition) {
        return aText;
    }

    /** Hook: rewrites the formatted text. */
    protected String postFormat(String aText) {
        return aText;
    }
}
