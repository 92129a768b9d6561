/*
 * Collects the choices for creating terrain: which registered layer consumers receive the result,
 * whether to create a terrain layer and an elevation layer, whether to fit the view afterwards,
 * and the terrain name. Each consumer gets a LayerConsumerCheckBox, enabled only if the consumer
 * was available when the box was built. Toggling any consumer box or the elevation box runs
 * syncElevationLayerSelection. That method keeps a usable consumer selected while an elevation
 * layer is requested, and switches the elevation option off for good when no consumer is
 * available.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.internal.lucy.addons.earth.layer.EarthLayerController.LayerRegistration;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The options panel for terrain creation.
 */
public class TerrainOptionsPanel extends JPanel {

  private JCheckBox fitViewCheckBox;
  private JTextField terrainNameField;
  private JCheckBox createTerrainLayerBox;
  private JCheckBox createElevationLayerBox;

  private LayerConsumerCheckBox[] layerConsumerBoxes;

  /**
   * Throws IllegalArgumentException for an empty consumer array. The elevation layer is set off
   * before the enabled consumers are selected, so those selections pass through the sync listener
   * without changing anything.
   */
  public TerrainOptionsPanel(LayerRegistration[] aLayerConsumers) {
    buildComponents(aLayerConsumers);
    if (getLayerConsumerCount() <= 0) {
      throw new IllegalArgumentException("no targets for terrain layer available");
    }
    setFitViewToTerrain(true);
    setTerrainName(TLcyLang.getString("terrain"));
    setCreateTerrainLayer(true);
    setCreateElevationLayer(false);
    for (int i = 0; i < getLayerConsumerCount(); i++) {
      if (getLayerConsumerBox(i).isEnabled()) {
        getLayerConsumerBox(i).setSelected(true);
      }
    }
  }

  public boolean isFitViewToTerrain() {
    return fitViewCheckBox.isSelected();
  }

  public void setFitViewToTerrain(boolean aFitViewToTerrain) {
    fitViewCheckBox.setSelected(aFitViewToTerrain);
  }

  public void setTerrainName(String aName) {
    terrainNameField.setText(aName);
  }

  public String getTerrainName() {
    // Leading and trailing spaces are trimmed, so a name made only of spaces comes back as an
    // empty string.
    return terrainNameField.getText().trim();
  }

  public void setCreateElevationLayer(boolean aCreateLayer) {
    createElevationLayerBox.setSelected(aCreateLayer);
  }

  public boolean isCreateElevationLayer() {
    // Reports false once the sync step has disabled the box, even if a caller selects it later.
    return createElevationLayerBox.isEnabled() && createElevationLayerBox.isSelected();
  }

  public void setCreateTerrainLayer(boolean aCreateLayer) {
    createTerrainLayerBox.setSelected(aCreateLayer);
  }

  public boolean isCreateTerrainLayer() {
    return createTerrainLayerBox.isSelected();
  }

  /**
   * Returns the selected consumers in construction order, as a new array that is empty when none
   * is selected.
   */
  public LayerRegistration[] getSelectedLayerConsumers() {
    ArrayList list = new ArrayList();
    for (int i = 0; i < getLayerConsumerCount(); i++) {
      LayerConsumerCheckBox layerConsumerCheckbox = getLayerConsumerBox(i);
      if (layerConsumerCheckbox.isSelected()) {
        list.add(layerConsumerCheckbox.getLayerConsumer());
      }
    }
    return (LayerRegistration[]) list.toArray(new LayerRegistration[list.size()]);
  }

  private LayerConsumerCheckBox getLayerConsumerBox(int aIndex) {
    return layerConsumerBoxes[aIndex];
  }

  /**
   * Matches by identity and stops at the first match; an unknown consumer is ignored, and a
   * disabled box can only be cleared, never selected.
   */
  public void setLayerConsumerSelected(LayerRegistration aLayerConsumer, boolean aSelected) {
    for (int i = 0; i < getLayerConsumerCount(); i++) {
      LayerConsumerCheckBox layerConsumerCheckbox = getLayerConsumerBox(i);
      if (layerConsumerCheckbox.getLayerConsumer() == aLayerConsumer) {
        layerConsumerCheckbox.setSelected(aSelected && layerConsumerCheckbox.isEnabled());
        break;
      }
    }
  }

  /**
   * Each deselection fires the sync listener, so while an elevation layer is requested the first
   * available consumer gets selected again and stays selected.
   */
  public void deselectAllLayerConsumers() {
    for (int i = 0; i < getLayerConsumerCount(); i++) {
      getLayerConsumerBox(i).setSelected(false);
    }
  }

