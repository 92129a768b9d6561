/*
 * Swing list of elements that shows a filtered and sorted view of the ArrayCustomizer's elements,
 * with single selection. Subclasses supply a FilteredListModel that says which text of each
 * element is searched; an element is shown when that text contains the filter value, ignoring
 * case. One ListHandler listens to both selection and data changes: user selection updates
 * selectedElement, and after each data change the current element is selected again if still
 * visible, else the first visible one. setSelectedElement detaches the selection listener while it
 * moves the selection programmatically.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class FilterableList extends ArrayCustomizer {

  /**
   * Never null; the empty string shows every element, since every text contains it.
   */
  protected String filterValue = "";

  public FilterableList() {
    elementListener = new ListHandler();
    setLayout(new BorderLayout());
    listModel = createListModel();
    listComponent = new JList(listModel) {
      // compares elements by identity instead of equals
      public void setSelectedValue(Object aObject, boolean shouldScroll) {
        // Null clears the selection; a value that is already selected only triggers a repaint.
        if (aObject == null) {
          setSelectedIndex(-1);
        } else if (aObject != getSelectedValue()) {
          ListModel dm = getModel();
          int c = dm.getSize();
          for (int i = 0; i < c; i++) {
            if (aObject == dm.getElementAt(i)) {
              setSelectedIndex(i);
              if (shouldScroll) ensureIndexIsVisible(i);
              repaint();
              return;
            }
          }
          // An object that is not in the visible list clears the selection instead of keeping the
          // old one.
          setSelectedIndex(-1);
        }
        repaint();
      }
    };
    JList list = (JList) listComponent;
    // The same handler reacts to selection changes and to content changes of the model.
    list.getSelectionModel().addListSelectionListener((ListSelectionListener) elementListener);
    list.getModel().addListDataListener((ListDataListener) elementListener);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  public ListCellRenderer getListCellRenderer() {
    return ((JList) listComponent).getCellRenderer();
  }

  public void setListCellRenderer(ListCellRenderer aListCellRenderer) {
    ((JList) listComponent).setCellRenderer(aListCellRenderer);
  }

  /**
   * The selection listener is removed during the update so the intermediate setSelectedIndex(-1)
   * does not reset selectedElement; if the object is filtered out, selectedElement keeps it but no
   * row is selected.
   */
  public void setSelectedElement(Object aObject) {
    selectedElement = aObject;
    JList list = (JList) listComponent;
    list.getSelectionModel().removeListSelectionListener((ListSelectionListener) elementListener);
    list.setSelectedIndex(-1);
    int index = listModel.indexOf(aObject);
    if (index != -1) {
      list.setSelectedIndex(index);
      // Replaces the argument with the model's own instance, which may differ from an equal
      // argument.
      selectedElement = listModel.getElementAt(index);
      ((JList) listComponent).ensureIndexIsVisible(index);
    }
    refreshSelectedElement();
    list.getSelectionModel().addListSelectionListener((ListSelectionListener) elementListener);
  }

  protected abstract FilteredListModel createListModel();

  private class ListHandler extends ElementListener implements ListDataListener, ListSelectionListener {
    public void valueChanged(ListSelectionEvent aEvent) {
      JList list = (JList) listComponent;
      int index = list.getSelectedIndex();
      selectedElement = (index != -1) ? list.getModel().getElementAt(index) : null;
      refreshSelectedElement();
    }

    public void actionPerformed(ActionEvent aEvent) {
      valueChanged(null);
    }

    public void intervalAdded(ListDataEvent aEvent) {
      contentsChanged(null);
    }

    public void intervalRemoved(ListDataEvent aEvent) {
      contentsChanged(null);
    }

    /**
     * Example: with "NAD83" selected and the filter changed to "wgs", "NAD83" is hidden, so the
     * first remaining element gets selected; an empty list selects null.
     */
    public void contentsChanged(ListDataEvent aEvent) {
      int index = listModel.indexOf(selectedElement);
      if (index != -1) {
        setSelectedElement(selectedElement);
      } else if (listModel.getSize() != 0) {
        setSelectedElement(listModel.getElementAt(0));
      } else {
        setSelectedElement(null);
      }
    }
  }

  public String getFilterValue() {
    return filterValue;
  }

  public void setFilterValue(String aFilterValue) {
    if (aFilterValue == null) {
      filterValue = "";
    } else {
      filterValue = aFilterValue;
    }

    listModel.fireContentsChanged();
  }

  protected abstract class FilteredListModel extends ArrayCustomizer.ElementListModel {

    private final ArrayList filteredItems = new ArrayList(); //<filtered data>
    private TreeSet sortedItems;
    private String filterText = null;

    public FilteredListModel() {
      this.sortedItems = new TreeSet(new ModelReferenceComparator());
    }

    /**
     * Applies the given filter if it differs from the current one.
     *
     * @param aFilterText filter
     */
    public void applyFilter(String aFilterText) {
      // Skips the rebuild when the text is unchanged; filterText starts null, so the first call
      // always rebuilds. The argument must not be null.
      if (!aFilterText.equals(filterText)) {
        rebuildFilter(aFilterText);
      }
    }

    private void rebuildFilter(String aFilterText) {
      filteredItems.clear();

      filterText = aFilterText;

      // super.getSize and super.getElementAt read the full, unfiltered elements, since this class
      // overrides both with the filtered view.
      for (int data_index = 0; data_index < super.getSize(); data_index++) {
        Object data = super.getElementAt(data_index);
        String searchText = getSearchText(data);

        if (matchesFilter(searchText, aFilterText)) {
          filteredItems.add(data);
        }
      }

      // This re-applies the list's current filterValue, so the model always ends on the list's
      // filter even when rebuilt with another text.
      fireContentsChanged();
    }

    /**
     * Example: search text "UTM Zone 31" matches "utm" and "zone 3".
     */
    private boolean matchesFilter(String aText, String aSearchValue) {
      String lowercase_text = aText.toLowerCase();
      String lowercase_searchValue = aSearchValue.toLowerCase();

      return lowercase_text.contains(lowercase_searchValue);
    }

    public int getSize() {
      return filteredItems.size();
    }

    public int indexOf(Object aObject) {
      return filteredItems.indexOf(aObject);
    }

    public Object getElementAt(int index) {
      return filteredItems.get(index);
    }

    public abstract String getSearchText(Object aItem);

    /**
     * The TreeSet drops elements its comparator judges equal, so such duplicates disappear from
     * the elements. The filter is rebuilt unconditionally because the order changed even when the
     * text did not.
     */
    protected void sort() {

      // Apply sort.
      sortedItems.clear();
      for (int data_index = 0; data_index < super.getSize(); data_index++) {
        sortedItems.add(super.getElementAt(data_index));
      }

      elements.clear();
      elements.addAll(sortedItems);

      // Apply filter.
      rebuildFilter(filterText != null ? filterText : "");
    }

    /**
     * Only affects the next sort.
     */
    public void setComparator(Comparator aComparator) {
      this.sortedItems = new TreeSet(aComparator);
    }

    public void fireContentsChanged() {
      applyFilter(filterValue);
      fireContentsChanged(this, 0, getSize());
    }
  }
}
