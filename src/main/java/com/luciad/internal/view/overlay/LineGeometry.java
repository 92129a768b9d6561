/*
 * A shape handler whose two endpoints can be set directly or taken from two indices of a point
 * list.
 */
package com.luciad.internal.view.overlay;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.graphics.GXYShapeHandler;

public interface LineGeometry extends GXYShapeHandler {

  public void setPoints(ILcdPoint from, ILcdPoint to);

  public void setPointsFrom(ILcdPointList eb, int from, int to);

}
