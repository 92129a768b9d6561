/*
 * Routes a JFileChooser's directory and selected-file property changes to the matching
 * FileChooserAccessory callbacks and ignores every other property; the FileChooserAccessory
 * constructor registers it.
 */
package com.luciad.internal.samples.common.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

class ChooserPropertyListener implements PropertyChangeListener {
  final JFileChooser chooser;
  final FileChooserAccessory owner;

  ChooserPropertyListener( FileChooserAccessory owner,
                           JFileChooser chooser ) {
    this.owner = owner;
    this.chooser = chooser;
  }

  public void propertyChange( PropertyChangeEvent event ) {
    // Passes the chooser rather than the event values, so the accessory reads the current state
    // from it.
    if ( JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals( event.getPropertyName() ) ) {
      owner.onDirectoryChanged( chooser );
    }
    else if ( JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals( event.getPropertyName() ) ) {
      owner.onSelectionChanged( chooser );
    }
  }
}
