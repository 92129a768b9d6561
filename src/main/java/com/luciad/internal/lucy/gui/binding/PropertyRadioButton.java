/*
 * A radio button bound to a boolean property, optionally inverted so that selection stores the
 * opposite value, and optionally enabled by an enabler key. Property changes reach it through
 * WeakRadioButtonListener, and user toggles are written by RadioButtonItemListener; each one
 * detaches the other's listener while it updates. afterItemChange and afterPropertyChange are
 * empty hooks that run after each direction's update.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

import javax.swing.JRadioButton;

public class PropertyRadioButton extends JRadioButton
  implements PropertyEditor2
{
  final ALcyProperties properties;
  final String key;
  private final String enablerKey;
  final boolean defaultValue;
  private final boolean inverted;
  final WeakRadioButtonListener propertyListener = new WeakRadioButtonListener(this);

  final RadioButtonItemListener itemListener = new RadioButtonItemListener(this);

  public PropertyRadioButton(ALcyProperties properties, String key, String enablerKey, boolean defaultValue, boolean inverted)
  {
    this.properties = properties;
    this.key = key;
    this.enablerKey = enablerKey;

    this.defaultValue = defaultValue;
    this.inverted = inverted;

    // The selection is loaded before the item listener is added, so the initial value is not
    // written back.
    syncSelected(properties.getBoolean(key, defaultValue));
    properties.addPropertyChangeListener(key, this.propertyListener);

    if (enablerKey != null) {
      setEnabled(properties.getBoolean(enablerKey, true));
      properties.addPropertyChangeListener(enablerKey, this.propertyListener);
    }
    // Both hooks run once during construction: afterPropertyChange before the item listener
    // exists, afterItemChange after it is added.
    afterPropertyChange();
    addItemListener(this.itemListener);
    afterItemChange();
  }

  /**
   * When inverted, a stored true shows the button deselected, and writeSelected reverses the value
   * in the same way.
   */
  final void syncSelected(boolean propertyValue) {
    if (this.inverted)
      setSelected(!propertyValue);
    else
      setSelected(propertyValue);
  }

  final void writeSelected(boolean value)
  {
    if (this.inverted)
      this.properties.putBoolean(this.key, !value);
    else
      this.properties.putBoolean(this.key, value);
  }

  @Override
  public ALcyProperties getProperties()
  {
    return this.properties;
  }

  @Override
  public String[] getKeyPrefixes()
  {
    if (this.enablerKey == null) {
      return new String[] { this.key };
    }
    return new String[] { this.key, this.enablerKey };
  }

  @Override
  public String[] getHiddenKeys()
  {
    if (this.enablerKey == null) {
      return new String[0];
    }
    return new String[] { this.enablerKey };
  }

  @Override
  public String[] getStorageKeys()
  {
    return new String[] { this.key };
  }

  @Override
  public Component getComponent()
  {
    return this;
  }

  protected void afterItemChange()
  {
  }

  protected void afterPropertyChange()
  {
  }
}
