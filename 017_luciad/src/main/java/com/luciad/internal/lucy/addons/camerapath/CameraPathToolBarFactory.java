/*
 * Builds the camera-path format bar for a map view. It offers the bar only for views that belong
 * to a Lucy map component, and only for layers that are absent, have no model, or use a
 * LayeredModelDescriptor.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

class CameraPathToolBarFactory extends ALcyFormatBarFactory {
  public static final String TOOL_BAR_ID = "cameraPathToolBar";

  private final ILcyLucyEnv fLucyEnv;
  private final CameraPathAddOn addOn;

  public CameraPathToolBarFactory(ILcyLucyEnv aLucyEnv, CameraPathAddOn aAddOn) {
    fLucyEnv = aLucyEnv;
    addOn = aAddOn;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Yields null when the combined map manager finds no component for the view; the cast assumes
   * any component found is an ILcyMapComponent.
   */
  private ILcyMapComponent findMapComponent(ILcdView aView) {
    return (ILcyMapComponent) fLucyEnv.getCombinedMapManager().findMapComponent(aView);
  }

  @Override
  public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
    // A null layer or a model-less layer is accepted, so the bar can exist before any camera-path
    // layer is chosen.
    return findMapComponent(aView) != null &&
           (aLayer == null ||
            aLayer.getModel() == null ||
            aLayer.getModel().getModelDescriptor() instanceof LayeredModelDescriptor);
  }

  @Override
  public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
    ILcyMapComponent map = findMapComponent(aView);
    return new CameraPathFormatBar(addOn, map, aLayer);
  }

}
