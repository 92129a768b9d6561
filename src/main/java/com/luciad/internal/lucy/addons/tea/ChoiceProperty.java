/*
 * Combo box that keeps its selection in step with one named entry of an ALcyProperties store, in
 * both directions. The items come either from a separate array-valued property or from a fixed
 * array, and an optional Format drives both the list renderer and the editor text. A weakly held
 * property listener pushes store changes into the selection, while an item listener writes user
 * selections back; each side detaches the other's listener while it acts, so one change does not
 * echo back. setPropertyName rebinds to another entry or, given null, disables the box.
 */
package com.luciad.internal.lucy.addons.tea;

import javax.swing.plaf.basic.BasicComboBoxEditor;
import com.luciad.internal.lucy.gui.properties.PropertyNameHolder;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.text.Format;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Property widget that creates a choice list which binds to a single
 * property or configuration value.
 */
public class ChoiceProperty extends JComboBox implements PropertyNameHolder {

  private ALcyProperties properties;
  private String propertyName;
  private Object defaultValue;
  /**
   * Class passed to every get and put, so stored values are read and written as this type.
   */
  private Class type;

  /**
   * The store only sees this weak wrapper, so registering with it does not keep the combo box
   * reachable.
   */
  private WeakComboBoxPropertyListener propertyListener = new WeakComboBoxPropertyListener(this);
  private ItemPropertyWriter itemListener = new ItemPropertyWriter();

  public ChoiceProperty(ALcyProperties aProperties, String aItemsPropertyName, Object[] aItemsDefaultValue, String aPropertyName, Object aDefaultValue, Format aFormat, Object aLargeValue, Class aType) {
    super();

    // Initialize the model from property, or set the default items from aItemsDefaultValue
    Object[] items;
    if (aItemsPropertyName != null) {
      // Array.newInstance(aType, 0).getClass() yields the array class, e.g.
      // TLcdCoverageAltitudeMode[].class for that element type.
      items = (Object[]) aProperties.get(aItemsPropertyName, aItemsDefaultValue, Array.newInstance(aType, 0).getClass());
    } else {
      items = aItemsDefaultValue;
    }
    setModel(new DefaultComboBoxModel(items));

    properties = aProperties;
    defaultValue = aDefaultValue;
    type = aType;

    // The editor's first text is the formatted large value, so a wide sample can be supplied;
    // without one the default value is used.
    setEditor(new FormattedComboBoxEditor(aFormat, aLargeValue != null ? aLargeValue : defaultValue));
    setRenderer(new FormattedListCellRenderer(aFormat));

    // Binding runs before the item listener is added, so the initial selection is not written back
    // to the store.
    setPropertyName(aPropertyName);
    addItemListener(itemListener);

  }

  @Override
  public void setPropertyName(String aPropertyName) {
    // Detaches from the previous entry before switching names.
    if (propertyName != null) {
      properties.removePropertyChangeListener(propertyName, propertyListener);
    }

    propertyName = aPropertyName;

    if (propertyName != null) {
      Object current_item = properties.get(propertyName, defaultValue, type);
      // A null stored value falls back to the default so the box never starts with an empty
      // selection while bound.
      setSelectedItem(current_item != null ? current_item : defaultValue);
      setEnabled(true);
      // Removing before adding keeps a repeated bind to the same name from registering the
      // listener twice.
      properties.removePropertyChangeListener(propertyName, propertyListener);
      properties.addPropertyChangeListener(propertyName, propertyListener);
    } else {
      setEnabled(false);
    }
  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  private class ItemPropertyWriter implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // A selection change fires a DESELECTED and a SELECTED event; only the newly selected item
      // is stored.
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        // Detaching during put stops the store's change event from resetting the selection
        // mid-write.
        properties.removePropertyChangeListener(propertyName, propertyListener);
        properties.put(propertyName, aEvent.getItem(), type);
        properties.addPropertyChangeListener(propertyName, propertyListener);
      }
    }
  }

  /**
   * Listener that uses a weak ref to a target object.
   */
  private static class WeakComboBoxPropertyListener implements PropertyChangeListener {
    private WeakReference owner = null;

    public WeakComboBoxPropertyListener(ChoiceProperty aObject) {
      owner = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ChoiceProperty object = (ChoiceProperty) owner.get();
      // Once the combo box has been collected, the listener removes itself from the event source.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The item listener is detached so applying the store's value does not write it straight
        // back.
        object.removeItemListener(object.itemListener);
        object.setSelectedItem(object.properties.get(aEvent.getPropertyName(), object.defaultValue, object.type));
        object.addItemListener(object.itemListener);
      }
    }
  }

  private static class FormattedListCellRenderer extends DefaultListCellRenderer {
    private Format format;

    public FormattedListCellRenderer(Format aFormat) {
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

  private static class FormattedComboBoxEditor extends BasicComboBoxEditor {
    private Object item;
    private Format format;

    public FormattedComboBoxEditor(Format aFormat, Object aLargestValue) {
      format = aFormat;
      // Without a format the editor starts empty.
      editor.setText(format != null ? format.format(aLargestValue) : "");
      editor.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    @Override
    public void setItem(Object aObject) {
      if (format != null) {
        // The item is kept so getItem can fall back to it when the edited text does not parse.
        item = aObject;
        editor.setText(format.format(item));
      } else {
        super.setItem(aObject);
      }
    }

    @Override
    public Object getItem() {
      if (format != null) {
        try {
          // Text that fails to parse returns the last item set rather than an error.
          return format.parseObject(editor.getText());
        } catch (ParseException e) {
          return item;
        }
      } else {
        return super.getItem();
      }
    }
  }

}
