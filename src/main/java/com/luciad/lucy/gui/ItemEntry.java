package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Container;

/**
 * Organizes relevant information at the creation of a menu item. Is used
 * while processing the removal of a menu item
 */
class ItemEntry {
  /**
   * All references are stored as given, with no null checks.
   */
  private final Component component;
  private final Container container;
  private final GroupDescriptor item;
  /**
   * The arrays are kept and returned without copying, so later changes by a caller show through
   * the getters.
   */
  private final String[] names;
  private final GroupDescriptor[] groupDescriptors;
  /**
   * Stored and returned only; this class gives it no meaning.
   */
  private final boolean flag;

  /**
   * Constructor that is used for the Menu/MenuItem option
   */
  ItemEntry(Component aComponent, Container aContainer, GroupDescriptor aItem, String[] aNames, GroupDescriptor[] aGroupDescriptors, boolean aFlag) {
    component = aComponent;
    container = aContainer;
    item = aItem;
    names = aNames;
    groupDescriptors = aGroupDescriptors;
    flag = aFlag;
  }

  /**
   * Returns the component
   */
  public Component getComponent() {
    return component;
  }

  /**
   * Returns the container of the component
   */
  public Container getContainer() {
    return container;
  }

  /**
   * Returns the item
   */
  GroupDescriptor getItem() {
    return item;
  }

  /**
   * Returns the names for the Menu/MenuItem option
   */
  public String[] getNames() {
    return names;
  }

  /**
   * Returns the group descriptors for this entry
   */
  public GroupDescriptor[] getGroupDescriptors() {
    return groupDescriptors;
  }

  /**
   * Returns the flag given at construction.
   */
  public boolean isFlag() {
    return flag;
  }
}
