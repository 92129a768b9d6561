/*
 * A type-safe enumeration written as a final class with a private constructor, so only the three
 * constants exist and they can be compared with ==. Each carries the int handed to OpenGL and a
 * display name.
 */
package com.luciad.view.opengl;

/**
 * How precisely OpenGL computes fog: per pixel (NICEST), per vertex (FASTEST), or as the
 * implementation likes (DONT_CARE). Each hint holds its OpenGL constant.
 */
public final class TLcdGLFogHint {

  public static final TLcdGLFogHint DONT_CARE = new TLcdGLFogHint(0x1100, "Don't care");
  public static final TLcdGLFogHint FASTEST = new TLcdGLFogHint(0x1101, "Fastest");
  public static final TLcdGLFogHint NICEST = new TLcdGLFogHint(0x1102, "Nicest");
  /**
   * The hint OpenGL uses when none is set: DONT_CARE.
   */
  public static final TLcdGLFogHint DEFAULT = DONT_CARE;

  /**
   * The OpenGL constant, returned unchanged by getFogHint.
   */
  private final int fFogHint;
  /**
   * A readable name, returned by toString so that lists and logs show it instead of the constant.
   */
  private final String fName;

  private TLcdGLFogHint(int aFogHint, String aName) {
    fFogHint = aFogHint;
    fName = aName;
  }

  /**
   * @return the OpenGL constant of this hint (GL_DONT_CARE, GL_FASTEST or GL_NICEST)
   */
  public int getFogHint() {
    return fFogHint;
  }

  @Override
  public String toString() {
    return fName;
  }
}
