/*
 * Runnable that asks the owning factory for its GUI content and keeps the result for the caller.
 * createGUI runs it through TLcdAWTUtil.invokeAndWait, then reads getGuiContent after that call
 * returns.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Task for creating the GUI factory's gui content.
 */
class GuiContentTask implements Runnable {

  // the owner object.
  final ALcyGUIFactory owner;
  ALcyProperties context;
  /**
   * Null until run completes; a null result from the factory is kept as is.
   */
  Object guiContent;

  // constructor ------------------------------------------------------------------------------------------------------

  GuiContentTask(ALcyGUIFactory aGuiFactory, ALcyProperties aContext) {
    owner = aGuiFactory;
    context = aContext;
  }


  // Runnable ---------------------------------------------------------------------------------------------------------

  @Override
  public void run() {
    guiContent = owner.createGUIContent(context);
  }

  final Object getGuiContent() {
    return guiContent;
  }
}
