/*
 * Marks the print area editor as having pending changes whenever the watched Swing component
 * reports a change.
 */
package com.luciad.internal.lucy.addons.print;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PageCountChangeListener implements ChangeListener {
  final PrintAreaEditor fPrintAreaEditor;

  PageCountChangeListener(PrintAreaEditor aPanel) {
    fPrintAreaEditor = aPanel;
  }

  @Override
  public void stateChanged(ChangeEvent aEvent) {
    fPrintAreaEditor.setChangesPending(true);
  }
}
