/*
 * Wraps a HighAltitudeLabelPainter in the icon label painter, sets a class-level logger and turns
 * centred labels on; all other behaviour is inherited.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

// File : TLcdMS2525bLabelPainter3X31122.java
class TLcdMS2525bLabelPainter3X31122
        extends ALcdMilitarySymbolIconLabelPainter {


    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter3X31112.class.getName());


    public TLcdMS2525bLabelPainter3X31122() {
        super(new HighAltitudeLabelPainter());
        setLogger(sLogger);
        setCenterLabels(true);
    }

}
