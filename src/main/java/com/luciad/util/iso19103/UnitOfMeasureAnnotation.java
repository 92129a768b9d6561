package com.luciad.util.iso19103;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * <p> This class annotates the unit of measure</p>
 */
public class UnitOfMeasureAnnotation implements ILcdAnnotation {

  private Unit unitOfMeasure;


  /**
   * The unit is kept as given; null is accepted and returned by getUnitOfMeasure.
   */
  public UnitOfMeasureAnnotation( Unit aUnitOfMeasure ) {
    unitOfMeasure = aUnitOfMeasure;
  }

  public Unit getUnitOfMeasure() {
    return unitOfMeasure;
  }

}
