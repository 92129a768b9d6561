package com.luciad.format.database;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * An annotation indicating the property to use as primary key for a {@link ShapeDataObject}.
 * This annotation must be added to a {@link com.luciad.datamodel.TLcdDataType data type}, when
 * calling the {@link ShapeDataObject} constructor.
 *
 */
public class PrimaryKeyAnnotation implements ILcdAnnotation {

  /**
   * The property whose value ShapeDataObject and PrimaryKeyMorpher read as the key.
   */
  private final TLcdDataProperty property;
  private final boolean indexed;

  public PrimaryKeyAnnotation(TLcdDataProperty aProperty) {
    // Defaults to not indexed.
    this(aProperty, false);
  }

  public PrimaryKeyAnnotation(TLcdDataProperty aProperty, boolean aIndexed) {
    property = aProperty;
    indexed = aIndexed;
  }

  public TLcdDataProperty getProperty() {
    return property;
  }

  public boolean isIndexed() {
    return indexed;
  }

}
