/*
 * Debug overlay that puts a performance overlay layer on Lightspeed maps while active, relying on
 * the shared overlay logic for adding and removing it.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.samples.lightspeed.debug.PerformanceOverlayLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class LightspeedPerformanceOverlay extends AbstractLayerOverlayActiveSettable {

  LightspeedPerformanceOverlay(ILcyLucyEnv aLucyEnv) {
    // The layer class passed here is what deactivation looks for when removing overlays.
    super(PerformanceOverlayLayer.class, aLucyEnv);
    putValue("LuciadMapActionID", ALcyTool.getShortPrefix(TLcyDebugAddOn.class) + "lightspeedPerformanceOverlayActiveSettable");
  }

  @Override
  protected ILspLayer createLayer(ILcyGenericMapComponent aMapComponent) {
    PerformanceOverlayLayer layer = new PerformanceOverlayLayer() {
      @Override
      public TLspPaintProgress paint(ILcdGLDrawable aGLAutoDrawable, TLspPaintPhase aMode, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
        super.paint(aGLAutoDrawable, aMode, aPaintRepresentationState, aView);
        // The paint result from the superclass is discarded; every paint reports INDETERMINATE
        // progress.
        return TLspPaintProgress.INDETERMINATE;
      }
    };

    layer.setIcon(new TLcdGUIIcon((short)20));
    // The model holds no objects; it only gives the layer a geodetic reference.
    layer.setModel(new TLcdVectorModel(new TLcdGeodeticReference()));
    return layer;
  }
}
