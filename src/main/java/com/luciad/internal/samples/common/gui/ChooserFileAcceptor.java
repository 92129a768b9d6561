/*
 * Tests files against the delegate of the chooser's current DelegatingFileFilter, skipping the
 * wrapper, which admits every directory; if any other filter is selected, it rejects everything.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.util.ILcdFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ChooserFileAcceptor implements ILcdFilter<File> {
  final FileChooser owner;
  final AccessoryFileChooser chooser;

  ChooserFileAcceptor( AccessoryFileChooser chooser,
                       FileChooser owner ) {
    this.chooser = chooser;
    this.owner = owner;
  }

  public boolean accept( File aFile ) {
    FileFilter filter = chooser.getFileFilter();
    // The filter is read at call time, so switching filters in the dialog changes what is
    // accepted.
    if ( filter instanceof DelegatingFileFilter ) {
      FileFilter delegate = ( (DelegatingFileFilter) filter ).getDelegate();
      return delegate.accept( aFile );
    }
    return false;
  }
}
