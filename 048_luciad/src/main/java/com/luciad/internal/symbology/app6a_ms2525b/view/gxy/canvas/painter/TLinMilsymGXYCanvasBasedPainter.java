/*
 * Shape painter and editor for military symbology in GXY, wired like the label painter to the
 * military style provider, canvas factory and painter support. It adds one step before editing in
 * mode 512 and exposes the style held by the painter support.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.TLinMilsymGXYStyleProviderFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.TLinMilsymGXYSymbologyCanvasFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYSymbologyCanvasBasedPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * Symbology-based canvas based painter for MilSym 2525B-related shapes, for use within GXY.
 */
public class TLinMilsymGXYCanvasBasedPainter extends TLinGXYSymbologyCanvasBasedPainter<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> {

  public TLinMilsymGXYCanvasBasedPainter() {
    super(
        new TLinMilsymGXYStyleProviderFactory(),
        new TLinMilsymGXYSymbologyCanvasFactory(),
        TLinMilsymCanvasBasedGXYPainterSupport::new
    );
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Mode 512: remove the existing points of the edited geometry first.
    if (aMode == 512) {
      // The point list comes from the geometry of the shape the painter currently holds, so the
      // points are removed before the base class edits that same geometry.
      TLinSymbologyPainterUtility.removeExistingPoints(TLinSymbologyPainterUtility.getPointList(getSymbologyShape().getGeometry()));
    }

    // Every other mode, and mode 512 after the removal, is handled by the base editor.
    return super.edit(aGraphics, aMode, aGXYContext);
  }

  /**
   * @return the configured style of this painter.
   */
  public ILinMilitarySymbolStyle getStyle() {
    // Returns null rather than an empty Optional when the painter support has no style.
    return getPainterSupport().getSymbologyStyle().orElse(null);
  }
}
