/*
 * Update action for extreme-point layers. It is enabled only when the inherited conditions hold
 * and the shape list property is non-empty, and its short description names whichever requirement
 * is missing. A listener on the shape list key re-evaluates this state, holding the action only
 * through a weak reference and removing itself once the action has been collected.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.TeaUpdateAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Specific update action for extreme point layers.
 */
class ExtremePointUpdateAction extends TeaUpdateAction {

  private ExtremePointShapeListListener shapeListListener = new ExtremePointShapeListListener(this);

  protected ExtremePointUpdateAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, aProperties);
    // Only changes to the shape list trigger re-evaluation here; all other enabling changes are
    // left to the base class.
    aProperties.addPropertyChangeListener(TLcyExtremePointAddOn.SHAPE_LIST_KEY, shapeListListener);
  }

  public static ExtremePointUpdateAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    ExtremePointUpdateAction action = new ExtremePointUpdateAction(aLucyEnv, aProperties);
    // Binds to the map component that is active at creation time.
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public String getLayerPropertyPrefix() {
    return "TLcyExtremePointAddOn.layer.tea.";
  }

  @Override
  public String getLinkedLayerKey() {
    return "TLcyExtremePointAddOn.gui.linkedLayer";
  }

  @Override
  public ILcdGXYLayer getDefaultLinkedLayer() {
    return TLcyExtremePointAddOn.LINKED_LAYER_VALUE_DEFAULT;
  }

  @Override
  protected boolean computeEnabled() {
    return super.computeEnabled() && hasShape();
  }

  private boolean hasShape() {
    // A missing value comes back as null, and an empty array also counts as having no shapes.
    String[] shape_list = (String[]) getProperties().get(TLcyExtremePointAddOn.SHAPE_LIST_KEY, null, String[].class);
    return shape_list != null && shape_list.length != 0;
  }

  @Override
  protected void updateEnabled() {
    super.updateEnabled();
    // A missing linked layer takes precedence over missing shapes in the message.
    if (!hasLinkedLayer()) {
      setShortDescription(TLcyLang.getString("Cannot update; first select an extreme-point layer"));
    } else if (!hasShape()) {
      setShortDescription(TLcyLang.getString("Cannot update; first add one or more shapes to calculate extreme points for"));
    } else {
      setShortDescription(TLcyLang.getString("Updates the extreme points for the added shapes"));
    }
  }

  private static class ExtremePointShapeListListener implements PropertyChangeListener {

    /**
     * The weak reference stops the properties object, which holds this listener, from keeping the
     * action alive.
     */
    private WeakReference ownerRef = null;

    public ExtremePointShapeListListener(ExtremePointUpdateAction aObject) {
      ownerRef = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ExtremePointUpdateAction object = (ExtremePointUpdateAction) ownerRef.get();
      // Unregisters under the event's property name, which is the same key the listener was
      // registered with.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.updateEnabled();
      }

    }

  }
}
