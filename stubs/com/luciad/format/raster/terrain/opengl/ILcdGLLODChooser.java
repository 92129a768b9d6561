package com.luciad.format.raster.terrain.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's level-of-detail chooser (not rebuilt: a renderer): how
 * fine a multi-level tile grid is shown, within a quality range.
 */
public interface ILcdGLLODChooser {

  /**
   * @return the quality, from 0 (coarsest) to 1 (finest)
   */
  double getQuality();

  void setQuality(double aQuality);

  /**
   * @return the lowest quality the chooser takes
   */
  double getMinQuality();

  /**
   * @return the highest quality the chooser takes
   */
  double getMaxQuality();
}
