/*
 * A vertical panel of radio buttons in one ButtonGroup, bound to a single property key and
 * optionally enabled by a boolean enabler key. setSelectedObjects creates one button per value,
 * and setSelectedIndices does the same for integer indices. When a user selects a button,
 * RadioGroupItemListener writes that button's value. When the key changes, WeakRadioGroupListener
 * selects the matching button, and buttonValues and valueButtons map between the two directions.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PropertyRadioGroup extends JPanel
  implements SelectableProperties
{
  ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * The listener refers back to the group only weakly, so the properties holding it do not keep
   * this panel alive.
   */
  final WeakRadioGroupListener propertyListener = new WeakRadioGroupListener(this);

  final ALcyProperties properties;

  final String key;

  private final String enablerKey;

  /**
   * buttons and itemListeners are parallel lists: index i holds a button and the listener
   * registered on it.
   */
  private final ArrayList<JRadioButton> buttons = new ArrayList();

  private final ArrayList<RadioGroupItemListener> itemListeners = new ArrayList();

  /**
   * Two maps between buttons and values, one for each direction; with duplicate values,
   * valueButtons keeps only the last button added for that value.
   */
  final Map<JRadioButton, Object> buttonValues = new HashMap();

  final Map<Object, JRadioButton> valueButtons = new HashMap();

  boolean useIntValues = true;

  public PropertyRadioGroup(ALcyProperties properties, String key)
  {
    this(properties, key, null);
  }

  public PropertyRadioGroup(ALcyProperties properties, String key, String enablerKey)
  {
    // Zero rows and one column let GridLayout stack any number of buttons, one per row.
    super(new GridLayout(0, 1));

    this.properties = properties;
    this.key = key;
    this.enablerKey = enablerKey;

    properties.addPropertyChangeListener(key, this.propertyListener);
    if (enablerKey != null) {
      setEnabled(properties.getBoolean(enablerKey, true));
      properties.addPropertyChangeListener(enablerKey, this.propertyListener);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // the button list is not yet initialized while the super constructor runs
    if (this.buttons == null) {
      return;
    }
    for (JRadioButton button : this.buttons) {
      button.setEnabled(enabled);
    }
  }

  @Override
  public void setSelectedIndices(int[] indices)
  {
    // Each index becomes an Integer that serves as both label and stored value; indices {2, 5}
    // give buttons labelled "2" and "5" that store 2 and 5.
    Object[] names = new Object[indices.length];
    for (int i = 0; i < indices.length; i++) {
      names[i] = Integer.valueOf(indices[i]);
    }
    setSelectedObjects(names);
    this.useIntValues = true;
  }

  @Override
  public void setSelectedObjects(Object[] values)
  {
    // Each call appends buttons, so calling it twice adds a second set, and no value may be null
    // because toString is called on it.
    for (int i = 0; i < values.length; i++) {
      JRadioButton button = new JRadioButton(values[i].toString());
      this.buttonGroup.add(button);
      add(button);
      RadioGroupItemListener listener = new RadioGroupItemListener(this);

      String value = Integer.toString(i);

      this.buttonValues.put(button, values[i]);
      this.buttons.add(button);
      this.valueButtons.put(values[i], button);
      this.itemListeners.add(listener);

      button.setActionCommand(value);
      button.addItemListener(listener);
    }
    this.useIntValues = false;
  }

  final void addItemListeners()
  {
    for (int i = 0; i < this.itemListeners.size(); i++) {
      ((JRadioButton)this.buttons.get(i)).addItemListener((ItemListener)this.itemListeners.get(i));
    }
  }

  final void removeItemListeners() {
    for (int i = 0; i < this.itemListeners.size(); i++) {
      ((JRadioButton)this.buttons.get(i)).removeItemListener((ItemListener)this.itemListeners.get(i));
    }
  }

  @Override
  public void setSelectedNames(String[] names) {
    // names needs an entry for each button; a shorter array throws ArrayIndexOutOfBoundsException,
    // and extra entries are ignored.
    for (int i = 0; i < this.buttons.size(); i++)
      ((JRadioButton)this.buttons.get(i)).setText(names[i]);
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
}
