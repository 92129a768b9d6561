/*
 * Runnable that has the factory build its actions for the context; the default setup() runs it
 * first, through invokeAndWait.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.guicontext.GuiContext;

class ActionTask implements Runnable {

  final GuiContext context;
  final GuiFactory factory;

  ActionTask(GuiFactory aFactory, GuiContext aContext) {
    factory = aFactory;
    context = aContext;
  }

  public void run() {
    factory.buildActions(context);
  }
}
