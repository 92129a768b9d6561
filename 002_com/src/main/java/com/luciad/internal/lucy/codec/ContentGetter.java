/*
 * Runnable that calls the owner's createContent for one pane and stores the value in slot 0 of the
 * caller's array, so it can be read after run returns.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.lucy.gui.ApplicationPane;

class ContentGetter implements Runnable {
  final Object[] result;
  final ApplicationPane aApplicationPane;
  final PaneCodecBase owner;

  ContentGetter(PaneCodecBase aContainer, Object[] aResult, ApplicationPane aApplicationPane) {
    this.owner = aContainer;
    this.result = aResult;
    this.aApplicationPane = aApplicationPane;
  }

  @Override
  public void run() {
    result[0] = owner.createContent(aApplicationPane);
  }
}
