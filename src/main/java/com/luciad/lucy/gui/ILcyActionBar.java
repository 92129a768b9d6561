package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.awt.Component;

/**
 * An <code>ILcyActionBar</code> can be used to display actions on a graphical user interface.
 * Clients who need to display actions on a user interface should not add these actions to the user
 * interface directly (via a <code>JButton</code> using <code>addComponent(...)</code>, for
 * example), but they should add the actions to this <code>ILcyActionBar</code> instead. An action
 * bar can be made visible on a user interface through the <code>getComponent()</code> method.
 *
 * @see TLcyActionBarManager
 */
public interface ILcyActionBar {

  /**
   * Adds the specified <code>ILcyActionBarListener</code>, which will listen to the events fired
   * by this <code>ILcyActionBar</code>. Does nothing if the listener had been added before.
   *
   * @param aActionBarListener the <code>ILcyActionBarListener</code> to add.
   */
  public void addActionBarListener( ILcyActionBarListener aActionBarListener );

  /**
   * Removes the specified <code>ILcyActionBarListener</code> from the listeners for this
   * <code>ILcyActionBar</code>. Does nothing if the listener was not previously added.
   *
   * @param aActionBarListener the <code>ILcyActionBarListener</code> to remove.
   */
  public void removeActionBarListener( ILcyActionBarListener aActionBarListener );

  /**
   * Inserts the specified <code>ILcdAction</code> into this action bar, in the group that is
   * represented by the specified group descriptor. The placement of this action bar is defined by
   * the group descriptor, but also by the time the action is added. Actions that are inserted
   * after other actions in the same group will be placed later in that group.
   *
   * @param aAction          the action to add.
   * @param aGroupDescriptor the group descriptor to add the specified action to.
   * @throws IllegalArgumentException if the specified action already had been added.
   */
  public void insertAction( ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor );

  /**
   * Inserts the specified <code>ILcdAction</code> into this action bar, in the group that is
   * represented by the specified group descriptor and in the hierarchy of menu items defined by
   * the specified menus and menu group descriptors.
   * If the menu hierarchy does not yet exist, calling this method will add it. If, on the
   * other hand, the menu hierarchy does already exist, its group descriptors must match those
   * specified in the arguments, and if it contains a group with the specified group descriptor,
   * the specified action will be added to that group. Otherwise, it will be added to a new group
   * with the specified group descriptor.
   * <b>Note:</b> In general, it is recommended to use the same kind of group descriptor for the
   * menu items as for the actions.
   *
   * @param aAction               the action to add.
   * @param aGroupDescriptor      the group descriptor of the group to place this action in.
   * @param aMenus                a non- <code>null</code> array of the menu items of the menu
   *                              hierarchy to place this action in.
   * @param aMenuGroupDescriptors a non- <code>null</code> array of group descriptors of the menu
   *                              items of the menu hierarchy to place this action in.
   * @throws IllegalArgumentException if the specified action already had been added, or if the
   *                                  number of <code> aMenus</code> and <code> aMenuGroupDescriptors</code>
   *                                  is not the same, or if the menu hierarchy does already exist and
   *                                  the specified menu and group descriptors do not match those already present, or
   *                                  if the group descriptor of this action is the same as the group descriptor of one of
   *                                  the menu items in the specified menu hierarchy.
   */
  public void insertAction( ILcdAction aAction,
                            TLcyGroupDescriptor aGroupDescriptor,
                            String[] aMenus,
                            TLcyGroupDescriptor[] aMenuGroupDescriptors );

  /**
   * Inserts the specified <code>ILcyActiveSettable</code> into this action bar, in the group that
   * is represented by the specified group descriptor. The placement of this active settable in
   * the action bar is defined by the group descriptor, but also by the time the active settable
   * is added. Active settables that are inserted after other active settables in the same
   * group will be placed later in that group.
   *
   * @param aActiveSettable  the active settable to add.
   * @param aGroupDescriptor the group descriptor to add the specified active settable to.
   * @throws IllegalArgumentException if the specified active settable already had been added.
   */
  public void insertActiveSettable( ILcyActiveSettable aActiveSettable,
                                    TLcyGroupDescriptor aGroupDescriptor );

