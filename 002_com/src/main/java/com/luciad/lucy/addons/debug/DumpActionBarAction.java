/*
 * Writes the action bar manager's dump of its contents to the log at info level when triggered.
 * The action ID places it under the debug add-on's short prefix.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.BaseAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.WorkspaceCodecMorpher;
import com.luciad.lucy.util.PrefixUtils;

import java.awt.event.ActionEvent;

class DumpActionBarAction extends BaseAction {
  private final static com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.LoggerFactory.getLogger(DumpActionBarAction.class);
  private final ILcyLucyEnv lucyEnv;

  DumpActionBarAction(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
    putValue("LuciadMapActionID", PrefixUtils.getShortPrefix(TLcyDebugAddOn.class) + "dumpActionBarManagerContentsAction");
  }

  public void actionPerformed(ActionEvent e) {
    WorkspaceCodecMorpher z = lucyEnv.getUserInterfaceManager().getActionBarManager();
    // The leading newline starts the dump on a line of its own, after the log record's header.
    logger.info("\n" + z.dumpContents());
  }
}
