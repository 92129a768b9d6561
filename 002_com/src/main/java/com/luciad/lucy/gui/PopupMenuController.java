/*
 * Presents a Swing JPopupMenu as an ActionBar and MenuView, so actions and active-settable data
 * filed under group paths show up as popup menu items. Each structural hook of ActionBar (child
 * and parent lookup, separators, item and submenu creation, path resolution) is handed to a
 * MenuBuilder built on this controller. The constructor initializes the popup through MenuUtils
 * and attaches a PopupPropertyListener.
 */
package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.MenuBuilder;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.lucy.MenuParent;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPopupMenu;

/**
 * Controller for popup menu's.
 */

public class PopupMenuController extends ActionBar implements MenuView {

  /**
   * Either supplied by the caller or created fresh, and returned as the view component.
   */
  private JPopupMenu popupMenu;
  private MenuBuilder menuHelper;

  /**
   * Create a PopupMenuController without a parent menu
   */
  public PopupMenuController() {
    // The cast picks the MenuParent overload, since a bare null would match both single-argument
    // constructors.
    this((MenuParent) null);
  }

  /**
   * Create a popup menu controller with given parent menu.
   * @param parentMenu the parent menu for this controller.
   */
  public PopupMenuController(MenuParent parentMenu) {
    this(parentMenu, new JPopupMenu());
  }

  /** Create a popup view on an existing popup menu.
   * @param popupMenu A popup menu
   */
  public PopupMenuController(JPopupMenu popupMenu) {
    this(null, popupMenu);
  }

  public PopupMenuController(MenuParent parentMenu, JPopupMenu popupMenu) {
    super(parentMenu);
    this.popupMenu = popupMenu;

    // Runs before the MenuBuilder exists, so the popup is set up before any item is built into it.
    MenuUtils.initializeMenu(popupMenu);
    menuHelper = new MenuBuilder(this);
    popupMenu.addPropertyChangeListener(new PopupPropertyListener(this));
  }

  @Override
  public Component getComponent() {
    return popupMenu;
  }

  @Override
  public void show(Component c, int x, int y) {
    // x and y are in the coordinate space of c.
    popupMenu.show(c, x, y);
  }

  @Override
  protected Component[] getChildren(Container container) {
    return menuHelper.getChildren(container);
  }

  @Override
  protected Container getParent(Component c) {
    return menuHelper.getParent(c);
  }

  @Override
  protected void insertSeparator(int offset, Container container) {
    menuHelper.insertSeparator(offset, container);
  }

  @Override
  protected void removeSeparator(int offset, Container container) {
    menuHelper.removeSeparator(offset, container);
  }

  @Override
  protected Component createItem(ILcdAction action, TLcyGroupDescriptor groupDesc, String[] path, TLcyGroupDescriptor[] groupDescList) {
    return menuHelper.createMenuItem(action, groupDesc, path, groupDescList);
  }

  @Override
  protected Component createItem(ILcyActiveSettable data, TLcyGroupDescriptor groupDesc, String[] path, TLcyGroupDescriptor[] groupDescList, boolean toggle) {
    return menuHelper.createCheckMenuItem(data, groupDesc, path, groupDescList, toggle);
  }

  @Override
  protected Container getItemContainer(String[] path, TLcyGroupDescriptor[] groupDescList) {
    return menuHelper.resolvePath(path, groupDescList);
  }

  @Override
  protected Container createItemContainer(String[] path, TLcyGroupDescriptor[] groupDescList) {
    // The bar's own properties are passed on so that new submenus are created with them.
    return menuHelper.createMenu(path, groupDescList, getProperties());
  }
}
