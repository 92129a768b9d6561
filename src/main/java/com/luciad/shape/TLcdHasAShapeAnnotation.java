package com.luciad.shape;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * An annotation indicating whether a field or property contains a {@link ILcdShape shape}.
 *
 * @see TLcdShapeAnnotation
 */
public class TLcdHasAShapeAnnotation extends TLcdHasGeometryAnnotation {

  /**
   * Creates a new instance.
   */
  public TLcdHasAShapeAnnotation() {
    // With no property, the annotation marks the field without naming which property holds the
    // geometry.
    this(null);
  }

  /**
   * Creates a new instance annotating the given property.
   *
   * @param aGeometryProperty The annotated property.
   */
  public TLcdHasAShapeAnnotation(TLcdDataProperty aGeometryProperty) {
    super(aGeometryProperty);
  }
}
