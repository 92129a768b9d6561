package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.awt.Component;

/**
 * A host class for actions and activeSettables.<p>
 * This interface allow for the addition and removal of actions and activeSettables.
 */
public interface ActionBarHost {
  /**
   * Adds an ActionBarListener to this ActionBarHost.
   */
  void addActionBarListener(ActionBarListener aActionBarListener);

  /**
   * Removes an ActionBarListener from this ActionBarHost.
   */
  void removeActionBarListener(ActionBarListener aActionBarListener);

  /**
   * Adds an action to the action bar host, using the specified groupDescriptor but not any menu constraints.
   * For existing actions, the UI will be regenerated.
   */
  void insertAction(ILcdAction aAction, GroupDescriptor aGroupDescriptor);

  /**
   * Adds an action to the action bar host, using the specified groupDescriptor and the corresponding menu constraints
   * For existing actions, the UI will be regenerated.
   */
  void insertAction(ILcdAction aAction, GroupDescriptor aGroupDescriptor, String[] aMenus, GroupDescriptor[] aMenuGroupDescriptors);

  /**
   * Adds an active settable to the action bar host, using the specified groupDescriptor but no menu constraints.
   */
  void insertActiveSettable(ActiveSettable aActiveSettable, GroupDescriptor aGroupDescriptor);

  /**
   * Adds an active settable to the action bar host, using the specified groupDescriptor and the corresponding menu constraints.
   */
  void insertActiveSettable(ActiveSettable aActiveSettable, GroupDescriptor aGroupDescriptor, String[] aMenus, GroupDescriptor[] aMenuGroupDescriptors);

  /**
   * Adds an active settable to the action bar host, using the specified groupDescriptor and the corresponding menu constraints.
   * <code>aDeactivatePossible</code> states whether users are allowed to deactivate the active settable.
   */
  void insertActiveSettable(ActiveSettable aActiveSettable, GroupDescriptor aGroupDescriptor, String[] aMenus, GroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible);

  /**
   * Removes the specified action, and updates the related UI.
   */
  void removeAction(ILcdAction aAction);

  /**
   * Removes the specified ActiveSettable, and updates the related UI.
   */
  void removeActiveSettable(ActiveSettable aActiveSettable);

  /**
   * Returns the helpIDString for the given action.
   */
  String retrieveHelpIDString(ILcdAction aAction);

  /**
   * Sets the helpIDString for the given action.
   * The helpIDString is used to identify the help of this action.
   */
  void setHelpIDString(ILcdAction aAction, String aHelpIDString);

  /**
   * Returns the helpIDString for the given active settable, the counterpart of the GuiAction
   * overload.
   */
  String retrieveHelpIDString(ActiveSettable aActiveSettable);

  /**
   * Sets the helpIDString used to identify the help of the given active settable.
   */
  void setHelpIDString(ActiveSettable aActiveSettable, String aHelpIDString);

  /**
   * Returns the group descriptor for a given action.
   */
  GroupDescriptor retrieveGroupDescriptor(ILcdAction aAction);

  /**
   * Returns the group descriptor for a given ActiveSettable.
   */
  GroupDescriptor retrieveGroupDescriptor(ActiveSettable aActiveSettable);

  /**
   * Returns an array menus for a given Action (menus can be empty but not null).
   */
  String[] retrieveMenus(ILcdAction aAction);

  /**
   * Returns an array menus for a given ActiveSettable (menus can be empty but not null).
   */
  String[] retrieveMenus(ActiveSettable aActiveSettable);

  /**
   * Returns the menu group descriptors for a given Action.
   */
  GroupDescriptor[] retrieveMenuGroupDescriptors(ILcdAction aAction);

  /**
   * Returns the menu group descriptors for a given ActiveSettable.
   */
  GroupDescriptor[] retrieveMenuGroupDescriptors(ActiveSettable aActiveSettable);

  /**
   * Returns whether or not users are allowed to deactivate a specific ActiveSettable, which really is a property
   * of the context in which the ActiveSettable is put on the actionBarHost (e.g. a toolbar)
   */
  boolean retrieveDeactivatePossible(ActiveSettable aActiveSettable);

  /**
   * Returns the component that presents this action bar host.
   */
  Component getComponent();

  /**
   * Returns the number of visible items contained in the action bar.
   */
  int getActionBarItemCount();

  /**
   * Returns the action bar item at index. Not the group descriptor...
   */
  Object getActionBarItem(int aIndex);

}
