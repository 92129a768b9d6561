/*
 * Swing-style action that removes the camera link from a Lightspeed map. It is always visible and
 * is enabled only while at least one layer is selected. Its "active" property is true while the
 * map is not linked and is reported through property-change events when it changes.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;

import java.util.ArrayList;

/**
 * Action that unlinks the current view's camera.
 */
class UnlinkCameraAction extends CameraLinkerBase {

  /**
   * Starts true, so the constructor's applyLinkState fires a change only if the map is already
   * linked.
   */
  private boolean active = true;

  UnlinkCameraAction(LightspeedMapComponent aMapComponent, LinkContext aContext) {
    super(aMapComponent, aContext, "Unlink camera");
    updateTrackedObjects();
    refresh();
    applyLinkState();
  }

  @Override
  public void onActivate() {
    // Unlinks whatever link the map currently has, whatever its name.
    linkIcon.unlink(mapComponent);
  }


  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  protected void refresh() {
    ArrayList selectedLayers = getSelectedLayers();

    if (selectedLayers.isEmpty()) {
      setEnabled(false);
    } else {
      setEnabled(true);
    }
  }


  @Override
  protected void applyLinkState() {
    boolean aActive = true;
    // Any link on the map makes the action inactive, regardless of the link's name.
    if (linkIcon.isLinked(mapComponent)) {
      aActive = false;
    }
    setActiveState(aActive);
  }

  @Override
  protected void updateTrackedObjects() {
    putValue("Visible", true);
  }

  private void setActiveState(boolean aActive) {
    boolean old = active;
    active = aActive;
    if (active != old) {
      firePropertyChange("active", old, active);
    }
  }
}
