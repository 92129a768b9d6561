package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.format.object3d.TLcd3DPrimitiveType;

/**
 * <code>TLspPrimitiveType</code> can represent OpenGL primitive types that can be drawn using the <code>glDraw*(...)</code> OpenGL functions.
 */
public class TLspPrimitiveType {

  /**
   * The first argument is the OpenGL draw mode value. LINE_LOOP is 2 and LINE_STRIP is 3, so the
   * declaration order here does not follow the numeric order.
   */
  public static final TLspPrimitiveType POINTS = new TLspPrimitiveType(0, "GL_POINTS", TLcd3DPrimitiveType.POINTS);
  public static final TLspPrimitiveType LINES = new TLspPrimitiveType(1, "GL_LINES", TLcd3DPrimitiveType.LINES);
  public static final TLspPrimitiveType LINE_STRIP = new TLspPrimitiveType(3, "GL_LINE_STRIP", TLcd3DPrimitiveType.LINE_STRIP);
  public static final TLspPrimitiveType LINE_LOOP = new TLspPrimitiveType(2, "GL_LINE_LOOP", TLcd3DPrimitiveType.LINE_LOOP);
  public static final TLspPrimitiveType TRIANGLES = new TLspPrimitiveType(4, "GL_TRIANGLES", TLcd3DPrimitiveType.TRIANGLES);
  public static final TLspPrimitiveType TRIANGLE_STRIP = new TLspPrimitiveType(5, "GL_TRIANGLE_STRIP", TLcd3DPrimitiveType.TRIANGLE_STRIP);
  public static final TLspPrimitiveType TRIANGLE_FAN = new TLspPrimitiveType(6, "GL_TRIANGLE_FAN", TLcd3DPrimitiveType.TRIANGLE_FAN);
  public static final TLspPrimitiveType QUADS = new TLspPrimitiveType(7, "GL_QUADS", TLcd3DPrimitiveType.QUADS);
  public static final TLspPrimitiveType QUAD_STRIP = new TLspPrimitiveType(8, "GL_QUAD_STRIP", TLcd3DPrimitiveType.QUAD_STRIP);
  public static final TLspPrimitiveType POLYGON = new TLspPrimitiveType(9, "GL_POLYGON", TLcd3DPrimitiveType.POLYGON);

  /**
   * The raw OpenGL enumerant, which getPrimitiveType maps back to the matching constant and
   * getGLEnumerant returns.
   */
  private final int glConstant;
  private final String fName;
  private final TLcd3DPrimitiveType primitiveType3D;

  /**
   * Constructor.<br/>
   * Please note that this class does realize a full enum, so clients should make use of the constants defined in this class.
   *
   * @param aGLConstant the OpenGL constant corresponding to the primitive type.
   */
  private TLspPrimitiveType(int aGLConstant, String aName, TLcd3DPrimitiveType a3DPrimitiveType) {
    this.glConstant = aGLConstant;
    fName = aName;
    this.primitiveType3D = a3DPrimitiveType;
  }

  /**
   * Returns a TLspPrimitiveType corresponding to the argument GL constant.
   *
   * @param aGLConstant the integer constant for the primitive type to return
   * @return a TLspPrimitiveType corresponding to aGLConstant
   * @throws IllegalArgumentException if the constant is not a supported primitive type
   */
  public static TLspPrimitiveType getPrimitiveType(int aGLConstant) {
    // Covers exactly the values 0 through 9 used by the constants above. Any other value,
    // including negative ones, reaches the exception.
    if (aGLConstant == 0) {
      return POINTS;
    } else if (aGLConstant == 1) {
      return LINES;
    } else if (aGLConstant == 3) {
      return LINE_STRIP;
    } else if (aGLConstant == 2) {
      return LINE_LOOP;
    } else if (aGLConstant == 4) {
      return TRIANGLES;
    } else if (aGLConstant == 5) {
      return TRIANGLE_STRIP;
    } else if (aGLConstant == 6) {
      return TRIANGLE_FAN;
    } else if (aGLConstant == 7) {
      return QUADS;
    } else if (aGLConstant == 8) {
      return QUAD_STRIP;
    } else if (aGLConstant == 9) {
      return POLYGON;
    }
    // Unknown constants fail here rather than returning null, so callers never receive a missing
    // type.
    throw new IllegalArgumentException("Unsupported primitive type!");
  }

  /**
   * Returns the GL_* constant corresponding to this primitive type.
   *
   * @return the GL_* constant corresponding to this primitive type
   */
  public int getGLEnumerant() {
    return this.glConstant;
  }

  /**
   * Returns the 3D primitive type associated with the OpenGL type.
   *
   * @return the 3D primitive type associated with the OpenGL type.
   */
  public TLcd3DPrimitiveType get3DPrimitiveType() {
    return primitiveType3D;
  }

  @Override
  public String toString() {
    return fName;
  }
}
