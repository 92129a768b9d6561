/*
 * Variant of ArrayCustomizer that shows its elements in a combo box instead of a list. A single
 * ComboBoxHandler updates selectedElement whenever the combo box fires an action event.
 * setSelectedElement detaches that handler while changing the selection programmatically, so only
 * user choices go through it. The model keeps the combo box's selected item and sorts its elements
 * only once a comparator has been set.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

/**
 * A customizer with a combobox instead of a list.
 *
 * @see javax.swing.JComboBox
 */
class ListCustomizerPanel extends ArrayCustomizer {

  /**
   * Constructs an array customizer panel without an element customizer.
   */
  public ListCustomizerPanel() {
    elementListener = new ComboBoxHandler();
    setLayout(new BorderLayout());
    listModel = new ComboBoxListModel();
    // The preferred width of the combo box is capped; the minimum size equals the preferred size.
    listComponent = new JComboBox((ComboBoxModel) listModel) {
      private static final int PREFERRED_MAX_WIDTH = 200;

      public Dimension getPreferredSize() {
        Dimension pref_size = super.getPreferredSize();
        if (pref_size.width > PREFERRED_MAX_WIDTH) {
          pref_size.width = PREFERRED_MAX_WIDTH;
        }
        return pref_size;
      }

      public Dimension getMinimumSize() {
        return getPreferredSize();
      }
    };
    ((JComboBox) listComponent).addActionListener((ActionListener) elementListener);
  }

  /**
   * Constructs an array customizer panel with a given element customizer.
   */
  public ListCustomizerPanel(Customizer aArrayElementCustomizer) {
    this();
    setElementCustomizer(aArrayElementCustomizer);
  }

  public synchronized ListCellRenderer getListCellRenderer() {
    return ((JComboBox) listComponent).getRenderer();
  }

  public synchronized void setListCellRenderer(ListCellRenderer aListCellRenderer) {
    ((JComboBox) listComponent).setRenderer(aListCellRenderer);
  }

  /**
   * Clearing with -1 first means an object missing from the model leaves nothing selected, though
   * selectedElement still holds the argument.
   */
  public void setSelectedElement(Object aObject) {
    selectedElement = aObject;
    JComboBox combo_box = (JComboBox) listComponent;
    combo_box.removeActionListener((ActionListener) elementListener);
    combo_box.setSelectedIndex(-1);
    int index = listModel.indexOf(aObject);
    if (index != -1) {
      combo_box.setSelectedIndex(index);
      // Takes the instance from the model, which may differ from an equal argument.
      selectedElement = combo_box.getSelectedItem();
    }
    refreshSelectedElement();
    combo_box.addActionListener((ActionListener) elementListener);
  }

  private class ComboBoxHandler extends ElementListener implements ActionListener {
    public void actionPerformed(ActionEvent aEvent) {
      selectedElement = ((JComboBox) listComponent).getSelectedItem();
      refreshSelectedElement();
    }
  }

  private static class ComboBoxListModel extends ElementListModel implements ComboBoxModel {

    private Object selectedItem;
    private TreeSet sortedItems;

    /**
     * Does nothing until setComparator has been called; elements the comparator judges equal are
     * reduced to one.
     */
    protected void sort() {
      if (sortedItems == null) return;

      sortedItems.clear();
      for (int data_index = 0; data_index < super.getSize(); data_index++) {
        sortedItems.add(getElementAt(data_index));
      }

      elements.clear();
      elements.addAll(sortedItems);
    }

    public void setComparator(Comparator aComparator) {
      sortedItems = new TreeSet(aComparator);
    }

    public void fireContentsChanged() {
      fireContentsChanged(this, 0, getSize());
    }

    public Object getSelectedItem() {
      return selectedItem;
    }

    /**
     * Only stores the item; no change event is fired here.
     */
    public void setSelectedItem(Object aSelectedItem) {
      selectedItem = aSelectedItem;
    }
  }
}
