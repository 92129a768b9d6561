package com.luciad.internal.samples.common.gui;

/**
 * Update the accessory based on whether the selection is accepted by the filter.
 */
class SelectionUpdateTask implements Runnable {
  final FileFilterTask task;
  final boolean accepted;

  SelectionUpdateTask(FileFilterTask task, boolean accepted) {
    this.task = task;
    this.accepted = accepted;
  }

  @Override
  public void run() {
    if (accepted) {
      this.task.chooser.showDirectoryButton();
      this.task.chooser.pendingFile = task.candidateFile;
    } else {
      this.task.chooser.resetSelection();
      this.task.chooser.pendingFile = null;
    }
    // selectedFile is cleared in both branches. An accepted file is kept only as pendingFile.
    this.task.chooser.selectedFile = null;
  }
}
