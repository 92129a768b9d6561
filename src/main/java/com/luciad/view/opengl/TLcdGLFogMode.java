/*
 * A type-safe enumeration with a private constructor, so LINEAR, EXP and EXP2 are the only
 * instances and can be compared with ==. Each carries the int that selects OpenGL's fog equation
 * and a readable name.
 */
package com.luciad.view.opengl;

/**
 * How fog thickens with distance: linearly between the fog start and end (LINEAR), or
 * exponentially with the fog density (EXP), or with the square of density times distance (EXP2). Each mode holds the OpenGL constant of its fog
 * equation.
 */
public final class TLcdGLFogMode {

  public static final TLcdGLFogMode LINEAR = new TLcdGLFogMode(0x2601, "Linear");
  public static final TLcdGLFogMode EXP = new TLcdGLFogMode(0x0800, "Exponential");
  public static final TLcdGLFogMode EXP2 = new TLcdGLFogMode(0x0801, "Squared exponential");
  /**
   * The mode OpenGL uses when none is set: EXP.
   */
  public static final TLcdGLFogMode DEFAULT = EXP;

  /**
   * The OpenGL constant, returned unchanged by getFogMode.
   */
  private final int fFogMode;
  /**
   * The display name, returned by toString.
   */
  private final String fName;

  private TLcdGLFogMode(int aFogMode, String aName) {
    fFogMode = aFogMode;
    fName = aName;
  }

  /**
   * @return the OpenGL constant of this mode (GL_LINEAR, GL_EXP or GL_EXP2)
   */
  public int getFogMode() {
    return fFogMode;
  }

  @Override
  public String toString() {
    return fName;
  }
}
