package com.luciad.format.raster.terrain.preprocessor;

/**
 * Stand-in for the old OpenGL 3D view module's terrain texture generator (not rebuilt: a renderer's data
 * tool): what the terrain preprocessor paints textures from.
 */
public interface ILcdTextureGenerator {
}
