/*
 * Action that recomputes the linked visibility layer, enabled only when the base class allows it
 * and both the from-shape and to-shape lists are non-empty. It listens to both list properties
 * through a weak listener, so each change re-runs updateEnabled, which also sets a tooltip
 * explaining why the action is or isn't available. The layer property prefix and linked-layer key
 * tie it to the visibility add-on's settings.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.TeaUpdateAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Updates the visibility layer based on the current set of from- and to-shapes.
 */
class VisibilityUpdateAction extends TeaUpdateAction {

  // Store a weak reference to this action in the preferences so we don't keep it alive.
  private WeakActionListener listener = new WeakActionListener(this);

  protected VisibilityUpdateAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, aProperties);
    // The same weak listener is registered for both list keys, so the properties object never
    // holds the action strongly.
    aProperties.addPropertyChangeListener(TLcyVisibilityAddOn.FROM_SHAPE_LIST_KEY, listener);
    aProperties.addPropertyChangeListener(TLcyVisibilityAddOn.TO_SHAPE_LIST_KEY, listener);
  }

  public static VisibilityUpdateAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    VisibilityUpdateAction action = new VisibilityUpdateAction(aLucyEnv, aProperties);
    // create also binds the action to the map component that is active at that moment; using the
    // constructor alone skips this.
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  //*******************************************************************************
  //Keys
  @Override
  public String getLayerPropertyPrefix() {
    return "TLcyVisibilityAddOn.layer.tea.";
  }

  //Linked layer
  @Override
  public String getLinkedLayerKey() {
    return "TLcyVisibilityAddOn.gui.linkedLayer";
  }

  @Override
  public ILcdGXYLayer getDefaultLinkedLayer() {
    return TLcyVisibilityAddOn.LINKED_LAYER_VALUE_DEFAULT;
  }

  @Override
  protected boolean computeEnabled() {
    // The shape-list check is added on top of the base class's conditions.
    return super.computeEnabled() && hasShapeLists();
  }

  private boolean hasShapeLists() {
    String[] to_objects = (String[]) getProperties().get(TLcyVisibilityAddOn.FROM_SHAPE_LIST_KEY, null, String[].class);
    String[] from_objects = (String[]) getProperties().get(TLcyVisibilityAddOn.TO_SHAPE_LIST_KEY, null, String[].class);
    // Both lists must be non-null and contain at least one entry; a missing or empty list disables
    // the action.
    return to_objects != null && to_objects.length != 0 && from_objects != null && from_objects.length != 0;
  }

  @Override
  protected void updateEnabled() {
    super.updateEnabled();

    // Update the tool tip text
    if (!hasLinkedLayer()) {
      // The tooltip reports the first unmet condition: linked layer, then shape lists.
      setShortDescription(TLcyLang.getString("Cannot update; first select a visibility layer"));
    } else if (!hasShapeLists()) {
      setShortDescription(TLcyLang.getString("Cannot update; first add shapes to calculate visibility from and to"));
    } else {
      setShortDescription(TLcyLang.getString("Calculates the visibility for the added shapes"));
    }
  }

  /**
   * A weak property listener.
   */
  private static class WeakActionListener implements PropertyChangeListener {

    /**
     * Raw weak reference; cast back to the action on each event.
     */
    private WeakReference reference = null;

    public WeakActionListener(VisibilityUpdateAction aObject) {
      reference = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      VisibilityUpdateAction object = (VisibilityUpdateAction) reference.get();
      // Once the action has been collected, the listener removes itself from the event's source
      // for the property that fired, so it is cleaned up lazily on the next change.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // A list change only re-evaluates the enabled state and tooltip; it does not run the
        // update.
        object.updateEnabled();
      }
    }
  }
}
