package com.luciad.util;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * An annotation that specifies which property of the
 * {@link com.luciad.datamodel.ILcdDataModelElement} (which this annotation is put on)
 * holds its geometry.
 */
public class TLcdHasGeometryAnnotation implements ILcdAnnotation {

  private TLcdDataProperty geometryProperty;

  /**
   * Returns the geometry {@code TLcdDataProperty} of this {@code ILcdDataModelElement}
   *
   * @return the geometry {@code TLcdDataProperty} of this {@code ILcdDataModelElement}
   */
  public TLcdDataProperty getGeometryProperty() {
    // This field is never assigned in this class, so it stays null unless set elsewhere.
    return geometryProperty;
  }
}
