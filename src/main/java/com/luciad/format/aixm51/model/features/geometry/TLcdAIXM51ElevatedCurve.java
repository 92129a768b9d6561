/*
 * Marks an elevated geometry as a curve, so it can be told from a surface. The decoder builds it
 * for ElevatedCurveType properties.
 */
package com.luciad.format.aixm51.model.features.geometry;

import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.shape.ILcdShape;

/**
 * An AIXM 5.1 elevated curve: the curve (the shapes of this list) at its elevation.
 */
public class TLcdAIXM51ElevatedCurve extends ALcdAIXM51ElevatedShapeList {

  public TLcdAIXM51ElevatedCurve(ILcdShape[] aShapes, TLcdAIXM51Val aElevation, TLcdAIXM51Val aGeoidUndulation) {
    super(aShapes, aElevation, aGeoidUndulation);
  }
}
