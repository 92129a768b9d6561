/*
 * Binds one property to a row of radio buttons, one per value. A weakly held listener on the
 * properties calls updateFromProperties, which selects the matching button, applies the enabling
 * boolean and reports the selection. A selected button stores its value through the item listener.
 * Each direction detaches the other's listener while it writes, so a change does not loop back.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A row of radio buttons bound to one property: each button stands for one value, the button of
 * the property's current value is selected, and selecting a button stores its value. An optional
 * boolean property enables or disables the buttons (a missing one means enabled). The given
 * callback receives the selected value each time the selection changes, from the user or from the
 * property.
 */
public class PropertyRadioButtons extends JPanel implements PropertyEditor2 {

  /**
   * The font size of the button texts.
   */
  public enum FontSize {
    /**
     * Two points smaller than the look and feel's font.
     */
    SMALL
  }

  /**
   * The panel shares this properties object with its owner and never copies it.
   */
  private final ALcyProperties properties;
  private final String propertyName;
  private final String enabledPropertyName;
  private final FontSize fontSize;
  private final Consumer<Object> selectionCallback;
  /**
   * Held weakly so the properties do not keep this panel alive after its owner drops it.
   */
  private final WeakRadioButtonsListener weakListener = new WeakRadioButtonsListener(this);
  /**
   * One shared instance, so the very listener that was added can be removed again.
   */
  private final ItemListener itemListener = new ButtonSelectionListener();

  /**
   * Empty arrays keep every loop over the buttons safe before setValues is first called.
   */
  private Object[] values = new Object[0];
  private JRadioButton[] buttons = new JRadioButton[0];

  /**
   * Creates the radio buttons; their values are set with {@link #setValues(Object[])}.
   *
   * @param aProperties          the properties holding the value
   * @param aPropertyName        the name of the property holding the value
   * @param aEnabledPropertyName the name of the boolean property that enables the buttons, or null
   * @param aFontSize            the font size of the button texts
   * @param aSelectionCallback   receives the selected value each time the selection changes
   */
  public PropertyRadioButtons(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName,
                              FontSize aFontSize, Consumer<Object> aSelectionCallback) {
    // Left aligned with no gaps, so the buttons sit tight in one row.
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledPropertyName;
    fontSize = aFontSize;
    selectionCallback = aSelectionCallback;
    // Changes to the value key and to the enabling key both lead to updateFromProperties.
    aProperties.addPropertyChangeListener(propertyName, weakListener);
    if (aEnabledPropertyName != null) {
      aProperties.addPropertyChangeListener(aEnabledPropertyName, weakListener);
    }
  }

