package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarComponentFactory;
import com.luciad.internal.lucy.gui.PopupMenuSupport;
import com.luciad.lucy.ALcyHelpManager;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;

/**
 * <p>{@link ILcyPopupMenu} implementation backed by a {@link JPopupMenu}.</p>
 */
public class TLcyPopupMenu extends ALcyActionBar implements ILcyPopupMenu {

  private JPopupMenu popupMenu;
  private ActionBarComponentFactory itemFactory;

  /**
   * Constructs a popup menu without a help manager.  An implementation of {@link JPopupMenu} will be used internally.
   */
  public TLcyPopupMenu() {
    // The cast selects the help manager constructor; a bare null would be ambiguous with the
    // JPopupMenu one.
    this((ALcyHelpManager) null);
  }

  /**
   * Constructs a popup menu with provided <tt>aHelpManager</tt>.  An implementation of {@link JPopupMenu} will be used internally.
   *
   * @param aHelpManager the help manager to use to bind all inner components to.
   */
  public TLcyPopupMenu(ALcyHelpManager aHelpManager) {
    // A new empty JPopupMenu is created and owned by this popup menu.
    this(aHelpManager, new JPopupMenu());
  }

  /**
   * Constructs a popup menu with provided <tt>aPopupMenu</tt> and without a help manager.
   *
   * @param aPopupMenu The popup menu
   */
  public TLcyPopupMenu(JPopupMenu aPopupMenu) {
    this(null, aPopupMenu);
  }

  /**
   * Constructs a popup menu with provided <tt>aHelpManager</tt> and <tt>aPopupMenu</tt>.
   *
   * @param aHelpManager the help manager to use to bind all inner components to.
   * @param aPopupMenu   The popup menu to use
   */
  public TLcyPopupMenu(ALcyHelpManager aHelpManager, JPopupMenu aPopupMenu) {
    super(aHelpManager);
    popupMenu = aPopupMenu;
    // Support is installed before the item factory is created, so it is in place before any item
    // is added.
    PopupMenuSupport.install(aPopupMenu);
    // The factory is given this popup menu; it does all creation and lookup of menu items,
    // containers and separators.
    itemFactory = new ActionBarComponentFactory(this);
    // The listener body is empty, so property changes of the popup have no effect here.
    aPopupMenu.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
      }
    });
  }

  /**
   * Returns the UI component for this popup menu.
   */
  @Override
  public Component getComponent() {
    // Returns the wrapped JPopupMenu itself, not a copy.
    return popupMenu;
  }

  @Override
  public void show(Component aInvoker, int aX, int aY) {
    // The coordinates are relative to aInvoker, as in JPopupMenu.show.
    popupMenu.show(aInvoker, aX, aY);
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
    // Sub-menus take the action bar properties, so menus created later see the current property
    // values.
    return itemFactory.createMenu(aMenus, aMenuGroupDescriptors, getProperties());
  }
}
