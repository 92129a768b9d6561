package com.luciad.lucy.gui;

import java.awt.Component;

/**
 * An <code>ILcyPopupMenu</code> can be used to display actions on a graphical user interface popup menu.
 * Clients who need to display actions on a user interface should not add these actions to the user
 * interface directly (via a <code>JMenu</code> using <code>addMenu(...)</code>, for
 * example), but they should add the actions to this <code>ILcyPopupMenu</code> instead. An action
 * bar can be made visible on a user interface through the <code>getComponent()</code> method.
 *
 * @see TLcyActionBarManager
 */
public interface ILcyPopupMenu extends ILcyActionBar {

  /**
   * Shows this pop-up menu at the specified location, in the coordinate space of the specified
   * <code>Component</code>.
   *
   * @param aComponent the <code>Component</code> in whose coordinate space the pop-up menu
   *                   is to be displayed
   * @param aX         the x coordinate at which the pop-up menu is displayed
   * @param aY         the y coordinate at which the pop-up menu is displayed
   */
  public void show( Component aComponent, int aX, int aY );

}
