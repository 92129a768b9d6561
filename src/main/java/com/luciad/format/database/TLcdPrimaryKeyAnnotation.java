package com.luciad.format.database;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * Tells that the database property that is wrapped in this annotation is the primary key.
 */
public class TLcdPrimaryKeyAnnotation implements ILcdAnnotation {

  private final TLcdDataProperty property;

  /**
   * Constructs an annotation with the given property as primary key.
   * @param aProperty The property of this annotation.
   */
  public TLcdPrimaryKeyAnnotation(TLcdDataProperty aProperty) {
    // The property itself is kept. The featured shape lists use its index to find the primary
    // feature.
    property = aProperty;
  }

  /**
   * Gets the property of this annotation, which was set as primary key.
   * @return the property.
   */
  public TLcdDataProperty getProperty() {
    return property;
  }
}
