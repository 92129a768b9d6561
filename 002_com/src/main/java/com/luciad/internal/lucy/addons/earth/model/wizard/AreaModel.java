/*
 * Swing panel that offers three mutually exclusive radio choices for the area a wizard should
 * cover, and translates the chosen button into a BoundsKind value. The constructor builds the
 * buttons first and then selects the area-of-interest choice, so a freshly built panel reports
 * AREA_OF_INTEREST.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.luciad.lucy.util.language.Language;

public class AreaModel
  extends JPanel {

  private JRadioButton areaOfInterestButton;
  private JRadioButton viewBoundsButton;
  private JRadioButton dataBoundsButton;

  public AreaModel() {
    // The buttons must exist before the default is applied, because setSelectedArea dereferences
    // all three fields.
    buildLayout();

    // select default
    setSelectedArea( BoundsKind.AREA_OF_INTEREST );
  }

  /**
   * Checks the buttons in display order. The shared ButtonGroup keeps at most one selected, and
   * null comes back when none is.
   */
  public BoundsKind getSelectedArea() {
    if( areaOfInterestButton.isSelected() ) {
      return BoundsKind.AREA_OF_INTEREST;
    }
    else if( viewBoundsButton.isSelected() ) {
      return BoundsKind.VIEW_BOUNDS;
    }
    else if( dataBoundsButton.isSelected() ) {
      return BoundsKind.DATA_BOUNDS;
    }
    else {
      return null;
    }
  }

  public void setSelectedArea( BoundsKind area ) {
    if( area == BoundsKind.AREA_OF_INTEREST ) {
      areaOfInterestButton.setSelected( true );
    }
    else if( area == BoundsKind.VIEW_BOUNDS ) {
      viewBoundsButton.setSelected( true );
    }
    else if( area == BoundsKind.DATA_BOUNDS ) {
      dataBoundsButton.setSelected( true );
    }
    else {
      areaOfInterestButton.setSelected( false );
      viewBoundsButton.setSelected( false );
      dataBoundsButton.setSelected( false );
    }
  }

  private void buildLayout() {
    setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );

    areaOfInterestButton = new JRadioButton( Language.getString("From area of interest layer") );
    viewBoundsButton = new JRadioButton( Language.getString("Current 2D view boundary") );
    dataBoundsButton = new JRadioButton( Language.getString("From selected terrain elevation and texture layers") );

    // Grouping makes the buttons mutually exclusive, so selecting one clears the previous choice
    // without extra code in setSelectedArea.
    ButtonGroup group = new ButtonGroup();
    group.add( areaOfInterestButton );
    group.add( viewBoundsButton );
    group.add( dataBoundsButton );

    add( areaOfInterestButton );
    add( viewBoundsButton );
    add( dataBoundsButton );

    // de-select all
    areaOfInterestButton.setSelected( false );
    viewBoundsButton.setSelected( false );
    dataBoundsButton.setSelected( false );
  }

}
