package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.awt.Component;

/**
 * <p>Container object for the properties of a menu item or tool bar button. This may contain any of
 * the following:</p>
 * <ul><li>A <code>MenuAction</code>, with the specified location.</li>
 * <li>An <code>ILcyActiveSettable</code>, with the specified location.</li>
 * <li>A visual component, which will be displayed in case the first two are <code>null</code>.</li>
 * <li>Only a path and group descriptors. This is the case for an empty leaf in the sub menu tree
 * that should, nevertheless, be shown.</li></ul>
 */
public class ItemInfo {
  /**
   * Each constructor sets at most one of action, settable and component. The path-only constructor
   * sets none of them, so isEmpty returns true for that kind of item.
   */
  private ILcdAction action;
  private ILcyActiveSettable settable;
  /**
   * Only the settable constructor can set this to true.
   */
  private boolean subMenu = false;
  private Component component;
  private GroupDescriptor groupDescriptor;
  private String[] path;
  private GroupDescriptor[] groupDescriptors;
  /**
   * Used by the "start" and "end" sort orders.
   */
  private long order;

  /**
   * Constructor for the case where we directly assign a <code>MenuAction</code>.
   * <p></p>
   * If a menu or tool bar has two sets of group descriptors, a predefined set and a custom
   * configurable one, then groupDescriptors should have length 2. Be sure that the sequence of
   * groupDescriptors matches with the sequence of the corresponding paths!
   * @param action           the <code>MenuAction</code>.
   * @param groupDescriptor  the leaf group descriptor.
   * @param path             the menu item's path. Can be <code>null</code>.
   * @param groupDescriptors the group descriptors corresponding to the path.
   * @param order            the menu item's order.
   */
  public ItemInfo(ILcdAction action, GroupDescriptor groupDescriptor,
                  String[] path, GroupDescriptor[] groupDescriptors,
                  long order) {
    this.action = action;
    this.groupDescriptor = groupDescriptor;
    // The array is kept by reference, so later changes made by the caller show through getPath.
    this.path = path;
    this.groupDescriptors = groupDescriptors;
    this.order = order;
  }

  /**
   * Constructor for the case where we assign an <code>ILcyActiveSettable</code> as an action.
   * <p></p>
   * If a menu or tool bar has two sets of group descriptors, a predefined set and a custom
   * configurable one, then groupDescriptors should have length 2. Be sure that the sequence of
   * groupDescriptors matches with the sequence of the corresponding paths!
   * @param settable         the <code>ILcyActiveSettable</code>
   * @param subMenu          <code>true</code> if the settable is assigned to a submenu.
   * @param groupDescriptor  the leaf group descriptor.
   * @param path             the menu item's path. Can be <code>null</code>.
   * @param groupDescriptors the group descriptors corresponding to the path.
   * @param order            the menu item's order.
   */
  public ItemInfo(ILcyActiveSettable settable, boolean subMenu, GroupDescriptor groupDescriptor,
                  String[] path, GroupDescriptor[] groupDescriptors, long order) {
    this.settable = settable;
    this.subMenu = subMenu;
    this.groupDescriptor = groupDescriptor;
    this.path = path;
    this.groupDescriptors = groupDescriptors;
    this.order = order;
  }

  /**
   * Constructor for the case where we directly assign a <code>Component</code> but without an
   * underlying action.
   * @param component       the visual <code>Component</code>.
   * @param groupDescriptor the leaf group descriptor.
   * @param order           the menu item's order.
   */
  public ItemInfo(Component component, GroupDescriptor groupDescriptor, long order) {
    // path and groupDescriptors stay null. getText therefore returns null for a component item,
    // and the text and fixed sorts treat it as unordered.
    this.groupDescriptor = groupDescriptor;
    this.component = component;
    this.order = order;
  }

  /**
   * Constructor for the case where we only provide a path and group descriptors: the leaf that
   * should be shown even though there is no data associated with it.
   * @param path             the menu item's path.
   * @param groupDescriptors the group descriptors corresponding to the path.
   * @param order            the menu item's order.
   */
  public ItemInfo(String[] path, GroupDescriptor[] groupDescriptors, long order) {
    // groupDescriptor stays null. SortOrderComparator uses the last entry of groupDescriptors for
    // these empty items instead.
    this.path = path;
    this.groupDescriptors = groupDescriptors;
    this.order = order;
  }

  /**
   * Retrieve the text that should be shown in a menu or tool bar.
   * @return the text or <code>null</code> if text is not known beforehand.
   */
  public String getText() {
    // The action text takes priority, then the settable name, then the last path segment.
    if (action != null) {
      // The value under "Name" must be a String; any other type throws a ClassCastException.
      return (String) action.getValue("Name");
    }

    if (settable != null) {
      return (String) settable.getValue(ILcyActiveSettable.NAME);
    }

    // A null or empty path gives null, and the text comparators treat null as equal to any other
    // item.
    if (path == null || path.length == 0) {
      return null;
    }
    // Example: the path {"File", "Export"} gives "Export".
    return path[path.length - 1];
  }

  /**
   * Checks whether this ItemInfo is empty (no <code>MenuAction</code>, <code>ILcyActiveSettable</code>
   * , or <code>Component</code>) but only containing a path and group descriptors.
   * @return true if this object has no <code>MenuAction</code>, <code>ILcyActiveSettable</code>, or
   *         <code>Component</code>.
   */
  public boolean isEmpty() {
    // A component-only item is not empty, even though it has no path or text.
    return action == null && settable == null && component == null;
  }

  /**
   * @return the explicitly specified <code>MenuAction</code>, or <code>null</code> if no explicit
   *         <code>MenuAction</code> has been assigned.
   */
  public ILcdAction getAction() {
    return action;
  }

  /**
   * @return the explicitly specified <code>ILcyActiveSettable</code>, or <code>null</code> if no
   *         explicit <code>ILcyActiveSettable</code> has been assigned.
   */
  public ILcyActiveSettable getSettable() {
    return settable;
  }

  /**
   * Checks if this <code>ItemInfo</code> is coupled to a sub menu instead of to a
   * <code>MenuAction</code> or <code>ILcyActiveSettable</code>.
   * @return <code>true</code> if this <code>ItemInfo</code> is coupled to a sub menu,
   *         <code>false</code> otherwise.
   */
  public boolean isSubMenu() {
    return subMenu;
  }

  /**
   * @return the leaf group descriptor.
   */
  public GroupDescriptor getGroupDescriptor() {
    return groupDescriptor;
  }

  /**
   * @return the visual <code>Component</code>, or <code>null</code> if no fixed component was
   *         assigned.
   */
  public Component getComponent() {
    return component;
  }

  /**
   * @return the menu item's path. Can be <code>null</code>.
   */
  public String[] getPath() {
    return path;
  }

  /**
   * @return the group descriptors corresponding to the path.
   */
  public GroupDescriptor[] getGroupDescriptors() {
    return groupDescriptors;
  }

  /**
   * @return the order of this item.
   */
  public long getOrder() {
    return order;
  }

}
