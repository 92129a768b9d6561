/*
 * Builds the view-space path for a polyline, and when the style's corner smoothness is positive it
 * rounds the corners of that path. The constructor numbers are passed on to the superclass, with 2
 * filled in where they are omitted.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdGeneralPath;

/**
 * A line painter which supports rounded corners as specified
 * by {@link com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle#getCornerSmoothness()}
 */
class TLcdSymbologyRoundedPolylineGXYPainter extends TLcdSymbologyPolylineGXYPainter {
  public TLcdSymbologyRoundedPolylineGXYPainter() {
    super(2, 2);
  }

  public TLcdSymbologyRoundedPolylineGXYPainter(int dessous, int dessus) {
    super(2, dessous, dessus);
  }

  public TLcdSymbologyRoundedPolylineGXYPainter(int nb, int dessous, int dessus) {
    super(nb, dessous, dessus);
  }

  @Override
  void buildGeneralPath(ILcdPointList aPointList,
                            ILcdGXYContext aContext,
                            ILcdGeneralPath aPath) {
    ILcdGXYPen pen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation model_xy_world = aContext.getModelXYWorldTransformation();
    double roundness = getStyle().getCornerSmoothness();

    // Both the pen and the target path are reset, so the new path does not continue from a
    // previous shape.
    pen.resetPosition();
    aPath.reset();
    if (roundness > 0) {
      // The points go into a temporary path first because smoothPath reads one path and writes the
      // rounded result into aPath.
      TLcdGeneralPath tmpPath = new TLcdGeneralPath();
      pen.appendPointList(aPointList, model_xy_world, tmpPath);
      // apply a rounding algorithm on the path
      smoothPath(tmpPath, aPath, aContext, roundness, false);
    } else {
      // With no smoothness the straight path is written straight into aPath.
      pen.appendPointList(aPointList, model_xy_world, aPath);
    }
  }

}
