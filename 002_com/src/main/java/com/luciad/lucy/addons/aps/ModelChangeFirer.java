/*
 * Posted to the AWT thread after a layer's write lock is released; it fires the model changes
 * collected during that layer's update.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.model.ILcdModel;

class ModelChangeFirer implements Runnable {

  final ILcdModel model;
  final UpdateTask task;

  ModelChangeFirer(UpdateTask task, ILcdModel model) {
    this.task = task;
    this.model = model;
  }

  @Override
  public void run() {
    model.fireCollectedModelChanges();
  }
}
