package selveria.cfmu.map.model.restriction;

import selveria.cfmu.chmi.preference.StringToObjectFormat;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Format used to convert the {@link RestrictionDecompositionMode}.
 *
 */
public class RestrictionDecompositionModeFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Each display name must keep the same index as its value in FORMAT_VALUES. "Flow Condition"
     * sits at index 2 and pairs with the FLOW_CONDITION value.
     */
    private static final String[] DISPLAY_NAMES = {"Default", "Basic", "Flow Condition",
            "Flow Routing", "Complete"};

    /**
     * MANDATORY_FLOW_ROUTING has no entry here, so it can be neither formatted nor parsed.
     */
    private static final Integer[] FORMAT_VALUES = {
            new Integer(RestrictionDecompositionMode.DEFAULT),
            new Integer(RestrictionDecompositionMode.BASIC),
            new Integer(RestrictionDecompositionMode.FLOW_CONDITION),
            new Integer(RestrictionDecompositionMode.FLOW_ROUTING),
            new Integer(RestrictionDecompositionMode.COMPLETE)};

    private static final Format DELEGATE_FORMAT = new StringToObjectFormat(DISPLAY_NAMES, FORMAT_VALUES);

    // Lazily created shared instance.
    private static RestrictionDecompositionModeFormat fSharedInstance;

    /**
     * Default constructor. Use {@link #getSharedInstance()} to obtain an instance.
     */
    private RestrictionDecompositionModeFormat() {
        super();
    }

    /**
     * Retrieves the shared instance of this format class, to be used for formatting
     * {@link RestrictionDecompositionMode restriction decomposition mode}.
     *
     * @return the shared instance of this format class.
     */
    public static RestrictionDecompositionModeFormat getSharedInstance() {
        // Creation is not synchronized, so concurrent first calls may each build an instance. The
        // instances hold no state of their own, so any one of them behaves the same.
        if (fSharedInstance == null) {
            fSharedInstance = new RestrictionDecompositionModeFormat();
        }
        return fSharedInstance;
    }

    /**
     * Retrieves the {@link Integer Integers} that are the values formatted by
     * this Format class.
     *
     * @return the values that are formatted by this Format class.
     */
    public Integer[] getFormatValues() {
        // Returns the internal array itself, so writing to it changes the values used for
        // formatting.
        return FORMAT_VALUES;
    }

    /**
     * @see Format#format(Object, StringBuffer, FieldPosition)
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return DELEGATE_FORMAT.format(obj, toAppendTo, pos);
    }

    /**
     * @see Format#parseObject(String, ParsePosition)
     */
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return DELEGATE_FORMAT.parseObject(source, pos);
    }
}
