package com.luciad.internal.samples.common.gui;

import com.luciad.gui.GraphicsUtil;

import java.io.File;

/**
 * Task to determine whether a selected file is accepted by the filter.
 */
class FileFilterTask implements Runnable {
  final FileChooserAccessory chooser;
  final File candidateFile;

  FileFilterTask(FileChooserAccessory chooser, File candidateFile) {
    this.chooser = chooser;
    this.candidateFile = candidateFile;
  }

  @Override
  public void run() {
    // A null filter accepts every file. The result goes back through GraphicsUtil.runLater to
    // SelectionUpdateTask.
    boolean accept = this.chooser.filter == null || this.chooser.filter.accept(this.candidateFile);
    GraphicsUtil.runLater(new SelectionUpdateTask(this, accept));
  }
}
