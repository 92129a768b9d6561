package com.luciad.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class provides functionality to close a window when the appropriate
 * events occur.
 * <P>
 * To close a window, you attach an instance of this class to both the close
 * button of the window (<code>ActionEvent</code>) and to the window itself
 * (<code>WindowEvent</code>).
 * <P>
 *
 */
@Deprecated
public class WindowCloser extends WindowAdapter implements ActionListener {

  private static Logger sLogger = LoggerFactory.getLogger(WindowCloser.class.getName());

  /**
   * A null window makes closing a no-op.
   */
  Window window;

  public WindowCloser(Window pWindow) {
    this.window = pWindow;
  }

  /**
   * Closes the window upon a button event.
   */
  public void actionPerformed(ActionEvent pActionEvent) {
    hideWindow();
  }

  /**
   * Closes the window upon a window event.
   */
  public void windowClosing(WindowEvent pWindowEvent) {
    hideWindow();
  }

  /*
   * Hides the window.
   */
  private void hideWindow() {
    // The window is only hidden, not disposed, so it can be shown again. Any exception is logged
    // and swallowed, so event dispatch continues.
    try {
      if (window != null) {
        window.setVisible(false);
      }
    } catch (Exception e) {
      sLogger.error( "windowClosing: " + e);
    }
  }
}
