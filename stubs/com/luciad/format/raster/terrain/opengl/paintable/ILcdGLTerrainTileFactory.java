package com.luciad.format.raster.terrain.opengl.paintable;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;

/**
 * Stand-in for the old OpenGL 3D view module's terrain tile factories (not rebuilt: a renderer): where
 * the tiles of a terrain are read from.
 */
public interface ILcdGLTerrainTileFactory {

  ILcdMultiLevelTiledTerrain getTerrain();

  String getSourceName();
}
