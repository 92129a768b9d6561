package com.luciad.format.raster.terrain.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's multi-level tile grid (not rebuilt: a renderer): a grid
 * whose level of detail a chooser picks.
 */
public interface ILcdGLMultiLevelTileGrid {

  void setLODChooser(ILcdGLLODChooser aLODChooser);
}
