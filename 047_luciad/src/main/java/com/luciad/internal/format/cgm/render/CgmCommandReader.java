package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.io.DataInput;
import java.io.IOException;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A CGM reader is a generic parser for the CGM graphics file format.
 */
abstract class CgmCommandReader {

    /** Logger */
    private static Logger logger = LoggerFactory.getLogger(CgmCommandReader.class.getName());

    /** Accept state changes */
    CgmDocument model = null;

    /** Data source */
    DataInput input = null;

    /** Color table */
    Color[] palette = new Color[257];

    /** Model state */
    CgmAttributes attributes;

    /** Format */
    static final int KIND_ZERO = 0;
    static final int KIND_ONE  = 1;
    static final int KIND_TWO  = 2;

    /** Tracks turtle graphics state. */
    int colorIndex = 1;
    double currentX = 0;
    double currentY = 0;
    double lastX = 0;

    /** Native CGM scaling to pixel values */
    double scaleU = 1;
    double scaleV = 1;
    double scaleW = 1;

    public CgmCommandReader() {}

    /** Read from current color index. */
    final Color readColor() throws IOException {
        // The current index starts at 1 and is resolved through the format-specific table.
        return colorOf(colorIndex);
    }

    /** Color table reading depends on format, so this is abstract. */
    abstract Color colorOf(int i) throws IOException;

    /** Dispatch commands according to subclassed format. */
    abstract void readCommands() throws IOException;

    /** Read model, logging errors. */
    public final void readSafely() {
        // An IOException is logged and not rethrown, so whatever was read before it stays in the
        // model. Runtime exceptions still propagate.
        try {
            readCommands();
        } catch (IOException ex) {
            logger.error("Error reading CGM", ex);
        }
    }

    /** Utility method : convert x, y pair to angle. */
    final double angleOf(double x, double y) {
        // On the axes the sign decides the angle: (-2, 0) gives π, (0, -3) gives -π/2, and (0, 0)
        // gives 0.
        if (y == 0) {
            return x < 0 ? Math.PI : 0;
        }
        if (x == 0) {
            return y < 0 ? -Math.PI / 2 : Math.PI / 2;
        }
        // Off the axes the result lies in (-π/2, π/2), so (-1, -1) gives π/4, the same as (1, 1).
        return Math.atan(y / x);
    }

}
