/*
 * Presents the items of an action bar as entries in a non-editable combo box. The ALcyActionBar
 * machinery places each created item component into itemPanel, a JPanel used only as a container.
 * refreshItems rebuilds the combo model from that panel's children whenever the bar changes or an
 * active settable's "active" property changes, and then selects the active settable. Choosing an
 * entry either activates a settable, or restores the selection and runs an action later on the
 * event queue. Sub-menus are refused, separators are ignored, and optional auto-hide hides the
 * combo while its model is empty.
 */
package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarComponentFactory;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.lucy.ALcyHelpManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <p>
 * Simple implementation of ILcyActionBar using a combo box menu.
 * This action bar does not support sub-menus.<br>
 * </p>
 * <p>
 * Selecting an item that implements <b>ILcyActiveSettable</b> activates it.
 * Selecting an item that implements <b>ILcdAction</b> triggers the action, after which the
 * selection is reset to the currently active item.
 * </p>
 * <p>
 * Active settables that should have a deactivate option are not supported, because
 * one can never deselect a combobox item.
 * </p>
 */
public class TLcyComboBoxActionBar extends ALcyActionBar implements ILcyToolBar {

  /**
   * The combo box is what getComponent hands out. Every top-level item container request returns
   * itemPanel, so all item components end up there.
   */
  private final TLinValidatingComboBox comboBox;
  private final Container itemPanel = new JPanel();
  private final ActionBarComponentFactory itemFactory;
  /**
   * Added to each settable as it enters the bar, so activating a settable from elsewhere moves the
   * combo selection to it.
   */
  private final PropertyChangeListener activeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if ("active".equals(evt.getPropertyName())) {
        refreshItems();
      }
    }
  };
  private final ItemListener selectionListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      // Only SELECTED is handled; the DESELECTED event for the previously chosen entry is ignored.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        final Object item = ((TLinValidatingComboBox) (e.getSource())).getSelectedItem();
        if (item instanceof ILcyActiveSettable) {
          ((ILcyActiveSettable) item).setActive(true);
        } else if (item instanceof ILcdAction) {
          // Rebuilding first puts the selection back on the active settable, so the action entry
          // does not stay selected. The action itself runs via invokeLater after this item event
          // finishes, with the combo box as source and an empty command.
          refreshItems();
          final Object source = e.getSource();
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              ((ILcdAction) item).actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
            }
          });
        }
      }
    }
  };

  /**
   * Auto-hide is tracked here because the ALcyActionBar variant is switched off in the
   * constructor.
   */
  private boolean autoHide = false;

  public TLcyComboBoxActionBar() {
    this(null);
  }

  public TLcyComboBoxActionBar(ALcyHelpManager aHelpManager) {
    super(aHelpManager);

    // Make sure auto hide is disabled in ALcyActionBar.
    super.setAutoHide(false);

    itemFactory = new ActionBarComponentFactory(this);

    // Entries are rendered by their "Name" value, and typed text is parsed back by matching the
    // formatted action bar items.
    comboBox = new TLinValidatingComboBox(new ActionItemFormat(), null);
    // Shows up to 20 entries before the popup scrolls.
    comboBox.setMaximumRowCount(20);
    comboBox.setEditable(false);
    comboBox.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
      }
    });

    // Initialize selection
    refreshItems();

    addActionBarListener(new ILcyActionBarListener() {
      public void actionBarChanged(TLcyActionBarEvent aEvent) {
        refreshItems();
        // Every event rebuilds the list first. For ACTIVE_SETTABLE_ADDED the event's settable gets activeListener,
        // and for ACTIVE_SETTABLE_REMOVED it is removed again.
        if (aEvent.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_ADDED) {
          aEvent.getActiveSettable().addPropertyChangeListener(activeListener);
        } else if (aEvent.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_REMOVED) {
          aEvent.getActiveSettable().removePropertyChangeListener(activeListener);
        }
      }
    });

    (comboBox.getModel()).addListDataListener(new ListDataListener() {
      // While auto-hide is on, any model change re-evaluates visibility, including the
      // removeAllItems and addItem calls made by refreshItems.
      public void intervalAdded(ListDataEvent e) {
        if (autoHide) {
          updateVisibility();
        }
      }

      public void intervalRemoved(ListDataEvent e) {
        if (autoHide) {
          updateVisibility();
        }
      }

      public void contentsChanged(ListDataEvent e) {
        if (autoHide) {
          updateVisibility();
        }
      }
    });
  }

  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * Applies the new setting at once instead of waiting for the next model change.
   */
  public void setAutoHide(boolean aAutoHide) {
    autoHide = aAutoHide;
    updateVisibility();
  }

  /**
   * With auto-hide off the combo is always made visible. With it on, an empty model (size 0) hides
   * it and one or more entries show it.
   */
  private void updateVisibility() {
    if (!autoHide) {
      getComponent().setVisible(true);
    } else {
      getComponent().setVisible((comboBox.getModel()).getSize() != 0);
    }
  }

  /**
   * Updates the combo box model with the actions and active settables of the action bar items.
   */
  private void refreshItems() {
    // The selection listener is detached during the rebuild, so the item events fired by
    // removeAllItems, addItem and setSelectedItem do not activate settables or run actions. It is
    // reattached at the end.
    comboBox.removeItemListener(selectionListener);
    comboBox.removeAllItems();
    Component[] components = itemPanel.getComponents();
    for (Component component : components) {
      // Components that yield null get no entry.
      Object actionOrActiveSettable = getActionOrActiveSettable(component);
      if (actionOrActiveSettable != null) {
        comboBox.addItem(actionOrActiveSettable);
      }
    }
    // With no active settable, findActiveItem returns null and the selection is cleared.
    comboBox.setSelectedItem(findActiveItem());
    comboBox.addItemListener(selectionListener);
  }

  /**
   * Scans items in index order and returns the first active settable, so if items 1 and 3 are both
   * active, item 1 is chosen.
   */
  private ILcyActiveSettable findActiveItem() {
    int c = getActionBarItemCount();
    for (int i = 0; i < c; i ++) {
      Object item = getActionBarItem(i);
      if (item instanceof ILcyActiveSettable) {
        ILcyActiveSettable as = (ILcyActiveSettable) item;
        if (as.isActive()) {
          return as;
        }
      }
    }
    return null;
  }

  public Component getComponent() {
    return comboBox;
  }

  protected Component createItem(ILcdAction aAction, TLcyGroupDescriptor aGSFCT, String[] aMenus, TLcyGroupDescriptor[] aMenuGSFCTs) {
    return itemFactory.createMenuItem(aAction, aGSFCT, aMenus, aMenuGSFCTs);
  }

  protected Component createItem(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGSFCT, String[] aMenus, TLcyGroupDescriptor[] aMenuGSFCTs, boolean aDeactivatePossible) {
    // Refused because a combo selection cannot be cleared, so such a settable could never be
    // deactivated through this bar.
    if (aDeactivatePossible) {
      throw new UnsupportedOperationException("TLcyComboBoxActionBar does not "
              + "support active settable[" + aActiveSettable + "] with aDeactivatePossible[" + aDeactivatePossible + "], "
              + "it should be false. Please refer to the class comment for more information.");
    }
    return itemFactory.createActiveMenuItem(aActiveSettable, aGSFCT, aMenus, aMenuGSFCTs, aDeactivatePossible);
  }

  protected Container getItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGSFCTs) {
    // A null or empty menu path means top level; any sub-menu path throws.
    if ((aMenus == null) || (aMenus.length == 0)) {
      return itemPanel;
    } else {
      throw new IllegalArgumentException("Info was requested for sub-menus[" + Arrays.toString(aMenus) + "], "
              + "but this action bar[" + this + "] does not support sub-menus.");
    }
  }

  protected Container createItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGSFCTs) {
    if ((aMenus == null) || (aMenus.length == 0)) {
      return itemPanel;
    } else {
      throw new IllegalArgumentException("Requested to create sub-menus[" + Arrays.toString(aMenus) + "], "
              + "but this action bar[" + this + "] does not support sub-menus.");
    }
  }

  protected void insertSeparator(int aIndex, Container aContainerSFCT) {
    // Nothing to do: item panel doesn't store separators
  }

  protected void removeSeparator(int aIndex, Container aContainerSFCT) {
    // Nothing to do: item panel doesn't store separators
  }

  /**
   * itemPanel is the only parent this bar knows; any other container throws.
   */
  protected Component[] getChildren(Container aParent) {
    if (aParent == itemPanel) {
      return itemPanel.getComponents();
    }
    throw new IllegalArgumentException("Parent component[" + aParent + "] is unknown, "
            + "only combo box[" + comboBox + "] would be a valid parent parameter.");
  }

  protected Container getParent(Component aComponent) {
    return itemFactory.getParent(aComponent);
  }

  /**
   * Formats actions in such a way that they show their name in the combo box.
   */
  private class ActionItemFormat extends Format {

    public ActionItemFormat() {
    }

    /**
     * Actions and active settables show their "Name" value; any other object shows its toString
     * text.
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      if (obj instanceof ILcdAction) {
        toAppendTo.append(((ILcdAction) obj).getValue("Name"));
      } else if (obj instanceof ILcyActiveSettable) {
        toAppendTo.append((((ILcyActiveSettable) obj).getValue("Name")));
      } else {
        toAppendTo.append(obj.toString());
      }

      return toAppendTo;
    }

    /**
     * Returns the first action bar item whose formatted text equals source, or null when none
     * matches. For example, if two items are both named "Pan", the lower index wins.
     */
    public Object parseObject(String source, ParsePosition pos) {
      int c = getActionBarItemCount();
      for (int i = 0; i < c; i++) {
        Object item = getActionBarItem(i);
        if (format(item).equals(source)) {
          return item;
        }
      }

      return null;
    }
  }

}
