/*
 * Switches the area editor to corner entry. The center, height and width fields and their labels
 * are disabled, and the north-west and south-east fields and labels are enabled.
 * EnableControlsAction does the reverse.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the center and size fields and enables the corner fields.
 */
class DisableControlsAction implements ActionListener {
  final AreaOfInterestCustomizer customizer;

  DisableControlsAction(AreaOfInterestCustomizer owner) {
    customizer = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    customizer.getCenterField().setEnabled(false);
    customizer.getHeightField().setEnabled(false);
    customizer.getWidthField().setEnabled(false);
    customizer.getNorthWestField().setEnabled(true);
    customizer.getSouthEastField().setEnabled(true);

    // Labels may be null and are checked one by one, while the fields are used without a check.
    if (customizer.centerLabel != null) customizer.centerLabel.setEnabled(false);
    if (customizer.heightLabel != null) customizer.heightLabel.setEnabled(false);
    if (customizer.widthLabel != null) customizer.widthLabel.setEnabled(false);
    if (customizer.northWestLabel != null) customizer.northWestLabel.setEnabled(true);
    if (customizer.southEastLabel != null) customizer.southEastLabel.setEnabled(true);
  }
}
