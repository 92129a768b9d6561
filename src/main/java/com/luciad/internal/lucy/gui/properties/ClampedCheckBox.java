package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JCheckBox;

/**
 * Check box that keeps its selected state in sync with a property.<br>
 * It adds a listener to itself and to aProperties and reacts accordingly. Subclasses
 * can override the onPropertyChanged() and selectionChanged() methods.
 */
public class ClampedCheckBox extends JCheckBox implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String selectedPropertyName;

  private final String enabledPropertyName;
  /**
   * Holds the check box weakly, so registration with the shared properties does not keep it alive.
   */
  private final WeakCheckBoxPropertyListener propertyListener = new WeakCheckBoxPropertyListener(this);
  private final CheckBoxItemListener itemListener = new CheckBoxItemListener();
  private final boolean defaultSelected;
  private final boolean disablingDeselects;
  private final Class<?> propertyType;
  private final Object trueObject;
  private final Object falseObject;

  /**
   * Creates a <code>ClampedCheckBox</code> which toggles on and off the selected state of a checkbox property.
   * <p/>
   * Creates a check box for the selected state of the property with the given property name.
   *
   * @param aProperties            The shared set of {@link ALcyProperties properties}.
   * @param aPropertyName          The name of the selected property corresponding to the state of the checkbox.
   * @param aDefaultSelectedState  The default selected state of the checkbox, applicable when the
   *                               selected property has not been explicitly set in aProperties.
   */
  public ClampedCheckBox(ALcyProperties aProperties, String aPropertyName, boolean aDefaultSelectedState) {
    // No enabled property, so the check box follows only the selected property.
    this(aProperties, aPropertyName, null, aDefaultSelectedState);
  }

  /**
   * Creates a <code>ClampedCheckBox</code> which toggles on and off the selected state of a checkbox property, and which can be disabled and enabled.
   * <p/>
   * Creates a check box for the selected state of the property with the given property name.
   * If an additional property name is given, the actual enabled state of the checkbox becomes the
   * intersection between the former and the state of an associated property.
   * When that property is false, the check box will be disabled too.
   * <p/>
   * The checkbox will be deselected when it is disabled.
   *
   * @param aProperties            The shared set of {@link ALcyProperties properties}.
   * @param aSelectedPropertyName  The name of the selected property corresponding to the state of
   *                               the checkbox.
   * @param aEnabledPropertyName   Optional property name. When it is false, the check box
   *                               is disabled too. Can be null.
   * @param aDefaultSelectedState  The default selected state of the checkbox, applicable when the
   *                               selected property has not been explicitly set in aProperties.
   */
  public ClampedCheckBox(ALcyProperties aProperties, String aSelectedPropertyName,
                         String aEnabledPropertyName,
                         boolean aDefaultSelectedState) {
    // By default, disabling also deselects.
    this(aProperties, aSelectedPropertyName, aEnabledPropertyName, aDefaultSelectedState, true);
  }

  /**
   * Creates a <code>ClampedCheckBox</code> which toggles on and off the selected state of a checkbox property, and which can be disabled and enabled.
   * <p/>
   * Creates a check box for the selected state of the property with the given property name.
   * If an additional property name is given, the actual enabled state of the checkbox becomes the
   * intersection between the former and the state of an associated property.
   * When that property is false, the check box will be disabled too.
   * <p/>
   * If aDisablingDeselects is true, the checkbox will be deselected when it is disabled.
   *
   * @param aProperties            The shared set of {@link ALcyProperties properties}.
   * @param aSelectedPropertyName  The name of the selected property corresponding to the state of
   *                               the checkbox.
   * @param aEnabledPropertyName   Optional property name. When it is false, the checkbox
   *                               is disabled too. Can be null.
   * @param aDefaultSelectedState  The default selected state of the checkbox, applicable when the
   *                               selected property has not been explicitly set in aProperties.
   * @param aDisablingDeselects    If true, the checkbox will be deselected when it becomes disabled.
   */
  public ClampedCheckBox(ALcyProperties aProperties, String aSelectedPropertyName, String aEnabledPropertyName,
                         boolean aDefaultSelectedState, boolean aDisablingDeselects) {
    // Plain boolean properties: Boolean.TRUE means selected and Boolean.FALSE means deselected.
    this(aProperties, aSelectedPropertyName, Boolean.class, Boolean.TRUE, Boolean.FALSE, aEnabledPropertyName, aDefaultSelectedState, aDisablingDeselects);
  }

  /**
   * Creates a <code>ClampedCheckBox</code> which toggles between a propertyTrue and a propertyFalse object, which can be disabled and enabled.
   * <p/>
   * Creates a checkbox for the selected state of the property with the given property name.
   * If an additional property name is given, the actual enabled state of the checkbox becomes the
   * intersection between the former and the state of an associated property.
   * When that property is false, the checkbox will be disabled too.
   * <p/>
   * Useful for complex property objects.
   *
   * @param aProperties            The shared set of {@link ALcyProperties properties}.
   * @param aSelectedPropertyName  The name of the selected property corresponding to the state of
   *                               the checkbox.
   * @param aPropertyType          The type of the properties that will be used.
   * @param aTrueObject            The object used when the checkbox is selected.
   * @param aFalseObject           The object used when the checkbox is deselected.
   * @param aEnabledPropertyName   Optional property name. When it is false, the checkbox
   *                               is disabled too. Can be null.
   * @param aDefaultSelectedState  The default selected state of the checkbox, applicable when the
   *                               selected property has not been explicitly set in aProperties.
   * @param aDisablingDeselects    If true, the checkbox will be deselected when it becomes disabled.
   */
  public <T> ClampedCheckBox(ALcyProperties aProperties, String aSelectedPropertyName, Class<T> aPropertyType,
                             T aTrueObject, T aFalseObject, String aEnabledPropertyName, boolean aDefaultSelectedState,
                             boolean aDisablingDeselects) {
    properties = aProperties;
    selectedPropertyName = aSelectedPropertyName;
    propertyType = aPropertyType;
    trueObject = aTrueObject;
    falseObject = aFalseObject;
    enabledPropertyName = aEnabledPropertyName;
    defaultSelected = aDefaultSelectedState;
    disablingDeselects = aDisablingDeselects;

    // read the initial selection state
    setSelected(readSelected(defaultSelected));

    // react to selection state property change
    aProperties.addPropertyChangeListener(selectedPropertyName, propertyListener);

    // check if the checkbox must be disabled
    if (aEnabledPropertyName != null) {
      // A missing enabled property counts as enabled.
      boolean enabled = aProperties.getBoolean(aEnabledPropertyName, true);
      setEnabled(enabled);
      // The item listener is not attached yet, so this deselection is not written to the selected
      // property.
      if (!enabled && aDisablingDeselects) {
        setSelected(false);
      }

      // react to enable/disable property changes
      aProperties.addPropertyChangeListener(aEnabledPropertyName, propertyListener);
    }

    onPropertyChanged();
    // Attached after the initial state is set, so construction never writes the selected property.
    addItemListener(itemListener);
    selectionChanged();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getAllPropertyNames() {
    // The enabled name is listed only when one was given.
    return enabledPropertyName == null ?
           new String[]{selectedPropertyName} :
           new String[]{selectedPropertyName, enabledPropertyName};
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getAdditionalPropertyNames() {
    return enabledPropertyName == null ?
           new String[0] :
           new String[]{enabledPropertyName};
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getPropertyNames() {
    return new String[]{selectedPropertyName};
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Empty implementation, but subclasses might want to override this.
   */
  protected void selectionChanged() {
  }

  /**
   * Empty implementation, but subclasses might want to override this.
   */
  protected void onPropertyChanged() {
  }

  /**
   * Reads selected state
   */
  private boolean readSelected(boolean aDefaultValue) {
    // A new object cannot be a stored value. Getting it back by identity therefore means the
    // property had no value of the property type.
    Object defaultValue = new Object();
    Object propertyValue = properties.get(selectedPropertyName, defaultValue, propertyType);
    if (propertyValue == defaultValue) {
      return aDefaultValue;
    } else {
      // Any stored value other than the true object reads as deselected, not only the false
      // object.
      if (propertyValue.equals(trueObject)) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Writes selected state
   */
  private void writeSelected(boolean aValue) {
    // Writes the true or false object under the property type, not a raw boolean.
    properties.put(selectedPropertyName, aValue ? trueObject : falseObject, propertyType);
  }

  // Inner classes -------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Listens to changes in component properties
   */
  private static class WeakCheckBoxPropertyListener implements PropertyChangeListener {
    private WeakReference<ClampedCheckBox> checkBoxRef = null;

    public WeakCheckBoxPropertyListener(ClampedCheckBox aObject) {
      checkBoxRef = new WeakReference<ClampedCheckBox>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ClampedCheckBox checkBox = checkBoxRef.get();
      if (checkBox == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // do not read back selected state again
        checkBox.removeItemListener(checkBox.itemListener);

        // Events for the selected name re-read the selection. Any other name here is the enabled
        // property.
        if (aEvent.getPropertyName().equals(checkBox.selectedPropertyName)) {
          // read selected state
          checkBox.setSelected(checkBox.readSelected(checkBox.defaultSelected));
        } else {
          // A missing enabled value counts as enabled.
          boolean enabled = checkBox.properties.getBoolean(aEvent.getPropertyName(), true);
          checkBox.setEnabled(enabled);
          // This deselection happens while the item listener is detached, so the selected property
          // keeps its stored value.
          if (!enabled && checkBox.disablingDeselects) {
            checkBox.setSelected(false);
          }
        }

        // Re-attached before the hook, so changes the hook makes to the selection are written to
        // the property.
        checkBox.addItemListener(checkBox.itemListener);

        checkBox.onPropertyChanged();
      }
    }
  }

  private class CheckBoxItemListener implements ItemListener {
    /**
     * Invoked when an item has been selected or deselected by the user.
     */
    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      boolean selected = aEvent.getStateChange() == ItemEvent.SELECTED;

      // do not update checkbox selection again
      properties.removePropertyChangeListener(selectedPropertyName, propertyListener);

      // The property listener is detached for the selected name only, so this write does not come
      // back as a property event. Enabled-property events are still received.
      writeSelected(selected);

      properties.addPropertyChangeListener(selectedPropertyName, propertyListener);
      // Called for both selected and deselected events, after the property has been written.
      selectionChanged();
    }
  }
}
