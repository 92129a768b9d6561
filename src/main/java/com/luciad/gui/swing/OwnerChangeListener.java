/*
 * Change listener that asks the owning dialog to refresh its previews on every change event,
 * whatever its source.
 */
package com.luciad.gui.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OwnerChangeListener implements ChangeListener {
  final ColorChooserDialog owner;

  OwnerChangeListener( ColorChooserDialog owner ) {
    this.owner = owner;
  }

  public void stateChanged( ChangeEvent e ) {
    this.owner.updatePreviews();
  }

}
