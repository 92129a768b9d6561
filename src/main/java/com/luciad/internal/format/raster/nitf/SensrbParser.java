package com.luciad.internal.format.raster.nitf;

import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * A static helper class to parse the contents of a STDI-0002 Section 16A SENSRB TRE and to create
 * a raster reference from the data.
 * <p>
 * For internal use only.
 */
public final class SensrbParser {
    /**
     * This static class should never be instantiated.
     */
    private SensrbParser() {
    }

    /**
     * Decodes a SENSRB TRE, falling back to the 2009 draft specification when
     * the 2011 specification fails.
     *
     * @param aInput the input stream.
     * @return a SensrbData object in case of successful parsing.
     * @throws IOException in case of a parsing error;
     */
    public static SensrbData decode(NitfDataInputStream aInput) throws IOException {
        // The mark allows reset to rewind to the start of the TRE, however far the first attempt
        // read.
        aInput.mark(Integer.MAX_VALUE);
        SensrbData decoder;
        try {
            // first try to read it with the current specification
            decoder = new SensrbData(new ImageSubheaderTable());
            decoder.decode(aInput);
        } catch (IOException ioe) {
            // fall back to the older draft specification
            TLcdLoggerFactory.getLogger(SensrbParser.class).warn(
                    "Failed to decode SENSRB data using the final 2011 specification, falling back to the 2009 draft");
            // This retries from the same start position with the older field table. If that
            // attempt also fails, its IOException propagates to the caller.
            aInput.reset();
            decoder = new SensrbData(new SensorModelFieldTable());
            decoder.decode(aInput);
        }
        return decoder;
    }
}
