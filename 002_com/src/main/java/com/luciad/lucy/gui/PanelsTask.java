package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.AbstractProperties;

/**
 * Task for building the GUI factory's panels.
 */
class PanelsTask implements Runnable {

  // the owner object.
  final AbstractGuiFactory owner;
  final AbstractProperties context;

  // constructor ------------------------------------------------------------------------------------------------------

  PanelsTask(AbstractGuiFactory aGuiFactory, AbstractProperties aContext) {
    owner = aGuiFactory;
    context = aContext;
  }


  // Runnable ---------------------------------------------------------------------------------------------------------

  @Override
  public void run() {
    // The last creation step. Every action, settable and component exists before createPanel is
    // called.
    owner.createPanels(context);
  }
}
