/*
 * Attaches one unit of measure, fixed when the annotation is constructed, to whatever carries the
 * annotation, and exposes it through a getter.
 */
package com.luciad.util.iso19103;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * <p> This class annotates the unit of measure</p>
 */
public class UnitOfMeasureAnnotation implements ILcdAnnotation {

  private ILcdISO19103UnitOfMeasure unitOfMeasure;


  public UnitOfMeasureAnnotation( ILcdISO19103UnitOfMeasure aUnitOfMeasure ) {
    unitOfMeasure = aUnitOfMeasure;
  }

  public ILcdISO19103UnitOfMeasure getUnitOfMeasure() {
    return unitOfMeasure;
  }

}
