/*
 * Hands a fixed array of components to the owner's closeViews as a Runnable, so the whole close
 * can run on the event thread.
 */
package com.luciad.lucy.addons.vertical;

import java.awt.Component;

class CloseViewsRunnable implements Runnable {

  final Component[] components;
  final VerticalViewPersistable owner;

  CloseViewsRunnable(VerticalViewPersistable aOwner, Component[] aComponents) {
    owner = aOwner;
    components = aComponents;
  }

  public void run() {
    owner.closeViews(components);
  }

}
