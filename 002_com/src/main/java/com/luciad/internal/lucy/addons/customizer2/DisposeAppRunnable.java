/*
 * Runnable that disposes one application pane when run, so the disposal can be handed to the AWT
 * thread.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.lucy.gui.ApplicationPane;

class DisposeAppRunnable implements Runnable {

  final ToteApplicationPaneCodec owner;
  final ApplicationPane app;

  DisposeAppRunnable( ToteApplicationPaneCodec aOwner, ApplicationPane aApp ) {
    owner = aOwner;
    app = aApp;
  }

  @Override
  public void run() {
    app.disposeApp();
  }

}
