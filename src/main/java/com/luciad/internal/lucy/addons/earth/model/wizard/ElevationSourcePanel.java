/*
 * Lets the user pick where terrain elevation comes from: nothing, a coverage of an earth tileset
 * listed in a combo box, or layers chosen from the map in a LayerSelectPanel. The three choices
 * are radio buttons in one group. The enabled state of the repository and map buttons also records
 * whether that source has data. refreshCoverages and setMapManager update that state and fall back
 * to the no-elevation button when the chosen source becomes empty. Callers read the choice through
 * getRepositoryCoverage, getMapLayers and the has... queries, and can listen for
 * REPOSITORY_SELECTION_PROPERTY and MAP_SELECTION_PROPERTY changes.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.lucy.addons.earth.layer.LayerSelectPanel;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * The <code>ElevationSourcePanel</code> allows you to select either an elevation coverage from an
 * earth tileset, or one or more layers in a Lucy frame. It can be used as input
 * for a terrain tileset generation.
 */
public class ElevationSourcePanel extends JPanel {
  private JRadioButton noElevationButton;
  private JRadioButton repositoryButton;
  private JRadioButton mapButton;

  /**
   * Holds CoverageEntry items while the repository button is enabled, otherwise a single
   * placeholder string; items are cast only after that button is checked.
   */
  private JComboBox coverageComboBox;

  private LayerSelectPanel mapLayerPanel;

  /**
   * Decides which tileset coverages count as geometry or elevation and so get listed.
   */
  private TerrainModelFactory terrainModelFactory;

  public ElevationSourcePanel(ILcyLucyEnv aLucyEnv, TerrainModelFactory aTerrainTpModelFactory, ILcdFilter aLayerFilter) {
    this.terrainModelFactory = aTerrainTpModelFactory;
    buildComponents(aLayerFilter);
    try {
      // With no tileset the combo gets only the placeholder, and the repository option starts
      // disabled.
      refreshCoverages(null);
    } catch (IOException e) {
      // will not happen since coverages are not read from tileset
    }
    setMapManager(aLucyEnv.getMapManager());
  }

  /**
   * Refresh the contents of the combo box, representing the coverages in a
   * repository.
   *
   * @param aEditableSet the currently selected repository, or <code>null</code>
   *                     if the currently available repositories should be discarded from
   *                     the selection.
   * @throws IOException if reading the tilesets fails.
   */
  public void refreshCoverages(ILcdEarthEditableTileSet aEditableSet) throws IOException {
    // The previous selection is read only while the repository button is enabled, because
    // otherwise the combo holds the placeholder string and the cast would fail.
    CoverageEntry selectedEntry = null;
    if (isRepositorySourceEnabled()) {
      selectedEntry = (CoverageEntry) coverageComboBox.getSelectedItem();
    }
    coverageComboBox.removeAllItems();
    if (aEditableSet != null) {
      for (int i = 0; i < aEditableSet.getTileSetCoverageCount(); i++) {
        ILcdEarthTileSetCoverage layer = aEditableSet.getTileSetCoverage(i);

        // Only coverages the factory accepts as geometry or elevation are listed, in the tileset's
        // index order.
        if (terrainModelFactory.isGeometryCoverage(aEditableSet, layer)
            ||
            terrainModelFactory.isElevationCoverage(aEditableSet, layer)
            ) {
          coverageComboBox.addItem(new CoverageEntry(layer));
        }

      }
    }

    // now set the repository button active or inactive based on the availability of data
    if (coverageComboBox.getItemCount() > 0) {
      repositoryButton.setEnabled(true);

      // try to select the same item that was already selected.
      if (selectedEntry != null) {
        for (int i = 0; i < coverageComboBox.getItemCount(); i++) {
          CoverageEntry entry = (CoverageEntry) coverageComboBox.getItemAt(i);
          if (selectedEntry.getCoverage().getName().equals(entry.getCoverage().getName())) {
            coverageComboBox.setSelectedIndex(i);
            break;
          }
        }
      }
    } else {
      // A disabled button left selected would leave no usable source, so the choice falls back to
      // no elevation before the button is disabled.
      if (repositoryButton.isSelected()) {
        noElevationButton.setSelected(true);
      }
      repositoryButton.setEnabled(false);

      // The placeholder is a plain string that keeps the combo from looking blank; it is never
      // cast, because the repository button is now disabled.
      coverageComboBox.addItem(TLcyLang.getString("No valid coverages available"));
    }
    coverageComboBox.setEnabled(repositoryButton.isSelected());
  }

