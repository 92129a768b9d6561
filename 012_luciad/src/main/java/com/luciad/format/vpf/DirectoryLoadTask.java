/*
 * Runnable that loads the given directory path into the tree reached through the listener; it is
 * built by PathChooserListener and handed to SwingSupport.execute.
 */
package com.luciad.format.vpf;

import java.io.IOException;

class DirectoryLoadTask implements Runnable {
  final String path;
  final PathChooserListener listener;

  DirectoryLoadTask(PathChooserListener pathChooserListener, String fPath) {
    this.listener = pathChooserListener;
    this.path = fPath;
  }

  /**
   * Loads the database into the tree.
   */
  @Override
  public void run() {
    try {
      listener.tree.loadDatabase(path);
    } catch (IOException ioe) {
    }
  }
}
