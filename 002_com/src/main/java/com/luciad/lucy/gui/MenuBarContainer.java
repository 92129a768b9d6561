/*
 * Makes an ActionBar render as a Swing menu bar: each overridden tree and item hook is passed to
 * one MenuBuilder, which builds menus, plain and check menu items and separators for the held
 * JMenuBar. That menu bar is the component this host exposes; neither it nor the builder is
 * reassigned after the constructor.
 */
package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.MenuBuilder;
import com.luciad.lucy.AbstractMenu;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenuBar;

/**
 * MenuBarContainer shows a menu bar based on a {@link com.luciad.lucy.AbstractMenu}.
 */
public class MenuBarContainer extends ActionBar implements ComponentHost {
  private JMenuBar menuBar;
  private MenuBuilder menuBuilder;

  public MenuBarContainer() {
    // The cast selects the AbstractMenu constructor, because a bare null would match both
    // single-argument constructors and not compile.
    this((AbstractMenu) null);
  }

  public MenuBarContainer(AbstractMenu aAbstractMenu) {
    this(aAbstractMenu, new JMenuBar());
  }

  public MenuBarContainer(JMenuBar aMenuBar) {
    this(null, aMenuBar);
  }

  public MenuBarContainer(AbstractMenu aMenu, JMenuBar aMenuBar) {
    super(aMenu);
    menuBar = aMenuBar;
    menuBuilder = new MenuBuilder(this);

    // registers a listener that does nothing on property changes of the menu bar
    aMenuBar.addPropertyChangeListener(new NoOpPropertyListener2(this));
  }

  /**
   * Returns the current menu bar.
   * @return The menu bar of this component.
   */
  @Override
  public Component getComponent() {
    // Returns the bar given to the constructor, or the new JMenuBar made when none was given.
    return menuBar;
  }

  @Override
  protected Component[] getChildren(Container aContainer) {
    return menuBuilder.getChildren(aContainer);
  }

  @Override
  protected Container getParent(Component aComponent) {
    return menuBuilder.getParent(aComponent);
  }

  @Override
  protected void insertSeparator(int aPos, Container aContainer) {
    menuBuilder.insertSeparator(aPos, aContainer);
  }

  @Override
  protected void removeSeparator(int aPos, Container aContainer) {
    menuBuilder.removeSeparator(aPos, aContainer);
  }

  @Override
  protected Component createItem(ILcdAction aItem, TLcyGroupDescriptor aParent,
                                 String[] aPath, TLcyGroupDescriptor[] aGroups) {
    // ILcdAction items become plain menu items here, while the ILcyActiveSettable overload below
    // makes check menu items.
    return menuBuilder.createMenuItem(aItem, aParent, aPath, aGroups);
  }

  @Override
  protected Component createItem(ILcyActiveSettable aItem,
                                 TLcyGroupDescriptor aParent, String[] aPath, TLcyGroupDescriptor[] aGroups, boolean aSteady) {
    // aSteady is handed to the builder unchanged along with the parent group, path and groups.
    return menuBuilder.createCheckMenuItem(aItem, aParent, aPath, aGroups, aSteady);
  }

  @Override
  protected Container getItemContainer(String[] aPath, TLcyGroupDescriptor[] aGroups) {
    return menuBuilder.resolvePath(aPath, aGroups);
  }

  @Override
  protected Container createItemContainer(String[] aPath, TLcyGroupDescriptor[] aGroups) {
    // Differs from getItemContainer in asking the builder to create a menu, and it hands over this
    // bar's properties from getProperties.
    return menuBuilder.createMenu(aPath, aGroups, getProperties());
  }
}
