package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.samples.common.ButtonFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * A set of buttons to represent a format. If one of the buttons is clicked, that value is set as the
 * property with the given property name.
 */
public final class PimFormatV1 implements ArrayValueProperties {

  /**
   * The listener holds this editor only weakly, so registering it on the properties does not keep
   * the editor alive. Once the editor is collected, the listener removes itself on the next event.
   */
  private final WeakPropertyListener propertyListener = new WeakPropertyListener(this);
  private final SelectionListener buttonListener = new SelectionListener();

  private final ALcyProperties properties;
  private final String propertyName;
  private final String enabledPropertyName;
  private final FontSize fontSize;
  private final Consumer<Object> selectionConsumer;

  private final List<Object> values = new ArrayList<>();
  private final List<AbstractButton> buttons = new ArrayList<>();
  private final JPanel buttonPanel;

  /**
   * Creates a new {@code PimFormatV1}.
   *
   * @param aProperties           the properties
   * @param aPropertyName         the propertyname
   * @param aEnabledPropertyName  the boolean property that enables or disables the buttons, may be null
   * @param aFontSize             the font size
   * @param aSelectedButtonConsumer the consumer that should handle the selected button
   */
  public PimFormatV1(ALcyProperties aProperties,
                     String aPropertyName,
                     String aEnabledPropertyName,
                     FontSize aFontSize,
                     Consumer<Object> aSelectedButtonConsumer) {
    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledPropertyName;
    fontSize = aFontSize;
    selectionConsumer = aSelectedButtonConsumer;
    FlowLayout buttonPanelLayout = new FlowLayout(FlowLayout.LEFT);

    buttonPanelLayout.setHgap(10);
    buttonPanel = new JPanel(buttonPanelLayout);
    // A fully transparent colour together with setOpaque(false) lets the parent show through
    // behind the buttons.
    buttonPanel.setBackground(new Color(0, 0, 0, 0));
    buttonPanel.setOpaque(false);

    // The enabled state is read once here, defaulting to true when the property is absent. After
    // that it is kept in sync by the listener.
    if (enabledPropertyName != null) {
      boolean enabled = aProperties.getBoolean(enabledPropertyName, true);
      setEnabled(enabled);
      aProperties.addPropertyChangeListener(enabledPropertyName, propertyListener);
    }
    properties.addPropertyChangeListener(propertyName, propertyListener);
  }

  @Override
  public void setValues(Object[] aValues) {
    // Each call creates a new ButtonGroup, so only the buttons added in the same call are mutually
    // exclusive. Values and buttons are appended, never replaced, and stay index-aligned.
    ButtonGroup buttonGroup = new ButtonGroup();

    Arrays.stream(aValues).forEach(value -> {
      values.add(value);

      AbstractButton button = ButtonFactory.createButton(value.toString());
      // A small font is two points below the button's own font, e.g. 12 becomes 10.
      if (fontSize == FontSize.SMALL) {
        Font font = button.getFont();
        button.setFont((font.deriveFont((float) (font.getSize() - 2))));
      }
      buttonGroup.add(button);
      // New buttons take the panel's current enabled state, so buttons added while disabled stay
      // disabled.
      button.setEnabled(buttonPanel.isEnabled());
      buttons.add(button);

      buttonPanel.add(button);
      button.addActionListener(buttonListener);
    });
  }

  @Override
  public void initializeValues(int[] aValues) {
    setValues(Arrays.stream(aValues).boxed().toArray());
  }

  @Override
  public void setStringValues(String[] aLabels) {
    // The tooltip array holds only nulls, which clears any tooltips already set.
    setLabelsAndTooltips(aLabels, new String[aLabels.length]);
  }

