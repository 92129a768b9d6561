package com.luciad.format.raster.terrain.opengl.texture;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;

/**
 * Stand-in for the old OpenGL 3D view module's decoder of preprocessed terrain textures (not rebuilt: a
 * renderer): keeps its input stream factory; no preprocessed textures exist in this build, so it gives an empty
 * composite texture.
 */
public class TLcdGLTerrainTextureDecoder implements ILcdGLTerrainTextureDecoder {

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdGLTerrainTexture decodeTexture(ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView) throws IOException {
    // The terrain, source name, view and input stream factory go unused and nothing is read, so
    // the declared IOException is never thrown here, whereas the real decoder reads the terrain's
    // textures from its source.
    return new TLcdGLCompositeTerrainTexture();
  }
}
