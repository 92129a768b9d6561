/*
 * Runs the view's DetailsAction on a double-click in the log table. Only a click count of exactly
 * 2 triggers it, so a triple click opens the dialog once.
 */
package com.luciad.lucy.addons.errorlog;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler extends MouseAdapter {
  final ErrorLogView view;

  DoubleClickHandler(final ErrorLogView aErrorLogView) {
    view = aErrorLogView;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    if (event.getClickCount() == 2) {
      // Double-click table row shows details.
      view.detailsAction.actionPerformed(new ActionEvent(event.getSource(), ActionEvent.ACTION_FIRST, ""));
    }
  }
}
