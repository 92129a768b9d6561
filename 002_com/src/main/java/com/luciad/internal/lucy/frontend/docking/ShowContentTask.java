package com.luciad.internal.lucy.frontend.docking;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ApplicationPaneManager;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

class ShowContentTask implements Runnable {
  final DockableFrameWorkspaceCodec codec;

  ShowContentTask(DockableFrameWorkspaceCodec aCodec) {
    codec = aCodec;
  }

  @Override
  public void run() {
                // Resets to the default layout first if the workspace loaded none.
                codec.refreshDockingLayout();

                // this ensures that a tab pane in the application panes
                // is selected in case nothing is set in the workspace
                ApplicationPaneManager appPaneMgr = codec.lucyEnv.getUserInterfaceManager().getApplicationPaneManager();
                for (int i = 0;
                     i < appPaneMgr.getPaneCount(); i++) {
                  ApplicationPane pane = appPaneMgr.getPane(
                      i);
                  // check if this pane contains a tab pane
                  JTabbedPane tabs = (JTabbedPane) SwingUtilities.
                      getAncestorOfClass(
                      JTabbedPane.class,
                      pane.getAppContentPane());

                  // Panes that are not inside a JTabbedPane are skipped.
                  if (tabs != null) {
                    // if none are selected, select the first tab
                    if (tabs.getSelectedIndex() == -1 &&
                        tabs.getTabCount() >
                        0) {
                      tabs.setSelectedIndex(
                          0);
                    }
                  }
                }

                // finally, show the content pane after loading is done
                codec.dockableHolder.getDockingManager().getContentContainer().setVisible(true);
              }
}
