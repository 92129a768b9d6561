/*
 * Icon label painter with centring off. The package-private constructor supplies an
 * AltitudeDepthLabelPainter, while the protected one lets subclasses pass another LabelPainterBase
 * and keep the same logger and layout setting.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

// File : TLcdMS2525bLabelPainter3X31621.java
class TLcdMS2525bLabelPainter3X31621
        extends ALcdMilitarySymbolIconLabelPainter {


    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter3X31621.class.getName());


    TLcdMS2525bLabelPainter3X31621() {
        this(new AltitudeDepthLabelPainter());
    }

    protected TLcdMS2525bLabelPainter3X31621(LabelPainterBase aSupport) {
        super(aSupport);
        setLogger(sLogger);
        setCenterLabels(false);
    }


}
