/*
 * Defines a fixed set of primitive types, each linking an integer GL constant to a display name
 * and to the matching TLcd3DPrimitiveType. Callers either use the constants directly or turn a
 * stored integer back into one with getPrimitiveType, then read the integer, the paired 3D type or
 * the name from it.
 */
package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.format.object3d.TLcd3DPrimitiveType;

/**
 * Primitive types supported by OpenGL.
 */
public class TLspPrimitiveType {

  /**
   * These ten constants are the only instances, because the constructor is private, so instances
   * can be compared with == and no other values can arise.
   */
  public static final TLspPrimitiveType POINTS = new TLspPrimitiveType(0x0, "GL_POINTS", TLcd3DPrimitiveType.POINTS);
  public static final TLspPrimitiveType LINES = new TLspPrimitiveType(0x1, "GL_LINES", TLcd3DPrimitiveType.LINES);
  public static final TLspPrimitiveType LINE_STRIP = new TLspPrimitiveType(0x3, "GL_LINE_STRIP", TLcd3DPrimitiveType.LINE_STRIP);
  public static final TLspPrimitiveType LINE_LOOP = new TLspPrimitiveType(0x2, "GL_LINE_LOOP", TLcd3DPrimitiveType.LINE_LOOP);
  public static final TLspPrimitiveType TRIANGLES = new TLspPrimitiveType(0x4, "GL_TRIANGLES", TLcd3DPrimitiveType.TRIANGLES);
  public static final TLspPrimitiveType TRIANGLE_STRIP = new TLspPrimitiveType(0x5, "GL_TRIANGLE_STRIP", TLcd3DPrimitiveType.TRIANGLE_STRIP);
  public static final TLspPrimitiveType TRIANGLE_FAN = new TLspPrimitiveType(0x6, "GL_TRIANGLE_FAN", TLcd3DPrimitiveType.TRIANGLE_FAN);
  public static final TLspPrimitiveType QUADS = new TLspPrimitiveType(0x7, "GL_QUADS", TLcd3DPrimitiveType.QUADS);
  public static final TLspPrimitiveType QUAD_STRIP = new TLspPrimitiveType(0x8, "GL_QUAD_STRIP", TLcd3DPrimitiveType.QUAD_STRIP);
  public static final TLspPrimitiveType POLYGON = new TLspPrimitiveType(0x9, "GL_POLYGON", TLcd3DPrimitiveType.POLYGON);

  private final int glConstant;
  private final String fName;
  private final TLcd3DPrimitiveType primitive3DType;

  /**
   * Kept private so that no instance outside the constant set can exist; getPrimitiveType relies
   * on that closed set.
   */
  private TLspPrimitiveType(int aGLConstant, String aName, TLcd3DPrimitiveType a3DPrimitiveType) {
    glConstant = aGLConstant;
    fName = aName;
    primitive3DType = a3DPrimitiveType;
  }

  /**
   * Checks each constant in order and returns the first whose GL value equals the argument. For
   * example, 0x4 returns TRIANGLES, while 0xA matches none and throws IllegalArgumentException.
   */
  public static TLspPrimitiveType getPrimitiveType(int aGLConstant) {
    if (aGLConstant == POINTS.getGLEnumerant()) {
      return POINTS;
    } else if (aGLConstant == LINES.getGLEnumerant()) {
      return LINES;
    } else if (aGLConstant == LINE_STRIP.getGLEnumerant()) {
      return LINE_STRIP;
    } else if (aGLConstant == LINE_LOOP.getGLEnumerant()) {
      return LINE_LOOP;
    } else if (aGLConstant == TRIANGLES.getGLEnumerant()) {
      return TRIANGLES;
    } else if (aGLConstant == TRIANGLE_STRIP.getGLEnumerant()) {
      return TRIANGLE_STRIP;
    } else if (aGLConstant == TRIANGLE_FAN.getGLEnumerant()) {
      return TRIANGLE_FAN;
    } else if (aGLConstant == QUADS.getGLEnumerant()) {
      return QUADS;
    } else if (aGLConstant == QUAD_STRIP.getGLEnumerant()) {
      return QUAD_STRIP;
    } else if (aGLConstant == POLYGON.getGLEnumerant()) {
      return POLYGON;
    } else {
      throw new IllegalArgumentException("Unsupported primitive type!");
    }
  }

  public int getGLEnumerant() {
    return glConstant;
  }

  /**
   * Returns the 3D type paired at construction, for example TLcd3DPrimitiveType.QUADS for QUADS.
   */
  public TLcd3DPrimitiveType get3DPrimitiveType() {
    return primitive3DType;
  }

  @Override
  public String toString() {
    // Gives the GL name, for example "GL_TRIANGLES", rather than the integer.
    return fName;
  }
}
