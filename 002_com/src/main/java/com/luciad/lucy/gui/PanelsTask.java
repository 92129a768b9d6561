/*
 * Runnable that makes the owning factory build its panels from the captured context. Setup runs it
 * last of four tasks through TLcdAWTUtil.invokeAndWait, so the actions, active settables and
 * components are built by then.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Task for building the GUI factory's panels.
 */
class PanelsTask implements Runnable {

  // the owner object.
  final ALcyGUIFactory owner;
  final ALcyProperties context;

  // constructor ------------------------------------------------------------------------------------------------------

  PanelsTask(ALcyGUIFactory aGuiFactory, ALcyProperties aContext) {
    owner = aGuiFactory;
    context = aContext;
  }


  // Runnable ---------------------------------------------------------------------------------------------------------

  @Override
  public void run() {
    owner.createPanels(context);
  }
}
