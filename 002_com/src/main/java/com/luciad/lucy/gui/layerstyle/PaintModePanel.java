/*
 * Switches between a regular paint group and a density group, using two toggle buttons over a
 * CardLayout that shows one group at a time. A switch changes more than the card: it saves the
 * enabled state of the outgoing group's styles and disables them, then restores the incoming
 * group's saved states. A PaintModeListener on the density styles follows enabled changes made
 * elsewhere. The panel detaches that listener while it sets those states itself.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.samples.common.ToggleButtonFactory;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.style.setting.StyleSetting;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Tab selection panel for density/regular styling.
 */
class PaintModePanel extends CompositeCustomizerPanel {
  // internals for regular/density mode switching
  private static final String DENSITY_MODE_KEY = "density";
  private static final String REGULAR_MODE_KEY = "regular";

  private final JPanel cardPanel = new JPanel();
  private final ILcyCustomizerPanel regularPanel;
  private final Collection<Object> regularItems;
  private final ILcyCustomizerPanel densityPanel;
  /**
   * Read by PaintModeListener to decide which mode button to click.
   */
  final Collection<Object> densityItems;

  private final CardLayout cardLayout;

  final AbstractButton regularButton = ToggleButtonFactory.createToggleButton(Language.getString("Regular"));
  final AbstractButton densityButton = ToggleButtonFactory.createToggleButton(Language.getString("Density"));

  /**
   * Holds each style's enabled state from the last time its group was switched away. A style with
   * no saved entry is restored as enabled, so the first switch to density enables every density
   * style.
   */
  private final Map<StyleSetting, Boolean> savedEnabledStates = new HashMap<>();
  private final PropertyChangeListener enabledListener;

  PaintModePanel(ILcyCustomizerPanel aRegularPanel, Collection<Object> aRegularItems,
                 ILcyCustomizerPanel aDensityPanel, Collection<Object> aDensityItems) {
    super(Language.getString("Paint style"));
    enabledListener = new PaintModeListener(this);
    regularPanel = aRegularPanel;
    regularItems = aRegularItems;
    densityPanel = aDensityPanel;
    densityItems = aDensityItems;
    setLayout(new BorderLayout());
    addCustomizerPanel(aRegularPanel, false);
    addCustomizerPanel(aDensityPanel, false);
    cardLayout = new CardLayout();
    cardPanel.setLayout(cardLayout);
    cardPanel.add((Component) aDensityPanel, DENSITY_MODE_KEY);
    cardPanel.add((Component) aRegularPanel, REGULAR_MODE_KEY);

    JPanel aButtonRowPanel = FeatureStylePanel.createButtonRow(regularButton, densityButton);
    aButtonRowPanel.add(regularButton);
    regularButton.setToolTipText(Language.getString("Use the same color for all features"));
    aButtonRowPanel.add(densityButton);
    densityButton.setToolTipText(Language.getString("Use different colors for feature parts that overlap"));

    // build the composite
    JPanel aModePanel = new JPanel();
    FormBuilder.create()
               .addLabel(Language.getString("Mode")).row()
               .addComponent(aButtonRowPanel).endRow()
               .populate(aModePanel);

    // lay out it all
    add(aModePanel, BorderLayout.NORTH);
    add(cardPanel, BorderLayout.CENTER);

    // The initial selection is set before the item listeners are attached, so construction fires
    // no mode switch and leaves every style's enabled state untouched. Density is chosen when any
    // density style is enabled.
    densityButton.setSelected(FeatureStylePanel.extractStyles(aDensityItems).stream().anyMatch(StyleSetting::isEnabled));
    regularButton.setSelected(!densityButton.isSelected());
    cardLayout.show(cardPanel, densityButton.isSelected() ? DENSITY_MODE_KEY : REGULAR_MODE_KEY);

    // make buttons behave as a group
    ButtonGroup modeButtonGroup = new ButtonGroup();
    modeButtonGroup.add(regularButton);
    modeButtonGroup.add(densityButton);

    // add listeners
    FeatureStylePanel.extractStyles(densityItems)
                     .forEach(s -> s.addPropertyChangeListener(enabledListener));
    // Only SELECTED events switch modes; the DESELECTED event of the other button is ignored.
    regularButton.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        showRegularMode();
      }
    });
    densityButton.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        showDensityMode();
      }
    });
  }

  private void showDensityMode() {
    // All regular states are saved before any is disabled, so the saved values are the ones the
    // user had.
    FeatureStylePanel.extractStyles(regularItems).forEach(s -> savedEnabledStates.put(s, s.isEnabled()));
    FeatureStylePanel.extractStyles(regularItems).forEach(s -> s.setEnabled(false));
    FeatureStylePanel.extractStyles(densityItems).forEach(s -> {
      // The listener is detached while the state is set, so PaintModeListener doesn't click
      // buttons during the switch, and is re-attached afterwards.
      s.removePropertyChangeListener(enabledListener);
      s.setEnabled(savedEnabledStates.getOrDefault(s, Boolean.TRUE));
      s.addPropertyChangeListener(enabledListener);
    });
    cardLayout.show(cardPanel, DENSITY_MODE_KEY);
  }

  private void showRegularMode() {
    // Example: a density style enabled when switching here is saved as true and disabled;
    // switching back to density restores it to true.
    FeatureStylePanel.extractStyles(densityItems).forEach(s -> savedEnabledStates.put(s, s.isEnabled()));
    FeatureStylePanel.extractStyles(densityItems).forEach(s -> {
      s.removePropertyChangeListener(enabledListener);
      s.setEnabled(false);
      s.addPropertyChangeListener(enabledListener);
    });
    // Regular styles carry no listener, so their saved states are restored directly.
    FeatureStylePanel.extractStyles(regularItems).forEach(s -> s.setEnabled(savedEnabledStates.getOrDefault(s, Boolean.TRUE)));
    cardLayout.show(cardPanel, REGULAR_MODE_KEY);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // A null object detaches the listener from the density styles, so they no longer drive this
    // panel's buttons.
    if (aObject == null) {
      FeatureStylePanel.extractStyles(densityItems).forEach(s -> s.removePropertyChangeListener(enabledListener));
    }
  }
}
