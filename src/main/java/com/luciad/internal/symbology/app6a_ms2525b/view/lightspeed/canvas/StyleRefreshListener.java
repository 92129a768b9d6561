package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Listener that fires style changes on the registered style targets when the view scale or rotation changes.
 */
class StyleRefreshListener implements PropertyChangeListener {

  /**
   * Held weakly so registering on the view does not keep the styler alive; once it is collected,
   * the next event detaches this listener.
   */
  private final WeakReference<ALspStyler> stylerRef;
  /**
   * The style targets to refresh on the next scale or rotation change, each once, in the order they
   * were registered.
   */
  private final Set<Object> pendingChanges = new LinkedHashSet<Object>();
  private WeakReference<ILspView> viewRef;
  private double lastScale;
  private double fRotation;

  public StyleRefreshListener(ALspStyler aStyler) {
    stylerRef = new WeakReference<ALspStyler>(aStyler);
  }

  /**
   * Queues the target for the next refresh. The first call binds this listener to the main view; a
   * later call with a different main view throws IllegalStateException.
   */
  public void register(Object aStyleTarget, TLspContext aContext) {
    synchronized (pendingChanges) {
      pendingChanges.add(aStyleTarget);
    }

    ILspView view = TLinContextUtilities.getMainView(aContext.getView());

    if (viewRef == null) {
      viewRef = new WeakReference<ILspView>(view);
      view.addPropertyChangeListener(this);

      // We also have to register the listener on the view transformation.
      ALspViewXYZWorldTransformation transformation = view.getViewXYZWorldTransformation();
      // Done before listening so the first transformation event compares against the view's real
      // scale and rotation, not the initial zeros.
      updateScaleAndRotation(transformation); //initialize lastScale and fRotation
      transformation.addPropertyChangeListener(this);
    } else if (viewRef.get() != view) {
      throw new IllegalStateException("Styler is used in multiple views: " + viewRef.get() + " and " + view);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    Object source = evt.getSource();
    ALspStyler styler = stylerRef.get();
    // The styler is gone, so detach from whichever source fired. Only views and transformations
    // are ever registered, so the cast in the else branch holds.
    if (styler == null) {
      if (source instanceof ILspView) {
        ((ILspView) source).removePropertyChangeListener(this);
      } else {
        ((ALspViewXYZWorldTransformation) source).removePropertyChangeListener(this);
      }
      return;
    }

    if (source instanceof ILspView) {
      // The transformation has changed. This is not yet the new zoom level, but we can get a
      // listener on this transformation, so that we can determine the new zoom level once it has changed.
      if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
        ALspViewXYZWorldTransformation oldTransformation = (ALspViewXYZWorldTransformation) evt.getOldValue();
        if (oldTransformation != null) {
          oldTransformation.removePropertyChangeListener(this);
        }

        ALspViewXYZWorldTransformation transformation = (ALspViewXYZWorldTransformation) evt.getNewValue();
        if (transformation != null) {
          transformation.addPropertyChangeListener(this);

          // A new transformation is in use, immediately fire a style change event.
          updateScaleAndRotation(transformation);
          firePendingChanges(styler);
        }
      }
    } else {
      // The new zoom level is set on the transformation.
      ALspViewXYZWorldTransformation transformation = (ALspViewXYZWorldTransformation) evt.getSource();
      // Fires only when scale or rotation actually changed, so events for other properties don't
      // refresh the styles.
      if (updateScaleAndRotation(transformation)) {
        firePendingChanges(styler);
      }
    }
  }

  /**
   * Returns true when the transformation differs from the last recorded state and stores the new
   * state. Non-2D transformations cannot be compared, so they always count as changed and every
   * event fires.
   */
  private boolean updateScaleAndRotation(ALspViewXYZWorldTransformation aTransformation) {
    if (aTransformation instanceof TLspViewXYZWorldTransformation2D) {
      double scale = aTransformation.getScale();
      double rotation = ((TLspViewXYZWorldTransformation2D) aTransformation).getRotation();
      if (scale != lastScale || rotation != fRotation) {
        lastScale = scale;
        fRotation = rotation;
        return true;
      } else {
        return false;
      }
    } else {
      // don't know whether the transformation has changed :(
      return true;
    }
  }

  /**
   * Copies and clears under the lock, then fires outside it, so the styler is never called while
   * the lock is held. Each target fires once and must be registered again to be refreshed again.
   */
  private void firePendingChanges(ALspStyler aStyler) {
    List<Object> enqueuedTargets = null;
    synchronized (pendingChanges) {
      if (!pendingChanges.isEmpty()) {
        enqueuedTargets = new ArrayList<Object>(pendingChanges);
        pendingChanges.clear();
      }
    }

    if (enqueuedTargets != null) {
      aStyler.fireStyleChangeEvent(null, enqueuedTargets, null);
    }
  }
}
