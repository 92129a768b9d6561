/*
 * Extends JFileChooser with a FileChooserAccessory that offers an open-folder button and image
 * previews, and widens the dialog result so that closing through that button counts as approval.
 * The constructor configures the accessory with the button enabled and a ChooserFileAcceptor as
 * its filter.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.util.TLcdCompositeStringTranslator;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JFileChooser;

class AccessoryFileChooser extends JFileChooser {
  private final FileChooserAccessory accessory;
  final FileChooser owner;

  AccessoryFileChooser( FileChooser owner ) {
    this.owner = owner;
    this.accessory = new DefaultFileChooserAccessory( this, this, TLcdCompositeStringTranslator.createDefault(), owner );
    this.accessory.configure( true, new ChooserFileAcceptor( this, owner ) );
  }

  FileChooserAccessory getChooserAccessory() {
    return accessory;
  }

  @Override
  public int showOpenDialog( Component aParent ) throws HeadlessException {
    // Refreshes the accessory for the starting directory before the modal dialog blocks.
    accessory.onDirectoryChanged( this );
    int result = super.showOpenDialog( aParent );
    return translateResult( result );
  }

  @Override
  public int showSaveDialog( Component aParent ) throws HeadlessException {
    accessory.onDirectoryChanged( this );
    int result = super.showSaveDialog( aParent );
    return translateResult( result );
  }

  private int translateResult( int aResult ) {
    // A dialog that was not approved still counts as approved when the
    // 'Open Directory'-option was selected.
    if ( aResult == JFileChooser.APPROVE_OPTION ) {
      return JFileChooser.APPROVE_OPTION;
    }
    else {
      // The open-folder button sets the accessory's selected file and then cancels the dialog, so
      // a non-null file turns CANCEL_OPTION, or ERROR_OPTION, into APPROVE_OPTION.
      return ( accessory.getSelectedFile() != null ) ? JFileChooser.APPROVE_OPTION : JFileChooser.CANCEL_OPTION;
    }
  }
}
