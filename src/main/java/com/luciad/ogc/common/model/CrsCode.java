/*
 * Adds no behaviour; only its class sets it apart in CodeType.equals.
 */
package com.luciad.ogc.common.model;

/**
 * The code of a coordinate reference system, such as {@code urn:ogc:def:crs:EPSG::3857}.
 */
public class CrsCode extends CodeType {

  public CrsCode(String aValue) {
    super(aValue);
  }
}
