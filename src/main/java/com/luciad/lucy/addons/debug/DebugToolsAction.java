/*
 * Offers an action that writes the component tree of each showing window to the info log, one
 * entry per window.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Action to help debugging the user interface: logs the component tree of every window that is
 * showing.
 */
class DebugToolsAction extends ALcdAction {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(DebugToolsAction.class);

  DebugToolsAction() {
    super("Print component trees");
    // The action ID is built from the short prefix of TLcyDebugAddOn, not of this class.
    putValue("LuciadMapActionID", ALcyTool.getShortPrefix(TLcyDebugAddOn.class) + "printComponentTreeAction");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    for (Window window : Window.getWindows()) {
      // Windows that getWindows returns but that are not showing are skipped.
      if (window.isShowing()) {
        LOGGER.info(ComponentTreeUtil.dumpComponentTree(window));
      }
    }
  }
}
