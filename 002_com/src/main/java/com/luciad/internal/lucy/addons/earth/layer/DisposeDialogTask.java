/*
 * Closes the terrain task's progress dialog; queued on the Swing event thread once loading ends.
 */
package com.luciad.internal.lucy.addons.earth.layer;

class DisposeDialogTask implements Runnable {

  final TerrainCreationTask task;

  DisposeDialogTask(TerrainCreationTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.progressDialog.dispose();
  }
}
