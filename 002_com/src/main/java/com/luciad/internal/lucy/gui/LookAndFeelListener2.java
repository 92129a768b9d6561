/*
 * On a look-and-feel change reported by UIManager, queues a component tree UI update for every
 * pane held in the manager's hiddenPanes map, which are panes taken out of their tabs.
 */
package com.luciad.internal.lucy.gui;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

import javax.swing.UIManager;

class LookAndFeelListener2 implements PropertyChangeListener {
  /**
   * Held weakly so that this listener, registered on the static UIManager, does not keep the
   * manager reachable.
   */
  private final WeakReference<TabbedPaneManager> managerRef;

  public LookAndFeelListener2(TabbedPaneManager aManager) {
    managerRef = new WeakReference<>(aManager);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    TabbedPaneManager manager = managerRef.get();
    if (manager != null){
      // A null property name means any property may have changed, so it is handled like a
      // look-and-feel change.
      if (aEvent.getPropertyName() == null
          || "lookAndFeel".equals(aEvent.getPropertyName())) {
        Set tPanes = manager.hiddenPanes.keySet();
        for (Iterator i = tPanes.iterator(); i.hasNext(); ) {
          Object tPane = i.next();
          EventQueue.invokeLater(new UpdateTreeTask(this, tPane));
        }
      }
    } else {
      // Once the manager has been collected, the listener unregisters itself on the next UIManager
      // property change.
      UIManager.removePropertyChangeListener(this);
    }
  }
}
