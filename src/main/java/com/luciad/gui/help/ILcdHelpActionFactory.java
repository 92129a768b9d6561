package com.luciad.gui.help;

import com.luciad.gui.ILcdAction;

import java.awt.Component;

/**
 * This interface provides access to a factory method that creates a help
 * action for a certain help ID (e.g. the help context ID referred to
 * in a dialog box, toolbar, etc.) on a given component.
 */
public interface ILcdHelpActionFactory {

  /**
   * Creates a help action which points to the supplied help ID on the given component.
   *
   * @param aHelpId    the help ID
   * @param aComponent help will be displayed related to this component.
   * @return the created help action
   */
  ILcdAction createHelpAction(String aHelpId,
                              Component aComponent);

}
