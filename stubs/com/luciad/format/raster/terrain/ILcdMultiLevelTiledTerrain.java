package com.luciad.format.raster.terrain;

/**
 * Stand-in for the old OpenGL 3D view module's preprocessed multi-level tiled terrain (not rebuilt: a
 * renderer's data): the element of a terrain model.
 */
public interface ILcdMultiLevelTiledTerrain {
}
