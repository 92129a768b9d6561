package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.awt.Component;

/**
 * Defines an action bar item, as maintained/processed by the ILcyActionBar implementations.
 */
public class TLcyActionBarItem {
  /**
   * At most one of action, activeSettable and component is set by any constructor; when none of
   * them is set, isMenu reports the item as a sub-menu node.
   */
  private ILcdAction action;
  private ILcyActiveSettable activeSettable;
  private boolean deactivatePossible;
  private Component component;
  private TLcyGroupDescriptor groupDescriptor;
  private String[] menus;
  private TLcyGroupDescriptor[] menuGroupDescriptors;
  /**
   * Used by the "start" and "end" sort orders of TLcyActionBarItemComparator.
   */
  private long insertTime; //time at which the item was added to an action bar

  public TLcyActionBarItem( ILcdAction aAction,
                            TLcyGroupDescriptor aGroupDescriptor,
                            String[] aMenus,
                            TLcyGroupDescriptor[] aMenuGroupDescriptors,
                            long aInsertTime ) {
    action = aAction;
    groupDescriptor = aGroupDescriptor;
    // The arrays are stored as given, so later changes to the caller's array show through getMenus
    // and getMenuGroupDescriptors.
    menus = aMenus;
    menuGroupDescriptors = aMenuGroupDescriptors;
    insertTime = aInsertTime;
  }

  public TLcyActionBarItem( ILcyActiveSettable aActiveSettable,
                            boolean aDeactivatePossible,
                            TLcyGroupDescriptor aGroupDescriptor,
                            String[] aMenus,
                            TLcyGroupDescriptor[] aMenuGroupDescriptors,
                            long aInsertTime ) {
    activeSettable = aActiveSettable;
    deactivatePossible = aDeactivatePossible;
    groupDescriptor = aGroupDescriptor;
    menus = aMenus;
    menuGroupDescriptors = aMenuGroupDescriptors;
    insertTime = aInsertTime;
  }

  /**
   * Component items carry no menus, so getText returns null for them.
   */
  public TLcyActionBarItem( Component aComponent,
                            TLcyGroupDescriptor aGroupDescriptor,
                            long aInsertTime ) {
    groupDescriptor = aGroupDescriptor;
    component = aComponent;
    insertTime = aInsertTime;
  }

  /**
   * Sub-menu node: the last entry of aMenus is its display text, and the last group descriptor
   * selects its sort order in the comparator.
   */
  public TLcyActionBarItem( String[] aMenus,
                            TLcyGroupDescriptor[] aMenuGroupDescriptors,
                            long aInsertTime ) {
    menus = aMenus;
    menuGroupDescriptors = aMenuGroupDescriptors;
    insertTime = aInsertTime;
  }

  /**
   * Returns ILcyActionBar item text, if any.
   *
   * @return String item text, or null in case of a Component item.
   */
  public String getText() {
    if ( action != null ) {
      // Same key as ILcyActiveSettable.NAME; the cast throws ClassCastException if a non-String is
      // stored under it.
      return (String) action.getValue( "Name" );
    } else if ( activeSettable != null ) {
      return (String) activeSettable.getValue( "Name" );
    } else if ( menus != null && menus.length != 0) {
      // The deepest menu name is the label, e.g. {"File","Recent"} gives "Recent"; an empty array
      // falls through to null.
      return menus[ menus.length - 1 ];
    }

    return null;
  }

  /**
   * Is ILcyActionBar item a sub-menu ?
   *
   * @return true in case of sub-menu, false in case of ILcyActionBar item.
   */
  public boolean isMenu() {
    // True also for an item with nothing set, since only the absence of action, active settable
    // and component is tested.
    return action == null && activeSettable == null && component == null;
  }

  public ILcdAction getAction() {
    return action;
  }

  public ILcyActiveSettable getActiveSettable() {
    return activeSettable;
  }

  public boolean isDeactivatePossible() {
    return deactivatePossible;
  }

  public TLcyGroupDescriptor getGroupDescriptor() {
    return groupDescriptor;
  }

  public Component getComponent() {
    return component;
  }

  /**
   * Returns an array of the menu item names which make up the menu path to this menu node.
   * Each string in the array specifies the name of the menu element to use at each level in
   * the menu hierarchy, with the top level menu item name first.
   *
   * @return array of the menu item names which make up the menu path to this menu node.
   */
  public String[] getMenus() {
    return menus;
  }

  public TLcyGroupDescriptor[] getMenuGroupDescriptors() {
    return menuGroupDescriptors;
  }

  public long getInsertTime() {
    return insertTime;
  }
}
