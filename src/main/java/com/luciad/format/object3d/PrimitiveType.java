/*
 * A fixed set of primitive kinds held as shared constants. Because the constructor is private, no
 * other instances can be made outside the class, so values can be compared by reference. toString
 * returns the display name.
 */
package com.luciad.format.object3d;

/**
 * Type-safe enumerator for the different <code>PrimitiveType</code> values.
 */
public final class PrimitiveType {

  public static final PrimitiveType POINTS = new PrimitiveType("Points");

  public static final PrimitiveType LINES = new PrimitiveType("Lines");

  public static final PrimitiveType LINE_STRIP = new PrimitiveType("Line strip");

  public static final PrimitiveType LINE_LOOP = new PrimitiveType("Line loop");

  public static final PrimitiveType TRIANGLES = new PrimitiveType("Triangles");

  public static final PrimitiveType TRIANGLE_STRIP = new PrimitiveType("Triangle strip");

  public static final PrimitiveType TRIANGLE_FAN = new PrimitiveType("Triangle fan");

  public static final PrimitiveType QUADS = new PrimitiveType("Quads");

  public static final PrimitiveType QUAD_STRIP = new PrimitiveType("Quad strip");

  public static final PrimitiveType POLYGON = new PrimitiveType("Polygon");

  /**
   * The empty initial value is always overwritten by the only constructor.
   */
  private String name = "";

  private PrimitiveType(String aName) {
    name = aName;
  }

  @Override
  public String toString() {
    return name;
  }
}
