package com.luciad.view.lightspeed.vertex;

import com.luciad.format.object3d.PrimitiveMode;

/**
 * Enumeration of primitive types as supported by OpenGL.
 */
public class PrimitiveType {
  /**
   * The constructor is private, so these constants are the only instances and can be compared with
   * ==. Declaration order does not follow the codes: LINE_LOOP is 0x02 and LINE_STRIP is 0x03.
   */
  public final static PrimitiveType POINTS = new PrimitiveType(0x00, "GL_POINTS", PrimitiveMode.POINTS);
  public final static PrimitiveType LINES = new PrimitiveType(0x01, "GL_LINES", PrimitiveMode.LINES);
  public final static PrimitiveType LINE_STRIP = new PrimitiveType(0x03, "GL_LINE_STRIP", PrimitiveMode.LINE_STRIP);
  public final static PrimitiveType LINE_LOOP = new PrimitiveType(0x02, "GL_LINE_LOOP", PrimitiveMode.LINE_LOOP);
  public final static PrimitiveType TRIANGLES = new PrimitiveType(0x04, "GL_TRIANGLES", PrimitiveMode.TRIANGLES);
  public final static PrimitiveType TRIANGLE_STRIP = new PrimitiveType(0x05, "GL_TRIANGLE_STRIP", PrimitiveMode.TRIANGLE_STRIP);
  public final static PrimitiveType TRIANGLE_FAN = new PrimitiveType(0x06, "GL_TRIANGLE_FAN", PrimitiveMode.TRIANGLE_FAN);
  public final static PrimitiveType QUADS = new PrimitiveType(0x07, "GL_QUADS", PrimitiveMode.QUADS);
  public final static PrimitiveType QUAD_STRIP = new PrimitiveType(0x08, "GL_QUAD_STRIP", PrimitiveMode.QUAD_STRIP);
  public final static PrimitiveType POLYGON = new PrimitiveType(0x09, "GL_POLYGON", PrimitiveMode.POLYGON);

  /**
   * The OpenGL code for a primitive type
   */
  private final int code;
  /**
   * The name of the primitive type
   */
  private final String glName;
  /**
   * The associated Object3D primitive mode
   */
  private final PrimitiveMode format;

  /**
   * Creates a new PrimitiveType with a given code.
   *
   * @param aCode  the OpenGL constant for this type
   * @param aName  the name to use for this type
   * @param aMode  the associated Object3D primitive mode
   */
  private PrimitiveType(int aCode, String aName, PrimitiveMode aMode) {
    code = aCode;
    glName = aName;
    format = aMode;
  }

  /**
   * Returns the PrimitiveType for a given OpenGL code.
   *
   * @param aCode the OpenGL code
   * @return the PrimitiveType corresponding to that code
   * @throws IllegalArgumentException if the code is not one of the supported types
   */
  public static PrimitiveType fromCode(int aCode) {
    // Each constant is checked in turn, so the codes must stay unique for the result to be
    // unambiguous. While they are unique, the order of the checks has no effect. Any code outside
    // 0x00 to 0x09 throws.
    if (aCode == POINTS.getCode()) {
      return POINTS;
    } else if (aCode == LINES.getCode()) {
      return LINES;
    } else if (aCode == LINE_STRIP.getCode()) {
      return LINE_STRIP;
    } else if (aCode == LINE_LOOP.getCode()) {
      return LINE_LOOP;
    } else if (aCode == TRIANGLES.getCode()) {
      return TRIANGLES;
    } else if (aCode == TRIANGLE_STRIP.getCode()) {
      return TRIANGLE_STRIP;
    } else if (aCode == TRIANGLE_FAN.getCode()) {
      return TRIANGLE_FAN;
    } else if (aCode == QUADS.getCode()) {
      return QUADS;
    } else if (aCode == QUAD_STRIP.getCode()) {
      return QUAD_STRIP;
    } else if (aCode == POLYGON.getCode()) {
      return POLYGON;
    } else {
      throw new IllegalArgumentException("Unsupported primitive type!");
    }
  }

  /**
   * Returns the OpenGL code corresponding to this primitive type
   *
   * @return the OpenGL code corresponding to this primitive type
   */
  public int getCode() {
    return code;
  }

  /**
   * Returns the associated Object3D primitive mode
   *
   * @return the associated Object3D primitive mode
   */
  public PrimitiveMode getFormat() {
    return format;
  }

  @Override
  public String toString() {
    // Returns the OpenGL constant name, such as "GL_TRIANGLES", not the Java field name.
    return glName;
  }
}
