/*
 * Marks an elevated geometry as a surface, so it can be told from a curve. The decoder builds it
 * for ElevatedSurfaceType properties.
 */
package com.luciad.format.aixm51.model.features.geometry;

import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.shape.ILcdShape;

/**
 * An AIXM 5.1 elevated surface: the surface (the shapes of this list) at its elevation.
 */
public class TLcdAIXM51ElevatedSurface extends ALcdAIXM51ElevatedShapeList {

  public TLcdAIXM51ElevatedSurface(ILcdShape[] aShapes, TLcdAIXM51Val aElevation, TLcdAIXM51Val aGeoidUndulation) {
    super(aShapes, aElevation, aGeoidUndulation);
  }
}
