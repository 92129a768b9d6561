package com.luciad.gui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;

/**
 * Presents a generic GUI that contains the buttons for a dialog window, so
 * that the GUI does not imply that you have to use typical JButtons.
 */
public interface ILcdOkCancelButtonPanel {

  /**
   * Returns the wrapped component to inject this GUI into a dialog.
   */
  public Component getComponent();

  /**
   * Returns the "Apply" button.
   */
  public Component getApplyButton();

  /**
   * Returns the "OK" button.
   */
  public Component getOkButton();

  /**
   * Returns the "Cancel" button.
   */
  public Component getCancelButton();

  /**
   * Returns the "Help" button.
   */
  public Component getHelpButton();

  /**
   * Returns the HelpID String associated with this panel.
   */
  public String getHelpIDString();

  /**
   * Sets the HelpID String used in the "Help" button of this panel.
   */
  public void setHelpIDString( String aHelpIDString );

  /**
   * Sets the Window that will be disposed of when the user presses the OK or
   * Cancel button.
   */
  public void setWindowToDispose( Window aWindow );

  /**
   * Add an ActionListener to this panel that is executed whenever the
   * "Apply", "Ok" or "Cancel" buttons are pressed.
   */
  public void addActionListener( ActionListener aActionListener );

  /**
   * Remove an ActionListener from this panel.
   */
  public void removeActionListener( ActionListener aActionListener );
}
