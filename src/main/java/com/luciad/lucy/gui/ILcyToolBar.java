package com.luciad.lucy.gui;

import java.awt.Component;

/**
 * An <code>ILcyToolBar</code> can be used to display actions on a graphical user interface tool bar.
 * Clients who need to display actions on a user interface should not add these actions to the user
 * interface directly (via a <code>JButton</code> using <code>addComponent(...)</code>, for
 * example), but they should add the actions to this <code>ILcyToolBar</code> instead. An action
 * bar can be made visible on a user interface through the <code>getComponent()</code> method.
 *
 * @see TLcyActionBarManager
 * @see ILcyActionBar
 */
public interface ILcyToolBar extends ILcyActionBar {

  /**
   * Inserts the specified <code>Component</code> into this action bar, in the group that is
   * represented by the specified group descriptor. The placement of this action bar is defined by
   * the group descriptor, but also by the time the action is added. Components that are inserted
   * after other actions in the same group will be placed later in that group.
   *
   * @param aComponent       the component to add.
   * @param aGroupDescriptor the group descriptor to add the specified component to.
   * @throws IllegalArgumentException if the specified component already had been added.
   */
  public void insertComponent( Component aComponent, TLcyGroupDescriptor aGroupDescriptor );

  /**
   * Removes the specified <code>Component</code> from this action bar. Does nothing if the
   * specified component was not previously added.
   *
   * @param aComponent the component to remove from this action bar.
   */
  public void removeComponent( Component aComponent );

}
