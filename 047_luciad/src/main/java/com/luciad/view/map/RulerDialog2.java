/*
 * Shows the ruler readings in a non-modal dialog owned by a Frame. It has three rows, each with a
 * right-aligned title and a left-aligned value label. RulerController2 writes the value labels
 * directly through their public fields.
 */
package com.luciad.view.map;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.SystemColor;

class RulerDialog2 extends Dialog {

  public Label distanceTitleLabel;
  public Label distanceValueLabel;
  public Label totalTitleLabel;
  public Label totalValueLabel;
  public Label angleTitleLabel;
  public Label angleValueLabel;

  final RulerController2 controller;

  public RulerDialog2( RulerController2 controller, Frame owner ) {
    super( owner, false );
    this.controller = controller;
    setTitle( "Distance" );

    this.setBackground( SystemColor.control );
    // Three rows with the column count left to the layout, so the six labels fill two columns,
    // with 5 pixel horizontal and 2 pixel vertical gaps.
    setLayout( new GridLayout( 3, 0, 5, 2 ) );

    distanceTitleLabel = new Label( "Distance:", Label.RIGHT );
    distanceValueLabel = new Label( "", Label.LEFT );

    totalTitleLabel = new Label( "Total:", Label.RIGHT );
    totalValueLabel = new Label( "", Label.LEFT );

    angleTitleLabel = new Label( "Angle:", Label.RIGHT );
    angleValueLabel = new Label( "", Label.LEFT );

    distanceTitleLabel.setBackground( SystemColor.control );
    distanceValueLabel.setBackground( SystemColor.control );

    totalTitleLabel.setBackground( SystemColor.control );
    totalValueLabel.setBackground( SystemColor.control );

    angleTitleLabel.setBackground( SystemColor.control );
    angleValueLabel.setBackground( SystemColor.control );

    add( distanceTitleLabel );
    add( distanceValueLabel );

    add( totalTitleLabel );
    add( totalValueLabel );

    add( angleTitleLabel );
    add( angleValueLabel );

    // Sizes the dialog to the initial labels, so longer values set later can be clipped unless the
    // dialog is resized.
    pack();
  }

}
