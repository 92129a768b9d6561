/*
 * Turns the view-coordinate sub-paths collected in a TLcdAWTPath into one closed AWT shape. Each
 * non-empty sub-path becomes a polygon. The even-odd rule makes overlapping areas cancel, so an
 * inner ellipse inside an outer one gives a ring.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view;

import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * An AWT path (in view coordinates) that an ellipse outline is appended to, which can be handed
 * to AWT as a closed shape, for example to cut the ellipse out of a clip.
 */
public class EllipseAWTPath extends TLcdAWTPath {

  /**
   * Returns the sub-paths of this path as one shape, each sub-path closed. An empty path gives an
   * empty shape.
   */
  public Shape toShape() {
    Path2D.Double shape = new Path2D.Double(Path2D.WIND_EVEN_ODD);
    for (int sub = 0; sub < subPathCount(); sub++) {
      int length = subPathLength(sub);
      // An empty sub-path is skipped, because moveTo needs a first point.
      if (length == 0) {
        continue;
      }
      shape.moveTo(getXAsDouble(sub, 0), getYAsDouble(sub, 0));
      for (int i = 1; i < length; i++) {
        shape.lineTo(getXAsDouble(sub, i), getYAsDouble(sub, i));
      }
      shape.closePath();
    }
    return shape;
  }
}
