package com.luciad.internal.view.opengl;

import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's draping bookkeeping (not rebuilt: a renderer): a
 * view that drapes objects on its terrain has drape information while it paints them; the stand-in
 * views paint no terrain, so none has.
 */
public final class TLinGLDrapeInfoManager {

  private TLinGLDrapeInfoManager() {
  }

  /**
   * @return the drape information of the view while it drapes, or null when it does not drape (the
   *         stand-in views never drape)
   */
  public static Object getDrapeInfo(ILcdGLView aView) {
    return null;
  }
}
