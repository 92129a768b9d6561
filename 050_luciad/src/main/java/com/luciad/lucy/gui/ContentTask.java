/*
 * Runnable that stores the factory's createGUIContent() result; createGUI() waits for it through
 * invokeAndWait, then reads getContent() after cleanup has run.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.guicontext.GuiContext;

class ContentTask implements Runnable {

  Object content;
  GuiContext context;
  final GuiFactory factory;

  ContentTask(GuiFactory aFactory, GuiContext aContext) {
    factory = aFactory;
    context = aContext;
  }

  public void run() {
    content = factory.createGUIContent(context);
  }

  final Object getContent() {
    return content;
  }
}
