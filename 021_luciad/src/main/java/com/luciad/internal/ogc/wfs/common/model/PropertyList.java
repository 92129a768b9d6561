/*
 * Holds two plain Java lists, data properties and integer indexes, on top of
 * AbstractReferenceValue; none of this state goes through data-object properties.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.Arrays;

/**
 * <p>Internal use only.</p>
 */
public class PropertyList extends AbstractReferenceValue {

  private java.util.List<TLcdDataProperty> properties;
  private java.util.List<Integer> indexes;

  public PropertyList() {
  }

  public PropertyList(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Keeps the caller's list reference as given, so later changes to that list show through
   * getProperties().
   */
  public PropertyList(java.util.List<TLcdDataProperty> properties) {
    this.properties = properties;
  }

  /**
   * Arrays.asList gives a fixed-size view of the varargs array, so adding to or removing from
   * getProperties() afterwards throws UnsupportedOperationException.
   */
  public PropertyList(TLcdDataProperty... properties) {
    this(Arrays.asList(properties));
  }

  public java.util.List<TLcdDataProperty> getProperties() {
    return properties;
  }

  public void setProperties(java.util.List<TLcdDataProperty> properties) {
    this.properties = properties;
  }

  public java.util.List<Integer> getIndexes() {
    return indexes;
  }

  public void setIndexes(java.util.List<Integer> indexes) {
    this.indexes = indexes;
  }
}
