package com.luciad.format.raster.terrain.opengl.texture;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's decoder of on-the-fly GXY view terrain textures (not
 * rebuilt: a renderer): keeps its display name and texture resolution and makes an empty off-screen texture.
 */
public class TLcdGLOffScreenGXYViewTextureDecoder implements ILcdGLTerrainTextureDecoder {

  private String fDisplayName = "Texture";
  private int fTileCount = 1;
  private int fTileResolutionExponent = 8;

  public String getDisplayName() {
    return fDisplayName;
  }

  public void setDisplayName(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  public void setTextureResolution(int aTileCount, int aTileResolutionExponent) {
    fTileCount = aTileCount;
    fTileResolutionExponent = aTileResolutionExponent;
  }

  @Override
  public ILcdGLTerrainTexture decodeTexture(ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView) {
    // The terrain, source name, view, display name and texture resolution are all ignored here:
    // every call gives a new texture with no layers, whereas the real decoder sets up its texture
    // from these settings.
    return new TLcdGLOffscreenGXYViewTerrainTexture();
  }
}
