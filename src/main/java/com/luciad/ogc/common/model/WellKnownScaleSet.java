/*
 * Adds no behaviour; class-strict CodeType.equals keeps it apart from other code kinds.
 */
package com.luciad.ogc.common.model;

/**
 * The URN of a well-known scale set, such as {@code urn:ogc:def:wkss:OGC:1.0:GoogleMapsCompatible}.
 */
public class WellKnownScaleSet extends CodeType {

  public WellKnownScaleSet(String aValue) {
    super(aValue);
  }
}
