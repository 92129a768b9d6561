/*
 * Converts an AWT pixel point to a model point and accepts the model reference used.
 */
package com.luciad.internal.lucy.map.mouselocation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

import java.awt.Point;

public interface MouseLocationTarget {

  ILcdPoint toModelPoint(Point aPoint);

  void setModelReference(ILcdModelReference aModelReference);

}
