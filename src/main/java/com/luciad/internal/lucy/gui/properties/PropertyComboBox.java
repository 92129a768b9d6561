/*
 * Combo box that mirrors one property. Picking an item writes that item to the property, and a
 * change of the property selects the matching item. The items are supplied later through
 * `initializeValues` or `setValues`. A property change that arrives while the box is still empty
 * is kept in `pendingValue` and selected once items exist. An optional enabled property turns the
 * box on and off, and an optional model property is passed to a caller-supplied updater. Each
 * direction of sync detaches the opposite listener during its update to avoid loops.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <p>This class is a combo box that can pull its values and selected item from a property set.</p>
 *
 */
public class PropertyComboBox extends JComboBox implements ArrayValueProperties {

  private final WeakComboBoxListener weakListener = new WeakComboBoxListener(this);
  private final ComboBoxSelectionListener fItemListener = new ComboBoxSelectionListener();

  private final ALcyProperties fProperties;
  private final String fPropertyName;
  private final String fEnabledPropertyName;
  private final String fComboBoxModelPropertyName;
  /**
   * Chooses how the property is read: `getInt` with default -1 when true, or a plain `get` when
   * false. `initializeValues` and `setValues` switch it.
   */
  private boolean fTypeInteger;
  
  /**
   * Value that arrived while the box had no items. It is selected and cleared by the next
   * `initializeValues` or `setValues`.
   */
  private Object pendingValue = null;
  /**
   * Original renderer, kept so the label renderer from `setLabelsAndTooltips` can delegate the
   * actual drawing to it.
   */
  private ListCellRenderer cellRenderer;
  
  public PropertyComboBox(ALcyProperties aProperties, String aPropertyName) {
    // Defaults to integer values with no enabled property.
    this(aProperties, aPropertyName, true);
  }

  public PropertyComboBox(ALcyProperties aProperties, String aPropertyName, boolean aTypeInteger) {
    this(aProperties, aPropertyName, null, aTypeInteger);
  }

  public PropertyComboBox(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName, boolean aTypeInteger) {
    this(aProperties, aPropertyName, aEnabledPropertyName, null, null, aTypeInteger);
  }
  
  public PropertyComboBox(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName, String aComboBoxModelPropertyName, Consumer<PropertyChangeEvent> aComboBoxModelUpdater, boolean aTypeInteger) {
    fProperties = aProperties;
    fPropertyName = aPropertyName;
    fEnabledPropertyName = aEnabledPropertyName;
    fComboBoxModelPropertyName = aComboBoxModelPropertyName;
    fTypeInteger = aTypeInteger;

    aProperties.addPropertyChangeListener(fPropertyName, weakListener);
    addItemListener(fItemListener);
    if (aEnabledPropertyName != null) {
      boolean enabled = aProperties.getBoolean(aEnabledPropertyName, true);
      setEnabled(enabled);
      aProperties.addPropertyChangeListener(aEnabledPropertyName, weakListener);
    }
    if (aComboBoxModelPropertyName != null) {
      // The updater gets every change event of the model property. It must be non-null whenever a
      // model property name is given, since the method reference is evaluated here.
      aProperties.addPropertyChangeListener(aComboBoxModelPropertyName, aComboBoxModelUpdater::accept);
    }
   
    //Hold on to the default renderer.
    this.cellRenderer = getRenderer();
  }
  
  /**
  * Initialize the values for the combo box with the given ints.
  */
  @Override
  public void initializeValues(int[] aValues) {
    // The item listener is removed while items are added, because adding the first item to an
    // empty model selects it. That would otherwise overwrite the property with the first value.
    removeItemListener(fItemListener);
    for (int value : aValues) {
      addItem(value);
    }
    // Restores a value that was received before any items existed.
    if (this.pendingValue != null) {
      setSelectedItem(pendingValue);
      this.pendingValue = null;
    }
    addItemListener(fItemListener);
    fTypeInteger = true;
  }

  /**
   * Initialize the values for the combo box with the given objects.
   */
  @Override
  public void setValues(Object[] aValues) {
    removeItemListener(fItemListener);
    for (Object value : aValues) {
      addItem(value);
    }
    if (this.pendingValue != null) {
      setSelectedItem(pendingValue);
      this.pendingValue = null;
    }
    addItemListener(fItemListener);
    fTypeInteger = false;
  }
  
  @Override
  public void setStringValues(String[] aLabels) {
    // The tooltip array holds only nulls, so items get labels but no tooltips.
    setLabelsAndTooltips(aLabels, new String[aLabels.length]);
  }

