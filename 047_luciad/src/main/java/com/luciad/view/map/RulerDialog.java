/*
 * Shows the ruler readings in a small dialog with three rows, each a right-aligned title and a
 * left-aligned value label that RulerController fills through the public fields.
 */
package com.luciad.view.map;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.SystemColor;

class RulerDialog extends java.awt.Dialog {
  public Label distanceTitleLabel;
  public Label distanceLabel;
  public Label totalTitleLabel;
  public Label totalLabel;
  public Label azimuthTitleLabel;
  public Label azimuthLabel;
  final RulerController owner;

  public RulerDialog(RulerController aOwner,
                            java.awt.Frame frame
      ) {
    // Non-modal, so the map view keeps receiving the mouse events that drive the measurement.
    super(frame, false);
    owner = aOwner;
    setTitle("Distance");
    setBackground(SystemColor.control);
    // Zero columns lets the grid derive them: six components over three rows gives two, so adding
    // each title before its value fills one row.
    setLayout(new GridLayout(3, 0, 5, 2));

    distanceTitleLabel = new Label("Distance:", Label.RIGHT);
    distanceLabel = new Label("", Label.LEFT);
    totalTitleLabel = new Label("Total:", Label.RIGHT);
    totalLabel = new Label("", Label.LEFT);
    azimuthTitleLabel = new Label("Azimuth:", Label.RIGHT);
    azimuthLabel = new Label("", Label.LEFT);

    distanceTitleLabel.setBackground(SystemColor.control);
    distanceLabel.setBackground(SystemColor.control);
    totalTitleLabel.setBackground(SystemColor.control);
    totalLabel.setBackground(SystemColor.control);
    azimuthTitleLabel.setBackground(SystemColor.control);
    azimuthLabel.setBackground(SystemColor.control);

    this.add(distanceTitleLabel);
    this.add(distanceLabel);

    this.add(totalTitleLabel);
    this.add(totalLabel);

    this.add(azimuthTitleLabel);
    this.add(azimuthLabel);

    pack();
  }
}
