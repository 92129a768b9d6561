/*
 * Runnable that builds the factory's active settables for the context; the default setup() runs it
 * second, after the actions.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.guicontext.GuiContext;

class ActiveSettableTask implements Runnable {

  final GuiContext context;
  final GuiFactory factory;

  ActiveSettableTask(GuiFactory aFactory, GuiContext aContext) {
    factory = aFactory;
    context = aContext;
  }

  public void run() {
    factory.buildActiveSettables(context);
  }
}
