package com.luciad.gui.awt.dialogs;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * Panel showing a single left-aligned line of text next to an optional image.
 */
class MessagePanel2 extends ContentPanel {

  private Label label;

  /**
   * Construct a new MessagePanel.
   *
   * @param aText The text of this panel.
   */
  public MessagePanel2(String aText) {
    // Same as the two-argument constructor with no image.
    this(null, aText);
  }

  /**
   * Construct a new MessagePanel.
   *
   * @param aText  The text of this panel.
   * @param aImage An optional image to be displayed in this panel.
   */
  public MessagePanel2(Image aImage, String aText) {
    super(aImage, new Panel());

    label = new Label(aText, Label.LEFT);
    label.setBackground(SystemColor.control);

    getContent().add(label);
  }

  public void setMessage(String aMessage) {
    label.setText(aMessage);
  }
}
