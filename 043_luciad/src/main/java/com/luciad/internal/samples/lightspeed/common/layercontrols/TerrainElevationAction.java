/*
 * Toggles terrain elevation for the whole view through its terrain support service instead of per
 * layer. Every layer counts as applicable, and the layer arguments are ignored, so the status
 * shows the view's elevation state whichever layer is passed.
 */
package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.layerControls.actions.AbstractToggleAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

/**
 * <p>Action to toggle terrain elevation in the given {@link ILspView}.</p>
 */
public class TerrainElevationAction extends AbstractToggleAction {

  private ILspView view;

  public TerrainElevationAction(ILcdTreeLayered aLayered, ILspView aView) {
    super(aLayered, TLcdIconFactory.create("terrain_layer"));
    this.view = aView;
    setShortDescription("Switch the view's terrain elevation on and off");
  }

  /**
   * Returns whether this action applies to the specified layer.
   *
   * @param aLayer the specified layer.
   *
   * @return always true.
   */
  protected boolean isApplicable(ILcdLayer aLayer) {
    return true;
  }

  protected boolean getStatus(ILcdLayer aLayer) {
    // With no services the status reads true. With services but no terrain support it reads false.
    if (this.view.getServices() != null) {
      ILspTerrainSupport terrainSupport = this.view.getServices().getTerrainSupport();
      return terrainSupport != null && terrainSupport.isElevationEnabled();
    }
    return true;
  }

  protected void setStatus(boolean aStatus, ILcdLayer aLayer) {
    ILspTerrainSupport terrainSupport = this.view.getServices().getTerrainSupport();
    if (terrainSupport != null) {
      terrainSupport.setElevationEnabled(aStatus);
      // Only in auto-update mode is the view invalidated here so that it repaints with the new
      // elevation; otherwise this method does not invalidate it.
      if (this.view.isAutoUpdate()) {
          this.view.invalidate(true, this, "Terrain layer elevation");
      }
    }
  }
}
