package com.luciad.gui.dialog;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * The {@code MessagePanel} class is a content panel that
 * displays a message and optionally a message icon.
 */
class MessagePanel extends ContentPanel {
  private Label messageLabel; 


  /**
   * Creates a panel with the given message.
   **/
  public MessagePanel(String msg) {
    this(null,msg);
  }


  /**
   *  Creates a panel with a given image and 
   *  a message displayed next to it.
   */
  public MessagePanel(Image img, String msg) {
    // A null image comes from the one-argument constructor. The message label is placed in the
    // ContentPanel's content panel.
    super(img, new Panel());
    messageLabel = new Label(msg,Label.LEFT);
    messageLabel.setBackground(SystemColor.control);
    getContent().add(messageLabel);
  }
    

  /**
   * Sets the content of the message label.
   * @param msg the new message text
   */
  public void setMessage(String msg) {
    messageLabel.setText(msg);
  }

}
