package com.luciad.internal.lucy.addons.snapping;

import com.luciad.lucy.map.Snappable;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.state.LayerState;
import com.luciad.view.gxy.state.LayerStateHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Records changes of the layer's "snappingOn" property, so they are captured and restored together
 * with the delegate's state.
 */
public class SnappingPropertyProxy implements LayerStateHandler, PropertyChangeListener {

  private final LayerStateHandler delegate;
  private final Snappable layer;
  /**
   * Cleared during restoreState, so that property events raised while restoring are not recorded
   * as a new pending change.
   */
  private boolean listening = true;
  private Boolean pendingSnapping;

  public SnappingPropertyProxy(Snappable aLayer, LayerStateHandler aInteractionPolicy) {
    layer = aLayer;
    delegate = aInteractionPolicy;
    ( (ILcdGXYLayer) aLayer ).addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (!listening) {
      return;
    }
    if ("snappingOn".equals(e.getPropertyName())) {
      pendingSnapping = (Boolean) e.getNewValue();
    }
  }

  @Override
  public LayerState captureState() {
    LayerState lDelegateState = delegate.captureState();
    Boolean lSnapping = pendingSnapping;
    // Each pending change is handed out once; a later capture with no new event stores null for
    // snapping.
    pendingSnapping = null;
    // Returns null only when neither the delegate nor the snapping flag has anything to record.
    if (lDelegateState != null || lSnapping != null) {
      return new SnappingPropertyState(lDelegateState, lSnapping);
    } else {
      return null;
    }
  }

  @Override
  public void restoreState(LayerState aState) {
    // Expects a state made by captureState; any other LayerState type throws ClassCastException.
    SnappingPropertyState lState = (SnappingPropertyState) aState;
    if (lState == null) {
      return;
    }
    listening = false;
    delegate.restoreState(lState.getDelegate());
    Boolean lSnapping = lState.getSnappingOn();
    if (lSnapping != null) {
      layer.setSnappable(lSnapping);
    }
    listening = true;
  }

}
