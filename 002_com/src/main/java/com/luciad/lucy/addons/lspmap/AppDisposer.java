/*
 * Disposes the pane that a map creation step stored in the shared one-slot holder, if one was
 * stored; MapBackEnd runs it after that step throws.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.gui.ApplicationPane;

class AppDisposer implements Runnable {
  final ApplicationPane[] appHolders;
  final MapBackEnd backEnd;

  AppDisposer(MapBackEnd backEnd, ApplicationPane[] appHolders) {
    this.backEnd = backEnd;
    this.appHolders = appHolders;
  }

  @Override
  public void run() {
    if (appHolders[0] != null) {
      appHolders[0].disposeApp();
    }
  }
}
