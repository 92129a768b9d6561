/*
 * Wraps a layer property action as an active-settable. The layer list set here is filtered and
 * handed to the action, and every state call is delegated to it. The action's property change
 * events are re-fired with the wrapper as source, so listeners of the settable see them.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Presents a layer property toggle action (selectable, editable, labeled, ...) as an
 * {@link ILcyActiveSettable}: the settable is active when the action's layers have the property
 * set, and making it (in)active sets the property on those layers. The property changes of the
 * action (enabled state, active state, values) are passed on with this settable as source.
 */
public class ActiveActionWrapper implements ILcyActiveSettable {

  private final AbstractLayerPropertyAction action;
  /**
   * Listeners register here rather than on the action, so the events they receive name the wrapper
   * as their source.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Only stored here; each change is announced as a treeLayered property change.
   */
  private ILcdLayered treeLayered;
  private ILcdFilter filter;
  /**
   * Keeps the unfiltered layers so that a later setFilter can filter them again.
   */
  private List<ILcdLayer> layers = new ArrayList<ILcdLayer>();

  public ActiveActionWrapper(AbstractLayerPropertyAction aAction) {
    action = aAction;
    action.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // Re-fired through this wrapper's support, which sends nothing when the old and new values
        // are equal and non-null.
        propertyChangeSupport.firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
      }
    });
  }

  /**
   * Sets the view (or other layered) that holds the layers this settable works on.
   */
  public void setTreeLayered(ILcdLayered aTreeLayered) {
    ILcdLayered old = treeLayered;
    treeLayered = aTreeLayered;
    propertyChangeSupport.firePropertyChange("treeLayered", old, aTreeLayered);
  }

  public ILcdLayered getTreeLayered() {
    return treeLayered;
  }

  /**
   * Sets the layers whose property this settable shows and sets. When a filter is set, only the
   * layers it accepts are handed to the action.
   */
  public void setLayers(List<? extends ILcdLayer> aLayers) {
    // Copied, so later changes to the caller's list do not reach the wrapper; null gives an empty
    // list.
    layers = aLayers == null ? new ArrayList<ILcdLayer>() : new ArrayList<ILcdLayer>(aLayers);
    action.setLayers(filterLayers(layers));
  }

  /**
   * Sets the filter that decides which of the given layers this settable works on; null accepts
   * every layer. The current layers are filtered again.
   */
  public void setFilter(ILcdFilter<? extends ILcdLayer> aFilter) {
    filter = aFilter;
    action.setLayers(filterLayers(layers));
  }

  @SuppressWarnings("unchecked")
  private List<ILcdLayer> filterLayers(List<ILcdLayer> aLayers) {
    // With no filter, the wrapper's own copy is handed on unchanged.
    if (filter == null) {
      return aLayers;
    }
    List<ILcdLayer> result = new ArrayList<ILcdLayer>();
    // Keeps the given order. For layers [a, b, c] and a filter that accepts a and c, the action
    // gets [a, c]; setting the filter back to null then gives [a, b, c].
    for (ILcdLayer layer : aLayers) {
      if (filter.accept(layer)) {
        result.add(layer);
      }
    }
    return result;
  }

  @Override
  public boolean isActive() {
    // The active state, enabled state and values all live in the action; the wrapper keeps none of
    // its own.
    return action.isActive();
  }

  @Override
  public void setActive(boolean aActive) {
    action.setActive(aActive);
  }

  @Override
  public Object getValue(String aKey) {
    return action.getValue(aKey);
  }

  @Override
  public void putValue(String aKey, Object aValue) {
    action.putValue(aKey, aValue);
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    action.setEnabled(aEnabled);
  }

  @Override
  public boolean isEnabled() {
    return action.isEnabled();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
