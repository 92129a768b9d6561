/*
 * Swing panel for choosing the elevation source of a terrain wizard: no elevation, a coverage from
 * a tile set repository, or layers from the map. A source button is enabled only while it has
 * something to offer, as decided by populateCoverages and setMap. The combo or layer selector next
 * to that button is enabled only while the button is selected. The package-private fields are read
 * by RepositoryToggleListener, MapToggleListener and MapSelectionRelay, which keep those
 * enablements in step and re-fire changes through fireSelectionChange as property changes of this
 * panel. The getters return null unless the matching source is both enabled and selected.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TileSetRepository;
import com.luciad.internal.lucy.addons.earth.layer.LayerSelectionPanel;
import com.luciad.internal.lucy.addons.earth.model.TerrainModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class ElevationSelection
  extends JPanel {

  private JRadioButton noElevationButton;
  JRadioButton repositoryButton;
  JRadioButton mapButton;

  /**
   * Holds CoverageItem entries, or a single placeholder String when no coverage qualifies. Items
   * are cast to CoverageItem only after checking that repositoryButton is enabled, and it is
   * enabled only when real coverages are present.
   */
  JComboBox coverageCombo;
  LayerSelectionPanel mapLayerSelector;

  /**
   * Used only to decide whether a repository coverage holds elevation or texture data.
   */
  private TerrainModel coverageFilter;

  // property for notification on selection change
  public static final String REPOSITORY_SELECTION_PROPERTY = "my has repository selection";
  public static final String MAP_SELECTION_PROPERTY = "my has map selection";

  public ElevationSelection( ILcyLucyEnv env, TerrainModel owner, ILcdFilter layerFilter ) {
    coverageFilter = owner;
    buildLayout( layerFilter );

    // reset coverage data
    try {
      // A null repository clears the combo, inserts the placeholder and disables the repository
      // button, so the panel starts without a repository source.
      populateCoverages( null );
    }
    catch (IOException e) {
      // should not occur
    }

    // reset map data
    setMap( env.getMapManager() );
  }

  /**
   * Refills the combo with the repository's elevation and texture coverages and keeps the previous
   * choice when a coverage with the same name is still present. For example, if "A" was selected
   * and the new repository lists "B" then "A", index 1 ends up selected.
   */
  public void populateCoverages( TileSetRepository repository ) throws IOException {
    // cache current selection
    CoverageItem current = null;
    // The selection is read only while the button is enabled, because otherwise the combo holds
    // the placeholder String rather than a CoverageItem.
    if( isRepositorySourceEnabled() ) {
      current = (CoverageItem) coverageCombo.getSelectedItem();
    }

    // add new content
    coverageCombo.removeAllItems();
    if( repository != null ) {
      // filter coverages on elevation and textures
      for( int i=0; i<repository.getTileSetCoverageCount(); i++ ) {
        ILcdEarthTileSetCoverage coverage = repository.getTileSetCoverage( i );
        // Coverages that are neither elevation nor texture are skipped, so a non-empty repository
        // can still leave the combo without coverages.
        if( coverageFilter.isElevationCoverage( repository, coverage ) || coverageFilter.isTextureCoverage( repository, coverage ) ) {
          coverageCombo.addItem( new CoverageItem( coverage ) );
        }
      }
    }

    // enable repository if coverages available
    if( coverageCombo.getItemCount() > 0 ) {
      repositoryButton.setEnabled( true );

      // restore previous selection
      if( current != null ) {
        for( int i=0; i<coverageCombo.getItemCount(); i++ ) {
          CoverageItem item = (CoverageItem) coverageCombo.getItemAt( i );
          // Matching is done by coverage name, because the refilled combo holds new CoverageItem
          // instances.
          if( current.getCoverage().getName().equals( item.getCoverage().getName() ) ) {
            coverageCombo.setSelectedIndex( i );
            break;
          }
        }
      }
    }
    else {
      // deselect repository
      if( repositoryButton.isSelected() ) {
        noElevationButton.setSelected( true );
      }
      repositoryButton.setEnabled( false );
      // The placeholder is a plain String. It is never cast, because the repository button stays
      // disabled while it is shown.
      coverageCombo.addItem( Language.getString("No valid coverages available") );
    }

    // update combo
    coverageCombo.setEnabled( repositoryButton.isSelected() );
  }

  public ILcdEarthTileSetCoverage getSelectedCoverage() {
    if( isRepositorySourceEnabled() && repositoryButton.isSelected() ) {
      return ((CoverageItem)coverageCombo.getSelectedItem()).getCoverage();
    }
    else {
      return null;
    }
  }

  /**
   * Reloads the layer selector from the map manager and mirrors populateCoverages: without
   * accepted layers the map source is disabled, falling back to no elevation if it was selected.
   */
  public void setMap( TLcyMapManager map ) {
    // add new content
    mapLayerSelector.setMaps( map );

    // enable/disable radio button
    boolean enabled = mapLayerSelector.hasAcceptedObjects();
    if( !enabled && mapButton.isSelected() ) {
      noElevationButton.setSelected( true );
    }
    mapButton.setEnabled( enabled );
    mapLayerSelector.setEnabled( mapButton.isSelected() );
  }

  public ILcdLayer[] getSelectedLayerObjects() {
    if( isMapSourceEnabled() && mapButton.isSelected() ) {
      // Each returned object is cast to ILcdLayer, so the selector must only hand back layers.
      Object[] selection = mapLayerSelector.getSelectedObjects();

      // An empty selection yields null rather than an empty array, which is what hasLayerSelection
      // tests for.
      if( selection != null && selection.length > 0 ) {
        ILcdLayer[] selectedLayers = new ILcdLayer[selection.length];
        for( int i = 0; i<selection.length; i++ ) {
          selectedLayers[i] = (ILcdLayer) selection[i];
        }
        return selectedLayers;
      }
    }

    // if no selection, no elevation, or an unknown selected, return null
    return null;
  }

  public boolean hasCoverageSelection() {
    return getSelectedCoverage() != null;
  }

  public boolean hasLayerSelection() {
    return getSelectedLayerObjects() != null;
  }

  public boolean isNoElevationSelected() {
    return noElevationButton.isSelected();
  }

  /**
   * True when no elevation is chosen explicitly, or when a source with a usable selection is
   * chosen. ElevationStep relies on this to validate its step.
   */
  public boolean hasElevationSelection() {
    return isNoElevationSelected() || hasCoverageSelection() || hasLayerSelection();
  }

  /**
   * Prefers the repository source and selects its first coverage if none is selected. Only when
   * the repository is disabled does it choose the map source, and then only if the layer selector
   * has no selection yet.
   */
  public void selectDefault() {
    if( isRepositorySourceEnabled() ) {
      repositoryButton.setSelected( true );
      if( coverageCombo.getSelectedIndex() < 0 ) {
        coverageCombo.setSelectedIndex( 0 );
      }
    }
    else if( isMapSourceEnabled() && !mapLayerSelector.hasSelection() ) {
      mapButton.setSelected( true );
      mapLayerSelector.selectFirstIfNone();
    }
  }

  private boolean isMapSourceEnabled() {
    return mapButton.isEnabled();
  }

  private boolean isRepositorySourceEnabled() {
    return repositoryButton.isEnabled();
  }

  /**
   * Searches only while the repository source is enabled, matching by name. The loop condition
   * re-checks enablement, so a disabled source gives index -1 without casting the placeholder. An
   * unmatched coverage switches to no elevation.
   */
  public void selectCoverage( ILcdEarthTileSetCoverage coverage ) {
    // look for the selected coverage
    int index = -1;
    for( int i = 0; isRepositorySourceEnabled() && i<coverageCombo.getItemCount(); i++ ) {
      CoverageItem item = (CoverageItem) coverageCombo.getItemAt( i );
      if( item.getCoverage().getName().equals( coverage.getName() ) ) {
        index = i;
        break;
      }
    }

    // select the coverage or disable elevation
    if( index >= 0 ) {
      repositoryButton.setSelected( true );
      coverageCombo.setSelectedIndex( index );
    }
    else {
      noElevationButton.setSelected( true );
    }
  }

  /**
   * The map button is selected only if the selector ends up with a selection; otherwise no
   * elevation is chosen.
   */
  public void setSelectedLayers( Set layers ) {
    mapLayerSelector.setSelectedObjects( layers );

    if( mapLayerSelector.hasSelection() ) {
      mapButton.setSelected( true );
    }
    else {
      noElevationButton.setSelected( true );
    }
  }

  public void selectNoElevation() {
    noElevationButton.setSelected( true );
  }

  // lets the listeners in this package fire property changes on this panel
  void fireSelectionChange( String propertyName, Object oldValue, Object newValue ) {
    firePropertyChange( propertyName, oldValue, newValue );
  }

  /**
   * Column 0 holds the three buttons and the two indented labels. Column 1 holds the combo and the
   * layer selector, which take the spare width, and the selector also takes the spare height. No
   * elevation starts selected.
   */
  private void buildLayout( ILcdFilter layerFilter ) {
    GridBagConstraints gridBagConstraints;

    setLayout(new GridBagLayout());

    noElevationButton = new JRadioButton();
    noElevationButton.setSelected(true);
    noElevationButton.setText(Language.getString("No elevation"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(noElevationButton, gridBagConstraints);

    // Empty panel that fills column 1 of the first row.
    JPanel glue = new JPanel();
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(glue, gridBagConstraints);

    repositoryButton = new JRadioButton( );
    repositoryButton.setText(Language.getString("From repository"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(repositoryButton, gridBagConstraints);

    mapButton = new JRadioButton( );
    mapButton.setText(Language.getString("From map"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(mapButton, gridBagConstraints);

    JLabel coveragesLabel = new JLabel();
    coveragesLabel.setText(Language.getString("Repository coverages"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 30, 0, 5);
    add(coveragesLabel, gridBagConstraints);

    JLabel mapLayersLabel = new JLabel();
    mapLayersLabel.setText(Language.getString("Map layers"));
    mapLayersLabel.setVerticalAlignment(SwingConstants.CENTER);
    mapLayersLabel.setVerticalTextPosition(SwingConstants.CENTER);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 30, 0, 0);
    add(mapLayersLabel, gridBagConstraints);

    coverageCombo = new JComboBox<>();
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(coverageCombo, gridBagConstraints);

    mapLayerSelector = new LayerSelectionPanel( true );
    mapLayerSelector.setLayerFilter( layerFilter );
    // Selection changes in the layer selector are re-fired on this panel as
    // MAP_SELECTION_PROPERTY.
    mapLayerSelector.addPropertyChangeListener( "my has selection", new MapSelectionRelay(this) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(mapLayerSelector, gridBagConstraints);

    ButtonGroup group = new ButtonGroup();
    group.add( noElevationButton );
    group.add( repositoryButton );
    group.add( mapButton );

    // Item events from these two buttons fire on both selection and deselection, so switching
    // between any two sources reaches at least one listener.
    repositoryButton.addItemListener( new RepositoryToggleListener(this) );
    mapButton.addItemListener( new MapToggleListener(this) );
  }
}
