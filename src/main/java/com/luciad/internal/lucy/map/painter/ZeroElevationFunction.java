/*
 * Elevation function that ignores its arguments and reports 0 for every point, view and reference.
 */
package com.luciad.internal.lucy.map.painter;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYView;

public class ZeroElevationFunction implements ElevationFunction {

  @Override
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aReference, ILcdGXYView aView) {
    return 0;
  }
}
