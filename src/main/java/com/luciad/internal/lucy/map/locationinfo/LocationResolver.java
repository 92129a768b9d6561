/*
 * Declares the conversion of an AWT pixel Point into a map point, with a model reference for the
 * results that can be set.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

import java.awt.Point;

public interface LocationResolver {
  ILcdPoint toLocation(Point aPoint);

  void setModelReference(ILcdModelReference aReference);
}
