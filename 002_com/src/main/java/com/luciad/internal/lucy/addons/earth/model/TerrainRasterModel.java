/*
 * Raster model descriptor that also serves as a TileSetModelDescriptor for terrain built with
 * raster on. It carries TerrainModel's elevation flag. It returns the same model of tile set,
 * possibly null, for any tile set asked about.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.TileSetModelDescriptor;
import com.luciad.earth.tileset.TileSet;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ILcdModel;

public class TerrainRasterModel extends RasterModelDescriptor implements TileSetModelDescriptor {

  private ILcdModel model;
  private boolean elevationEnabled;

  public TerrainRasterModel(String sourceName, String displayName, boolean elevationEnabled, ILcdModel model) {
    super(sourceName, displayName, "Earth Terrain and Raster model");
    this.elevationEnabled = elevationEnabled;
    this.model = model;
  }

  @Override
  public boolean isElevationEnabled() {
    return elevationEnabled;
  }
  
  @Override
  public ILcdModel getModelOfTileSet(TileSet tileSet) {
    return model;
  }
}
