package com.luciad.util;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * Annotation to advertise that this model element has a geometry
 */
public class TLcdHasGeometryAnnotation implements ILcdAnnotation {
  /**
   * Stored as given; a null property is accepted.
   */
  private final TLcdDataProperty geometryProperty;

  public TLcdHasGeometryAnnotation( TLcdDataProperty aGeometryProperty ) {
    geometryProperty = aGeometryProperty;
  }

  /**
   * Returns the data property this model element has its geometry at.
   * @return the data property
   */
  public TLcdDataProperty getGeometryProperty() {
    return geometryProperty;
  }
}