  public void setLabelsAndTooltips(String[] aLabels, String[] aTooltips) {
    setRenderer(new ListCellRenderer(){
      
      private final String[] labels = aLabels;
      private final String[] tooltips = aTooltips;
      
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String text = null;
        String tooltip = null;
        // A negative index is what the closed combo passes for its displayed value. The first
        // equal item is used, and the list's selected index is the fallback.
        if (index < 0) {
          //Look for the index at which this value occurs. Grabbing this value is not
          //guaranteed to work, but will work in most cases. If the value can occur
          //multiple times this approach can contain wrong tooltips.
          for (int i = 0; i < getModel().getSize(); i++) {
            if (Objects.equals(value, getModel().getElementAt(i))) {
              index = i;
              break;
            }
          }
          if(index<0){
            index = list.getSelectedIndex(); // Try to do the best thing...
          }
        }

        // With labels {"Low","High"} and values {0,1}, index 1 shows "High". An index past the end
        // of the labels shows the value's own string.
        if (index>=0 && index<labels.length) {
          text = labels[index];
        }else{
          text = Objects.toString(value);
        }

        if (index>=0 && index<tooltips.length) {
          tooltip = tooltips[index];
        }else{
          tooltip = null;
        }

        // Delegate
        Component component = cellRenderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        
        if (tooltip != null && component instanceof JComponent) {
          ((JComponent) component).setToolTipText(tooltip);
        }
        return component;
      }
    });
  }

  @Override
  public ALcyProperties getProperties() {
    return fProperties;
  }

  @Override
  public String[] getAllPropertyNames() {
    // Only the names that were given are included. With just a property name, the result has a
    // single element.
    return Stream.of(fPropertyName, fEnabledPropertyName, fComboBoxModelPropertyName).filter(Objects::nonNull).toArray(String[]::new);
  }
  
  @Override
  public String[] getAdditionalPropertyNames() {
    return Stream.of(fEnabledPropertyName, fComboBoxModelPropertyName).filter(Objects::nonNull).toArray(String[]::new);
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{fPropertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  public String getPropertyName() {
    return fPropertyName;
  }

  private class ComboBoxSelectionListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // A selection stores the item under its runtime class, for example Integer 3 as
      // `Integer.class`. On a change, Swing sends DESELECTED for the old item before SELECTED for
      // the new one, so the property briefly disappears and then holds the new item.
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        Object selected = aEvent.getItem();
        fProperties.removePropertyChangeListener(fPropertyName, weakListener);
        fProperties.put(fPropertyName, selected, selected.getClass());
        fProperties.addPropertyChangeListener(fPropertyName, weakListener);
      } else if (aEvent.getStateChange() == ItemEvent.DESELECTED) {
        fProperties.removePropertyChangeListener(fPropertyName, weakListener);
        fProperties.remove(fPropertyName);
        fProperties.addPropertyChangeListener(fPropertyName, weakListener);
      }
    }
  }

  private static class WeakComboBoxListener implements PropertyChangeListener {

    private WeakReference<PropertyComboBox> componentRef = null;

    public WeakComboBoxListener(PropertyComboBox aObject) {
      componentRef = new WeakReference<PropertyComboBox>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertyComboBox comboBox = componentRef.get();
      if (comboBox == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // Keeps `setSelectedItem` from firing the item listener and writing the value straight
        // back.
        comboBox.removeItemListener(comboBox.fItemListener);
        if (aEvent.getPropertyName().equals(comboBox.fPropertyName)) {
          // With no items yet, the value cannot be selected, so it is kept for later. A missing
          // integer property becomes -1.
          if (comboBox.getItemCount() == 0) {
            if (comboBox.fTypeInteger) {
              comboBox.pendingValue = Integer.valueOf(comboBox.fProperties.getInt(aEvent.getPropertyName(), -1));
            } else {
              comboBox.pendingValue = comboBox.fProperties.get(aEvent.getPropertyName(), null);
            }
          } else {
            if (comboBox.fTypeInteger) {
              comboBox.setSelectedItem(Integer.valueOf(comboBox.fProperties.getInt(aEvent.getPropertyName(), -1)));
            } else {
              comboBox.setSelectedItem(comboBox.fProperties.get(aEvent.getPropertyName(), null));
            }
          }
        } else {
          // Only the value and enabled names are registered with this listener, so any other name
          // here is the enabled property. A missing value counts as enabled.
          boolean enabled = comboBox.fProperties.getBoolean(aEvent.getPropertyName(), true);
          comboBox.setEnabled(enabled);
        }
        comboBox.addItemListener(comboBox.fItemListener);
      }
    }
  }
}
