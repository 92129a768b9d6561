/*
 * Window listener that disposes the application frame on a close request, but only when the frame
 * reports itself disposable.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AppFrameCloseListener extends WindowAdapter {

  final ApplicationFrame frame;

  AppFrameCloseListener(ApplicationFrame aFrame) {
    frame = aFrame;
  }

  @Override
  public void windowClosing(WindowEvent aWindowEvent) {
    if (frame.isDisposable()) {
      frame.dispose();
    }
  }
}
