/*
 * Builds the shapes for an arrow along a geo buffer's axis. For a geodetic model reference it
 * builds a decorated buffer through SymbologyGeometry; for any other reference it returns the
 * input buffer unchanged.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.ArrowHead;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.BufferDecorations;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.PlainLineDecoration;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;

public class TLinMilitarySymbologyGeometrySupport {

  /**
   * Private constructor keeps this static-only class from being instantiated.
   */
  private TLinMilitarySymbologyGeometrySupport() {
  }

  public static ILcdShape[] createArrow(ILcdGeoBuffer aGeoBuffer, ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      SymbologyGeometry geometryUtil = new SymbologyGeometry(aModelReference);
      // Uses twice the buffer's width and a plain line ending in an arrow head; the base shape
      // must be a point list, or the cast fails.
      return geometryUtil.buildBuffer(
              (ILcdPointList) aGeoBuffer.getBaseShape(),
              aGeoBuffer.getWidth() * 2,
              new BufferDecorations(PlainLineDecoration.getInstance(), new ArrowHead(1.0, 2.0)),
              0.0,
              false);
    } else {
      // Returns a two-element array with the unchanged buffer in both slots.
      return new ILcdShape[]{aGeoBuffer, aGeoBuffer};
    }
  }
}
