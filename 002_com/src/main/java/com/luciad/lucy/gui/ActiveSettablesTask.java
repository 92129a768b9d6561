/*
 * Runnable that makes the owning factory build its active settables from the captured context.
 * Setup runs it through TLcdAWTUtil.invokeAndWait after the actions task, so the actions exist
 * before any active settable is made.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Task for building the GUI factory's active settables.
 */
class ActiveSettablesTask implements Runnable {

  // the owner object.
  final ALcyGUIFactory owner;
  final ALcyProperties context;

  // constructor ------------------------------------------------------------------------------------------------------

  ActiveSettablesTask(ALcyGUIFactory aGuiFactory, ALcyProperties aContext) {
    owner = aGuiFactory;
    context = aContext;
  }


  // Runnable ---------------------------------------------------------------------------------------------------------

  @Override
  public void run() {
    owner.createActiveSettables(context);
  }
}
