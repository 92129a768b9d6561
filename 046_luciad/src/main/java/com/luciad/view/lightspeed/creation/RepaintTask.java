/*
 * A ThrottledRefresher whose refresh ignores the key and calls the controller's refresh; the delay
 * and key go to the superclass.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.internal.view.label.placement.ThrottledRefresher;

class RepaintTask extends ThrottledRefresher<Object> {
  final EditController controller;

  public RepaintTask(EditController controller, double delay, Object key) {
    super(delay, key);
    this.controller = controller;
  }

  @Override
  public void refresh(Object key) {
    controller.refresh();
  }
}
