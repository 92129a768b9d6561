/*
 * Runnable that builds the factory's components for the context; the default setup() runs it
 * third, after the active settables.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.guicontext.GuiContext;

class ComponentTask implements Runnable {

  final GuiContext context;
  final GuiFactory factory;

  ComponentTask(GuiFactory aFactory, GuiContext aContext) {
    factory = aFactory;
    context = aContext;
  }

  public void run() {
    factory.buildComponents(context);
  }
}
