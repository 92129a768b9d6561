/*
 * Restores the application frame when the print preview closes. It copies the preview's decoration
 * and bounds back to the frame, shows the frame, then hides and disposes the preview and disposes
 * the add-on.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintViewBase;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that cleans up the preview window.
 */
class PreviewWindowCloser extends WindowAdapter {
  private ILcyLucyEnv fLucyEnv;
  private Frame frame;
  private PrintViewBase addOn;

  public PreviewWindowCloser(ILcyLucyEnv aLucyEnv, Frame aFrame, PrintViewBase aAddon) {
    fLucyEnv = aLucyEnv;
    frame = aFrame;
    addOn = aAddon;
  }

  public void windowClosing(WindowEvent aEvent) {
    Window window = aEvent.getWindow();
    // Removed first so this listener handles at most one closing event for the window.
    window.removeWindowListener(this);

    // Decoration can only be changed while the frame is not displayable, hence the check.
    if (frame != null && !frame.isDisplayable()) {
      PrintPreviewAction.copyUndecorated(window, frame);
    }
    PrintPreviewAction.copyWindowState(window, frame);

    if (frame != null) {
      frame.setVisible(true);
    }
    window.setVisible(false);
    PrintUtils.resetContainer(fLucyEnv, window, frame);
    window.dispose();

    // Dropping the references keeps the closed listener from holding the environment or frame.
    fLucyEnv = null;
    frame = null;

    addOn.dispose();
    addOn = null;
  }
}
