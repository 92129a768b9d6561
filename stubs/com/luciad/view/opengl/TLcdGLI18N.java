package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's translations (not rebuilt: a renderer): its resource bundle
 * is not shipped, so a key is its own text.
 */
public final class TLcdGLI18N {

  private TLcdGLI18N() {
  }

  public static String getString(String aKey) {
    return aKey;
  }
}
