/*
 * Label painter that delegates to a six-row label layout scaled by aScaleIconX and reports through
 * the given logger.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;

abstract class ALcdSymbologyTacticalPointTHWLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

    protected ALcdSymbologyTacticalPointTHWLabelPainter(double aScaleIconX, final ILcdLogger aLogger) {
        super(new SixRowLabelPainter(aScaleIconX));
        setLogger(aLogger);
    }
}