  /**
   * Inserts the specified <code>ILcyActiveSettable</code> into this action bar, in the group that
   * is represented by the specified group descriptor and in the hierarchy of menu items
   * specified by the (instances of) menu and menu group descriptor.
   * If the menu hierarchy does not yet exist, calling this method will add it. If, on the
   * other hand, the menu hierarchy does already exist, its group descriptors must match those
   * specified in the arguments, and if it contains a group with the specified group descriptor,
   * the specified active settable will be added to that group. Otherwise, it will be added to a new group
   * with the specified group descriptor.
   * <b>Note:</b> In general, it is recommended to use the same kind of group descriptor for the
   * menu items as for the active settables.
   *
   * @param aActiveSettable       the active settable to add.
   * @param aGroupDescriptor      the group descriptor of the group to place this active settable in.
   * @param aMenus                a non- <code>null</code> array of the menu items of the menu
   *                              hierarchy to place this active settable in.
   * @param aMenuGroupDescriptors a non- <code>null</code> array of group descriptors of the menu
   *                              items of the menu hierarchy to place this active settable in.
   * @throws IllegalArgumentException if the specified active settable already had been added, or if
   *                                  the number of <code> aMenus</code> and <code>aMenuGroupDescriptors</code>
   *                                  is not the same, or if the menu hierarchy does already exist and
   *                                  the specified menu and group descriptors do not match those already
   *                                  present, or if the group descriptor of this active settable is the same
   *                                  as the group descriptor of one of the menu items in the specified
   *                                  menu hierarchy.
   */
  public void insertActiveSettable( ILcyActiveSettable aActiveSettable,
                                    TLcyGroupDescriptor aGroupDescriptor,
                                    String[] aMenus,
                                    TLcyGroupDescriptor[] aMenuGroupDescriptors );

  /**
   * Inserts the specified <code>ILcyActiveSettable</code> into this action bar, in the group that
   * is represented by the specified group descriptor and in the hierarchy of menu items
   * specified by the (instances of) menu and menu group descriptor.
   * <p/>
   * If the menu hierarchy does not yet exist, calling this method will add it. If, on the
   * other hand, the menu hierarchy does already exist, its group descriptors must match those
   * specified in the arguments, and if it contains a group with the specified group descriptor,
   * the specified active settable will be added to that group. Otherwise, it will be added to a new group
   * with the specified group descriptor.
   * <p/>
   * <b>Note:</b> In general, it is recommended to use the same kind of group descriptor for the
   * menu items as for the active settables.
   *
   * @param aActiveSettable       the active settable to add.
   * @param aGroupDescriptor      the group descriptor of the group to place this active settable in.
   * @param aMenus                a non- <code>null</code> array of the menu items of the menu
   *                              hierarchy to place this active settable in.
   * @param aMenuGroupDescriptors a non- <code>null</code> array of group descriptors of the menu
   *                              items of the menu hierarchy to place this active settable in.
   * @param aDeactivatePossible   a <code>boolean</code> indicating whether the active settable is
   *                              allowed to be switched from active to inactive without another active
   *                              setable being selected.
   * @throws IllegalArgumentException if the specified active settable already had been added, or if
   *                                  the number of <code> aMenus</code> and <code>aMenuGroupDescriptors</code>
   *                                  is not the same, or if the menu hierarchy does already exist and
   *                                  the specified menu and group descriptors do not match those already
   *                                  present, or if the group descriptor of this active settable is the same
   *                                  as the group descriptor of one of the menu items in the specified
   *                                  menu hierarchy.
   */
  public void insertActiveSettable( ILcyActiveSettable aActiveSettable,
                                    TLcyGroupDescriptor aGroupDescriptor,
                                    String[] aMenus,
                                    TLcyGroupDescriptor[] aMenuGroupDescriptors,
                                    boolean aDeactivatePossible );

