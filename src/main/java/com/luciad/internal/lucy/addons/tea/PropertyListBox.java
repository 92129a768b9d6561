/*
 * List box that mirrors two ALcyProperties entries: an array of items and, optionally, the single
 * selected item. Items are loaded into a DefaultListModel, and adding or removing model entries
 * writes the whole list back as an array of the configured type, while store changes to the items
 * entry replace the model contents. When a selection property name is given, selection changes are
 * stored and store changes reselect the value. Store-side listeners hold the list weakly, and
 * every write temporarily detaches the opposite listener to prevent echoes. replaceItems, toArray
 * and toStoredValue are protected hooks.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.text.Format;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List box that is bound to items and selection properties.
 */
public class PropertyListBox extends JList {

  private ALcyProperties properties;
  private String itemsPropertyName;
  private Object[] itemsDefaultValue;
  private String selectionPropertyName;
  private Object selectionDefaultValue;
  private Class type;

  /**
   * Store-side listeners hold the list through weak references so the store does not keep it
   * reachable.
   */
  private WeakListItemsListener itemsListener = new WeakListItemsListener(this);
  private WeakSelectionPropertyListener selectionPropertyListener = new WeakSelectionPropertyListener(this);

  /**
   * List-side writers are inner classes that reach the store and names directly.
   */
  private ListModelPropertyWriter modelListener = new ListModelPropertyWriter();
  private SelectionPropertyWriter selectionListener = new SelectionPropertyWriter();

  public PropertyListBox(ALcyProperties aProperties, String aItemsPropertyName, Object[] aItemsDefaultValue, String aSelectionPropertyName, Object aSelectionDefaultValue, Format aFormat, Class aType) {
    super(new DefaultListModel());

    type = aType;
    setCellRenderer(new FormattedListRenderer(aFormat));
    setEnabled(true);

    properties = aProperties;
    itemsPropertyName = aItemsPropertyName;
    itemsDefaultValue = aItemsDefaultValue;
    selectionPropertyName = aSelectionPropertyName;
    selectionDefaultValue = aSelectionDefaultValue;

    // The items are read as a typed array, e.g. String[].class when aType is String.
    Object[] objects = (Object[]) aProperties.get(itemsPropertyName, itemsDefaultValue, Array.newInstance(aType, 0).getClass());
    // Items are loaded before the model listener is attached, so the initial load is not written
    // back.
    replaceItems(objects);
    properties.addPropertyChangeListener(itemsPropertyName, itemsListener);
    getModel().addListDataListener(modelListener);
    // Without a selection name, the selection is never read from or written to the store.
    if (selectionPropertyName != null) {
      Object current_scale = properties.get(selectionPropertyName, selectionDefaultValue, type);
      // A null stored selection falls back to the default value.
      setSelectedValue(current_scale != null ? current_scale : selectionDefaultValue, true);
      properties.addPropertyChangeListener(selectionPropertyName, selectionPropertyListener);
      addListSelectionListener(selectionListener);
    }
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  public String getItemsPropertyName() {
    return itemsPropertyName;
  }

  /**
   * While the model listener is attached, each removal and addition here writes the list back; the
   * callers shown either detach it first or call this before attaching it.
   */
  protected void replaceItems(Object[] objects) {
    DefaultListModel model = (DefaultListModel) getModel();
    model.removeAllElements();
    // A null array leaves the list empty.
    if (objects != null) {
      for (int i = 0; i < objects.length; i++) {
        model.addElement(objects[i]);
      }
    }
  }

  protected Object[] toArray(DefaultListModel aModel) {
    // Builds an array of the configured element type so it matches the array class used in put,
    // e.g. a String[] of the model's size.
    Object[] objects = (Object[]) Array.newInstance(type, aModel.size());
    for (int i = 0; i < aModel.size(); i++) {
      objects[i] = aModel.getElementAt(i);
    }
    return objects;
  }

  /**
   * Identity by default; subclasses can change what is stored for a selection.
   */
  protected Object toStoredValue(Object aObject) {
    return aObject;
  }

  private static class FormattedListRenderer extends DefaultListCellRenderer {
    private Format format;

    public FormattedListRenderer(Format aFormat) {
      format = aFormat;
      setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (format != null) {
        setText(format.format(value));
      }
      return this;
    }

  }

  private static class WeakSelectionPropertyListener implements PropertyChangeListener {
    private WeakReference owner = null;

    public WeakSelectionPropertyListener(PropertyListBox aObject) {
      owner = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertyListBox object = (PropertyListBox) owner.get();
      ALcyProperties source = ((ALcyProperties) aEvent.getSource());
      if (object == null) {
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.removeListSelectionListener(object.selectionListener);
        // setSelectedValue leaves the selection unchanged when the value is not in the list, so a
        // null new value clears it first.
        if (aEvent.getNewValue() == null) {
          object.clearSelection();
        }
        // Reads with the default selection as fallback, without a type argument.
        object.setSelectedValue(source.get(aEvent.getPropertyName(), object.selectionDefaultValue), true);
        object.addListSelectionListener(object.selectionListener);
      }
    }
  }

  private static class WeakListItemsListener implements PropertyChangeListener {
    private WeakReference owner = null;

    public WeakListItemsListener(PropertyListBox aObject) {
      owner = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertyListBox object = (PropertyListBox) owner.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // Detaching the model listener stops replaceItems from writing the list back once per
        // removed and added element.
        object.getModel().removeListDataListener(object.modelListener);
        object.replaceItems((Object[]) object.properties.get(aEvent.getPropertyName(), object.itemsDefaultValue, Array.newInstance(object.type, 0).getClass()));
        object.getModel().addListDataListener(object.modelListener);
      }
    }
  }

  private class ListModelPropertyWriter implements ListDataListener {
    @Override
    public void intervalAdded(ListDataEvent aEvent) {
      properties.removePropertyChangeListener(itemsPropertyName, itemsListener);
      // Writes the whole list, not the change, e.g. adding one item to three stores a four-element
      // array.
      properties.put(itemsPropertyName, toArray((DefaultListModel) aEvent.getSource()), Array.newInstance(type, 0).getClass());
      properties.addPropertyChangeListener(itemsPropertyName, itemsListener);
    }

    @Override
    public void intervalRemoved(ListDataEvent aEvent) {
      properties.removePropertyChangeListener(itemsPropertyName, itemsListener);
      properties.put(itemsPropertyName, toArray((DefaultListModel) aEvent.getSource()), Array.newInstance(type, 0).getClass());
      properties.addPropertyChangeListener(itemsPropertyName, itemsListener);
    }

    /**
     * In-place element changes reported here are not written to the store.
     */
    @Override
    public void contentsChanged(ListDataEvent aEvent) {

    }
  }

  private class SelectionPropertyWriter implements ListSelectionListener {
    @Override
    public void valueChanged(ListSelectionEvent aEvent) {
      // Only the final event of an adjusting sequence is stored.
      if (!aEvent.getValueIsAdjusting()) {

        Object selected_object;
        // An empty selection or an empty model stores null, passed through toStoredValue.
        if (!isSelectionEmpty() && getModel().getSize() != 0) {
          selected_object = getSelectedValue();
        } else {
          selected_object = null;
        }

        // Detaching during put stops the store event from reselecting the value being written.
        properties.removePropertyChangeListener(selectionPropertyName, selectionPropertyListener);
        properties.put(selectionPropertyName, toStoredValue(selected_object), type);
        properties.addPropertyChangeListener(selectionPropertyName, selectionPropertyListener);
      }
    }
  }

}
