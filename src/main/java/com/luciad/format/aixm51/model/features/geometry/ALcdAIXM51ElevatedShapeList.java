/*
 * Keeps the shapes of an AIXM elevated geometry in a shape list, together with its elevation and
 * geoid undulation as read and without conversion. The decoder builds it from the children of the
 * AIXM geometry element.
 */
package com.luciad.format.aixm51.model.features.geometry;

import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;

/**
 * An AIXM 5.1 elevated geometry: its shapes (the shapes of this list) with the elevation they lie at
 * and the geoid undulation there, both with their unit of measure.
 */
public abstract class ALcdAIXM51ElevatedShapeList extends TLcdShapeList {

  /**
   * Kept with its unit, and toMeters converts it when needed. Null when the element had none or it
   * was empty.
   */
  private final TLcdAIXM51Val fElevation;
  private final TLcdAIXM51Val fGeoidUndulation;

  /**
   * @param aShapes          the shapes of the geometry
   * @param aElevation       the elevation, or null
   * @param aGeoidUndulation the geoid undulation, or null
   */
  protected ALcdAIXM51ElevatedShapeList(ILcdShape[] aShapes, TLcdAIXM51Val aElevation, TLcdAIXM51Val aGeoidUndulation) {
    super(aShapes);
    fElevation = aElevation;
    fGeoidUndulation = aGeoidUndulation;
  }

  public TLcdAIXM51Val getElevation() {
    return fElevation;
  }

  public TLcdAIXM51Val getGeoidUndulation() {
    return fGeoidUndulation;
  }
}
