/*
 * Overlay toggle that adds a resource overlay layer to each Lightspeed view and finds it again for
 * removal by its ResourceOverlay class.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.internal.samples.lightspeed.overlay.ResourceOverlay;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.PrefixUtils;
import com.luciad.model.ReferencedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

class ResourceOverlayAction extends LightspeedOverlayAction {
  ResourceOverlayAction(ILcyLucyEnv aLucyEnv) {
    super(ResourceOverlay.class, aLucyEnv);
    putValue("LuciadMapActionID", PrefixUtils
        .getShortPrefix(TLcyDebugAddOn.class) + "lightspeedResourceOverlayActiveSettable");
  }

  @Override
  protected ILspInteractivePaintableLayer createLayer(ILcyGenericMapComponent aMapComponent) {
    // A plain ResourceOverlay is used, so the isInstance check used for removal matches it. Each
    // call builds a new layer with its own geodetic model.
    ResourceOverlay layer = new ResourceOverlay();
    layer.setModel(new ReferencedModel(new TLcdGeodeticReference()));
    return layer;
  }
}
