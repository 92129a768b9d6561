/*
 * Runs updateEllipsoid on the owning panel for every combo box action, so the ellipsoid field and
 * the fired datum property follow the selection.
 */
package com.luciad.lucy.addons.gridcoordinate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DatumComboListener implements ActionListener {
  final DatumSelectionPanel panel;

  DatumComboListener( DatumSelectionPanel panel ) {
    this.panel = panel;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    panel.updateEllipsoid();
  }
}
