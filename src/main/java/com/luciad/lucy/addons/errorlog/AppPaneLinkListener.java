/*
 * Opens and raises the application pane when the user clicks the link that ErrorNotifier wraps
 * around its status messages; clicks on any other hyperlink do nothing.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.lucy.gui.ILcyApplicationPane;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class AppPaneLinkListener implements HyperlinkListener {
  // Instance Members
  final ErrorNotifier owner;

  // Instance Constructors, initializers.
  AppPaneLinkListener(ErrorNotifier owner) {
    this.owner = owner;
  }

  public void hyperlinkUpdate(HyperlinkEvent hyperLinkEvent) {
    // The comparison ignores case, and a null description simply fails it.
    if ("dummy://open_application_pane".equalsIgnoreCase(hyperLinkEvent.getDescription())) {
      owner.frame.setApplicationPaneActive(true);
      ILcyApplicationPane applicationPane = owner.frame.getApplicationPane();
      applicationPane.setAppVisible(true);
      applicationPane.bringAppToFront();
    }
  }
}
