package com.luciad.format.aixm51.model.features.geometry;

import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;

/**
 * An AIXM 5.1 elevated curve: the curve (the shapes of this list) with the elevation it lies at
 * and the geoid undulation there, both with their unit of measure.
 */
public class TLcdAIXM51ElevatedCurve extends TLcdShapeList {

  private final TLcdAIXM51Val fElevation;
  private final TLcdAIXM51Val fGeoidUndulation;

  /**
   * @param aShapes          the curve
   * @param aElevation       the elevation, or null
   * @param aGeoidUndulation the geoid undulation, or null
   */
  public TLcdAIXM51ElevatedCurve(ILcdShape[] aShapes, TLcdAIXM51Val aElevation, TLcdAIXM51Val aGeoidUndulation) {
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
