/*
 * Shows one radio button per BoundsMode, stacked vertically and joined in a ButtonGroup so at most
 * one is chosen at a time. The panel keeps no mode field of its own: getBoundsMode reads the mode
 * back from whichever button is selected, and setBoundsMode selects the matching button, so the
 * buttons hold all the state. The constructor builds the buttons before choosing the
 * area-of-interest mode, because setBoundsMode needs them to exist.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.lucy.util.language.TLcyLang;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The <code>BoundsModePanel</code> allows the user to determine where the bounds of newly created
 * terrain come from.
 * @see BoundsMode
 */
public class BoundsModePanel extends JPanel {

  private JRadioButton areaOfInterestButton;
  private JRadioButton viewBoundsButton;
  private JRadioButton dataBoundsButton;

  public BoundsModePanel() {
    buildComponents();
    setBoundsMode(BoundsMode.AREA_OF_INTEREST);
  }

  /**
   * Checks the buttons in display order and returns null when none is selected.
   */
  public BoundsMode getBoundsMode() {
    if (areaOfInterestButton.isSelected()) {
      return BoundsMode.AREA_OF_INTEREST;
    } else if (viewBoundsButton.isSelected()) {
      return BoundsMode.VIEW_BOUNDS;
    } else if (dataBoundsButton.isSelected()) {
      return BoundsMode.DATA_BOUNDS;
    } else {
      return null;
    }
  }

  /**
   * Selecting one button through the shared ButtonGroup clears the one selected before it.
   */
  public void setBoundsMode(BoundsMode aBoundsMode) {
    if (aBoundsMode == BoundsMode.AREA_OF_INTEREST) {
      areaOfInterestButton.setSelected(true);
    } else if (aBoundsMode == BoundsMode.VIEW_BOUNDS) {
      viewBoundsButton.setSelected(true);
    } else if (aBoundsMode == BoundsMode.DATA_BOUNDS) {
      dataBoundsButton.setSelected(true);
    } else { // null deselects all
      areaOfInterestButton.setSelected(false);
      viewBoundsButton.setSelected(false);
      dataBoundsButton.setSelected(false);
    }
  }

  private void buildComponents() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Labels go through TLcyLang.getString, so the text shown can be a translation.
    areaOfInterestButton = new JRadioButton(TLcyLang.getString("From area of interest layer"));
    viewBoundsButton = new JRadioButton(TLcyLang.getString("Current 2D view boundary"));
    dataBoundsButton = new JRadioButton(TLcyLang.getString("From selected terrain elevation and texture layers"));

    ButtonGroup bounds_group = new ButtonGroup();
    bounds_group.add(areaOfInterestButton);
    bounds_group.add(viewBoundsButton);
    bounds_group.add(dataBoundsButton);

    add(areaOfInterestButton);
    add(viewBoundsButton);
    add(dataBoundsButton);

    areaOfInterestButton.setSelected(false);
    viewBoundsButton.setSelected(false);
    dataBoundsButton.setSelected(false);
  }
}
