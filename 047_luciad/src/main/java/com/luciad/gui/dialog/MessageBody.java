/*
 * Shows a single left-aligned message label, with an optional image handed to ContentPanel. The
 * one-argument constructor passes no image, and setMessage replaces the label text in place.
 */
package com.luciad.gui.dialog;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;

class MessageBody extends ContentPanel {
  private Label messageLabel; 


  public MessageBody(String msg){
    this(null,msg);
  }
  public MessageBody(Image img, String msg) {
    super(img, new Panel());
    messageLabel = new Label(msg,Label.LEFT);
    messageLabel.setBackground(SystemColor.control);
    getContent().add(messageLabel);
  }
    
  public void setMessage(String msg){
    messageLabel.setText(msg);
  }

}
