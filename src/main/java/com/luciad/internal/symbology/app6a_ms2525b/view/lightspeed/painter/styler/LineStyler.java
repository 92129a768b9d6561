package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;

/**
 * @param <B> The type of the handler.
 */
public interface LineStyler<B> {

  /**
   * Paints one styled line for a handler of type B. Strokes and fill are opaque style objects, and
   * all geometry and style helpers are passed in per call.
   */
  void paint(B aHandler,
             Object aBackgroundStroke,
             Object aForegroundStroke,
             Object aFill,
             int aFrameCount,
             ShapeGeometry aGeometry,
             Object aSourceShapeWorldQT,
             ILinSymbologyStyle aLinSymbologyStyle,
             StyleSupport aStyleSupport,
             SymbologyGeometry aGeometrySupport);
}
