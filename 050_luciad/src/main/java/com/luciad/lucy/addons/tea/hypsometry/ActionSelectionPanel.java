/*
 * Shows two radio buttons that choose between layer-based and shape-based hypsometry, and keeps
 * the choice in a shared property store as 0 (layer), 1 (shape) or -1 (none). Three weakly
 * referenced listeners push store changes back into the panel: one for the selected action and one
 * for each "usable" flag. A panel action listener writes user clicks into the store. Each write
 * briefly unregisters the selection listener so the panel's own write does not echo back into it.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.e.a_2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * UI component for selecting the hypsometry action.
 */
class ActionSelectionPanel extends JPanel {

  private ToggleRadioButton layerButton;
  private ToggleRadioButton shapeButton;

  private a_2 properties;

  /**
   * Field initializers run before the constructor body, so these listeners already exist when the
   * constructor registers them.
   */
  private SelectedActionListener selectedActionListener = new SelectedActionListener(this);
  PanelActionListener actionHandler = new PanelActionListener(this);
  private LayerUsableListener layerUsableListener = new LayerUsableListener(this);
  private ShapeUsableListener shapeUsableListener = new ShapeUsableListener(this);

  public ActionSelectionPanel(a_2 aPropertySettings) {
    properties = aPropertySettings;
    layerButton = new ToggleRadioButton(com.luciad.lucy.util.language.a.KG("Based on selected elevation layer."));
    shapeButton = new ToggleRadioButton(com.luciad.lucy.util.language.a.KG("Based on all visible layers, inside the bounds of the selected shape."));

    // The panel binds to the store only when settings are given. Missing keys default to -1
    // (nothing selected) and false (not usable).
    if (properties != null) {
      // The stored selection is applied first. The usable flags that follow can override it
      // through updateButtons when only one button ends up enabled.
      setSelectedAction(aPropertySettings.w("TLcyHypsometryAddon.gui.provider.selectedAction", -1));
      aPropertySettings.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.selectedAction", selectedActionListener);

      setLayerUsable(aPropertySettings.r("TLcyHypsometryAddon.gui.provider.layerActionUsable", false));
      aPropertySettings.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.layerActionUsable", layerUsableListener);

      setShapeUsable(aPropertySettings.r("TLcyHypsometryAddon.gui.provider.shapeActionUsable", false));
      aPropertySettings.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.shapeActionUsable", shapeUsableListener);

      // Registered only after the initial state is applied, so from here on user clicks save the
      // choice.
      addActionListener(actionHandler);
    }

    // The group keeps the two choices mutually exclusive.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(layerButton);
    buttonGroup.add(shapeButton);

    // One column with any number of rows. Placing it at NORTH keeps the buttons at the top at
    // their preferred height.
    JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
    buttonPanel.add(layerButton);
    buttonPanel.add(shapeButton);

    setLayout(new BorderLayout());
    add(buttonPanel, BorderLayout.NORTH);
  }

  final void addActionListener(ActionListener aActionListener) {
    layerButton.addActionListener(aActionListener);
    shapeButton.addActionListener(aActionListener);
  }

  final void removeActionListener(ActionListener aActionListener) {
    layerButton.removeActionListener(aActionListener);
    shapeButton.removeActionListener(aActionListener);
  }

  /**
   * Any value other than 0 or 1, including the -1 default, leaves the current selection unchanged.
   */
  final void setSelectedAction(int aAction) {
    switch (aAction) {
      case 0:
        layerButton.setSelected(true);
        break;
      case 1:
        shapeButton.setSelected(true);
        break;
    }
  }

  /**
   * setAvailable also sets the enabled state. updateButtons may then force a selection and re-save
   * it.
   */
  final void setLayerUsable(boolean aUsable) {
    layerButton.setAvailable(aUsable);
    updateButtons();
  }

  final void setShapeUsable(boolean aUsable) {
    shapeButton.setAvailable(aUsable);
    updateButtons();
  }

  /**
   * When exactly one button is enabled, that button is forced selected. Example: layer unusable
   * and shape usable selects shape and stores 1. When both or neither are enabled, the selection
   * is left as is.
   */
  private void updateButtons() {
    if (layerButton.isEnabled() && !shapeButton.isEnabled()) {
      layerButton.setSelected(true);
    }
    if (shapeButton.isEnabled() && !layerButton.isEnabled()) {
      shapeButton.setSelected(true);
    }
    saveSelectedAction();
  }

  /**
   * The selection listener is removed around the write so SelectedActionListener does not react to
   * the panel's own change. It is re-added afterwards.
   */
  final void saveSelectedAction() {
    properties.removePropertyChangeListener("TLcyHypsometryAddon.gui.provider.selectedAction", selectedActionListener);
    properties.z("TLcyHypsometryAddon.gui.provider.selectedAction", computeSelectedAction());
    properties.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.selectedAction", selectedActionListener);
  }

  /**
   * A button that is selected but disabled counts as no choice. Example: layer selected but
   * disabled, with shape not selected, yields -1.
   */
  private int computeSelectedAction() {
    return layerButton.isEnabled() && layerButton.isSelected() ? 0 : shapeButton.isEnabled() && shapeButton.isSelected() ? 1 : -1;
  }

}
