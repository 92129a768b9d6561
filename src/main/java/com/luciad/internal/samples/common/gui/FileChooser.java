/*
 * Wraps an AccessoryFileChooser that offers only the given filters, each wrapped in a
 * DelegatingFileFilter, and returns unwrapped filters and the chosen files. Dialog results come
 * from AccessoryFileChooser, so choosing a folder through the accessory's button reports approval.
 * createExecutor supplies the executor on which the accessory's background directory and preview
 * tasks run.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.filechooser.FileFilter;

/**
 * A File Chooser that supports background computations on the selected directory to determine if a directory can
 * be opened as a whole.
 */
public class FileChooser {
  private final AccessoryFileChooser chooser;
  /**
   * Shared by all instances; ChooserThreadFactory reads and increments it to number thread names.
   */
  static int threadCount = 0;

  public FileChooser( Collection<FileFilter> aFilters ) {
    this.chooser = new AccessoryFileChooser( this );
    // Removing the accept-all filter leaves only the wrapped filters to choose from.
    chooser.removeChoosableFileFilter( chooser.getAcceptAllFileFilter() );
    for ( FileFilter filter : aFilters ) {
      chooser.addChoosableFileFilter( new DelegatingFileFilter( filter ) );
    }
    // Needs at least one filter: with an empty collection the array is empty and this index
    // throws.
    chooser.setFileFilter( chooser.getChoosableFileFilters()[ 0 ] );
  }

  public int showOpenDialog( Component aParent ) {
    return chooser.showOpenDialog( aParent );
  }

  public int showSaveDialog( Component aParent ) {
    return this.chooser.showSaveDialog( aParent );
  }

  public FileFilter getFileFilter() {
    FileFilter selectedFilter = this.chooser.getFileFilter();
    // Yields null when the accept-all filter is chosen, and the caller's own unwrapped filter
    // otherwise.
    if ( selectedFilter == this.chooser.getAcceptAllFileFilter() ) {
      selectedFilter = null;
    }
    if ( selectedFilter instanceof DelegatingFileFilter ) {
      selectedFilter = ( (DelegatingFileFilter) selectedFilter ).getDelegate();
    }
    return selectedFilter;
  }

  public File[] getSelectedFiles() {
    File[] selectedFiles = this.chooser.getSelectedFiles();
    if ( selectedFiles == null || selectedFiles.length == 0 ) {
      // Directory button was clicked.
      File file = this.chooser.getChooserAccessory().getSelectedFile();
      // If the accessory has no selected file either, the result is a one-element array holding
      // null.
      selectedFiles = new File[]{ file };
    }
    return selectedFiles;
  }

  public void setCurrentDirectory( File currentDirectory ) {
    this.chooser.setCurrentDirectory( currentDirectory );
  }

  public void setMultiSelectionEnabled( boolean aEnableMultiSelection ) {
    this.chooser.setMultiSelectionEnabled( aEnableMultiSelection );
  }

  protected Executor createExecutor() {
    ChooserThreadFactory factory = new ChooserThreadFactory( this );
    // One thread with an unbounded queue runs submitted tasks one after another; allowing core
    // timeout lets the idle thread end after 20 seconds.
    ThreadPoolExecutor result = new ThreadPoolExecutor( 1, 1, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory );
    result.allowCoreThreadTimeOut( true );
    return result;
  }

  AccessoryFileChooser getChooser() {
    return chooser;
  }
}