  /**
   * Removes the specified <code>ILcdAction</code> from this action bar. Does nothing if the
   * specified action was not previously added.
   * <p/>
   * If the group in which this action was placed becomes empty and this group was a part of a menu
   * hierarchy, the menu hierarchy is also removed.
   *
   * @param aAction the action to remove from this action bar.
   */
  public void removeAction( ILcdAction aAction );

  /**
   * Removes the specified <code>ILcyActiveSettable</code> from this action bar. Does nothing if the
   * specified active settable was not previously added.
   * <p/>
   * If the group in which this active settable was placed becomes empty and this group was a part
   * of a menu hierarchy, the menu hierarchy is also removed.
   *
   * @param aActiveSettable the active settable to be removed.
   */
  public void removeActiveSettable( ILcyActiveSettable aActiveSettable );

  /**
   * Returns the help id string linked to the specified action bar item.
   *
   * @param aAction the action bar item.
   * @return the corresponding help id string.
   */
  public String retrieveHelpIDString( ILcdAction aAction );


  /**
   * Sets the specified help id string on the specified action bar item.
   *
   * @param aAction      the action bar item from which help is asked.
   * @param aHelpIDValue the help ID string.
   */
  public void setHelpIDString( ILcdAction aAction,
                               String aHelpIDValue );

  /**
   * Returns the help id string linked to the specified action bar item.
   *
   * @param aActiveSettable the action bar item.
   * @return the corresponding help id string.
   */
  public String retrieveHelpIDString( ILcyActiveSettable aActiveSettable );

  /**
   * Sets the specified help id string on the specified action bar item.
   *
   * @param aActiveSettable the action bar item from which help is asked.
   * @param aHelpIDValue    the help ID string.
   */
  public void setHelpIDString( ILcyActiveSettable aActiveSettable,
                               String aHelpIDValue );

  /**
   * Returns the group descriptor of the group that contains the specified action. If the specified
   * action was not previously added or has already been removed, this operation will return
   * <code>null</code>.
   *
   * @param aAction the action for which the group descriptor is requested.
   * @return the group descriptor associated with the specified action.
   */
  public TLcyGroupDescriptor retrieveGroupDescriptor( ILcdAction aAction );

  /**
   * Returns the group descriptor of the group that contains the specified active settable. If the
   * specified active settable was not previously added or has already been removed, this operation
   * will return <code>null</code>.
   *
   * @param aActiveSettable the active settable for which the group descriptor is requested.
   * @return the group descriptor associated with the specified active settable.
   */
  public TLcyGroupDescriptor retrieveGroupDescriptor( ILcyActiveSettable aActiveSettable );

  /**
   * Convenience method, to retrieve the entire menu hierarchy which contains the specified action.
   * The menu hierarchy is represented by a non- <code>null</code> array of strings that follows
   * the syntax used by the <code>insertAction(...)</code> method :
   * <ul>
   * <li> If the specified action is not contained in this action bar, this
   * operation will return <code>null</code>.
   * <li> If the specified action is contained in this action bar, but not in a menu hierarchy, this
   * operation will return an empty non- <code>null</code> array.
   * <li> If the specified action is contained in this action bar in a menu hierarchy, this
   * operation will return the menu hierarchy as a non- <code>null</code> array of strings.
   * </ul>
   *
   * @param aAction the action for which the menu hierarchy is requested.
   * @return the entire menu hierarchy associated with the specified action.
   */
  public String[] retrieveMenus( ILcdAction aAction );

