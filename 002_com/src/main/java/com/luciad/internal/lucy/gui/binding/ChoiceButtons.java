/*
 * Builds a row of buttons, one per selectable object, bound to one property key. A click stores
 * the matching object through the action handler, and a property change reselects a button through
 * the property handler. Both handlers index the same two parallel lists, items and buttons. An
 * optional second key drives whether the whole row is enabled.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.samples.common.ButtonFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public final class ChoiceButtons implements SelectableProperties {

  final ChoiceButtonPropertyHandler propertyListener;
  final ChoiceButtonActionHandler actionListener;
  final ALcyProperties properties;
  final String propertyName;
  private final String enabledPropertyName;
  private final ChoiceButtonSize size;
  final Consumer<Object> callback;
  private final JPanel panel;
  /**
   * Parallel to buttons: the item at index i belongs to the button at index i. Both lists only
   * grow, since each setSelectedObjects call appends.
   */
  final List<Object> items = new ArrayList<>();
  final List<AbstractButton> buttons = new ArrayList<>();

  /**
   * The enabled key is read and applied here, but the bound value is not, so no button is selected
   * until that property next changes.
   */
  public ChoiceButtons(ALcyProperties aProperties, String aPropertyName, String aEnabledProperty, ChoiceButtonSize aSize, Consumer<Object> aCallback) {
    propertyListener = new ChoiceButtonPropertyHandler(this);
    actionListener = new ChoiceButtonActionHandler(this);

    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledProperty;
    size = aSize;
    callback = aCallback;

    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(10);
    panel = new JPanel(flowLayout);
    panel.setBackground(new Color(0, 0, 0, 0));
    panel.setOpaque(false);

    if (aEnabledProperty != null) {
      setEnabled(properties.getBoolean(aEnabledProperty, true));
      properties.addPropertyChangeListener(aEnabledProperty, propertyListener);
    }
    properties.addPropertyChangeListener(aPropertyName, propertyListener);
  }

  @Override
  public void setSelectedObjects(Object[] aSelectableObjects) {
    // A fresh ButtonGroup per call makes the buttons added by one call exclusive among themselves
    // only.
    ButtonGroup buttonGroup = new ButtonGroup();
    Arrays.stream(aSelectableObjects)
          .forEach(iObject -> {
            items.add(iObject);
            AbstractButton button = ButtonFactory.createButton(iObject.toString());
            if (size == ChoiceButtonSize.SMALL) {
              Font font = button.getFont();
              // SMALL shrinks the font by two points, e.g. size 12 becomes 10.
              button.setFont(font.deriveFont((float) (font.getSize() - 2)));
            }
            buttonGroup.add(button);
            // New buttons copy the panel's enabled state, which setEnabled keeps in step with the
            // enabled key.
            button.setEnabled(panel.isEnabled());
            buttons.add(button);
            panel.add(button);
            button.addActionListener(actionListener);
          });
  }

  @Override
  public void setSelectedIndices(int[] aSelectableIndices) {
    // Indices become boxed Integer items, so the property stores the index itself and the button
    // shows its toString, e.g. 3 shows "3".
    Object[] items = Arrays.stream(aSelectableIndices).boxed().toArray();
    setSelectedObjects(items);
  }

  @Override
  public void setSelectedNames(String[] aSelectableNames) {
    // Relabels the existing buttons in order and clears their tooltips; the array must be no
    // longer than the button list.
    setTextsAndTooltips(aSelectableNames, new String[aSelectableNames.length]);
  }

  public void setTextsAndTooltips(String[] aLabels, String[] aTooltips) {
    for (int i = 0; i < aLabels.length; i++) {
      AbstractButton button = buttons.get(i);
      button.setText(aLabels[i]);
      button.setToolTipText(aTooltips[i]);
    }
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    return Stream.of(propertyName, enabledPropertyName)
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  @Override
  public String[] getHiddenKeys() {
    return Stream.of(enabledPropertyName)
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  @Override
  public Component getComponent() {
    return panel;
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{propertyName};
  }

  public AbstractButton getButton(Object o) {
    // The object must be one of the items; otherwise indexOf gives -1 and the list lookup throws.
    return buttons.get(items.indexOf(o));
  }

  final void setEnabled(boolean aEnabled) {
    panel.setEnabled(aEnabled);
    buttons.forEach(iButton -> iButton.setEnabled(aEnabled));
  }
}
