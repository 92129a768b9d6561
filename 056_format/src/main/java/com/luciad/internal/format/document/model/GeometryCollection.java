/*
 * Mutable holder for an id, a name and an ordered list of Geometry entries. Duplicates are kept,
 * and getGeometries returns the live list rather than a copy.
 */
package com.luciad.internal.format.document.model;

import java.util.ArrayList;
import java.util.List;

public class GeometryCollection {

  private String identifier;
  private String displayName;
  private List<Geometry> geometries = new ArrayList<Geometry>();

  public List<Geometry> getGeometries() {
    return geometries;
  }

  public void addGeometry(Geometry geometry) {
    geometries.add(geometry);
  }

  public String getId() {
    return identifier;
  }

  public void setId(String identifier) {
    this.identifier = identifier;
  }

  public String getName() {
    return displayName;
  }

  public void setName(String displayName) {
    this.displayName = displayName;
  }
}
