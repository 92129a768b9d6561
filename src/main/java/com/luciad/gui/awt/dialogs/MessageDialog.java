/*
 * Shows a message with an optional icon and a single OK button that disposes the dialog; the
 * four-argument constructor makes it non-modal.
 */
package com.luciad.gui.awt.dialogs;

import com.luciad.gui.awt.TLcdButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Displays a message, an OK button,
 * and an optional icon in the same dialog.
 */

class MessageDialog
    extends ButtonDialog
    implements ActionListener {

  private Component okButton;

  private MessagePanel messagePanel;

  public MessageDialog(Frame frame, String title, String message, Image image) {
    this(frame, title, message, image, false);
  }

  public MessageDialog(Frame frame, String title, String message, Image image, boolean modal) {
    super(frame, title, modal);
    messagePanel = new MessagePanel(image, message);

    okButton = createButton("OK");
    if ((okButton instanceof Button)) {
      ((Button) okButton).addActionListener(this);
    } else if ((okButton instanceof TLcdButton)) {
      ((TLcdButton) okButton).addActionListener(this);
    }

    setWorkPanel(messagePanel);
  }

  /**
   * Requests focus for the OK button on every layout pass, before the inherited layout runs.
   */
  public void layout() {
    // Move the focus to the OK button.
    okButton.requestFocus();
    super.layout();
  }

  /**
   * Forwards to layout so the focus request also happens when the AWT lays out through doLayout.
   */
  public void doLayout() {
    layout();
  }

  public void actionPerformed(ActionEvent event) {
    dispose();
  }

  public void setMessage(String message) {
    messagePanel.setMessage(message);
  }

  public void setImage(Image image) {
    messagePanel.setImage(image);
  }
}
