/*
 * Label painter for military symbology in GXY, which only wires the generic symbology label
 * painter to the military style provider factory, the symbology canvas factory and a factory for
 * the painter support above.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.TLinMilsymGXYStyleProviderFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.TLinMilsymGXYSymbologyCanvasFactory;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYSymbologyCanvasBasedLabelPainter;

/**
 * Symbology-based canvas based label painter for MilSym 2525B-related shapes, for use within GXY.
 */
public class TLinMilsymGXYCanvasBasedLabelPainter extends TLinGXYSymbologyCanvasBasedLabelPainter<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> {

  public TLinMilsymGXYCanvasBasedLabelPainter() {
    // The constructor reference lets the base class create painter support on demand, and each
    // instance it creates has its own painter cache.
    super(
        new TLinMilsymGXYStyleProviderFactory(),
        new TLinMilsymGXYSymbologyCanvasFactory(),
        TLinMilsymCanvasBasedGXYPainterSupport::new
    );
  }
}
