package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarComponentFactory;
import com.luciad.lucy.ALcyHelpManager;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuBar;

/**
 * <p>{@link ILcyMenuBar} implementation backed by a {@link JMenuBar}.</p>
 */
public class TLcyMenuBar extends ALcyActionBar implements ILcyMenuBar {

  private JMenuBar menuBar;
  private ActionBarComponentFactory itemFactory;

  /**
   * Constructs a menu bar without a help manager.  An implementation of {@link JMenuBar} will be used internally.
   */
  public TLcyMenuBar() {
    // The cast selects the help manager constructor; a bare null would be ambiguous with the
    // JMenuBar one.
    this((ALcyHelpManager) null);
  }

  /**
   * Constructs a menu bar with provided <tt>aHelpManager</tt>.  An implementation of {@link JMenuBar} will be used internally.
   *
   * @param aHelpManager the help manager to use to bind all inner components to.
   */
  public TLcyMenuBar(ALcyHelpManager aHelpManager) {
    // A new empty JMenuBar is created and owned by this menu bar.
    this(aHelpManager, new JMenuBar());
  }

  /**
   * Constructs a menu bar with provided <tt>aJMenuBar</tt> and without a help manager.
   *
   * @param aJMenuBar the menu bar to use to wrap around in this object.
   */
  public TLcyMenuBar(JMenuBar aJMenuBar) {
    // Wraps a caller-supplied menu bar; items are added to it through the factory.
    this(null, aJMenuBar);
  }

  /**
   * Constructs a menu bar with provided <tt>aHelpManager</tt> and <tt>aJMenuBar</tt>.
   *
   * @param aHelpManager the help manager to use to bind all inner components to.
   * @param aJMenuBar    the menu bar to use to wrap around in this object.
   */
  public TLcyMenuBar(ALcyHelpManager aHelpManager, JMenuBar aJMenuBar) {
    super(aHelpManager);
    menuBar = aJMenuBar;
    // The factory is given this menu bar; it does all creation and lookup of menu items,
    // containers and separators.
    itemFactory = new ActionBarComponentFactory(this);
    // The listener body is empty, so property changes of the menu bar have no effect here.
    aJMenuBar.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
      }
    });
  }

  /**
   * Returns the UI component for this menu bar.
   */
  @Override
  public Component getComponent() {
    // Returns the wrapped JMenuBar itself, so callers add it to a window directly.
    return menuBar;
  }

  @Override
  protected Component[] getChildren(Container aParent) {
    return itemFactory.getChildren(aParent);
  }

  @Override
  protected Container getParent(Component aComponent) {
    return itemFactory.getParent(aComponent);
  }

  @Override
  protected void insertSeparator(int aIndex, Container aContainerSFCT) {
    itemFactory.insertSeparator(aIndex, aContainerSFCT);
  }

  @Override
  protected void removeSeparator(int aIndex, Container aContainerSFCT) {
    itemFactory.removeSeparator(aIndex, aContainerSFCT);
  }

  @Override
  protected Component createItem(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    return itemFactory.createMenuItem(aAction, aGroupDescriptor, aMenus, aMenuGroupDescriptors);
  }

  @Override
  protected Component createItem(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
    return itemFactory.createActiveMenuItem(aActiveSettable, aGroupDescriptor, aMenus, aMenuGroupDescriptors, aDeactivatePossible);
  }

  @Override
  protected Container getItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    return itemFactory.getMenuContainer(aMenus, aMenuGroupDescriptors);
  }

  @Override
  protected Container createItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    // Menu containers take the action bar properties, so menus created later see the current
    // property values.
    return itemFactory.createMenu(aMenus, aMenuGroupDescriptors, getProperties());
  }
}
