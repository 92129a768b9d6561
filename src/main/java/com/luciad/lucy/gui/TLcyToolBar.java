package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.ActionBarComponentFactory;
import com.luciad.lucy.ALcyHelpManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;

/**
 * <p>Lucy tool bar class which transparently manages its components.</p>
 */
public class TLcyToolBar extends ALcyActionBar implements ILcyToolBar {


  /**
   * Creates the buttons, menus and separators for this action bar. It receives "this" during field
   * initialisation, before the constructor body has run.
   */
  private ActionBarComponentFactory itemFactory = new ActionBarComponentFactory(this, true);

  private JToolBar toolBar;

  /**
   * Creates an empty tool bar.
   */
  public TLcyToolBar() {
    this(createDefaultToolBar(), null);
  }

  /**
   * Creates an empty tool bar using the given Swing tool bar.
   *
   * @param aToolBar the Swing tool bar that holds the buttons.
   */
  public TLcyToolBar(JToolBar aToolBar) {
    this(aToolBar, null);
  }

  /**
   * Creates an empty tool bar with the given help manager.
   *
   * @param aHelpManager the help manager, or null
   */
  public TLcyToolBar(ALcyHelpManager aHelpManager) {
    this(createDefaultToolBar(), aHelpManager);
  }

  /**
   * Creates an empty tool bar using the specified Swing tool bar.
   * @param aToolBar     the Swing tool bar that holds the buttons, must not be null.
   * @param aHelpManager the help manager, or null
   */
  public TLcyToolBar(JToolBar aToolBar, ALcyHelpManager aHelpManager) {
    super(aHelpManager);
    // Rejected here because every later child operation uses the tool bar directly.
    if (aToolBar == null) {
      throw new IllegalArgumentException("Tool bar cannot be null");
    }
    toolBar = aToolBar;
    // This listener is empty and reacts to no property.
    aToolBar.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {

      }
    });
  }

  private static JToolBar createDefaultToolBar() {
    final TLcyAlwaysFitJToolBar tb = new TLcyAlwaysFitJToolBar();
    tb.setFloatable(false);
    return tb;
  }

  @Override
  public JToolBar getComponent() {
    return toolBar;
  }

  /**
   * Creates a menu item if menus are specified, else a tool bar button.
   *
   * @see ALcyActionBar#createItem
   * @see ActionBarComponentFactory#createActionButton(ILcdAction)
   */
  protected Component createItem(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    // A null or empty menu path puts the action directly on the tool bar as a button. Otherwise it
    // goes into a menu.
    if (aMenus == null || aMenus.length == 0) {
      return itemFactory.createActionButton(aAction);
    } else {
      return itemFactory.createMenuItem(aAction, aGroupDescriptor, aMenus, aMenuGroupDescriptors);
    }
  }

  /**
   * Creates a menu item if menus are specified, else a tool bar toggle button.
   *
   * @see ALcyActionBar#createItem
   * @see ActionBarComponentFactory#createActiveToggleButton(ILcyActiveSettable)
   */
  protected Component createItem(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
    if (aMenus == null || aMenus.length == 0) {
      return itemFactory.createActiveToggleButton(aActiveSettable);
    } else {
      return itemFactory.createActiveMenuItem(aActiveSettable, aGroupDescriptor, aMenus, aMenuGroupDescriptors, aDeactivatePossible);
    }
  }

  /**
   * Returns the container for the items of the given menus.
   *
   * @see ALcyActionBar#getItemContainer
   * @see ActionBarComponentFactory#getMenuContainer
   */
  protected Container getItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    return itemFactory.getMenuContainer(aMenus, aMenuGroupDescriptors);
  }

  protected Container createItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    return itemFactory.createMenu(aMenus, aMenuGroupDescriptors, getProperties());
  }

  /**
   * Inserts a separator in a container. On the tool bar itself, a tool bar separator is used.
   *
   * @see ActionBarComponentFactory#insertSeparator
   * @see ALcyActionBar#insertSeparator
   */
  protected void insertSeparator(int aIndex, Container aContainerSFCT) {
    // Separators are inserted straight into the tool bar only when it is the target container.
    // Menu containers are handled by the factory.
    if (aContainerSFCT == toolBar) {
      JToolBar.Separator separator = createSeparator();
      // TLcyAlwaysFitJToolBar manages its children through its own RRI methods, so it is never
      // modified with plain add or remove calls. Every child operation on the tool bar branches
      // the same way.
      if (toolBar instanceof TLcyAlwaysFitJToolBar) {
        ((TLcyAlwaysFitJToolBar) toolBar).addRRI(separator, aIndex);
      } else {
        toolBar.add(separator, aIndex);
      }
    } else {
      itemFactory.insertSeparator(aIndex, aContainerSFCT);
    }
  }

  private JToolBar.Separator createSeparator() {
    return new JToolBar.Separator();
  }

  protected void removeSeparator(int aIndex, Container aContainerSFCT) {
    if (aContainerSFCT == toolBar) {
      if (toolBar instanceof TLcyAlwaysFitJToolBar) {
        ((TLcyAlwaysFitJToolBar) toolBar).removeRRI(aIndex);
      } else {
        toolBar.remove(aIndex);
      }
    } else {
      itemFactory.removeSeparator(aIndex, aContainerSFCT);
    }
  }

  /**
   * Returns the children of the given container.
   *
   * @see ActionBarComponentFactory#getChildren
   * @see ALcyActionBar#getChildren
   */
  protected Component[] getChildren(Container aParent) {
    if (aParent == toolBar) {
      if (toolBar instanceof TLcyAlwaysFitJToolBar) {
        return ((TLcyAlwaysFitJToolBar) toolBar).getComponentsRRI();
      } else {
        return toolBar.getComponents();
      }
    } else {
      return itemFactory.getChildren(aParent);
    }
  }

  @Override
  void addChildAt(Component aChild, Container aParentSFCT, int aInsertIndex) {
    if (aParentSFCT == toolBar && toolBar instanceof TLcyAlwaysFitJToolBar) {
      ((TLcyAlwaysFitJToolBar) toolBar).addRRI(aChild, aInsertIndex);
    } else {
      super.addChildAt(aChild, aParentSFCT, aInsertIndex);
    }
  }

  @Override
  void removeChild(Component aChild, Container aParentSFCT) {
    if (aParentSFCT == toolBar && toolBar instanceof TLcyAlwaysFitJToolBar) {
      ((TLcyAlwaysFitJToolBar) toolBar).removeRRI(aChild);
    } else {
      super.removeChild(aChild, aParentSFCT);
    }
  }

  protected Container getParent(Component aComponent) {
    return itemFactory.getParent(aComponent);
  }

  /**
   * Returns the button size.
   */
  public Dimension getButtonSize() {
    return itemFactory.getButtonSize();
  }

  /**
   * Sets the button size.
   */
  public void setButtonSize(Dimension aButtonSize) {
    // Null is rejected before any state changes, so the factory and the tool bar never get
    // different sizes.
    if (aButtonSize == null) {
      throw new NullPointerException("button size must not be null");
    }
    itemFactory.setButtonSize(aButtonSize);
    // The size is passed on to the always-fit tool bar as well, so its fitting logic matches the
    // buttons the factory creates. The tool bar is then revalidated so the new size is laid out.
    if (toolBar instanceof TLcyAlwaysFitJToolBar) {
      ((TLcyAlwaysFitJToolBar) toolBar).setButtonSize(aButtonSize);
    }
    ALinGUIUtil.revalidate(toolBar);
  }

}
