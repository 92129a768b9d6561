/*
 * Runnable that casts the given object to ApplicationPane and installs it in the owner codec's
 * MapOverviewPanel; any other type throws ClassCastException.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.ApplicationPane;

class ApplicationPaneSetter implements Runnable {

  final Object applicationPane;
  final MapPaneComponentCodec owner;

  ApplicationPaneSetter(MapPaneComponentCodec owner, Object applicationPane) {
    this.owner = owner;
    this.applicationPane = applicationPane;
  }

  public void run() {
    owner.applicationPaneHolder.setApplicationPane((ApplicationPane) applicationPane);
  }
}
