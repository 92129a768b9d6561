/*
 * Builds the panel where the user picks texture sources for a terrain model: valid coverages from
 * a tile set repository and layers from the application's maps. Each list is a
 * LayerSelectionPanel, and listeners wired in buildLayout turn their has-selection events into
 * this panel's REPOSITORY_HAS_SELECTION and MAP_HAS_SELECTION events. Any selection change also
 * clears selectionPending. autoSelectLayer picks a default source and marks it pending, so a later
 * call replaces it unless the user has changed the selection in between. buildLayout must run
 * before the repository list is filled or the map is set, which the constructor does in that
 * order.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.repository.TileSetCoverage;
import com.luciad.earth.repository.TileSetRepository;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.internal.lucy.addons.earth.layer.LayerSelectionPanel;
import com.luciad.internal.lucy.addons.earth.model.TerrainModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>TextureSelection</code> is a UI component containing two
 * selection panels. One represents tile set coverages available in the repository.
 * The other presents GXYLayers from the map.
 */
public class TextureSelection extends JPanel {
  private LayerSelectionPanel repositoryLayers;
  private LayerSelectionPanel mapLayers;
  /**
   * Property names for this panel's own events, fired with boolean old and new has-selection
   * values.
   */
  public static final String REPOSITORY_HAS_SELECTION = "my has repository selection";
  public static final String MAP_HAS_SELECTION = "my has map selection";

  private TerrainModel model;

  /**
   * True only after autoSelectLayer has picked a source, until a selection listener sees the next
   * change; package-private so those listeners can reset it.
   */
  boolean selectionPending;

  public TextureSelection(ILcyLucyEnv env, TerrainModel model, ILcdFilter filter) {
    this.model = model;
    buildLayout(filter);
    try {
      // With a null repository nothing is read and the list is only cleared and disabled, so the
      // declared IOException is not expected here.
      setRepositoryCoverages(null);
    } catch (IOException ignored) {
    }
    setMap(env.getMapManager());
  }

  /**
   * Update the repository view
   */
  public void setRepositoryCoverages(TileSetRepository repository_3d) throws IOException {
    // The current selection is saved before the list is cleared, so coverages with the same name
    // stay selected after the refresh.
    Object[] selected = repositoryLayers.getSelectedObjects();

    repositoryLayers.removeAllLayers();

    if (repository_3d != null) {
      for (int i = 0; i < repository_3d.getTileSetCoverageCount(); i++) {
        TileSetCoverage tsc = repository_3d.getTileSetCoverage(i);
        // Coverages the terrain model rejects are never listed, so they cannot be selected or
        // restored.
        if (model.isValidCoverage(repository_3d, tsc)) {
          repositoryLayers.addLayer(tsc, tsc.getName());
          for (int j = 0; j < selected.length; j++) {
            // Matching is by name, not by object, so a refreshed coverage that keeps its name is
            // reselected; the cast holds because only TileSetCoverage objects are ever added.
            if (((TileSetCoverage) selected[j]).getName().equals(tsc.getName())) {
              // The coverage just added is the last entry, at index count − 1.
              repositoryLayers.setSelected(repositoryLayers.getLayerCount() - 1, true);
            }
          }
        }
      }
    }
    // The list is disabled when no valid coverage remains, including when the repository is null.
    repositoryLayers.setEnabled(repositoryLayers.getLayerCount() > 0);
  }

  /**
   * Return TileSetCoverage selected from the repository layer list, or
   * null if nothing is selected.
   */
  public TileSetCoverage[] getRepositoryTileSets() {
    Object[] selection = repositoryLayers.getSelectedObjects();
    // Callers get null, not an empty array, when nothing is selected.
    if (selection != null && selection.length > 0) {
      TileSetCoverage[] repositorySelection = new TileSetCoverage[selection.length];
      for (int i = 0; i < selection.length; ++i) {
        repositorySelection[i] = (TileSetCoverage) selection[i];
      }
      return repositorySelection;
    }
    return null;
  }

  /**
   * Update the map view
   *
   * @param gxyViewManager the map manager whose layers are shown
   */
  public void setMap(TLcyMapManager gxyViewManager) {
    mapLayers.setMaps(gxyViewManager);
    // The map list is enabled only if the GXY filter accepts at least one layer.
    mapLayers.setEnabled(mapLayers.hasAcceptedObjects());
  }

  /**
   * Return GXYLayers selected from the map layer list,
   * or null if nothing is selected.
   */
  public ILcdGXYLayer[] getLayerViews() {
    Object[] selection = mapLayers.getSelectedObjects();
    if (selection != null && selection.length > 0) {
      ILcdGXYLayer[] mapSelection = new ILcdGXYLayer[selection.length];
      for (int i = 0; i < selection.length; ++i) {
        mapSelection[i] = (ILcdGXYLayer) selection[i];
      }
      return mapSelection;
    }
    return null;
  }

