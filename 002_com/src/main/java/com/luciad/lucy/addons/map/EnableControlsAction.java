/*
 * Switches the area editor to center-and-size entry. The center, height and width fields and their
 * labels are enabled, and the north-west and south-east fields and labels are disabled. Fields are
 * required, while each label is skipped when null.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the center and size fields and disables the corner fields.
 */
class EnableControlsAction implements ActionListener {
  final AreaOfInterestCustomizer customizer;

  EnableControlsAction(AreaOfInterestCustomizer owner) {
    customizer = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    customizer.getCenterField().setEnabled(true);
    customizer.getHeightField().setEnabled(true);
    customizer.getWidthField().setEnabled(true);
    customizer.getNorthWestField().setEnabled(false);
    customizer.getSouthEastField().setEnabled(false);

    if (customizer.centerLabel != null) customizer.centerLabel.setEnabled(true);
    if (customizer.heightLabel != null) customizer.heightLabel.setEnabled(true);
    if (customizer.widthLabel != null) customizer.widthLabel.setEnabled(true);
    if (customizer.northWestLabel != null) customizer.northWestLabel.setEnabled(false);
    if (customizer.southEastLabel != null) customizer.southEastLabel.setEnabled(false);
  }
}
