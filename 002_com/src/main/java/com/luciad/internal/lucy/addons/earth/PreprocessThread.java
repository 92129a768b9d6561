/*
 * A thread that runs the given task once; TerrainRepositoryAction starts it as a named daemon
 * thread.
 */
package com.luciad.internal.lucy.addons.earth;

class PreprocessThread extends Thread {
  final Runnable task;

  final TerrainRepositoryAction owner;

  PreprocessThread(TerrainRepositoryAction owner, Runnable task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run() {
    task.run();
  }
}
