package com.luciad.format.raster.terrain.opengl.paintable;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;

/**
 * Stand-in for the old OpenGL 3D view module's terrain geometry decoder (not rebuilt: a renderer): makes
 * the terrain paintable of a terrain with the tile factory it was given.
 */
public class TLcdGLTerrainGeometryDecoder {

  private ILcdGLTerrainTileFactory fTerrainTileFactory;

  public ILcdGLTerrainTileFactory getTerrainTileFactory() {
    return fTerrainTileFactory;
  }

  public void setTerrainTileFactory(ILcdGLTerrainTileFactory aTerrainTileFactory) {
    fTerrainTileFactory = aTerrainTileFactory;
  }

  public ILcdGLTerrainPaintable decodeTerrain(ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView) throws IOException {
    // The source name and view are ignored and nothing is read, so this never throws its declared
    // IOException and succeeds even when no tile factory was set, whereas the real decoder loads
    // the terrain's geometry.
    return new TLcdGLTerrainPaintable(aTerrain, fTerrainTileFactory);
  }
}
