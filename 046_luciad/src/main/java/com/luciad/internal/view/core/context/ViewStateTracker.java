/*
 * Holds the latest ViewState of one view and the last one that counts as usable, meaning its
 * requiresRecalc() returned true. The constructor snapshots the view and registers listeners on
 * the view and its transformation; those listeners build replacement states and hand them to
 * setState, which notifies change listeners only for usable states.
 */
package com.luciad.internal.view.core.context;

import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeListener;

/**
 * Keeps track of the state of a ILspView.
 */
public class ViewStateTracker implements ChangeSource {

  final PropertyChangeListener layerListener;
  private final ChangeSupport changeSupport = new ChangeSupport();

  ViewState state;

  /**
   * Null until a state with requiresRecalc() true has been seen, so getUsableState may return
   * null.
   */
  private ViewState lastUsableState;

  public ViewStateTracker(ILspView aView) {
    DebugSupport.report(aView, "");

    // Create initial state.
    final ALspViewXYZWorldTransformation transformation = aView.getViewXYZWorldTransformation();
    state = new ViewState(aView, transformation == null ? null : transformation.getImmutableClone(), aView.getXYZWorldReference(),
                          aView.getAltitudeExaggerationFactor());
    if (state.requiresRecalc()) {
      lastUsableState = state;
    }

    // Create listeners.
    aView.addPropertyChangeListener(new ViewPropertyListener(this));
    layerListener = new LayerPropertyListener(this);
    if (transformation != null) {
      transformation.addPropertyChangeListener(layerListener);
    }
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  final void setState(ViewState aState) {
    assert (aState != null);
    DebugSupport.report(aState.getView(), "");
    state = aState;

    // A state that needs no recalculation still becomes the current state but neither replaces the
    // usable one nor notifies listeners.
    if(aState.requiresRecalc()) {
      lastUsableState = aState;
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  public ViewState getUsableState() {
    return lastUsableState;
  }
}
