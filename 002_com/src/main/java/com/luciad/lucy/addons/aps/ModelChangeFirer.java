package com.luciad.lucy.addons.aps;

import com.luciad.model.Model;

/**
 * Fires one layer's collected model changes on the event thread.
 */
class ModelChangeFirer implements Runnable {

  final Model model;
  final UpdateTask task;

  ModelChangeFirer(UpdateTask task, Model model) {
    this.task = task;
    this.model = model;
  }

  @Override
  public void run() {
    model.fireCollectedModelChanges();
  }
}
