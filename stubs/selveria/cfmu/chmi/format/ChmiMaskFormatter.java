package selveria.cfmu.chmi.format;

import java.text.Format;
import java.text.ParseException;
import javax.swing.text.MaskFormatter;

/**
 * Stand-in for the air-traffic host's ChmiMaskFormatter: only the members the map plug-in calls.
 */
public class ChmiMaskFormatter extends MaskFormatter {

    private static final long serialVersionUID = 1L;

    private final Format format;

    /** A mask formatter whose text is read and written with aFormat. */
    public ChmiMaskFormatter(String aMask, Format aFormat) throws ParseException {
        super(aMask);
        format = aFormat;
        setPlaceholderCharacter('_');
    }

    public Format getFormat() {
        return format;
    }

    @Override
    public Object stringToValue(String aText) throws ParseException {
        String text = (String) super.stringToValue(aText);
        return format == null ? text : format.parseObject(text);
    }

    @Override
    public String valueToString(Object aValue) throws ParseException {
        if (aValue == null) {
            return super.valueToString(null);
        }
        return super.valueToString(format == null ? aValue : format.format(aValue));
    }
}
