package com.luciad.view.lightspeed.label.cache;

/**
 * Runnable that triggers an update of the owning styler.
 */
class UpdateTask implements Runnable {

  final SwingLabelStyler owner;

  UpdateTask(SwingLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  public void run() {
    owner.update();
  }
}
