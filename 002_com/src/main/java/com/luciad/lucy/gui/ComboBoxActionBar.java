package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.MenuBuilder;
import com.luciad.lucy.AbstractMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * This class is a type of {@link ActionBar}, a specific presentation of an {@link com.luciad.lucy.AbstractMenu}.
 * <p>
 * A combobox action bar uses a combo box to display the action bar items.
 * It does not support sub-menus, separators or active settables that can be deactivated.
 * </p>
 */

public class ComboBoxActionBar extends ActionBar implements ActionBarCallbacks {

  private final com.luciad.internal.lucy.gui.FormattedComboBox comboBox;
  /**
   * The single item container. Created items are added here, and the combo box lists the sort keys
   * of its children.
   */
  private final Container form = new JPanel();
  private final MenuBuilder itemFactory;
  final PropertyChangeListener propertyListener = new ActivePropertyListener(this);
  private final ItemListener itemListener = new ItemSelectionHandler(this);
  /**
   * Visibility is decided by this flag through updateVisibility. The superclass auto-hide is kept
   * false.
   */
  boolean autoHide = false;

  /**
   * Creates a new, empty combo box action bar.
   */
  public ComboBoxActionBar() {
    this(null);
  }

  /**
   * Creates a new combo box action bar from a given menu.
   *
   * @param menu The source menu for this action bar. Note that value <code>null</code> is allowed, in which case it can be
   *             filled in later on.
   */
  public ComboBoxActionBar(AbstractMenu menu) {
    super(menu);
    // The overriding setAutoHide would call updateVisibility, and getComponent would return the
    // not-yet-assigned comboBox.
    super.setAutoHide(false);

    itemFactory = new MenuBuilder(this);

    comboBox = new com.luciad.internal.lucy.gui.FormattedComboBox(new ActionItemFormat(this), null);
    comboBox.setRowCount(20);
    comboBox.setEditable(false);

    comboBox.addPropertyChangeListener(new NoOpPropertyListener(this));

    refreshItems();
    addActionBarListener(new ActionBarEventHandler(this));

    comboBox.getListModel().addListDataListener(new ListRefreshListener(this));
  }

  public boolean isAutoHide() {
    return autoHide;
  }

  public void setAutoHide(boolean aAutoHide) {
    autoHide = aAutoHide;
    updateVisibility();
  }

  final void updateVisibility() {
    if (!autoHide) {
      getComponent().setVisible(true);
    } else {
      // With auto-hide on, an empty list hides the combo box.
      int itemCount = comboBox.getListModel().getSize();
      getComponent().setVisible(itemCount != 0);
    }
  }


  //Internal methods

  final void refreshItems() {
    // The selection listener is detached while the list is rebuilt. Clearing and reselecting then
    // do not trigger selection handling.
    comboBox.removeItemListener(itemListener);
    comboBox.clearItems();

    Component[] itemList = form.getComponents();
    for (Component item : itemList) {
      Object keyItem = getSortKey(item);
      // Children whose sort key is null are left out of the list.
      if (keyItem != null) {
        comboBox.addListItem(keyItem);
      }
    }

    // Selects the first active settable among the action bar items, or null when none is active.
    comboBox.setSelectedItem(findActiveItem());
    comboBox.addItemListener(itemListener);
  }

  private ILcyActiveSettable findActiveItem() {
    for (int i = 0, n = getActionBarItemCount(); i < n; i++) {
      Object item = getActionBarItem(i);
      if (item instanceof ILcyActiveSettable && ((ILcyActiveSettable) item).isActive()) {
        return (ILcyActiveSettable) item;
      }
    }
    return null;
  }

  public Component getComponent() {
    return comboBox;
  }


  // Overwriting methods

  @Override
  protected Component createItem(ILcdAction item, TLcyGroupDescriptor groupDescriptor, String[] aMenuNames, TLcyGroupDescriptor[] aParentGroups) {
    return itemFactory.createMenuItem(item, groupDescriptor, aMenuNames, aParentGroups);
  }

  @Override
  protected Component createItem(ILcyActiveSettable item, TLcyGroupDescriptor groupDescriptor, String[] aMenuNames, TLcyGroupDescriptor[] aParentGroups, boolean aDeactivatePossible) {
    // Only settables that cannot be deactivated are accepted.
    if (aDeactivatePossible) {
      throw new UnsupportedOperationException("TLcyComboBoxActionBar does not support active settable[" + item + "] with aDeactivatePossible[" + aDeactivatePossible + "], it should be false. Please refer to the class comment for more information.");
    }
    return itemFactory.createCheckMenuItem(item, groupDescriptor, aMenuNames, aParentGroups, aDeactivatePossible);
  }

  @Override
  protected Container getItemContainer(String[] aMenuNames, TLcyGroupDescriptor[] aParentGroups) {
    // Null or empty menu names mean the top level. Any sub-menu path throws.
    if (aMenuNames != null && aMenuNames.length != 0) {
      throw new IllegalArgumentException("Info was requested for sub-menus[" + Arrays.toString(aMenuNames) + "], but this action bar[" + this + "] does not support sub-menus.");
    }
    return form;
  }

  @Override
  protected Container createItemContainer(String[] aMenuNames, TLcyGroupDescriptor[] aParentGroups) {
    if (aMenuNames != null && aMenuNames.length != 0) {
      throw new IllegalArgumentException("Requested to create sub-menus[" + Arrays.toString(aMenuNames) + "], but this action bar[" + this + "] does not support sub-menus.");
    }
    return form;
  }

  @Override
  protected void insertSeparator(int aPosition, Container container) {
    // Separators are not supported in comboboxes
    // NOOP
  }

  @Override
  protected void removeSeparator(int aPosition, Container container) {
    // Separators are not supported in comboboxes
    // NOOP
  }

  @Override
  protected Component[] getChildren(Container parent) {
    // form is the only container this bar hands out.
    if (parent == form) {
      return form.getComponents();
    } else {
      throw new IllegalArgumentException("Parent component[" + parent + "] is unknown, only combo box[" + comboBox + "] would be a valid parent parameter.");
    }
  }

  @Override
  protected Container getParent(Component component) {
    return itemFactory.getParent(component);
  }

}
