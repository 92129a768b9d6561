package com.luciad.internal.bim.faceclassify;

/*
 * A vertex is either INSIDE, OUTSIDE, or on the BOUNDARY of a model.
 * In addition, an unknown or other type is possible.
 */
public enum VertexKind {
  UNKNOWN,
  INSIDE,
  OUTSIDE,
  BOUNDARY,
  OTHER;

  /**
   * SAME and OPPOSITE both become BOUNDARY, so their direction is lost. A null relation throws
   * NullPointerException in the switch.
   */
  static VertexKind fromRelation(FaceType relation){
    // Classification of a vertex with respect to a triangle
    switch (relation){
      case INSIDE:
        return INSIDE;
      case OUTSIDE:
        return OUTSIDE;
      case OPPOSITE:
      case SAME:
        return BOUNDARY;
      case OTHER:
        return OTHER;
      default:
        return UNKNOWN;
    }
  }
}
