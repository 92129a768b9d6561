/*
 * Sets the main frame's title from a message format whenever the workspace storage name property
 * changes, and ignores other properties.
 */
package com.luciad.lucy;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

/**
 * Listens for changes in the name of the current workspace, to update the
 * title of the window accordingly.
 */
class TitleUpdateListener implements PropertyChangeListener {

  final TLcyMain app;

  final MessageFormat titleFormat;

  TitleUpdateListener(TLcyMain app, MessageFormat titleFormat) {
    this.app = app;
    this.titleFormat = titleFormat;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent ev) {
    if ("workspaceStorageName".equals(ev.getPropertyName())) {
      // The update is queued on the event dispatch thread because the event may arrive on another
      // thread; a null name is formatted as an empty string.
      EventQueue.invokeLater(() -> app.mainFrame.setTitle(titleFormat.format(new Object[]{(ev.getNewValue() == null) ?
                                                                                          "" :
                                                                                          (String) ev.getNewValue()})));
    }
  }
}
