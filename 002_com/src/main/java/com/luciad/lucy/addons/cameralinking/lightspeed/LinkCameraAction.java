/*
 * Swing-style action that links a Lightspeed map's camera to a target found from the current
 * selection, under a fixed link name. buildLinkTarget gathers the selected objects of the selected
 * layers and asks the link icon for a matching target. Visibility depends on whether such a target
 * exists, enabled state also needs a selected layer, and the "active" property follows whether the
 * map is linked under this action's name.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.lucy.map.linking.LinkTarget;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.SelectableLayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Action that links the current view's camera to a selected target.
 */
class LinkCameraAction extends CameraLinkerBase {

  private String linkName;
  /**
   * Changed only through setActiveState, so "active" change events fire only on real transitions.
   */
  private boolean active = false;

  LinkCameraAction(LightspeedMapComponent aMapComponent, String aName, LinkContext aContext) {
    super(aMapComponent, aContext);
    linkName = aName;
    // Runs the three state updates in turn: visibility, then enabled state, then active state, so
    // the action starts consistent with the current selection and link.
    updateTrackedObjects();
    refresh();
    applyLinkState();
  }

  @Override
  public void onActivate() {
    // The target is rebuilt from the current selection at activation time; if none is found,
    // nothing is linked.
    LinkTarget linkTarget = buildLinkTarget();
    if (linkTarget != null) {
      linkIcon.link(linkTarget, linkName, mapComponent);
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  protected void applyLinkState() {
    // Active only when the map is linked and its link name equals this action's name. A link to
    // the same map under another name leaves this action inactive.
    boolean aActive = true;
    if (!linkIcon.isLinked(mapComponent)) {
      aActive = false;
    } else if (!linkName.equals(linkIcon.getLinkName(mapComponent))) {
      aActive = false;
    }
    setActiveState(aActive);
  }

  @Override
  protected void refresh() {
    ArrayList list = getSelectedLayers();
    // Disabled when no target can be built or no layer is selected; each call rebuilds the target
    // from scratch.
    if (!hasLinkTarget() || list.isEmpty()) {
      setEnabled(false);
    } else {
      setEnabled(true);
    }
  }

  @Override
  protected void updateTrackedObjects() {
    if (hasLinkTarget()) {
      putValue("Visible", true);
    } else {
      putValue("Visible", false);
    }
  }

  private void setActiveState(boolean aActive) {
    boolean old = active;
    active = aActive;
    // Listeners are notified only when the value actually flips.
    if (active != old) {
      firePropertyChange("active", old, active);
    }
  }

  private boolean hasLinkTarget() {
    LinkTarget linkTarget = buildLinkTarget();
    return linkTarget != null;
  }

  /**
   * Builds two parallel lists in which the model at each index belongs to the selected object at
   * the same index. Each element of getSelectedLayers must be a SelectableLayer, or the cast
   * throws.
   */
  private LinkTarget buildLinkTarget() {
    ArrayList layers = getSelectedLayers();

    List selectedObjects = new ArrayList();
    List<ILcdModel> models = new ArrayList<ILcdModel>();

    Iterator iterator = layers.iterator();
    while (iterator.hasNext()) {
      SelectableLayer layer = (SelectableLayer) iterator.next();
      ILcdModel model = layer.getModel();

      Enumeration enumeration = layer.selectedObjects();
      while (enumeration.hasMoreElements()) {
        selectedObjects.add(enumeration.nextElement());
        models.add(model);
      }
    }

    // Returns null when the link icon finds no target, which hasLinkTarget treats as "no target".
    return linkIcon.findLinkTarget(selectedObjects, models, mapComponent, linkName);
  }
}
