package com.luciad.format.raster.terrain.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's level-of-detail chooser (not rebuilt: a renderer): how
 * fine a multi-level tile grid is shown.
 */
public interface ILcdGLLODChooser {

  /**
   * @return the quality, from 0 (coarsest) to 1 (finest)
   */
  double getQuality();
}
