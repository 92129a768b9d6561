/*
 * An ActionBar that places its items in a JToolBar; unless one is supplied, this is a
 * non-floatable OverflowToolBar. Items with a null or empty menu path become buttons or toggle
 * buttons oriented like the tool bar. Items with a path become menu items, which are built and
 * located through a MenuBuilder. Changes to the tool bar itself go through OverflowToolBar's item
 * methods when the bar is one, and through plain Container methods otherwise; changes to any other
 * container are passed to the MenuBuilder.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JToolBar;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.MenuBuilder;
import com.luciad.lucy.AbstractMenu;

/**
 * An action bar with a tool bar component.
 */
public class ToolBarHost
    extends ActionBar
    implements ActionBarCallbacks {

  /**
   * Builds the buttons, menu items, menus and menu separators for this host and resolves menu
   * paths to their containers.
   */
  private MenuBuilder itemBuilder = new MenuBuilder(this, true);
  private JToolBar toolBar;

  public ToolBarHost() {
    this(createDefaultToolBar(), null);
  }

  /**
   * @param toolBar a tool bar
   */
  public ToolBarHost(JToolBar toolBar) {
    this(toolBar, null);
  }

  /**
   * @param abstractMenu a menu
   */
  public ToolBarHost(AbstractMenu abstractMenu) {
    this(createDefaultToolBar(), abstractMenu);
  }

  /**
   * @param toolBar      a tool bar
   * @param abstractMenu a menu
   */
  public ToolBarHost(JToolBar toolBar, AbstractMenu abstractMenu) {
    super(abstractMenu);

    // A null tool bar is rejected after the superclass is built, so the other methods use toolBar
    // without null checks.
    if (toolBar == null) {
      throw new IllegalArgumentException("Tool bar cannot be null");
    }
    this.toolBar = toolBar;

    toolBar.addPropertyChangeListener(new ToolBarPropertyListener(this));
  }

  /**
   * Creates a default tool bar.
   *
   * @return a tool bar.
   */
  private static JToolBar createDefaultToolBar() {
    JToolBar toolBar = new OverflowToolBar();
    toolBar.setFloatable(false);
    return toolBar;
  }

  public JToolBar getComponent() {
    return toolBar;
  }

  protected Component createItem(ILcdAction item, TLcyGroupDescriptor targetGroup, String[] parentMenuPath, TLcyGroupDescriptor[] menuPathGroups) {
    // A null or empty path puts the item directly on the tool bar; a path such as {"File"} yields
    // a menu item under that menu instead.
    if (parentMenuPath == null || parentMenuPath.length == 0) {
      return itemBuilder.createButton(item, toolBar.getOrientation());
    } else {
      return itemBuilder.createMenuItem(item, targetGroup, parentMenuPath, menuPathGroups);
    }
  }

  protected Component createItem(ILcyActiveSettable item, TLcyGroupDescriptor targetGroup, String[] parentMenuPath, TLcyGroupDescriptor[] menuPathGroups, boolean deselectAll) {
    if (parentMenuPath == null || parentMenuPath.length == 0) {
      return itemBuilder.createToggleButton(item, toolBar.getOrientation());
    } else {
      // deselectAll only reaches check menu items; the toggle button branch does not use it.
      return itemBuilder.createCheckMenuItem(item, targetGroup, parentMenuPath, menuPathGroups, deselectAll);
    }
  }

  protected Container getItemContainer(String[] menuPath, TLcyGroupDescriptor[] menuPathGroups) {
    return itemBuilder.resolvePath(menuPath, menuPathGroups);
  }

  protected Container createItemContainer(String[] menuPath, TLcyGroupDescriptor[] menuPathGroups) {
    return itemBuilder.createMenu(menuPath, menuPathGroups, getProperties());
  }

  protected void insertSeparator(int itemIndex, Container menu) {
    // Identity comparison: only the tool bar object itself is handled here, and every nested menu
    // goes to the MenuBuilder.
    if (menu == toolBar) {
      JToolBar.Separator separator = createSeparator();
      // An OverflowToolBar receives the separator through addItemAt, the same item route that
      // getChildren reads back through getItems, so separator indices match the indices the
      // children are listed with.
      if (toolBar instanceof OverflowToolBar) {
        ((OverflowToolBar) toolBar).addItemAt(separator, itemIndex);
      } else {
        toolBar.add(separator, itemIndex);
      }
    } else {
      itemBuilder.insertSeparator(itemIndex, menu);
    }
  }

  private JToolBar.Separator createSeparator() {
    return new JToolBar.Separator();
  }

  protected void removeSeparator(int itemIndex, Container menu) {
    if (menu == toolBar) {
      // Mirrors insertSeparator: the overflow bar drops its item at itemIndex, while a plain tool
      // bar removes whichever component sits at that index.
      if (toolBar instanceof OverflowToolBar) {
        ((OverflowToolBar) toolBar).removeItemAt(itemIndex);
      } else {
        toolBar.remove(itemIndex);
      }
    } else {
      itemBuilder.removeSeparator(itemIndex, menu);
    }
  }

  protected Component[] getChildren(Container menu) {
    if (menu == toolBar) {
      if (toolBar instanceof OverflowToolBar) {
        return ((OverflowToolBar) toolBar).getItems();
      } else {
        return toolBar.getComponents();
      }
    } else {
      return itemBuilder.getChildren(menu);
    }
  }

  @Override
  void attachChild(Component c, Container p, int index) {
    // Only additions to the tool bar itself are redirected when it is an OverflowToolBar; all
    // other containers use the ActionBar default.
    if (p == toolBar && toolBar instanceof OverflowToolBar) {
      ((OverflowToolBar) toolBar).addItemAt(c, index);
    } else {
      super.attachChild(c, p, index);
    }
  }

  @Override
  void detachChild(Component c, Container p) {
    if (p == toolBar && toolBar instanceof OverflowToolBar) {
      ((OverflowToolBar) toolBar).removeItem(c);
    } else {
      super.detachChild(c, p);
    }
  }

  protected Container getParent(Component c) {
    return itemBuilder.getParent(c);
  }

  public Dimension getButtonSize() {
    return itemBuilder.getButtonSize();
  }

  public void setButtonSize(Dimension theButtonSize) {
    // Null is rejected before anything changes, so the builder and the overflow bar never disagree
    // on the size.
    if (theButtonSize == null) {
      throw new NullPointerException("button size must not be null");
    }
    // The size is set on the MenuBuilder and, when present, on the OverflowToolBar, and then the
    // tool bar's labels are refreshed.
    itemBuilder.setButtonSize(theButtonSize);
    if (toolBar instanceof OverflowToolBar) {
      ((OverflowToolBar) toolBar).setButtonSize(theButtonSize);
    }
    ComponentLabels.refreshIfShowing(toolBar);
  }
}
