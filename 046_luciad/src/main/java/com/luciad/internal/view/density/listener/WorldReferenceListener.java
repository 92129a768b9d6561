package com.luciad.internal.view.density.listener;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * <code>PropertyChangeListener</code> that resets the styles of a style manager when the world reference of a view
 * changes, and removes itself once the style manager is no longer reachable.
 */
class WorldReferenceListener implements PropertyChangeListener {
  /**
   * Weak, so this listener does not keep the manager alive.
   */
  private WeakReference<AbstractGridStyleManager> viewRef = null;

  WorldReferenceListener(AbstractGridStyleManager view) {
    viewRef = new WeakReference<AbstractGridStyleManager>(view);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ILspView view2 = (ILspView) evt.getSource();
    AbstractGridStyleManager view = viewRef.get();
    // Once the manager has been collected, the listener removes itself on the next event from that
    // view.
    if (view == null) {
      view2.removePropertyChangeListener(this);
    } else if ("XYZWorldReference".equals(evt.getPropertyName())) {
      view.resetStyles();
    }
  }
}
