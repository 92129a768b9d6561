package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;

import java.awt.EventQueue;

/**
 * Rebuilds the previewer menu when the add-on's model list changes.
 */
class AddOnEventListener implements PreviewAddOnListener {
  final PreviewAddOnPanel panel;

  AddOnEventListener(PreviewAddOnPanel pPanel) {
    panel = pPanel;
  }

  @Override
  public void previewAddOnChanged(SimulatorModelEvent pEvent) {
    int type = pEvent.getType();
    // Only event types 1 and 2 change the model list and trigger a rebuild.
    if (type == 1 || type == 2) {
      // schedule the rebuild on the event dispatch thread
      EventQueue.invokeLater(new RestartTimerTask(this));
      if (!EventQueue.isDispatchThread()) {
        PreviewAddOnPanel.sLogger.warn("previewAddOnChange: not on event dispatch thread, might cause modellist to be rebuilt right away");
      }
    }
  }
}
