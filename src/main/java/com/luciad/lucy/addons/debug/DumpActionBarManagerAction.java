/*
 * Logs, at info level, a dump produced by the action bar manager of the Lucy environment's user
 * interface manager each time the action runs.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;

/**
 * Action to dump the contents of the {@link com.luciad.lucy.gui.TLcyActionBarManager} to the log.
 */
class DumpActionBarManagerAction extends ALcdAction {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(DumpActionBarManagerAction.class);

  private final ILcyLucyEnv fLucyEnv;

  DumpActionBarManagerAction(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The action ID combines the debug add-on's short prefix with a fixed suffix, so configuration
    // can place the action under that ID.
    putValue("LuciadMapActionID", ALcyTool.getShortPrefix(TLcyDebugAddOn.class) + "dumpActionBarManagerContentsAction");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    TLcyActionBarManager actionBarManager = fLucyEnv.getUserInterfaceManager().getActionBarManager();
    // The leading newline starts the dump on its own log line.
    LOGGER.info("\n" + actionBarManager.generateDump());
  }
}
