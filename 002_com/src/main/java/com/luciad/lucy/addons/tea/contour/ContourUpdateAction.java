/*
 * Action that is enabled only when the base action allows it and the shape list stored under
 * TLcyContourAddOn.layerListKey is non-empty. A weakly held listener on that key re-runs
 * updateEnabled whenever the list changes. updateEnabled also sets a short description that names
 * the first unmet condition.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.AbstractTeaAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;

class ContourUpdateAction extends AbstractTeaAction {

  private ContourLayerPropertyListener listener;

  protected ContourUpdateAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, aProperties);
    listener = new ContourLayerPropertyListener(this);
    // Registered for this single key, so other property changes do not touch the enabled state.
    aProperties.addPropertyChangeListener(TLcyContourAddOn.layerListKey, listener);
  }

  public static ContourUpdateAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    ContourUpdateAction a = new ContourUpdateAction(aLucyEnv, aProperties);
    // create links the action to the map manager's map component right after construction.
    a.setLayer(aLucyEnv.getMapManager().getMapComponent());
    return a;
  }

  @Override
  public String getPropertyPrefix() {
    return "TLcyContourAddOn.layer.tea.";
  }

  @Override
  public String getLayerKey() {
    return "TLcyContourAddOn.gui.linkedLayer";
  }

  @Override
  public ILcdGXYLayer getDefaultLayer() {
    return TLcyContourAddOn.defaultLinkedView;
  }

  @Override
  protected boolean isEnabledInternal() {
    return super.isEnabledInternal() && hasContourShapes();
  }

  private boolean hasContourShapes() {
    String[] shapeNames = (String[]) getProperties().get(TLcyContourAddOn.layerListKey, null, String[].class);
    // A missing key reads as null; both null and an empty array count as no shapes.
    return shapeNames != null && shapeNames.length != 0;
  }

  @Override
  protected void updateEnabled() {
    // The base class updates the enabled state first, and the message is then chosen from it.
    super.updateEnabled();
    // The order of checks decides the message. For example, when canExecute is false and no shapes
    // exist, the layer message is shown.
    if (!canExecute()) {
      setShortDescription(Language.getString("Cannot update; first select a contour layer"));
    } else if (!hasContourShapes()) {
      setShortDescription(Language.getString("Cannot update; first add one or more shapes to calculate contours for"));
    } else {
      setShortDescription(Language.getString("Updates the contours for the added shapes"));
    }
  }

}