  public ILcdEarthTileSetCoverage getRepositoryCoverage() {
    if (isRepositorySourceEnabled() && repositoryButton.isSelected()) {
      return ((CoverageEntry)coverageComboBox.getSelectedItem()).getCoverage();
    } else { // no coverage selected
      return null;
    }
  }

  public void setMapManager(TLcyMapManager aMapManager) {
    // Once the layer panel has the new manager, the map option is enabled only if that panel has
    // accepted layers; a chosen map source with no layers falls back to no elevation first.
    mapLayerPanel.setMapManager(aMapManager);

    boolean haveMapLayers = mapLayerPanel.hasAcceptedLayers();
    if (!haveMapLayers && mapButton.isSelected()) {
      noElevationButton.setSelected(true);
    }
    mapButton.setEnabled(haveMapLayers);

    mapLayerPanel.setEnabled(mapButton.isSelected());
  }

  /**
   * Copies the layer panel's Object array into an ILcdLayer array; returns null, never an empty
   * array, when the map source is not chosen or no layer is selected.
   */
  public ILcdLayer[] getMapLayers() {
    if (isMapSourceEnabled() && mapButton.isSelected()) {
      Object[] layers = mapLayerPanel.getSelectedLayers();
      if (layers != null && layers.length > 0) {
        ILcdLayer[] iLcdLayers = new ILcdLayer[layers.length];
        for (int i = 0; i < layers.length; i++) {
          iLcdLayers[i] = (ILcdLayer) layers[i];
        }
        return iLcdLayers;
      }
    }
    return null;
  }

  public boolean hasRepositoryCoverage() {
    return getRepositoryCoverage() != null;
  }

  public boolean hasMapLayers() {
    return getMapLayers() != null;
  }

  public boolean isNoElevationSelected() {
    return noElevationButton.isSelected();
  }

  public boolean hasElevationSource() {
    // Choosing no elevation counts as a valid answer, so this is false when a repository or map
    // source is chosen but yields nothing.
    return isNoElevationSelected() || this.hasRepositoryCoverage() || this.hasMapLayers();
  }

  /**
   * Prefers the repository, picking its first entry when the combo has no selection. Otherwise, if
   * the map option is enabled and no layer is selected yet, it chooses the map source and lets the
   * layer panel select a first layer. With neither source enabled the current choice stays.
   */
  public void selectDefaultSource() {
    if (isRepositorySourceEnabled()) {
      repositoryButton.setSelected(true);

      // select the first entry that represents a valid coverage
      if (coverageComboBox.getSelectedIndex() < 0) {
        coverageComboBox.setSelectedIndex(0);
      }
    } else if (isMapSourceEnabled()) {
      if (!mapLayerPanel.hasSelection()) {
        mapButton.setSelected(true);
        mapLayerPanel.selectFirstIfNone();
      }
    }
  }

  private boolean isMapSourceEnabled() {
    return mapButton.isEnabled();
  }

  private boolean isRepositorySourceEnabled() {
    return repositoryButton.isEnabled();
  }

  /**
   * Falls back to no elevation when no listed coverage has the same name.
   */
  public void selectCoverage(ILcdEarthTileSetCoverage aCoverage) {
    int index = -1;
    // The loop runs only while the repository button is enabled, so placeholder items are never
    // cast and aCoverage is read only when real entries exist.
    for (int i = 0; isRepositorySourceEnabled() && i < coverageComboBox.getItemCount(); i++) {
      CoverageEntry entry = (CoverageEntry) coverageComboBox.getItemAt(i);
      if (entry.getCoverage().getName().equals(aCoverage.getName())) {
        index = i;
        break;
      }
    }
    if (index >= 0) {
      repositoryButton.setSelected(true);
      coverageComboBox.setSelectedIndex(index);
    }
    else {
      noElevationButton.setSelected(true);
    }
  }

