/*
 * Action that ends the JVM through System.exit, first asking the user to confirm through Dialogs
 * when possible.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

@Deprecated
public class ExitAction extends ALcdAction implements ILcdAction {

  private Frame parentFrame;
  private String confirmMessage;
  private boolean confirmExit;

  public ExitAction() {
    confirmMessage = "Do you really want to exit ?";
    confirmExit = true;
    setName("Exit");
    setIcon(Icons.getIconFromUri("exit"));
  }

  public ExitAction(Frame parentFrame) {
    this();
    setParentFrame(parentFrame);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean exit = true;
    // The parent frame is looked up from the event source on first use and then kept.
    if (parentFrame == null) {
      setParentFrame(GraphicsUtil.findFrame(e.getSource()));
    }
    // The event source, when it is a Component, is preferred as the dialog's owner.
    Component component = parentFrame;
    if (e.getSource() instanceof Component) {
      component = (Component) e.getSource();
    }
    // Without an owner, with confirmation off or with no Dialogs delegate, the action exits
    // without asking.
    if (component != null && confirmExit && Dialogs.hasDelegate()) {
      exit = Dialogs.showChoice(confirmMessage, 0, 3, this, component) == 0;
    }
    if (exit) {
      exit();
    }
  }

  /**
   * Subclasses can override this to change what exiting does; this version ends the JVM with
   * status 0.
   */
  protected void exit() {
    System.exit(0); // NOSONAR
  }

  public void setParentFrame(Frame parent) {
    parentFrame = parent;
  }

  public void setConfirmExit(boolean confirm) {
    confirmExit = confirm;
  }

  public boolean isConfirmExit() {
    return confirmExit;
  }

  public void setConfirmMessage(String message) {
    confirmMessage = message;
  }

  public String getConfirmMessage() {
    return confirmMessage;
  }


}
