package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.lucy.addons.earth.layer.LayerSelectPanel;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Allows users to select layers to enable terrain draping. Since these layers can come from either
 * a Earth Coverage Tile Server Repository or from the Lucy Map (those layers are referred to as <code>GXYLayers</code>), the user
 * has to select from 2 categories where each category itself has a list of layers that are selected
 * by ticking a checkbox.
 */
public class TerrainLayerSelectionPanel extends JPanel {

  private LayerSelectPanel coverageLayers;
  private LayerSelectPanel mapLayers;

  public static final String HAS_REPOSITORY_SELECTION = "my has repository selection";
  public static final String HAS_MAP_SELECTION = "my has map selection";

  private TerrainModelFactory terrainTpModelFactory;
  private boolean autoSelected;

  public TerrainLayerSelectionPanel(ILcyLucyEnv aLucyEnv, TerrainModelFactory aTerrainTpModelFactory, ILcdFilter aGXYLayerFilter) {
    // The factory must be stored before the initial coverage update, which asks it which coverages
    // are texture coverages.
    terrainTpModelFactory = aTerrainTpModelFactory;

    // Both list panels are created here; every later call, including the listeners that read the
    // selection, relies on them being non-null.
    layoutComponents(aGXYLayerFilter);

    try {
      // With a null set nothing is read from a repository, so no IOException can arise; this only
      // empties the list and disables it.
      updateCoverages(null);
    }
    catch (IOException e) {
      // won't occur
    }

    // Done last so the map list is filled and its enabled state set only after the filter from
    // layoutComponents is installed.
    setMapManager(aLucyEnv.getMapManager());
  }

  /**
   * Updates the coverage list with the coverages found in the <code>aEditableSet</code>. The selected coverages the user prepared
   * earlier with the method {@link #setSelectedCoverages(java.util.Set)} will remain selected (if available).
   *
   * @param aEditableSet The selected Earth Coverage Tile Server Repository, can be <code>null</code>.
   * @throws IOException
   */
  public void updateCoverages(ILcdEarthEditableTileSet aEditableSet) throws IOException {
    // Captured before the list is cleared so that coverages with the same name in the new set can
    // be reselected.
    Object[] oldSelectedCoverages = coverageLayers.getSelectedLayers();
    coverageLayers.removeAllLayers();

    if (aEditableSet != null) {
      for (int i1 = 0; i1 < aEditableSet.getTileSetCoverageCount(); i1++) {
        ILcdEarthTileSetCoverage coverage = aEditableSet.getTileSetCoverage(i1);
        if (terrainTpModelFactory.isTextureCoverage(aEditableSet, coverage)) {
          coverageLayers.addLayer(coverage, coverage.getName());
          // Matching is by name, not identity, because coverage objects from a new tile set differ
          // from the earlier ones; each match selects the entry just added.
          for (int j = 0; j < oldSelectedCoverages.length; j++) {
            ILcdEarthTileSetCoverage oldSelectedCoverage = (ILcdEarthTileSetCoverage) oldSelectedCoverages[j];
            if (oldSelectedCoverage.getName().equals(coverage.getName())) {
              coverageLayers.setLayerSelected(coverageLayers.getLayerCount() - 1, true);
            }
          }
        }
      }
    }

    // enable the panel if there are things to choose from
    coverageLayers.setEnabled(coverageLayers.getLayerCount() > 0);
  }

  /**
   * Returns the selected coverages or <code>null</code> when none are available
   *
   * @return The selected coverages or <code>null</code> when none are available
   */
  public ILcdEarthTileSetCoverage[] getSelectedCoverages() {
    // Returns a fresh typed copy; an empty selection yields null, not an empty array, so callers
    // must check for null.
    Object[] layers = coverageLayers.getSelectedLayers();
    if (layers != null && layers.length > 0) {
      ILcdEarthTileSetCoverage[] earthLayers = new ILcdEarthTileSetCoverage[layers.length];
      for (int i1 = 0; i1 < layers.length; i1++) {
        earthLayers[i1] = (ILcdEarthTileSetCoverage) layers[i1];
      }
      return earthLayers;
    }
    return null;
  }

