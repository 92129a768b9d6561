/*
 * Runnable that calls the factory's cleanup(); createGUI() runs it on the GUI thread once the
 * content task has finished.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.guicontext.GuiContext;

class CleanupTask implements Runnable {

  final GuiContext context;
  final GuiFactory factory;

  CleanupTask(GuiFactory aFactory, GuiContext aContext) {
    factory = aFactory;
    context = aContext;
  }

  public void run() {
    factory.cleanup(context);
  }
}