  /**
   * Convenience method, to retrieve the entire menu hierarchy which contains the specified active
   * settable. The menu hierarchy is represented by a non- <code>null</code> array of strings as
   * follows :
   * <ul>
   * <li> If the specified active settable is not contained in this action bar, this
   * operation will return <code>null</code>.
   * <li> If the specified active settable is contained in this action bar, but not in a menu
   * hierarchy, this operation will return an empty non- <code>null</code> array.
   * <li> If the specified active settable is contained in this action bar in a menu hierarchy, this
   * operation will return the menu hierarchy as a non- <code>null</code> array of strings.
   * </ul>
   *
   * @param aActiveSettable the active settable for which the menu hierarchy is requested.
   * @return the entire menu hierarchy associated with the specified active settable.
   */
  public String[] retrieveMenus( ILcyActiveSettable aActiveSettable );

  /**
   * Returns the menu group descriptor hierarchy corresponding to the location of the specified
   * action in the menu of this action bar. If the specified action was not previously added or
   * has already been removed, this operation will return <code>null</code>.
   * <p>The menu group descriptor hierarchy is represented by a non- <code>null</code> array of menu
   * group descriptors that follows the syntax used by the <code>insertAction(...)</code> method.</p>
   * <p>In most cases, the menu group descriptor for a specific location in a menu, defined by menu
   * groups and sub menus, is the sub menu closest to the action and this is the value returned by
   * this method. However, menu group descriptors may apply to any menu and sub menu part of this location,
   * so for example the group descriptor may be the top level menu if this top level menu is empty but has
   * a defined group descriptor. The same applies to menu groups.
   * </p>
   *
   * @param aAction the action for which the menu group descriptor is requested.
   * @return the entire menu group descriptor hierarchy corresponding to the menu location of the
   * specified action.
   */
  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors( ILcdAction aAction );

  /**
   * Returns the menu group descriptor hierarchy corresponding to the location of the specified
   * active settable in the menu of this action bar. If the specified active settable was not
   * previously added or has already been removed, this operation will return <code>null</code>.
   * <p>The menu group descriptor hierarchy is represented by a non- <code>null</code> array of
   * menu group descriptors that follows the syntax used by the <code>insertActiveSettable(...)</code>
   * method.</p>
   * <p>In most cases, the menu group descriptor for a specific location in a menu, defined by
   * menu groups and sub menus, is the sub menu closest to the action and this is the value
   * returned by this method. However, menu group descriptors may apply to any menu and sub menu
   * part of this location, so for example the group descriptor may be the top level menu if this
   * top level menu is empty but has a defined group descriptor. The same applies to menu groups.
   * </p>
   *
   * @param aActiveSettable the active settable for which the menu group descriptor is requested.
   * @return the entire menu group descriptor hierarchy corresponding to the menu location of the
   * specified active settable.
   */
  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors( ILcyActiveSettable aActiveSettable );

  /**
   * Returns whether the specified active settable is allowed to be switched from active to
   * inactive without another active settable being selected. If the specified active settable was
   * not previously added or has already been removed, this operation will return
   * <code>false</code>.
   *
   * @param aActiveSettable the active settable for which to find out whether deactivation is
   *                        possible.
   * @return <code>true</code> if deactivation is possible, <code>false</code> otherwise.
   */
  public boolean retrieveDeactivatePossible( ILcyActiveSettable aActiveSettable );

  /**
   * Returns a <code>Component</code> representing this <code>ILcyActionBar</code>. This is the
   * component that will be shown on a graphical user interface if this action bar is added to a
   * container.
   * <p/>
   * This operation may return a different <code>Component</code> the next time it is called,
   * because the contents of this <code>ILcyActionBar</code> may have changed in the meantime.
   *
   * @return a <code>Component</code>, representing this <code>ILcyActionBar</code> on a user
   *         interface.
   */
  public Component getComponent();

  /**
   * Returns the number of items in the root of this action bar.
   *
   * @return the total number of items in the root action bar.
   */
  public int getActionBarItemCount();

  /**
   * Returns the item located at the specified index in the root of this action bar.
   *
   * @param aIndex the index of the item to look up.
   * @return the object that is located at the specified index in the root of this action bar.
   */
  public Object getActionBarItem( int aIndex );

}
