/*
 * Sets up an icon label painter that passes its label drawing to a LowAltitudeLabelPainter, logs
 * under this class's name and turns on label centring.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

// File : TLcdMS2525bLabelPainter3X31112.java
class TLcdMS2525bLabelPainter3X31112
        extends ALcdMilitarySymbolIconLabelPainter {


    /**
     * Static, so every instance shares it, and TLcdMS2525bLabelPainter3X31122 also logs under this
     * class's name.
     */
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter3X31112.class.getName());


    /**
     * Uses the low altitude label painter with labels stacked vertically.
     */
    public TLcdMS2525bLabelPainter3X31112() {
        super(new LowAltitudeLabelPainter());
        setLogger(sLogger);
        setCenterLabels(true);
    }

}
