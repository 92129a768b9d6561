/*
 * Debug overlay that puts a resource overlay layer on Lightspeed maps while active, with removal
 * driven by the same layer class.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.internal.samples.lightspeed.debug.ResourceOverlayLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspLayer;

class LightspeedResourceOverlay extends AbstractLayerOverlayActiveSettable {

  LightspeedResourceOverlay(ILcyLucyEnv aLucyEnv) {
    super(ResourceOverlayLayer.class, aLucyEnv);
    putValue("LuciadMapActionID", ALcyTool.getShortPrefix(TLcyDebugAddOn.class) + "lightspeedResourceOverlayActiveSettable");
  }

  @Override
  protected ILspLayer createLayer(ILcyGenericMapComponent aMapComponent) {
    ResourceOverlayLayer layer = new ResourceOverlayLayer();
    // A new empty model with a geodetic reference is made for each map component.
    layer.setModel(new TLcdVectorModel(new TLcdGeodeticReference()));
    return layer;
  }
}
