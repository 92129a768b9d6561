/*
 * Hides a window when it gets either a window-closing event or any action event, so one instance
 * can be registered both as a window listener and as a button's action listener. Both routes end
 * in closeWindow, which only makes the window invisible and never disposes it.
 */
package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Generic window closer. It hides the window when a window closing event or an action is received.
 */
public class TLcdAWTWindowCloser extends WindowAdapter
    implements ActionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAWTWindowCloser.class.getName());

  Window windowToClose;

  public TLcdAWTWindowCloser(Window aWindowToClose) {
    windowToClose = aWindowToClose;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    closeWindow();
  }

  @Override
  public void windowClosing(WindowEvent we) {
    closeWindow();
  }

  /**
   * A null window is skipped, and any exception from hiding is logged rather than passed on to the
   * event dispatcher.
   */
  private void closeWindow() {
    try {
      if (windowToClose != null) {
        windowToClose.setVisible(false);
      }
    } catch (Exception ex) {
      sLogger.error("windowClosing: " + ex);
    }
  }

}
