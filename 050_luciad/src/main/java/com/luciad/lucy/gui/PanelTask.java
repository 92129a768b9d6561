/*
 * Runnable that builds the factory's panels for the context; the default setup() runs it last,
 * after the components.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.guicontext.GuiContext;

class PanelTask implements Runnable {

  final GuiContext context;
  final GuiFactory factory;

  PanelTask(GuiFactory aFactory, GuiContext aContext) {
    factory = aFactory;
    context = aContext;
  }

  public void run() {
    factory.buildPanels(context);
  }
}
