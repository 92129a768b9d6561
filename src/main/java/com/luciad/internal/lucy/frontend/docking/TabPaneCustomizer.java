/*
 * Tabbed pane customizer for the docking manager that sets tab resize mode 1 and places the tabs
 * on top.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.JideTabbedPane;

class TabPaneCustomizer implements DockingManager.TabbedPaneCustomizer {

  public void customize(JideTabbedPane aTabbedPane) {
    aTabbedPane.setTabResizeMode(1);
    aTabbedPane.setTabPlacement(JideTabbedPane.TOP);
  }

}
