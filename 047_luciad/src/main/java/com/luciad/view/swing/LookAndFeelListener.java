/*
 * Registers itself with UIManager when created. On each UIManager property change it queues a
 * component tree UI update of the renderer on the Swing thread.
 */
package com.luciad.view.swing;

import com.luciad.internal.view.TLinThreadInvocationUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.UIManager;

/*package*/ class LookAndFeelListener implements PropertyChangeListener {

  /**
   * Weak, so the UIManager registration does not keep the renderer alive; once the renderer is
   * collected, the next event unregisters this listener.
   */
  WeakReference<LayerCellRenderer> viewRef;

  /**
   * Creates a new listener
   */
  public LookAndFeelListener(LayerCellRenderer view) {
    viewRef = new WeakReference<LayerCellRenderer>(view);
    UIManager.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    LayerCellRenderer view = viewRef.get();
    if (view == null) {
      UIManager.removePropertyChangeListener(this);
    } else {
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new ComponentUiUpdater(this, view));
    }
  }
}
