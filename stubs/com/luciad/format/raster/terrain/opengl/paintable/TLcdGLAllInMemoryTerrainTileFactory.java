package com.luciad.format.raster.terrain.opengl.paintable;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.io.ILcdInputStreamFactory;

/**
 * Stand-in for the old OpenGL 3D view module's terrain tile factory that reads all tiles of a terrain at once
 * (not rebuilt: a renderer): keeps the terrain, its source and the input stream factory.
 */
public class TLcdGLAllInMemoryTerrainTileFactory implements ILcdGLTerrainTileFactory {

  private final ILcdMultiLevelTiledTerrain fTerrain;
  private final String fSourceName;
  private final ILcdInputStreamFactory fInputStreamFactory;

  public TLcdGLAllInMemoryTerrainTileFactory(ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdInputStreamFactory aInputStreamFactory) {
    fTerrain = aTerrain;
    fSourceName = aSourceName;
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdMultiLevelTiledTerrain getTerrain() {
    return fTerrain;
  }

  @Override
  public String getSourceName() {
    return fSourceName;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }
}
