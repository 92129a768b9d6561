package com.luciad.util;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * <code>ILcdAnnotation</code> implementation that refers to a data property.
 */
public class PropertyAnnotation implements ILcdAnnotation{

  private final TLcdDataProperty property;

  public PropertyAnnotation(TLcdDataProperty property) {
    // The property is stored as given, and null is not rejected.
    this.property = property;
  }

  /**
   * Returns the property of this annotation.
   *
   * @return the property of this annotation.
   */
  public TLcdDataProperty getProperty() {
    return property;
  }
}
