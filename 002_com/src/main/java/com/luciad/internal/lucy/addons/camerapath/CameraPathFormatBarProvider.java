package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.FormatBar;
import com.luciad.lucy.gui.formatbar.FormatBarProvider;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

class CameraPathFormatBarProvider extends FormatBarProvider {

  /**
   * Shared with CameraPathFormatBar, which builds its tool bar under this ID; both must stay
   * equal.
   */
  public static final String TOOL_BAR_ID = "cameraPathToolBar";

  private final ILcyLucyEnv lucyEnv;
  private final CameraPathAddOn addOn;


  public CameraPathFormatBarProvider(ILcyLucyEnv aLucyEnv, CameraPathAddOn aAddOn) {
    lucyEnv = aLucyEnv;
    addOn = aAddOn;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  private ILcyMapComponent getMap(ILcdView aView) {
    return (ILcyMapComponent) lucyEnv.getMapManager().getMapComponent(aView);
  }

  @Override
  public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
    // A bar is only offered on views that belong to a ILcyMapComponent. Layers with no model, such as
    // nodes, and a null layer are accepted; CameraPathFormatBar.canSetLayer refines this later.
    return getMap(aView) != null && (aLayer == null || aLayer.getModel() == null || aLayer.getModel().getModelDescriptor() instanceof CameraPathModelDescriptor);
  }

  @Override
  public FormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
    ILcyMapComponent map = getMap(aView);
    return new CameraPathFormatBar(addOn, map, aLayer);
  }
}
