package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.model.TLcdModelDescriptor;

/**
 * A {@link com.luciad.model.TLcdModelDescriptor model descriptor} that also carries a layer id.
 */
public class LayeredModelDescriptor extends TLcdModelDescriptor {

  /**
   * The layer id is fixed when the descriptor is built and has no setter.
   */
  private int layerId;

  public LayeredModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, int aLayerID) {
    super(aSourceName, aTypeName, aDisplayName);
    this.layerId = aLayerID;
  }

  public int getLayerId() {
    return layerId;
  }

}
