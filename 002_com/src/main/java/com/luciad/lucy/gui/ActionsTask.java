/*
 * Runnable that makes the owning factory build its actions from the context captured at
 * construction. The factory's setup step runs it through TLcdAWTUtil.invokeAndWait, first of four
 * such tasks.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Task for building the GUI factory's actions.
 */
class ActionsTask implements Runnable {

  // the owner object.
  final ALcyGUIFactory owner;
  final ALcyProperties context;

  // constructor ------------------------------------------------------------------------------------------------------

  ActionsTask(ALcyGUIFactory aGuiFactory, ALcyProperties aContext) {
    owner = aGuiFactory;
    context = aContext;
  }


  // Runnable ---------------------------------------------------------------------------------------------------------

  @Override
  public void run() {
    owner.createActions(context);
  }
}
