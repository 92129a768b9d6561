package com.luciad.internal.shape.polyline;

/**
 * Internal utility class that represents a location in a shape:
 * a segment or a vertex, at an index, optionally within a sub shape.
 */
public class ShapeLocation {
  /**
   * Value of fType; for a segment, fIndex is its start vertex.
   */
  public static final int TYPE_SEGMENT = 0;

  public static final int TYPE_VERTEX = 1;

  public int fType;
  public int fIndex;

  /**
   * -1 means the location is not inside a sub shape.
   */
  public int subIndex = -1;

  public ShapeLocation(int aType, int aIndex) {
    this.fType = aType;
    this.fIndex = aIndex;
  }

  public ShapeLocation(int aType, int aIndex, int aSubIndex) {
    this.fType = aType;
    this.fIndex = aIndex;
    this.subIndex = aSubIndex;
  }

  public int getType() {
    return fType;
  }

  public int getIndex() {
  return fIndex;
  }

  public int getSubIndex() {
    return subIndex;
  }

}