  public void setMapManager(TLcyMapManager aMapManager) {
    // Set the MapManager
    mapLayers.setMapManager(aMapManager);

    // enable the panel if there are things to choose from
    mapLayers.setEnabled(mapLayers.hasAcceptedLayers());
  }

  /**
   * Returns the selected map layers or <code>null</code> when none are available
   *
   * @return The selected map layers or <code>null</code> when none are available
   */
  public ILcdGXYLayer[] getSelectedGXYLayers() {
    // Same contract as getSelectedCoverages: null rather than an empty array when nothing is
    // selected.
    Object[] layers = mapLayers.getSelectedLayers();
    if (layers != null && layers.length > 0) {
      ILcdGXYLayer[] gxyLayers = new ILcdGXYLayer[layers.length];
      for (int i1 = 0; i1 < layers.length; i1++) {
        gxyLayers[i1] = (ILcdGXYLayer) layers[i1];
      }
      return gxyLayers;
    }
    return null;
  }

  /**
   * Returns <code>true</code> when some of the available Earth Coverage Tile Server Repository coverages are selected
   *
   * @return <code>true</code> when some of the available Earth Coverage Tile Server Repository coverages are selected
   */
  public boolean hasRepositorySelection() {
    return coverageLayers.hasSelection();
  }

  /**
   * Returns <code>true</code> when some of the available Map layers are selected
   *
   * @return <code>true</code> when some of the available Map layers are selected
   */
  public boolean hasMapSelection() {
    return mapLayers.hasSelection();
  }

  /**
   * Returns <code>true</code> when either Earth Coverage Tile Server Repository coverages or Map layers are selected
   *
   * @return <code>true</code> when either Earth Coverage Tile Server Repository coverages or Map layers are selected
   */
  public boolean hasSelection() {
    return hasRepositorySelection() || hasMapSelection();
  }

  /**
   * Selects a default layer for terrain draping. If one or more layers are already selected by
   * the user, nothing happens. 
   */
  public void selectDefaultLayer() {
    // If the selection is already auto-generated; we're updating source coverages
    if (isAutoSelected()){
      clearSelection();
    }

    if (!hasSelection()) {
      //The user can drape the earth with a coverage or a map layer
      //The coverages is selected if present otherwise try to find the first raster layer
      if (coverageLayers.getLayerCount() > 0) {
        coverageLayers.setLayerSelected(0, true);
        autoSelected = true;
      }
      else if (mapLayers.getLayerCount() > 0) {
        int index = -1;
        // Only the first map layer with a raster model is chosen; if none qualifies nothing is
        // selected and autoSelected stays unchanged.
        for (int i1 = 0; i1 < mapLayers.getLayerCount(); i1++) {
          if (isRasterLayer((ILcdLayer) mapLayers.getLayer(i1))) {
            index = i1;
            break;
          }
        }
        if (index >= 0) {
          mapLayers.setLayerSelected(index, true);
          autoSelected = true;
        }

        return;
      }
    }
  }

