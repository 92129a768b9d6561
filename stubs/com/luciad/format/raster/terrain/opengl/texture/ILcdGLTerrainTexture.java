package com.luciad.format.raster.terrain.opengl.texture;

/**
 * Stand-in for the old OpenGL 3D view module's terrain texture (not rebuilt: a renderer): what is draped
 * over a terrain.
 */
public interface ILcdGLTerrainTexture {
}