  public int getLayerConsumerCount() {
    return layerConsumerBoxes.length;
  }

  private void buildComponents(LayerRegistration[] aLayerConsumers) {
    setLayout(new GridBagLayout());

    // One check box per consumer, in array order; each reruns the sync step when toggled.
    layerConsumerBoxes = new LayerConsumerCheckBox[aLayerConsumers.length];
    for (int i = 0; i < aLayerConsumers.length; i++) {
      layerConsumerBoxes[i] = new LayerConsumerCheckBox(aLayerConsumers[i]);
      layerConsumerBoxes[i].addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          syncElevationLayerSelection();
        }
      });
    }

    createElevationLayerBox = new JCheckBox(TLcyLang.getString("Create elevation layer"));
    createElevationLayerBox.setToolTipText(TLcyLang.getString("Create a layer with terrain elevation data"));
    createElevationLayerBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        syncElevationLayerSelection();
      }
    });

    createTerrainLayerBox = new JCheckBox(TLcyLang.getString("Create terrain layer"));
    createTerrainLayerBox.setToolTipText(TLcyLang.getString("Create a layer with the textured terrain"));

    fitViewCheckBox = new JCheckBox(TLcyLang.getString("Fit view to terrain after creation"));
    fitViewCheckBox.setSelected(true);

    terrainNameField = new JTextField();
    // Fixes the preferred width at 150 pixels while keeping the field's natural height.
    terrainNameField.setPreferredSize(new Dimension(150, (int) terrainNameField.getPreferredSize().getHeight()));
    JLabel terrainNameLabel = new JLabel(TLcyLang.getString("Terrain name") + ":");

    // y counts grid rows as they are added: the header, one indented row per consumer, then the
    // terrain box, elevation box, fit-view box and name row, each separated by a 10-pixel strut.
    int y = 0;

    GridBagConstraints gbc;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(new JLabel(TLcyLang.getString("Add layer to:")), gbc);
    y++;

    for (int i = 0; i < layerConsumerBoxes.length; i++) {
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets.left = 10;
      add(layerConsumerBoxes[i], gbc);
      y++;
    }

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(10), gbc);
    y++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(createTerrainLayerBox, gbc);
    y++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(10), gbc);
    y++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(createElevationLayerBox, gbc);
    y++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(10), gbc);
    y++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(fitViewCheckBox, gbc);
    y++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(10), gbc);
    y++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(terrainNameLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = y;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 5;
    add(terrainNameField, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = y;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createHorizontalGlue(), gbc);
    y++;

    // The last row's vertical weight takes the spare height, keeping the rows at the top.
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalGlue(), gbc);
  }

  /**
   * Nothing changes unless an elevation layer is requested. Example with consumers A unavailable,
   * B and C available and none selected: the first loop finds no selected usable box, and the
   * second selects B and stops.
   */
  private void syncElevationLayerSelection() {
    if (isCreateElevationLayer()) {
      for (int i = 0; i < layerConsumerBoxes.length; i++) {
        // if a usable consumer is selected we don't need to change the selection
        LayerConsumerCheckBox layerConsumerCheckbox = layerConsumerBoxes[i];
        if (layerConsumerCheckbox.isSelected() && layerConsumerCheckbox.isUsable()) {
          return;
        }
      }
      for (int i = 0; i < layerConsumerBoxes.length; i++) {
        // select the first usable one
        LayerConsumerCheckBox layerConsumerCheckbox = layerConsumerBoxes[i];
        // This loop checks only availability, not whether the box is enabled.
        if (layerConsumerCheckbox.getLayerConsumer().isAvailable()) {
          layerConsumerCheckbox.setSelected(true);
          return;
        }
      }
      // no usable layers were found, so disable the elevation layer option
      createElevationLayerBox.setSelected(false);
      createElevationLayerBox.setEnabled(false);
    }
  }

  /**
   * Check box tied to one consumer, labelled with its translated display name.
   */
  private static class LayerConsumerCheckBox extends JCheckBox {
    private LayerRegistration layerConsumer;

    public LayerConsumerCheckBox(LayerRegistration aLayerConsumer) {
      layerConsumer = aLayerConsumer;
      // Availability is read once here; isUsable asks again each time it is called.
      setEnabled(getLayerConsumer().isAvailable());
      setText(TLcyLang.getString(getLayerConsumer().getDisplayName()));
    }

    public LayerRegistration getLayerConsumer() {
      return layerConsumer;
    }

    public boolean isUsable() {
      return isEnabled() && getLayerConsumer().isAvailable();
    }
  }
}
