/*
 * Contract for decorations painted from a buffer's axis point list, its two contour curves and the
 * source side length, using a geometry helper.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;

public interface ContourDecoration {

  void paint(
          ILcdPointList aBufferAxis,
          ILcdCurve aContourA,
          ILcdCurve aContourB,
          double aSourceSideLength,
          GeometrySupport aGeometrySupport
  );
}