  /**
   * A layer qualifies when its model descriptor is a single-level or a multilevel raster
   * descriptor; a null model or descriptor does not.
   */
  private boolean isRasterLayer(ILcdLayer aLayer) {
    //If the layer has a raster model it can be used to drape the earth.
    ILcdModel pModel = aLayer.getModel();
    if (pModel != null) {
      ILcdModelDescriptor descriptor = pModel.getModelDescriptor();
      if (descriptor != null && (descriptor instanceof TLcdRasterModelDescriptor || descriptor instanceof TLcdMultilevelRasterModelDescriptor)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns whether the layers were selected automatically by {@link #selectDefaultLayer()}.
   * @return <code>true</code> if the layers were selected automatically, otherwise <code>false</code>.
   */
  public boolean isAutoSelected() {
    return autoSelected;
  }

  /**
   * Preselect a number of Earth Coverage Tile Server Repository coverages
   *
   * @param aLayers A set of selected coverages
   */
  public void setSelectedCoverages(Set aLayers) {
    // Every entry is set explicitly, so coverages absent from aLayers become deselected; matching
    // is by coverage name.
    for (int i1 = 0; i1 < coverageLayers.getLayerCount(); i1++) {
      Object layer = coverageLayers.getLayer(i1);
      boolean selectLayer = false;
      ILcdEarthTileSetCoverage coverage = (ILcdEarthTileSetCoverage) layer;
      for (Iterator it = aLayers.iterator(); it.hasNext();) {
        ILcdEarthTileSetCoverage coverage2 = (ILcdEarthTileSetCoverage) it.next();
        if (coverage2.getName().equals(coverage.getName())) {
          selectLayer = true;
          break;
        }
      }
      coverageLayers.setLayerSelected(i1, selectLayer);
    }
  }

  /**
   * Preselect a number of Map layers
   *
   * @param aLayers A set of selected Map layers.
   */
  public void setSelectedMapLayers(Set aLayers) {
    mapLayers.setSelectedLayers(aLayers);
  }

  /**
   * Removes all selections.
   */
  public void clearSelection() {
    coverageLayers.clearSelection();
    mapLayers.clearSelection();
  }

  private void layoutComponents(final ILcdFilter aGXYLayerFilter) {
    this.setLayout(new GridBagLayout());

    // Repository coverage list panel
    JLabel label1 = new JLabel();
    label1.setText(TLcyLang.getString("Repository coverages"));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(0, 0, 0, 5);
    this.add(label1, gbc);
    // Repository coverages
    coverageLayers = new LayerSelectPanel(false,
                                          TLcyLang.getString("no valid coverages available"));
    // Fires HAS_REPOSITORY_SELECTION only when the selection switches between empty and non-empty,
    // not on every selection change.
    coverageLayers.addPropertyChangeListener("my has selection", new PropertyChangeListener() {
      // Initialised when the listener is built, right after coverageLayers is assigned, so the
      // first comparison starts from the real state.
      private boolean repositorySelectionEmpty = !hasRepositorySelection();

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        boolean oldRepSelectionEmpty = repositorySelectionEmpty;
        boolean newRepSelectionEmpty = !hasRepositorySelection();
        if (oldRepSelectionEmpty != newRepSelectionEmpty) {
          repositorySelectionEmpty = newRepSelectionEmpty;
          TerrainLayerSelectionPanel.this.firePropertyChange(TerrainLayerSelectionPanel.HAS_REPOSITORY_SELECTION, !oldRepSelectionEmpty, !newRepSelectionEmpty);
        }
      }
    });
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0.5;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(15, 0, 5, 0);
    this.add(coverageLayers, gbc);

    // Map layer list panel
    // Map layer label
    JLabel label2 = new JLabel();
    label2.setText("Map layers");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(0, 0, 0, 5);
    this.add(label2, gbc);
    // Map layers
    mapLayers = new LayerSelectPanel(true);
    // Only show GXYLayers
    mapLayers.setMapFilter(new ILcdFilter() {

      @Override
      public boolean accept(Object o) {
        // The caller's filter, when given, is combined with a type check so only GXY layers ever
        // reach the list.
        return (aGXYLayerFilter == null || aGXYLayerFilter.accept(o)) && o instanceof ILcdGXYLayer;
      }
    });

    mapLayers.addPropertyChangeListener("my has selection", new PropertyChangeListener() {
      // Same edge-only notification as for coverages, reported as HAS_MAP_SELECTION.
      private boolean mapSelectionEmpty = !hasMapSelection();

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        boolean oldMapSelectionEmpty = mapSelectionEmpty;
        boolean newMapSelectionEmpty = !hasMapSelection();
        if (oldMapSelectionEmpty != newMapSelectionEmpty) {
          mapSelectionEmpty = newMapSelectionEmpty;
          TerrainLayerSelectionPanel.this.firePropertyChange(TerrainLayerSelectionPanel.HAS_MAP_SELECTION, !oldMapSelectionEmpty, !newMapSelectionEmpty);
        }
      }
    });
    // reset auto selection when user changes the selection
    mapLayers.addPropertyChangeListener("my selection", new PropertyChangeListener(){
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        autoSelected = false;
      }
    });
    coverageLayers.addPropertyChangeListener("my selection", new PropertyChangeListener(){
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        autoSelected = false;
      }
    });

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(5, 0, 0, 0);
    this.add(mapLayers, gbc);
  }
}
