package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.TileSetModelDescriptor;
import com.luciad.earth.tileset.TileSet;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ModelContext;

/**
 * The descriptor used in raster mode. It returns the same model for every tile set argument.
 */
public class TerrainRasterModel extends RasterModelDescriptor implements TileSetModelDescriptor {

  private ModelContext model;
  private boolean elevationEnabled;

  public TerrainRasterModel(String sourceName, String displayName, boolean elevationEnabled, ModelContext model) {
    super(sourceName, displayName, "Earth Terrain and Raster model");
    this.elevationEnabled = elevationEnabled;
    this.model = model;
  }

  @Override
  public boolean isElevationEnabled() {
    return elevationEnabled;
  }
  
  @Override
  public ModelContext getModelOfTileSet(TileSet tileSet) {
    return model;
  }
}
