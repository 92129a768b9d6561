/*
 * Gives the base format a table of short and long names for DataReleaseType and the enum they
 * belong to. Two shared instances, one per form, are made once and handed out by index.
 */
package selveria.cfmu.map.util;

import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.util.format.domain.AObjectTypeFormat;

/**
 * Formats and parses data release types, in short or long form; the long form prefixes the
 * per-type keys of the map settings.
 */
public class DataReleaseTypeFormat extends AObjectTypeFormat {

    private static final long serialVersionUID = 1L;

    /**
     * One column per DataReleaseType constant, in declaration order.
     */
    private static final String[][] FORMAT_STRINGS = {
            {"OPS", "TST", "SIM"},
            {"Operational", "Test", "Simulation"}};

    /**
     * Declared after FORMAT_STRINGS, so that table is already assigned when these instances are
     * constructed.
     */
    private static final DataReleaseTypeFormat[] SHARED_FORMATS = {
            new DataReleaseTypeFormat(SHORT_FORMAT), new DataReleaseTypeFormat(LONG_FORMAT)};

    public DataReleaseTypeFormat(int aFormatType) {
        super(aFormatType);
    }

    /**
     * The shared format of the given type: SHORT_FORMAT (0) or LONG_FORMAT (1).
     */
    public static DataReleaseTypeFormat getSharedFormat(int aFormatType) {
        // Any other index throws ArrayIndexOutOfBoundsException.
        return SHARED_FORMATS[aFormatType];
    }

    protected String[][] initFormatString() {
        return FORMAT_STRINGS;
    }

    protected Enum getObjectType() {
        return DataReleaseType.OPERATIONAL;
    }
}
