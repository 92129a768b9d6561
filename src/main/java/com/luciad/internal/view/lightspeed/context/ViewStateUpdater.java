/*
 * Keeps a ViewState snapshot of the view's world reference, altitude exaggeration factor and an
 * immutable clone of its view-to-world transformation, and tells change listeners when a new
 * snapshot requires draping. The constructor builds the first snapshot and registers one listener
 * on the view and one on its current transformation. The view listener rebuilds the snapshot for
 * three property names and moves the transformation listener from the old transformation to the
 * new one. The transformation listener rebuilds the snapshot on every transformation change. Both
 * listeners hold the updater only weakly and unregister themselves once it has been collected.
 */
package com.luciad.internal.view.lightspeed.context;

import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Component that listens to changes to the view and updates the context with a new context state.
 * Whenever the view itself or its view to world transformation changes into a valid state, a change event is fired.
 */
public class ViewStateUpdater implements ILcdChangeSource {
  private final TLcdChangeSupport changeSupport;
  /**
   * One instance is shared across transformations, so the view listener can detach it from the old
   * transformation and attach the same object to the new one.
   */
  private final PropertyChangeListener transformationListener;

  /**
   * Always the latest snapshot, valid or not; listeners copy its unchanged fields into the next
   * snapshot.
   */
  private ViewState currentState;
  /**
   * Null until a snapshot that requires draping arrives; after that it is only ever replaced by
   * another such snapshot.
   */
  private ViewState validState;

  public ViewStateUpdater(ILspView aView) {
    changeSupport = new TLcdChangeSupport();
    TLinViewFriendly.assertCurrentThread(aView);
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    // A null transformation is stored as null in the state instead of being cloned.
    currentState = new ViewState(aView,
                                 v2w == null ? null: v2w.getImmutableClone(),
                                 aView.getXYZWorldReference(),
                                 aView.getAltitudeExaggerationFactor());
    // The constructor seeds validState but fires no event, because no listener can be registered
    // yet.
    if (currentState.requiresDraping()) {
      validState = currentState;
    }
    // The view keeps only a weak handle on this updater, so registering here does not keep the
    // updater alive.
    PropertyChangeListener viewPropertyChangeListener = new ViewPropertyListener(this);
    aView.addPropertyChangeListener(viewPropertyChangeListener);
    transformationListener = new TransformationPropertyListener(this);
    //Only if the transformation is != null, can we add the property change listener
    if (v2w != null) {
      v2w.addPropertyChangeListener(transformationListener);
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

  /**
   * Every new snapshot replaces currentState, but only snapshots that require draping update
   * validState and notify listeners; the others change state silently.
   */
  private void applyViewState(ViewState aViewState) {
    assert (aViewState != null);
    TLinViewFriendly.assertCurrentThread(aViewState.getView());
    currentState = aViewState;
    if (aViewState.requiresDraping()) {
      validState = aViewState;
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Last valid state of the view, or null if there was none yet.
   * @return last view state
   */
  public ViewState getValidState() {
    return validState;
  }

  private static class ViewPropertyListener implements PropertyChangeListener {
    private final WeakReference<ViewStateUpdater> updaterRef;

    private ViewPropertyListener(ViewStateUpdater aViewStateUpdater) {
      updaterRef = new WeakReference<ViewStateUpdater>(aViewStateUpdater);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ViewStateUpdater updater = updaterRef.get();
      // The updater has been garbage collected, so the listener detaches itself from the view that
      // sent the event.
      if (updater == null) {
        ILspView view = (ILspView) evt.getSource();
        view.removePropertyChangeListener(this);
        return;
      }
      ViewState newViewState = null;
      // Each branch copies three fields from currentState and replaces one; other property names
      // leave newViewState null, so nothing is applied.
      if ("XYZWorldReference".equals(evt.getPropertyName())) {
        newViewState = new ViewState(updater.currentState.getView(),
                                     updater.currentState.getViewXYZWorldTransformation(),
                                     (ILcdXYZWorldReference) evt.getNewValue(),
                                     updater.currentState.getAltitudeExaggerationFactor());
      } else if ("altitudeExaggerationFactor".equals(evt.getPropertyName())) {
        newViewState = new ViewState(updater.currentState.getView(),
                                     updater.currentState.getViewXYZWorldTransformation(),
                                     updater.currentState.getWorldReference(),
                                     (Double) evt.getNewValue());
      } else if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
        ALspViewXYZWorldTransformation oldV2w = (ALspViewXYZWorldTransformation) evt.getOldValue();
        ALspViewXYZWorldTransformation newV2w = (ALspViewXYZWorldTransformation) evt.getNewValue();
        newViewState = new ViewState(updater.currentState.getView(),
                                     newV2w == null ? null : newV2w.getImmutableClone(),
                                     updater.currentState.getWorldReference(),
                                     updater.currentState.getAltitudeExaggerationFactor());
        //Only add the listener when the new Transformation in not null
        if (oldV2w != null) {
          // Without this step the old transformation would keep feeding changes into the updater
          // after being replaced.
          oldV2w.removePropertyChangeListener(updater.transformationListener);
        }
        if (newV2w != null) {
          newV2w.addPropertyChangeListener(updater.transformationListener);
        }
      }
      if (newViewState != null) {
        updater.applyViewState(newViewState);
      }
    }
  }

  private static class TransformationPropertyListener implements PropertyChangeListener {

    private final WeakReference<ViewStateUpdater> updaterRef;

    private TransformationPropertyListener(ViewStateUpdater aViewStateUpdater) {
      updaterRef = new WeakReference<ViewStateUpdater>(aViewStateUpdater);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ViewStateUpdater updater = updaterRef.get();
      // The source is read before the updater check because the listener needs it to unregister
      // itself.
      ALspViewXYZWorldTransformation v2w = (ALspViewXYZWorldTransformation) evt.getSource();
      if (updater == null) {
        v2w.removePropertyChangeListener(this);
        return;
      }
      // Any transformation property change rebuilds the snapshot from a fresh clone, keeping the
      // view, world reference and exaggeration factor from currentState.
      ViewState newViewState = new ViewState(updater.currentState.getView(),
                                             v2w == null ? null : v2w.getImmutableClone(),
                                             updater.currentState.getWorldReference(),
                                             updater.currentState.getAltitudeExaggerationFactor());
      updater.applyViewState(newViewState);
    }
  }

}
