/*
 * Action that links a map's camera, for one camera type, to the objects selected in the map's
 * selected layers. The constructor runs the three refresh hooks, so visibility, enabled state and
 * active state are correct from the start. Visibility and enabled state depend on whether the
 * current selection can produce a linker. The action counts as active when the map is linked with
 * this camera type. applyLink builds a linker from the selection and attaches it through the links
 * manager.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Action that links the camera to the selected domain objects.
 */
class LinkCameraAction extends AbstractCameraLinkAction {

  private String cameraType;
  /**
   * Starts false; setActive2 fires a change event only when the value really changes.
   */
  private boolean active = false;

  LinkCameraAction(ILcyLspMapComponent aLspMapComponent, String aCameraType, CameraLinksManager aCameraLinksManager) {
    super(aLspMapComponent, aCameraLinksManager);
    cameraType = aCameraType;

    onWorldReferenceChanged();
    refreshCamera();
    refreshState();
  }

  @Override
  public void applyLink() {
    ALcyCameraLinker linker = createLinkerFromSelection();
    if (linker != null) {
      linksManager.attachLinker(linker, cameraType, mapComponent);
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  protected void refreshState() {
    // Active only when the map is linked and its link uses this action's camera type; either check
    // failing clears it.
    boolean active = true;
    if (!linksManager.isLinked(mapComponent)) {
      active = false;
    } else if (!cameraType.equals(linksManager.getCameraType(mapComponent))) {
      active = false;
    }

    setActive2(active);
  }

  @Override
  protected void refreshCamera() {
    ArrayList<ILspLayer> layers = getSelectedLayers();
    // Needs both a linker that can be built and at least one selected layer.
    if (hasLinker() && !layers.isEmpty()) {
      setEnabled(true);
    } else {
      setEnabled(false);
    }
  }

  @Override
  protected void onWorldReferenceChanged() {
    // The action is hidden whenever the current selection cannot produce a linker.
    if (hasLinker()) {
      putValue("Visible", true);
    } else {
      putValue("Visible", false);
    }
  }

  private void setActive2(boolean aActive) {
    boolean prevActive = active;
    this.active = aActive;
    if (active != prevActive) {
      firePropertyChange("active", prevActive, active);
    }
  }

  private boolean hasLinker() {
    // Builds a full linker just to test for one, so each refresh repeats the work of walking the
    // selection.
    return createLinkerFromSelection() != null;
  }

  /**
   * Builds matching lists in which each selected object is paired with its layer's model. For
   * example, layer A with two selected objects and layer B with one give objects [a1, a2, b1] and
   * models [A, A, B]. A null result from the manager is treated as no linker being available.
   */
  private ALcyCameraLinker createLinkerFromSelection() {
    ArrayList<ILspLayer> layers = getSelectedLayers();
    ArrayList<Object> objects = new ArrayList<Object>();
    ArrayList<ILcdModel> models = new ArrayList<ILcdModel>();

    for (ILspLayer layer : layers) {
      ILcdModel model = layer.getModel();
      Enumeration<?> elements = layer.selectedObjects();
      while (elements.hasMoreElements()) {
        objects.add(elements.nextElement());
        models.add(model);
      }
    }
    return linksManager.createCameraLinker(objects, models, mapComponent, cameraType);
  }
}
