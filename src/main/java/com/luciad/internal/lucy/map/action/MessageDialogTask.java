/*
 * Wraps JOptionPane.showMessageDialog in a Runnable, so code off the event dispatch thread can
 * show a message through TLcdAWTUtil.invokeAndWait. messageType takes a JOptionPane constant such
 * as ERROR_MESSAGE.
 */
package com.luciad.internal.lucy.map.action;

import java.awt.Frame;

import javax.swing.JOptionPane;

class MessageDialogTask implements Runnable {

  private Frame parentFrame = null;
  private String title = null;
  private String message = null;
  private int messageType = JOptionPane.INFORMATION_MESSAGE;

  public MessageDialogTask(Frame parentFrame, String title, String message,  int messageType) {
    this.parentFrame = parentFrame;
    this.title = title;
    this.message = message;
    this.messageType = messageType;
  }

  @Override
  public void run() {
    JOptionPane.showMessageDialog(parentFrame, message, title, messageType);
  }
}
