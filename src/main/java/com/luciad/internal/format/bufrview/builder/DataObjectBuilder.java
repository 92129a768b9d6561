package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * Abstract base for a fluent builder to produce data objects.
 */
abstract class DataObjectBuilder {

  /**
   * Returns a new data object with the properties set on this builder.
   *
   * @return a new data object with the properties set on this builder
   */
  public abstract ILcdDataObject build();

  /**
   * Null values are skipped, so the property keeps whatever value the new instance starts with.
   */
  void setIfPresent(ILcdDataObject obj, TLcdDataProperty prop, Object value) {
    if (value != null) {
      obj.setValue(prop, value);
    }
  }

}