  /**
   * Sets the values to choose from, one button each, in this order. The button texts are the
   * values' strings until {@link #setLabelsAndTooltips(String[], String[])} replaces them.
   */
  public void setValues(Object[] aValues) {
    // Old buttons lose their listener before removal, so dropping them cannot store a value.
    for (JRadioButton button : buttons) {
      button.removeItemListener(itemListener);
      remove(button);
    }
    // A copy, so later changes to the caller's array do not shift the values behind the buttons.
    values = aValues.clone();
    buttons = new JRadioButton[values.length];
    // A fresh group per call, so old buttons do not take part in the new selection.
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < values.length; i++) {
      JRadioButton button = new JRadioButton(String.valueOf(values[i]));
      if (fontSize == FontSize.SMALL) {
        Font font = button.getFont();
        // A 12-point font becomes 10 points.
        button.setFont(font.deriveFont(font.getSize2D() - 2f));
      }
      group.add(button);
      add(button);
      buttons[i] = button;
    }
    // The selection is applied before the item listeners are attached, so showing the current
    // value does not write it back.
    updateFromProperties();
    for (JRadioButton button : buttons) {
      button.addItemListener(itemListener);
    }
    // The set of child buttons changed, so the layout has to be recomputed and the row redrawn.
    revalidate();
    repaint();
  }

  /**
   * Sets the texts and tooltips of the buttons, in the order of the values.
   */
  public void setLabelsAndTooltips(String[] aLabels, String[] aTooltips) {
    for (int i = 0; i < buttons.length; i++) {
      // Labels or tooltips that are null or too short leave the remaining buttons as they were.
      if (aLabels != null && i < aLabels.length) {
        buttons[i].setText(aLabels[i]);
      }
      if (aTooltips != null && i < aTooltips.length) {
        buttons[i].setToolTipText(aTooltips[i]);
      }
    }
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Passed on to each button, because disabling the panel alone would leave the buttons
    // clickable.
    super.setEnabled(aEnabled);
    for (JRadioButton button : buttons) {
      button.setEnabled(aEnabled);
    }
  }

  /**
   * Selects the button of the property's value (none when no value matches) and applies the enabled
   * property, then reports the selected value.
   */
  private void updateFromProperties() {
    // The raw value is read without a type, so it may be a string rather than the values' own
    // type.
    Object value = properties.get(propertyName, null);
    // Listeners are detached so selecting buttons here does not store a value back into the
    // property.
    for (JRadioButton button : buttons) {
      button.removeItemListener(itemListener);
    }
    for (int i = 0; i < buttons.length; i++) {
      // A button matches on equals or on equal strings: a stored string "2" matches a value of
      // Integer 2.
      buttons[i].setSelected(value != null && (Objects.equals(values[i], value) || String.valueOf(values[i]).equals(String.valueOf(value))));
    }
    for (JRadioButton button : buttons) {
      button.addItemListener(itemListener);
    }
    if (enabledPropertyName != null) {
      // A missing enabling value counts as enabled.
      setEnabled(properties.getBoolean(enabledPropertyName, true));
    }
    // Reports on every property event, even when the selection did not change.
    fireSelection();
  }

  private void fireSelection() {
    Object selected = getSelectedValue();
    // No callback is made while no button is selected, and a null callback is allowed.
    if (selected != null && selectionCallback != null) {
      selectionCallback.accept(selected);
    }
  }

  private Object getSelectedValue() {
    // Returns the value at the index of the first selected button.
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].isSelected()) {
        return values[i];
      }
    }
    return null;
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    // The enabling key is listed only when one was given.
    return enabledPropertyName == null ? new String[0] : new String[]{enabledPropertyName};
  }

  @Override
  public String[] getAllPropertyNames() {
    // The value key always comes first.
    return enabledPropertyName == null ? new String[]{propertyName} : new String[]{propertyName, enabledPropertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  private class ButtonSelectionListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // Only the newly selected button stores its value; the deselection of the other one is
      // part of the same change.
      if (aEvent.getStateChange() != ItemEvent.SELECTED) {
        // Deselection events stop here, so one user change stores the value once.
        return;
      }
      // By the time the SELECTED event arrives, the newly clicked button is already selected, so
      // this returns its value.
      Object selected = getSelectedValue();
      // Detached while storing, so the property event does not re-apply the value to the buttons.
      properties.removePropertyChangeListener(propertyName, weakListener);
      // Stores the value as is, with its own type.
      properties.put(propertyName, selected);
      properties.addPropertyChangeListener(propertyName, weakListener);
      // Called directly, because the property event that would call it was not received.
      fireSelection();
    }
  }

  private static class WeakRadioButtonsListener implements PropertyChangeListener {
    /**
     * A weak reference, so this listener alone cannot keep the panel from being collected.
     */
    private final WeakReference<PropertyRadioButtons> componentRef;

    WeakRadioButtonsListener(PropertyRadioButtons aObject) {
      componentRef = new WeakReference<>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Null once the panel has been collected.
      PropertyRadioButtons buttons = componentRef.get();
      if (buttons == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The panel is still alive, so it reloads from the properties.
        buttons.updateFromProperties();
      }
    }
  }
}
