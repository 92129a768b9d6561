package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.chmi.preference.StringToObjectFormat;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A format that can be used to convert {@link AirRoutePaintingMode} values to a {@link String}. This class is intended
 * to be used in GUI's so that users won't be confronted with the underlying implementation. Do not use this class to
 * persist preference values!
 *
 */
public class AirRoutePaintingModeFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Display names and values are matched by position; both arrays must keep the same order and
     * length.
     */
    private static final String[] DISPLAY_NAMES = { "General", "CAT", "Preview" };

    private static final Integer[] FORMAT_VALUES = { new Integer(AirRoutePaintingMode._GENERAL),
            new Integer(AirRoutePaintingMode._CAT), new Integer(AirRoutePaintingMode._PREVIEW) };

    private static final Format DELEGATE_FORMAT = new StringToObjectFormat(DISPLAY_NAMES, FORMAT_VALUES);

    /**
     * Lazy creation is unsynchronized, so concurrent first calls may create more than one
     * instance; since all state is static, any instance behaves the same.
     */
    private static AirRoutePaintingModeFormat fSharedInstance;

    /** Prevent instantiation of this class. */
    private AirRoutePaintingModeFormat() {
    }

    /**
     * Gets a shared instance of this class. Because this class delegates to another class, you can simply use one
     * format instance per application.
     */
    public static AirRoutePaintingModeFormat getSharedInstance() {
        if (fSharedInstance == null) {
            fSharedInstance = new AirRoutePaintingModeFormat();
        }
        return fSharedInstance;
    }

    /**
     * Returns the possible format values for which a display name string is predefined.
     */
    public Integer[] getFormatValues() {
        // The shared array itself is returned; changing its contents changes the values every
        // caller sees.
        return FORMAT_VALUES;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return DELEGATE_FORMAT.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return DELEGATE_FORMAT.parseObject(source, pos);
    }

}
