/*
 * Puts a left-aligned message label inside an otherwise empty content panel, leaving the icon
 * blank when constructed from a message alone.
 */
package com.luciad.gui.awt.dialogs;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * Panel that displays a message with an optional icon.
 */

class MessagePanel extends ContentPanel {

  public MessagePanel(String message) {
    this(null, message);
  }

  public MessagePanel(Image image, String message) {
    super(image, new Panel());
    label = new Label(message, Label.LEFT);
    label.setBackground(SystemColor.control);
    this.getContent().add(label);
  }

  public void setMessage(String message) {
    label.setText(message);
  }

  private Label label;

}
