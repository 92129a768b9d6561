/*
 * Lays out one radio button per value in a single column, grouped so that only one can be
 * selected. Selecting a button stores its value in the property. A change of the property selects
 * the button whose value equals it, found through `valueButtons`. An optional enabled property
 * enables or disables the panel and all of its buttons. While the property is applied to the
 * buttons, every button's item listener is detached so the selection is not written back.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <p>This class is a panel of radio buttons that can pull its values and selected value from a property set.</p>
 *
 */
public class ScalingModeBox extends JPanel implements ArrayValueProperties {

  /**
   * Represents the set of radiobuttons
   */
  ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * Held weakly, so the property set does not keep this panel reachable.
   */
  private final WeakRadioGroupListener weakListener = new WeakRadioGroupListener(this);

  private final ALcyProperties properties;
  private final String propertyName;
  private final String enabledPropertyName;
  /**
   * The lists `buttons` and `buttonListeners` share indices: entry i of each belongs to the same
   * value. `addItemListeners` and `removeItemListeners` rely on that pairing.
   */
  private final ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
  private final ArrayList<ButtonItemListener> buttonListeners = new ArrayList<ButtonItemListener>();
  /**
   * Maps in both directions between a button and its value. The reverse map is looked up with the
   * value's `equals`.
   */
  private final Map<JRadioButton, Object> buttonValues = new HashMap<JRadioButton, Object>();
  private final Map<Object, JRadioButton> valueButtons = new HashMap<Object, JRadioButton>();
  /**
   * Decides whether property changes are read with `getInt` or with a plain `get`.
   */
  private boolean integerValues = true;

  public ScalingModeBox(ALcyProperties aProperties, String aPropertyName) {
    this(aProperties, aPropertyName, null);
  }

  public ScalingModeBox(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName) {
    // Zero rows and one column place each added button on its own row.
    super(new GridLayout(0, 1));

    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledPropertyName;

    aProperties.addPropertyChangeListener(propertyName, weakListener);
    if (aEnabledPropertyName != null) {
      // A missing enabled property counts as enabled.
      setEnabled(aProperties.getBoolean(aEnabledPropertyName, true));
      aProperties.addPropertyChangeListener(enabledPropertyName, weakListener);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // `buttons` is null only if this runs before field initialisation, that is, from a superclass
    // constructor.
    if (buttons != null) {
      for (JRadioButton button : buttons) {
        button.setEnabled(enabled);
      }
    }
  }

  @Override
  public void initializeValues(int[] aValues) {
    Object[] objects = new Object[aValues.length];
    for (int index = 0; index < aValues.length; index++) {
      // Autoboxing turns each int into an Integer, so `valueButtons` is keyed by Integer. For
      // example, {1,2} makes buttons "1" and "2".
      objects[index] = (Object) aValues[index];
    }
    setValues(objects);
    // Set after `setValues`, which itself sets the flag to false.
    integerValues = true;
  }

  @Override
  public void setValues(Object[] aValues) {
    // Each call appends buttons and does not clear earlier ones. A value that appears twice maps
    // to the later button in `valueButtons`.
    for (int index = 0; index < aValues.length; index++) {
      JRadioButton radio = new JRadioButton(aValues[index].toString());
      buttonGroup.add(radio);
      add(radio);
      ButtonItemListener listener = new ButtonItemListener();
      // The action command is the button's position as text, for example "0" for the first value.
      String actionCommand = Integer.toString(index);
      buttonValues.put(radio, aValues[index]);
      buttons.add(radio);
      valueButtons.put(aValues[index], radio);
      buttonListeners.add(listener);
      radio.setActionCommand(actionCommand);
      radio.addItemListener(listener);
    }
    integerValues = false;
  }

  private void addItemListeners() {
    for (int i = 0; i < buttonListeners.size(); i++) {
      buttons.get(i).addItemListener(buttonListeners.get(i));
    }
  }

  private void removeItemListeners() {
    for (int i = 0; i < buttonListeners.size(); i++) {
      buttons.get(i).removeItemListener(buttonListeners.get(i));
    }
  }

  @Override
  public void setStringValues(String[] aLabels) {
    // `aLabels` needs at least as many entries as there are buttons, or the loop throws. Label i
    // replaces the text of button i.
    for (int i = 0; i < buttons.size(); i++) {
      buttons.get(i).setText(aLabels[i]);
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
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  private class ButtonItemListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent e) {
      JRadioButton radioButton = (JRadioButton) (e.getSource());
      // Only the newly selected button acts, so the event of the button being deselected writes
      // nothing.
      if (radioButton.isSelected()) {
        Object selected = buttonValues.get(radioButton);
        properties.removePropertyChangeListener(propertyName, weakListener);
        // The value is stored with its runtime class, for example an Integer as `Integer.class`.
        properties.put(propertyName, selected, selected.getClass());
        properties.addPropertyChangeListener(propertyName, weakListener);
      }
    }
  };

  private static class WeakRadioGroupListener implements PropertyChangeListener {

    private WeakReference<ScalingModeBox> componentRef = null;

    public WeakRadioGroupListener(ScalingModeBox aObject) {
      componentRef = new WeakReference<ScalingModeBox>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ScalingModeBox radioButtons = componentRef.get();
      if (radioButtons == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The listeners are detached so `setSelected` below does not write the same value back.
        radioButtons.removeItemListeners();
        if (aEvent.getPropertyName().equals(radioButtons.propertyName)) {
          // In integer mode a missing property reads as -1. Otherwise `get` falls back to -1 as
          // well.
          Object object = radioButtons.integerValues ? (Integer) (radioButtons.properties.getInt(aEvent.getPropertyName(), -1)) : radioButtons.properties.get(aEvent.getPropertyName(), -1);
          // A value with no matching button leaves the current selection as it is.
          if (radioButtons.valueButtons.containsKey(object)) {
            radioButtons.valueButtons.get(object).setSelected(true);
          }
        } else {
          // Any other name is the enabled property, and the overridden `setEnabled` also updates
          // every button.
          boolean enabled = radioButtons.properties.getBoolean(aEvent.getPropertyName(), true);
          radioButtons.setEnabled(enabled);
        }
        radioButtons.addItemListeners();
      }
    }
  }

}
