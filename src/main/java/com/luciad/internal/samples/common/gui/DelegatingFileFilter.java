/*
 * Wraps a Swing FileFilter so that directories always pass and stay navigable, taking its
 * description from the wrapped filter.
 */
package com.luciad.internal.samples.common.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class DelegatingFileFilter extends FileFilter {

  private final FileFilter delegate;

  DelegatingFileFilter( FileFilter delegate ) {
    this.delegate = delegate;
  }

  public boolean accept( File f ) {
    return f.isDirectory() || delegate.accept( f );
  }

  public String getDescription() {
    return delegate.getDescription();
  }

  /**
   * Lets FileChooser and ChooserFileAcceptor reach the unwrapped filter.
   */
  public FileFilter getDelegate() {
    return delegate;
  }
}
