/*
 * Runnable that makes the owning factory build its components from the captured context. Setup
 * runs it through TLcdAWTUtil.invokeAndWait after the actions and active settables tasks and
 * before the panels task.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Task for building the GUI factory's components.
 */
class ComponentsTask implements Runnable {

  // the owner object.
  final ALcyGUIFactory owner;
  final ALcyProperties context;

  // constructor ------------------------------------------------------------------------------------------------------

  ComponentsTask(ALcyGUIFactory aGuiFactory, ALcyProperties aContext) {
    owner = aGuiFactory;
    context = aContext;
  }


  // Runnable ---------------------------------------------------------------------------------------------------------

  @Override
  public void run() {
    owner.createComponents(context);
  }
}
