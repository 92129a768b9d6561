/*
 * Label painter that delegates to a five-row label layout scaled by aScaleIconX and reports
 * through the given logger.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;

abstract class ALcdSymbologyTacticalPointTHWXYMLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

    protected ALcdSymbologyTacticalPointTHWXYMLabelPainter(double aScaleIconX, final ILcdLogger aLogger) {
        super(new FiveRowLabelPainter(aScaleIconX));
        setLogger(aLogger);
    }
}
