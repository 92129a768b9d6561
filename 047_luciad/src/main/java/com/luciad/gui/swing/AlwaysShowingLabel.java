package com.luciad.gui.swing;

import javax.swing.JLabel;

class AlwaysShowingLabel extends JLabel {
  final ColorMapSetting owner;

  public AlwaysShowingLabel( ColorMapSetting owner ) {
    super();
    this.owner = owner;
  }

  /**
   * Always reporting itself as shown lets tooltips paint even without focus.
   */
  public boolean isShowing() {
    //we do this so our tooltips are painted even when we don't have focus
    return true;
  }

}
