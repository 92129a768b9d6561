/*
 * Adds one component to the owner's view registry as a Runnable, so the caller can run the
 * addition on the event thread.
 */
package com.luciad.lucy.addons.vertical;

import java.awt.Component;

class AddViewRunnable implements Runnable {

  final Component component;
  final VerticalViewPersistable owner;

  AddViewRunnable(VerticalViewPersistable aOwner, Component aComponent) {
    owner = aOwner;
    component = aComponent;
  }

  public void run() {
    owner.viewContainer.addComponent(component);
  }

}
