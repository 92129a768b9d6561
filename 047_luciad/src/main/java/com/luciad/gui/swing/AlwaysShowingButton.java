package com.luciad.gui.swing;

import javax.swing.JButton;

class AlwaysShowingButton extends JButton {
  final ColorMapSetting owner;

  AlwaysShowingButton( ColorMapSetting owner ) {
    super();
    this.owner = owner;
  }

  /**
   * Always reporting itself as shown lets tooltips paint even without a display.
   */
  public boolean isShowing() {
    //we do this so our tooltips are painted even when we don't have display
    return true;
  }

  public void updateUI() {
    super.updateUI();
    // updateUI reinstalls the look and feel's border, so it has to be removed again after every
    // look and feel update.
    setBorder( null );
  }
}
