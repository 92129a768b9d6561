/*
 * Action that updates the linked contour layer. It is enabled only when the base conditions hold
 * and the shape list property is non-empty. A listener on the shape list key re-evaluates
 * enablement whenever that list changes, and the description text names whichever condition is
 * missing.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.TeaUpdateAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class UpdateContoursAction extends TeaUpdateAction {

  private UpdateContoursAction.ShapeListListener shapeListListener = new UpdateContoursAction.ShapeListListener(this);

  protected UpdateContoursAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, aProperties);
    // Registered for the shape list key only, so changes to other properties do not re-run
    // updateEnabled through this listener.
    aProperties.addPropertyChangeListener(TLcyContourAddOn.SHAPE_LIST_KEY, shapeListListener);
  }

  public static UpdateContoursAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    UpdateContoursAction action = new UpdateContoursAction(aLucyEnv, aProperties);
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public String getLayerPropertyPrefix() {
    return "TLcyContourAddOn.layer.tea.";
  }

  @Override
  public String getLinkedLayerKey() {
    return "TLcyContourAddOn.gui.linkedLayer";
  }

  @Override
  public ILcdGXYLayer getDefaultLinkedLayer() {
    return TLcyContourAddOn.LINKED_LAYER_VALUE_DEFAULT;
  }

  @Override
  protected boolean computeEnabled() {
    return super.computeEnabled() && hasShape();
  }

  /**
   * Null and empty arrays both count as having no shapes.
   */
  private boolean hasShape() {
    String[] shape_list = (String[]) getProperties().get(TLcyContourAddOn.SHAPE_LIST_KEY, null, String[].class);
    return shape_list != null && shape_list.length != 0;
  }

  @Override
  protected void updateEnabled() {
    super.updateEnabled();
    if (!hasLinkedLayer()) {
      setShortDescription(TLcyLang.getString("Cannot update; first select a contour layer"));
    } else if (!hasShape()) {
      setShortDescription(TLcyLang.getString("Cannot update; first add one or more shapes to calculate contours for"));
    } else {
      setShortDescription(TLcyLang.getString("Updates the contours for the added shapes"));
    }
  }

  /**
   * Holds the action weakly. After the action is collected, the next event unregisters this
   * listener under the same property name it was registered with.
   */
  private static class ShapeListListener implements PropertyChangeListener {
    private WeakReference ownerRef = null;

    public ShapeListListener(UpdateContoursAction aObject) {
      ownerRef = new WeakReference<>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      UpdateContoursAction object = (UpdateContoursAction) ownerRef.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.updateEnabled();
      }
    }
  }

}
