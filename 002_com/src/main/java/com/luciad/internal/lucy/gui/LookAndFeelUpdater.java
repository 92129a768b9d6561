/*
 * On a look-and-feel change reported by UIManager, walks every slot in the manager's tabPanes
 * array and queues UI tree updates on the event dispatch thread for each slot's container and
 * tabbed pane that is not currently showing. Null slots, containers and tabbed panes are skipped.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import com.luciad.internal.samples.common.gui.PaneSlot;

class LookAndFeelUpdater implements PropertyChangeListener {
  /**
   * Weak, so registration on the static UIManager does not keep the manager reachable.
   */
  private final WeakReference<TabbedPaneManager> managerRef;


  public LookAndFeelUpdater(TabbedPaneManager aManager) {
    managerRef = new WeakReference<>(aManager);
  }

  @Override
  public final void propertyChange(PropertyChangeEvent aEvent) {
    TabbedPaneManager manager = managerRef.get();
    if (manager != null) {
      // A null property name means any property may have changed, so it is treated as a
      // look-and-feel change.
      if (aEvent.getPropertyName() == null
          || "lookAndFeel".equals(aEvent.getPropertyName())) {
        PaneSlot[] tSlots = manager.tabPanes;
        for (int i = 0; i < tSlots.length; ++i) {
          PaneSlot tSlot = tSlots[i];
          if (tSlot != null) {
            Container tContainer = tSlot.getContainer();
            // only components that are not showing are updated here
            if (tContainer != null && !tContainer.isShowing()) {
              // invokeLater defers the update to the event dispatch thread, after the current
              // property change event has finished.
              EventQueue.invokeLater(new ContainerUiUpdateTask(this, tContainer));
            }
            JTabbedPane tTabbedPane = tSlot.getTabbedPane();
            if (tTabbedPane != null && !tTabbedPane.isShowing()) {
              EventQueue.invokeLater(new TabbedPaneUpdater(this, tTabbedPane));
            }
          }
        }
      }
    } else {
      // Once the manager has been collected, the listener removes itself on the next UIManager
      // property change.
      UIManager.removePropertyChangeListener(this);
    }
  }
}
