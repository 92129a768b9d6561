/*
 * Describes an Earth model by pairing its source, type and display names with one asset (metadata)
 * model; constructors that omit names get the parent's defaults, type "Earth" and a display name
 * from the source name.
 */
package com.luciad.earth.model;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.model.ILcdModel;

public class TLcdEarthAssetBasedModelDescriptor extends TLcdEarthModelDescriptor implements ILcdEarthAssetBasedModelDescriptor {
  private final ILcdModel assetModel;

  public TLcdEarthAssetBasedModelDescriptor(String aSourceName, ILcdModel aAssetModel) {
    super(aSourceName);
    assetModel = aAssetModel;
  }

  public TLcdEarthAssetBasedModelDescriptor(String aSourceName, String aTypeName, ILcdModel aAssetModel) {
    super(aSourceName, aTypeName);
    assetModel = aAssetModel;
  }

  public TLcdEarthAssetBasedModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, ILcdModel aAssetModel) {
    super(aSourceName, aTypeName, aDisplayName);
    assetModel = aAssetModel;
  }

  @Override
  public ILcdModel getAssetModel(ILcdEarthTileSet aTileSet) {
    // The tile set argument is ignored, so every tile set, null included, gets the same asset
    // model, which may itself be null.
    return assetModel;
  }
}
