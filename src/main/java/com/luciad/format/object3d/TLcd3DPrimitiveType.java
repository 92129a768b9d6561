/*
 * Provides named primitive types as shared constants whose name serves only as the toString text.
 */
package com.luciad.format.object3d;

/**
 * Mesh primitive types.
 */
public class TLcd3DPrimitiveType {

  public static final TLcd3DPrimitiveType POINTS = new TLcd3DPrimitiveType("Points");
  public static final TLcd3DPrimitiveType LINES = new TLcd3DPrimitiveType("Lines");
  public static final TLcd3DPrimitiveType LINE_STRIP = new TLcd3DPrimitiveType("Line strip");
  public static final TLcd3DPrimitiveType LINE_LOOP = new TLcd3DPrimitiveType("Line loop");
  public static final TLcd3DPrimitiveType TRIANGLES = new TLcd3DPrimitiveType("Triangles");
  public static final TLcd3DPrimitiveType TRIANGLE_STRIP = new TLcd3DPrimitiveType("Triangle strip");
  public static final TLcd3DPrimitiveType TRIANGLE_FAN = new TLcd3DPrimitiveType("Triangle fan");
  public static final TLcd3DPrimitiveType QUADS = new TLcd3DPrimitiveType("Quads");
  public static final TLcd3DPrimitiveType QUAD_STRIP = new TLcd3DPrimitiveType("Quad strip");
  public static final TLcd3DPrimitiveType POLYGON = new TLcd3DPrimitiveType("Polygon");

  /**
   * The empty default is always replaced by the constructor's argument, which may be null.
   */
  private String fDisplayName = "";

  /**
   * equals is not overridden, so types compare by identity: a new instance made with the name of a
   * constant does not equal that constant.
   */
  public TLcd3DPrimitiveType(String aName) {
    fDisplayName = aName;
  }

  @Override
  public String toString() {
    return fDisplayName;
  }
}
