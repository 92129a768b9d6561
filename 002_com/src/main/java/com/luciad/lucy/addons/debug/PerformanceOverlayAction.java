/*
 * Overlay toggle that adds a performance overlay layer to each Lightspeed view and finds it again
 * for removal by its PerformanceOverlay class.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.StandardIcon;
import com.luciad.internal.samples.lightspeed.overlay.PerformanceOverlay;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.PrefixUtils;
import com.luciad.model.ReferencedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

class PerformanceOverlayAction extends LightspeedOverlayAction {
  PerformanceOverlayAction(ILcyLucyEnv aLucyEnv) {
    super(PerformanceOverlay.class, aLucyEnv);
    putValue("LuciadMapActionID", PrefixUtils
        .getShortPrefix(TLcyDebugAddOn.class) + "lightspeedPerformanceOverlayActiveSettable");
  }

  @Override
  protected ILspInteractivePaintableLayer createLayer(ILcyGenericMapComponent aMapComponent) {
    // The subclass is still a PerformanceOverlay, so the isInstance check used for removal matches
    // it.
    PerformanceOverlay layer = new PerformanceOverlayLayer(this);
    layer.setIcon(new StandardIcon((short) 20));
    // Each layer gets its own new model with a geodetic reference.
    layer.setModel(new ReferencedModel(new TLcdGeodeticReference()));
    return layer;
  }

}
