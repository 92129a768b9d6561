package com.luciad.format.raster.terrain.opengl.paintable;

import com.luciad.format.raster.terrain.opengl.texture.ILcdGLTerrainTexture;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;

/**
 * Stand-in for the old OpenGL 3D view module's terrain paintable (not rebuilt: a renderer): a terrain
 * with its draped texture, which it releases on dispose.
 */
public interface ILcdGLTerrainPaintable extends ILcdGLPaintable {

  /**
   * @return the shown elevation at a world point, NaN where it is not known
   */
  double getDisplayElevationAt(double aX, double aY);

  ILcdGLTerrainTexture getTexture();

  /**
   * Releases what the terrain holds.
   */
  void dispose(ILcdGLDrawable aGLDrawable);
}