  public boolean hasRepositorySelection() {
    return repositoryLayers.hasSelection();
  }

  public boolean hasMapSelection() {
    return mapLayers.hasSelection();
  }

  public boolean hasSelection() {
    return hasRepositorySelection() || hasMapSelection();
  }

  public void autoSelectLayer() {
    // A pending choice made by an earlier call is cleared, so the default is picked again from the
    // current lists; a choice the user made has already reset the flag and is kept.
    if (isSelectionPending()) {
      clearSelections();
    }

    if (!hasSelection()) {
      // The first repository coverage takes priority over any map layer.
      if (repositoryLayers.getLayerCount() > 0) {
        repositoryLayers.setSelected( 0, true );
        // The flag is set only after the selection call, so a reset by the selection listeners
        // during that call cannot clear it.
        selectionPending = true;
      }
      else if (mapLayers.getLayerCount() > 0) {
        int layerToSelect = -1;
        for (int i = 0; i < mapLayers.getLayerCount(); ++i) {
          // Only the first layer backed by a raster model is chosen; if no such layer exists,
          // nothing is selected and nothing is marked pending.
          if (isRasterLayer((ILcdLayer) mapLayers.getLayer(i))) {
            layerToSelect = i;
            break;
          }
        }
        if (layerToSelect >= 0) {
          mapLayers.setSelected(layerToSelect, true);
          selectionPending = true;
        }
      }
    }
  }

  private boolean isRasterLayer(ILcdLayer layer) {
    ILcdModel context = layer.getModel();
    if (context != null) {
      ILcdModelDescriptor modelDescriptor = context.getModelDescriptor();
      // A layer counts as raster only if its model has a single-level or multilevel raster
      // descriptor; layers with no model or no descriptor do not.
      if (modelDescriptor != null && (modelDescriptor instanceof RasterModelDescriptor || modelDescriptor instanceof MultilevelRasterModelDescriptor)) {
        return true;
      }
    }
    return false;
  }

  public boolean isSelectionPending() {
    return selectionPending;
  }

  public void setRepositorySelection(Set<TileSetCoverage> tileSetCoverages)
  {
    // Every listed coverage is set explicitly, so coverages missing from the set are deselected
    // and an empty set clears the repository selection; names in the set that are not listed are
    // ignored.
    for (int i = 0; i < repositoryLayers.getLayerCount(); i++) {
      Object layer = repositoryLayers.getLayer(i);
      boolean match = false;
      TileSetCoverage tsc = (TileSetCoverage) layer;
      for (TileSetCoverage selection : tileSetCoverages) {
        if (selection.getName().equals(tsc.getName())) {
          match = true;
          break;
        }
      }
      repositoryLayers.setSelected(i, match);
    }
  }

  public void setMapSelection(Set<ILcdLayer> layers)
  {
    this.mapLayers.setSelectedObjects((Set) layers);
  }

  public void clearSelections( )
  {
    // The map selection is cleared as well as the repository one, so autoSelectLayer starts from
    // an empty selection in both lists.
    repositoryLayers.deselectAll();
    mapLayers.deselectAll();
  }

  private void buildLayout(final ILcdFilter filter) {
    this.setLayout(new GridBagLayout());
    JLabel repositoryTitleLabel = new JLabel();
    repositoryTitleLabel.setText(com.luciad.lucy.util.language.Language.getString("Repository coverages"));
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
    add(repositoryTitleLabel, gridBagConstraints1);
    repositoryLayers = new LayerSelectionPanel(false, com.luciad.lucy.util.language.Language.getString("no valid coverages available"));

    // This listener is added right after the panel is created, because its constructor reads
    // hasRepositorySelection.
    repositoryLayers.addPropertyChangeListener("my has selection", new RepositorySelectionListener(this));

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 0.5;
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.insets = new Insets(15, 0, 5, 0);
    add(repositoryLayers, gridBagConstraints2);
    JLabel viewTitleLabel = new JLabel();
    viewTitleLabel.setText("Map layers");
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
    add(viewTitleLabel, gridBagConstraints3);
    mapLayers = new LayerSelectionPanel(true);
    // The filter is installed before the constructor calls setMap, so only accepted GXY layers are
    // ever listed.
    mapLayers.setLayerFilter( new GxyViewFilter(this, filter));
    // The map listener is built after mapLayers exists, because its constructor reads
    // hasMapSelection.
    mapLayers.addPropertyChangeListener("my has selection", new MapSelectionListener(this));
    mapLayers.addPropertyChangeListener("my selection", new MapLayerSelectionListener(this));
    repositoryLayers.addPropertyChangeListener("my selection", new RepositoryLayerSelectionListener(this));
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.weighty = 1.0;
    gridBagConstraints4.fill = GridBagConstraints.BOTH;
    gridBagConstraints4.insets = new Insets(5, 0, 0, 0);
    add(mapLayers, gridBagConstraints4);
  }
}
