package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JRadioButton;

/**
 * Binds a boolean property to the selection state, optionally inverted. For example, with
 * inversion a stored true shows as unselected.
 */
public class PropertyRadioButton extends JRadioButton implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String propertyName;
  private final String enabledPropertyName;
  private final boolean defaultValue;
  private final boolean invertValue;
  private final WeakRadioListener weakListener = new WeakRadioListener(this);
  private final RadioSelectionListener itemListener = new RadioSelectionListener();

  public PropertyRadioButton(ALcyProperties aProperties, String aSelectedPropertyName, String aEnabledPropertyName, boolean aDefaultValue, boolean aInvertValue) {
    this.properties = aProperties;
    this.propertyName = aSelectedPropertyName;
    this.enabledPropertyName = aEnabledPropertyName;
    this.defaultValue = aDefaultValue;
    this.invertValue = aInvertValue;
    // The default is used while the property is missing.
    boolean value = aProperties.getBoolean(propertyName, defaultValue);
    applyValue(value);
    aProperties.addPropertyChangeListener(propertyName, weakListener);
    if (aEnabledPropertyName != null) {
      setEnabled(aProperties.getBoolean(aEnabledPropertyName, true));
      aProperties.addPropertyChangeListener(aEnabledPropertyName, weakListener);
    }
    // Both hooks run from this constructor, before any subclass fields are initialized, so
    // overrides must not rely on those fields.
    onPropertyUpdated();
    // Added after the initial value is applied, so construction does not write the property.
    addItemListener(itemListener);
    selectionChanged();
  }

  /**
   * Applies the given value to the radiobutton.
   * @param aValue the value to apply. This could be inverted before setting the state of the button.
   */
  private void applyValue(boolean aValue) {
    if (invertValue) {
      setSelected(!aValue);
    } else {
      setSelected(aValue);
    }
  }

  /**
   * Stores the given value, potentially corresponding to a change in the {@link #isSelected()} of this radiobutton. This might store the inverted value,
   * depending on the value of {@link #invertValue}.
   * @param aSelected the value that this radiobutton currently has.
   */
  private void storeValue(boolean aSelected) {
    if (invertValue) {
      properties.putBoolean(propertyName, !aSelected);
    } else {
      properties.putBoolean(propertyName, aSelected);
    }
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    return enabledPropertyName == null ? new String[]{propertyName} : new String[]{propertyName, enabledPropertyName};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return enabledPropertyName == null ? new String[0] : new String[]{enabledPropertyName};
  }

  @Override
  public String[] getPropertyNames(){
    return new String[] { propertyName };
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Called when the {@link #isSelected()} state of this button changed.
   */
  protected void selectionChanged() {
  }

  /**
   * Called after this button has been updated from the property values. This implementation does nothing.
   */
  protected void onPropertyUpdated(){
  }

  private class RadioSelectionListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // Any state other than SELECTED is stored as false, before inversion.
      boolean selected = aEvent.getStateChange() == ItemEvent.SELECTED;

      // Detached while storing, so the property event does not re-apply the value to this button.
      properties.removePropertyChangeListener(propertyName, weakListener);
      storeValue(selected);
      properties.addPropertyChangeListener(propertyName, weakListener);
      selectionChanged();
    }
  }

  private static class WeakRadioListener implements PropertyChangeListener {
    private WeakReference<PropertyRadioButton> componentRef = null;

    public WeakRadioListener(PropertyRadioButton aObject) {
      componentRef = new WeakReference<PropertyRadioButton>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertyRadioButton toolbar = componentRef.get();
      if (toolbar == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // Detached so that applying the property value does not store it again.
        toolbar.removeItemListener(toolbar.itemListener);
        if (aEvent.getPropertyName().equals(toolbar.propertyName)) {
          toolbar.applyValue(toolbar.properties.getBoolean(aEvent.getPropertyName(), toolbar.defaultValue));
        } else {
          // Any other name is the enabled property; a missing one means enabled.
          toolbar.setEnabled(toolbar.properties.getBoolean(aEvent.getPropertyName(), true));
        }
        toolbar.addItemListener(toolbar.itemListener);
        toolbar.onPropertyUpdated();
      }
    }
  }
}
