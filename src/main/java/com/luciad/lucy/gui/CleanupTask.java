package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Task for cleaning up the GUI factory's resources.
 */
class CleanupTask implements Runnable {

  // the owner object.
  final ALcyGUIFactory owner;
  final ALcyProperties context;

  // constructor ------------------------------------------------------------------------------------------------------

  CleanupTask(ALcyGUIFactory aGuiFactory, ALcyProperties aContext) {
    owner = aGuiFactory;
    context = aContext;
  }


  // Runnable ---------------------------------------------------------------------------------------------------------

  @Override
  public void run() {
    // Run through TLcdAWTUtil.invokeAndWait as the last step of createGUI, so cleanup happens on
    // the event thread after the content is built.
    owner.cleanup(context);
  }
}
