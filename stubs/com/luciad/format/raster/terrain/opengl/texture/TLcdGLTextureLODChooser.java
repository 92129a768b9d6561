package com.luciad.format.raster.terrain.opengl.texture;

import com.luciad.format.raster.terrain.opengl.ILcdGLLODChooser;

/**
 * Stand-in for the old OpenGL 3D view module's texture level-of-detail chooser (not rebuilt: a
 * renderer): keeps the quality (0 to 1, default 0.5).
 */
public class TLcdGLTextureLODChooser implements ILcdGLLODChooser {

  private double fQuality = 0.5;

  @Override
  public double getQuality() {
    return fQuality;
  }

  @Override
  public void setQuality(double aQuality) {
    fQuality = Math.max(getMinQuality(), Math.min(getMaxQuality(), aQuality));
  }

  @Override
  public double getMinQuality() {
    return 0;
  }

  @Override
  public double getMaxQuality() {
    return 1;
  }
}
