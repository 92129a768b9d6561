/*
 * Holder with final fields that pairs an elevation dataset's metadata with its decoded model and
 * the provider sampling it. The composite provider tests the metadata bounds before asking that
 * provider, and errors name the model's source.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.model.ILcdModel;

public class ElevationTile {

  private final DatasetMetadata asset;
  private final ILcdModel model;
  private final ElevationProvider elevationProvider;

  public ElevationTile(DatasetMetadata asset, ILcdModel aModel, ElevationProvider elevationProvider) {
    this.asset = asset;
    this.model = aModel;
    this.elevationProvider = elevationProvider;
  }

  public DatasetMetadata getAsset() {
    return asset;
  }

  public ILcdModel getModel() {
    return model;
  }

  public ElevationProvider getElevationProvider() {
    return elevationProvider;
  }

}
