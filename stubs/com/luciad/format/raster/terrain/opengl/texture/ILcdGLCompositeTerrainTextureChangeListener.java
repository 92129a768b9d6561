package com.luciad.format.raster.terrain.opengl.texture;

/**
 * Stand-in for the old OpenGL 3D view module's composite terrain texture listener (not rebuilt: a
 * renderer): told when a texture of a composite is added, switched on or off, or gets another mode.
 */
public interface ILcdGLCompositeTerrainTextureChangeListener {

  void textureAdded(int aIndex, ILcdGLTerrainTexture aTexture);

  void textureToggled(int aIndex, ILcdGLTerrainTexture aTexture, boolean aEnabled);

  void textureModeChanged(int aIndex, ILcdGLTerrainTexture aTexture, int aMode);
}
