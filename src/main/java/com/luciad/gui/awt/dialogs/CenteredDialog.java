package com.luciad.gui.awt.dialogs;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Adds a centering capability to the Dialog class.  The setCentered can
 * be used to turn the centering feature off.  It is on by default.<p>
 */

class CenteredDialog
    extends Dialog {

  protected boolean centered;

  public CenteredDialog(Frame frame, String title, boolean modal) {
    // Centering is on by default.
    this(frame, title, true, modal);
  }

  public CenteredDialog(Frame frame, String title, boolean centered, boolean modal) {
    super(frame, title, modal);
    setCentered(centered);

    // The window close box goes through dispose(), the same path the dialog buttons use.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        dispose();
      }
    });
  }

  public void setCentered(boolean centered) {
    this.centered = centered;
  }

  public void dispose() {
    // Brings the parent frame to the front after the dialog is disposed.
    Frame parentFrame = TLcdAWTUtil.findParentFrame(this);
    super.dispose();
    if (parentFrame != null) {
      parentFrame.toFront();
    }
  }

  public void setModal(boolean modal) {
    super.setModal(modal);
  }

  /** Overridden to implement the centering of the dialog. */
  public void setVisible(boolean visible) {
    // The dialog is centered only when shown, not when hidden. This happens before
    // super.setVisible, which blocks for a modal dialog.
    if (centered && visible) {
      TLcdAWTUtil.centerWindow(this);
    }
    super.setVisible(visible);
  }
}
