package com.luciad.gui;

import java.awt.event.ActionEvent;

/**
 * This implementation of the {@link ILcdAction} interface does not perform any actions when invoked. This is
 * sometimes useful to have a default action that does not do anything.
 */
public class TLcdNoopAction extends ALcdAction implements ILcdAction {

  /**
   * The shared counter is not synchronized, so concurrent no-argument construction may repeat a
   * number.
   */
  private static int fNextNumber = 1;

  /**
   * Defines a default noop action.
   */
  public static TLcdNoopAction Default = new TLcdNoopAction("<noAction>");

  /**
   * Creates a noop action with an automatically generated name.
   */
  public TLcdNoopAction() {
    // Gives unique names such as noopAction1 and noopAction2 in creation order.
    this("noopAction" + fNextNumber++);
  }

  /**
   * Creates a noop action.
   *
   * @param aName the name for this ILcdAction.
   */
  public TLcdNoopAction(String aName) {
    setName(aName);
    setDisplayName(aName);
    // Called after setting the name and display name, so the registration sees them.
    registerInstance();
  }

  /**
   * This method does not do anything.
   */
  public void actionPerformed(ActionEvent e) {
  }

}
