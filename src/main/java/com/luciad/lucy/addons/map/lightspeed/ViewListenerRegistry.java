/*
 * Lets the overview follow camera changes of Lightspeed views. For each view, a ChangeListener is
 * wrapped in a TransformationListener that listens to the view's current transformation and,
 * through the view's own property events, moves to any transformation that replaces it. Each
 * transformation event reaches the ChangeListener as a ChangeEvent whose source is the view.
 * Wrappers are kept per view in a weak map, so a registered view can still be garbage collected.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registry for change listener implementations for view entities.
 */
class ViewListenerRegistry implements ViewChangeListenerRegistry {

  /**
   * Keyed by view with weak keys; holds at most one wrapper per view.
   */
  private Map<ILcdView, PropertyChangeListener> viewListeners;

  ViewListenerRegistry() {
    viewListeners = new WeakHashMap<>();
  }

  @Override
  public void addChangeListener(ChangeListener aChangeListener, ILcdView aView) {
    if (aView instanceof ILspView) {
      if (aChangeListener != null) {
        // Creating the wrapper already attaches its inner listener to the view's current
        // transformation.
        PropertyChangeListener listener = new TransformationListener(aChangeListener, (ILspView) aView);
        // The view-level listener notices when the view gets a new transformation.
        aView.addPropertyChangeListener(listener);
        viewListeners.put(aView, listener);
      }
    }
  }

  @Override
  public void removeChangeListener(ChangeListener aChangeListener, ILcdView aView) {
    if (aView instanceof ILspView) {
      if (aChangeListener != null) {
        // The entry is looked up by view only; aChangeListener is used only for the null check.
        PropertyChangeListener propertyChangeListener = viewListeners.remove(aView);
        if (propertyChangeListener != null) {
          aView.removePropertyChangeListener(propertyChangeListener);
          ALspViewXYZWorldTransformation transformation = ((ILspView) aView).getViewXYZWorldTransformation();
          if (transformation != null) {
            // Detaches the inner listener from whatever transformation the view has now, which the
            // wrapper keeps current on replacement.
            transformation.removePropertyChangeListener(((TransformationListener) propertyChangeListener).changeListener);
          }
        }
      }
    }
  }

  private static class TransformationListener implements PropertyChangeListener {

    /**
     * Inner listener attached to transformations; every transformation property event is forwarded
     * to the ChangeListener.
     */
    private PropertyChangeListener changeListener;

    private TransformationListener(final ChangeListener aChangeListener, final ILspView aView) {
      changeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          // The event source is the view, not the transformation that fired.
          aChangeListener.stateChanged(new ChangeEvent(aView));
        }
      };
      ALspViewXYZWorldTransformation viewXYZWorldTransformation = aView.getViewXYZWorldTransformation();
      if (viewXYZWorldTransformation != null) {
        viewXYZWorldTransformation.addPropertyChangeListener(changeListener);
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only a replaced transformation matters here; the listener moves from the old
      // transformation to the new one, and other view properties are ignored.
      if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
        Object oldValue = evt.getOldValue();
        if (oldValue instanceof ALspViewXYZWorldTransformation) {
          ((ALspViewXYZWorldTransformation) oldValue).removePropertyChangeListener(changeListener);
        }

        Object newValue = evt.getNewValue();
        if (newValue instanceof ALspViewXYZWorldTransformation) {
          ((ALspViewXYZWorldTransformation) newValue).addPropertyChangeListener(changeListener);
        }
      }
    }
  }
}
