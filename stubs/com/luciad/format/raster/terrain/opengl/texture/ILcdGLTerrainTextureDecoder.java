package com.luciad.format.raster.terrain.opengl.texture;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;

/**
 * Stand-in for the old OpenGL 3D view module's terrain texture decoder (not rebuilt: a renderer).
 */
public interface ILcdGLTerrainTextureDecoder {

  ILcdGLTerrainTexture decodeTexture(ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView) throws IOException;
}
