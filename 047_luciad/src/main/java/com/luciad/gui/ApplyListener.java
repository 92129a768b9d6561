package com.luciad.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener that's used for listening to Apply button actions.
 */
class ApplyListener implements ActionListener {
  final IconCustomizer owner;

  ApplyListener( IconCustomizer owner ) {
    this.owner = owner;
  }

  /**
   * Forwards Apply clicks to the owner, which notifies the customizer's property change listeners.
   */
  public void actionPerformed( ActionEvent e ) {
    owner.onApply( e );
  }

}
