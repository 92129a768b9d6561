/*
 * Action that removes the camera link from one map. It is always visible and is enabled when at
 * least one layer is selected. It counts as active when the map currently has no link. The
 * constructor runs the refresh hooks so that this state holds from the start.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;

/**
 * Action that unlinks the camera.
 */
class UnlinkCameraAction extends AbstractCameraLinkAction {

  /**
   * Starts true; setActive3 fires a change event only when the value really changes.
   */
  private boolean active = true;

  UnlinkCameraAction(ILcyLspMapComponent aLspMapComponent, CameraLinksManager aCameraLinksManager) {
    super(aLspMapComponent, aCameraLinksManager, "Unlink camera");

    onWorldReferenceChanged();
    refreshCamera();
    refreshState();
  }

  @Override
  public void applyLink() {
    linksManager.unlink(mapComponent);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  protected void refreshCamera() {
    ArrayList<ILspLayer> layers = getSelectedLayers();
    if (!layers.isEmpty()) {
      setEnabled(true);
    } else {
      setEnabled(false);
    }
  }

  @Override
  protected void refreshState() {
    boolean active = true;
    // Active means the map is not linked, so a linked map clears it.
    if (linksManager.isLinked(mapComponent)) {
      active = false;
    }

    setActive3(active);
  }

  @Override
  protected void onWorldReferenceChanged() {
    putValue("Visible", true);
  }

  private void setActive3(boolean aActive) {
    boolean prev_active = active;
    this.active = aActive;
    if (active != prev_active) {
      firePropertyChange("active", prev_active, active);
    }
  }
}