  public void setSelectedMapLayers(Set aLayers) {
    // Whether the map source is chosen follows from the layer panel's selection after the set is
    // applied, so a set that leaves nothing selected falls back to no elevation.
    mapLayerPanel.setSelectedLayers(aLayers);

    if (mapLayerPanel.hasSelection()) {
      // there are layers selected
      mapButton.setSelected(true);
    }
    else {
      noElevationButton.setSelected(true);
    }
  }

  public void selectNoElevation() {
    // select no coverages.
    noElevationButton.setSelected(true);
  }

  private void buildComponents(ILcdFilter aLayerFilter) {
    // Rows: 0 no-elevation button, 1 repository button, 2 indented label and combo, 3 map button,
    // 4 indented label and layer panel; the layer panel's weights give it the spare width and
    // height.
    setLayout(new GridBagLayout());
    {
      noElevationButton = new JRadioButton();
      noElevationButton.setSelected(true);
      noElevationButton.setText(TLcyLang.getString("No elevation"));
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.WEST;
      add(noElevationButton, gbc);
      final JPanel spacer1 = new JPanel();
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(spacer1, gbc);
      repositoryButton = new JRadioButton();
      repositoryButton.setText(TLcyLang.getString("From repository"));
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.WEST;
      add(repositoryButton, gbc);
      mapButton = new JRadioButton();
      mapButton.setText(TLcyLang.getString("From map"));
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.anchor = GridBagConstraints.WEST;
      add(mapButton, gbc);
      final JLabel label1 = new JLabel();
      label1.setText(TLcyLang.getString("Repository coverages"));
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 30, 0, 5);
      add(label1, gbc);
      final JLabel label2 = new JLabel();
      label2.setText(TLcyLang.getString("Map layers"));
      label2.setVerticalAlignment(SwingConstants.CENTER);
      label2.setVerticalTextPosition(SwingConstants.CENTER);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(0, 30, 0, 0);
      add(label2, gbc);
      coverageComboBox = new JComboBox();
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(coverageComboBox, gbc);
      mapLayerPanel = new LayerSelectPanel(true);
      mapLayerPanel.setMapFilter(aLayerFilter);
      // forward selection changes of the map layer panel as a property change of this panel
      mapLayerPanel.addPropertyChangeListener("my has selection", new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          firePropertyChange(MAP_SELECTION_PROPERTY, evt.getOldValue(), evt.getNewValue());
        }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 4;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      add(mapLayerPanel, gbc);
      ButtonGroup buttonGroup;
      buttonGroup = new ButtonGroup();
      buttonGroup.add(noElevationButton);
      buttonGroup.add(repositoryButton);
      buttonGroup.add(mapButton);
    }
    // Add listeners to the radio buttons
    repositoryButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Runs when the button is selected and when it is deselected, so the combo follows the
        // button both ways.
        coverageComboBox.setEnabled(repositoryButton.isSelected());
        // A null old value means PropertyChangeSupport never drops the event as unchanged, so it
        // fires on every toggle while the combo has a selected item.
        if (coverageComboBox.getSelectedItem() != null) {
          firePropertyChange(REPOSITORY_SELECTION_PROPERTY, null, Boolean.TRUE);
        }
      }
    });

    mapButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        mapLayerPanel.setEnabled(mapButton.isSelected());
        // Fires FALSE on every toggle of the map button, whether it gains or loses the selection.
        firePropertyChange(REPOSITORY_SELECTION_PROPERTY, null, Boolean.FALSE);
      }
    });
  }

  /**
   * Wraps a coverage so the combo box shows its name through toString.
   */
  private static class CoverageEntry {
    private ILcdEarthTileSetCoverage coverage;

    public CoverageEntry(ILcdEarthTileSetCoverage aLayer) {
      this.coverage = aLayer;
    }

    public ILcdEarthTileSetCoverage getCoverage() {
      return coverage;
    }

    @Override
    public String toString() {
      return getCoverage().getName();
    }
  }

  /**
   * Fired with new value TRUE when the repository button toggles while the combo has a selected
   * item.
   */
  public static final String REPOSITORY_SELECTION_PROPERTY = "my has repository selection";

  public static final String MAP_SELECTION_PROPERTY = "my has map selection";
}