  /**
   * Sets the labels and tooltips for single buttons.
   *
   * @param aLabels   The labels
   * @param aTooltips The tooltips
   */
  public void setLabelsAndTooltips(String[] aLabels, String[] aTooltips) {
    // Labels are applied by index to buttons that already exist. More labels than buttons throws
    // IndexOutOfBoundsException, and aTooltips must be at least as long as aLabels.
    for (int i = 0; i < aLabels.length; i++) {
      AbstractButton button = buttons.get(i);
      button.setText(aLabels[i]);
      button.setToolTipText(aTooltips[i]);
    }
  }

  /**
   * Returns the properties.
   *
   * @return the properties
   */
  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Returns the propertynames.
   *
   * @return the propertynames
   */
  @Override
  public String[] getAllPropertyNames() {
    return Stream.of(propertyName, enabledPropertyName)
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  /**
   * Returns the additional propertynames.
   *
   * @return the additional propertynames
   */
  @Override
  public String[] getAdditionalPropertyNames() {
    // This holds only the enabled property, so it is empty when that name is null.
    return Stream.of(enabledPropertyName)
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  @Override
  public Component getComponent() {
    return buttonPanel;
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  /**
   * Returns the button corresponding to the given value.
   *
   * @param aValue the value corresponding to the button that should be returned
   * @return the button corresponding to the given value
   */
  public AbstractButton getButton(Object aValue) {
    // Values are matched with equals. An unknown value gives index -1, and get then throws
    // IndexOutOfBoundsException.
    return buttons.get(values.indexOf(aValue));
  }

  /**
   * Enables or disables the buttons in this editor.
   *
   * @param aEnabled whether or not this editor is enabled
   */
  private void setEnabled(boolean aEnabled) {
    buttonPanel.setEnabled(aEnabled);
    buttons.forEach(button -> button.setEnabled(aEnabled));
  }

  private static class WeakPropertyListener implements PropertyChangeListener {

    private final WeakReference<PimFormatV1> widgetRef;

    public WeakPropertyListener(PimFormatV1 aWidget) {
      widgetRef = new WeakReference<>(aWidget);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PimFormatV1 widget = widgetRef.get();
      // The editor has been collected, so the listener deregisters itself from the source. The
      // source must be an ALcyProperties.
      if (widget == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
        return;
      }
      // Action listeners are detached during the update and reattached at the end, so button
      // actions in between are not written back to the properties.
      widget.buttons.forEach(button -> button.removeActionListener(widget.buttonListener));

      if (aEvent.getPropertyName().equals(widget.propertyName)) {
        Object value = widget.getProperties().get(aEvent.getPropertyName(), null);
        // A value matching no button gives -1. This deselects every button and skips the consumer.
        int index = widget.values.indexOf(value);
        List<AbstractButton> buttons = widget.buttons;
        for (int i = 0; i < buttons.size(); i++) {
          AbstractButton button = buttons.get(i);
          button.setSelected(i == index);
        }
        if (index != -1 && widget.selectionConsumer != null) {
          widget.selectionConsumer.accept(widget.values.get(index));
        }
      } else {
        // Any other name is the enabled property. A missing value counts as enabled.
        boolean enabled = widget.properties.getBoolean(aEvent.getPropertyName(), true);
        widget.setEnabled(enabled);

      }

      widget.buttons.forEach(button -> button.addActionListener(widget.buttonListener));
    }
  }

  private class SelectionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      // removes the listener while we change the value
      properties.removePropertyChangeListener(propertyName, propertyListener);
      AbstractButton clickedButton = (AbstractButton) e.getSource();
      // The source must be one of this editor's buttons, otherwise the lookup gets index -1.
      Object newValue = values.get(buttons.indexOf(clickedButton));
      if (selectionConsumer != null) {
        selectionConsumer.accept(newValue);
      }
      // The consumer was already called above. With the listener removed, this put does not call
      // it a second time through propertyChange. The runtime class of the value is used as the
      // property type.
      properties.put(propertyName, newValue, newValue.getClass());
      properties.addPropertyChangeListener(propertyName, propertyListener);
    }
  }

  public enum FontSize {
    NORMAL, SMALL
  }
}
