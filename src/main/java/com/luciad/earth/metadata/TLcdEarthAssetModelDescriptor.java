package com.luciad.earth.metadata;

import com.luciad.model.TLcdModelDescriptor;

/**
 * TLcdEarthAssetModelDescriptor is a simple subclass of TLcdModelDescriptor, unique for asset models.
 */
public class TLcdEarthAssetModelDescriptor extends TLcdModelDescriptor {

  public TLcdEarthAssetModelDescriptor(String aSourceName) {
    // Every asset model gets the fixed type name "EAM", which canSave relies on through this
    // descriptor class.
    super(aSourceName, "EAM", "3D Terrain Metadata");
  }
}
