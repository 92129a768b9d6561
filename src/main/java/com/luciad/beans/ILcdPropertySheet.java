package com.luciad.beans;

import java.awt.Component;
import java.beans.PropertyChangeListener;

/**
 * Interface representing a GUI component for editing the properties of a Java Object.
 * Implementations typically list all editable properties of the object and provide property
 * editors for each of those properties.
 */
public interface ILcdPropertySheet extends ILcdBeanEditor {

  /**
   * Returns the GUI component of this property sheet.
   *
   * @return the GUI component of this property sheet.
   */
  Component getComponent();

  /**
   * Adds a <Code>PropertyChangeListener</Code> to the listener list.
   * The properties of the list's contents are announced with the
   * <Code>PropertyChangeListener</Code>'s
   * <Code>propertyChange</Code> method.
   *
   * @param aListener the <Code>PropertyChangeListener</Code> that is
   *                  listening for property changes
   */
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes the listener <Code>aListener</Code> from the list.
   *
   * @param aListener the listener. After this call <Code>aListener</code> should
   *                  not be notified of the list contents' properties.
   */
  void removePropertyChangeListener(PropertyChangeListener aListener);


  /**
   * Returns whether this sheet displays a button panel for specifying or canceling property changes.
   *
   * @return whether this sheet displays a button panel for specifying or canceling property changes.
   */
  boolean isButtonPanelVisible();

  /**
   * Specifies whether this sheet displays a button panel for specifying or canceling property changes.
   *
   * @param aVisible whether this sheet displays a button panel for specifying or canceling property changes.
   */
  void setButtonPanelVisible(boolean aVisible);

  /**
   * Returns the ID string for context help.
   *
   * @return a String representing a context help key.
   */
  String getHelpIDString();

  /**
   * Sets the ID string for context help.
   */
  void setHelpIDString(String aHelpIDString);
}
