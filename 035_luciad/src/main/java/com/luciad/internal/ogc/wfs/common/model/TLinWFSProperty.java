/*
 * Holds a path of data properties and a list of integer predicates in two plain fields, filled
 * through the constructors or setters. Both lists are kept by reference, not copied.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.Arrays;
import java.util.List;

/**
 * Holds a path of data properties together with a list of predicates.
 */
public class TLinWFSProperty extends TLinWFSPropertyBase {

  /**
   * Null after the no-argument or type constructor until setProperties is called.
   */
  private java.util.List<TLcdDataProperty> properties;
  /**
   * No constructor sets this, so it stays null until setPredicates is called.
   */
  private java.util.List<Integer> predicates;

  public static class ValueReference extends TLinWFSPropertyBase.TLinWFSValueReferenceProperty {

    public ValueReference() {
      super();
    }

    public ValueReference(TLcdDataType aType) {
      super( aType );
    }

  }

  public TLinWFSProperty() {
    super();
  }

  public TLinWFSProperty(TLcdDataType aType) {
    super( aType );
  }

  public TLinWFSProperty(List<TLcdDataProperty> aProperties) {
    properties = aProperties;
  }

  /**
   * Arrays.asList returns a fixed-size list backed by the array, so adding to or removing from
   * getProperties() throws UnsupportedOperationException, and later writes to the array show
   * through.
   */
  public TLinWFSProperty(TLcdDataProperty... aProperties) {
    this( Arrays.asList( aProperties ) );
  }

  /**
   * Returns the stored list itself, so a caller's changes alter this object.
   */
  public List<TLcdDataProperty> getProperties() {
    return properties;
  }

  public void setProperties( List<TLcdDataProperty> aProperties ) {
    properties = aProperties;
  }

  public List<Integer> getPredicates() {
    return predicates;
  }

  public void setPredicates( List<Integer> aPredicates ) {
    predicates = aPredicates;
  }
}
