/*
 * Supplies an elevation for a point given in a reference, possibly depending on the view.
 */
package com.luciad.internal.lucy.map.painter;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYView;

public interface ElevationFunction {

  double getElevation(ILcdPoint aPoint, ILcdGeoReference aReference, ILcdGXYView aView);

}
