/*
 * Builds a two-tab editor that lets the user pick layers from the data source holder being
 * customized and then stores the result back into that holder. Setting the customized object
 * starts two background loads: one fills the dataset list and the other fills the service
 * settings. Search text filters the list and highlights matches in the details panel, and the
 * highlighted dataset drives what that panel shows. Any selection, option or per-dataset change
 * marks changes as pending, and applying stays valid only while at least one dataset is selected.
 * Applying asks the provider to turn the selected descriptors and the service settings into data
 * sources, and these replace the holder's current list.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Customizer panel for selecting layers from a source.
 *
 * @param <T> Source type.
 */
final class CustomizerPanel<U, S extends ILcdDataSource, T extends DataSourceHolder<U, S>> extends AbstractCustomizerPanel {

  static final Logger LOG = LoggerFactory.getLogger( CustomizerPanel.class.getName() );

  final LayerSelectorBase<U, S, T> provider;
  final DatasetSelectionPanel datasetList;
  private final DetailsPanel detailsPanel;
  final SearchField searchField;
  final GroupLayersOption optionsPanel;
  final LayerOptionsPanel settingsPanel;
  private final JPanel browsePanel;
  private final JPanel advancedPanel;
  /**
   * Shared with DatasetLoader, which attaches it to each loaded descriptor so that editing a
   * dataset also marks changes pending.
   */
  final ILcdChangeListener changeListener = ( source -> setChangesPending( true ) );
  private final ILcyLucyEnv context;

  public CustomizerPanel( LayerSelectorBase<U, S, T> provider, boolean supportsMapQueries, ILcyLucyEnv context ) {
    super( null );
    this.context = context;
    this.provider = provider;
    this.searchField = new SearchField();
    // The list panel is handed loadDatasets as a callback, so it can trigger a reload of the
    // current object's datasets.
    this.datasetList = new DatasetSelectionPanel( this::loadDatasets );
    this.detailsPanel = new DetailsPanel( context, provider.getShowFilter(), provider.getShowTitle() );
    this.optionsPanel = new GroupLayersOption( provider.getGroupSelected() );
    // Map query options are offered only when the view is a map component and the provider allows
    // multi-selection.
    this.settingsPanel = new LayerOptionsPanel( supportsMapQueries && provider.getMultiSelect(), provider.getShowFeatureInfo(), provider.getShowSearch() );
    this.browsePanel = new JPanel();
    this.advancedPanel = new JPanel();

    buildBrowseTab();
    buildAdvancedTab();

    setLayout( new BorderLayout() );
    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab( provider.getChooseLayersTitle(), browsePanel );
    tabs.addTab( Language.getString( "Advanced" ), advancedPanel );
    add( tabs, BorderLayout.CENTER );

    setBorder( BorderFactory.createEmptyBorder( 10, 5, 10, 5 ) );
    wireListeners();
    // Validity starts from the list's current selection, so a freshly built, empty list keeps
    // apply invalid until a dataset is chosen.
    setChangesValid( !datasetList.selectedDatasets().isEmpty() );
  }

  private void buildBrowseTab() {
    JPanel datasetPanel = new JPanel( new BorderLayout() );
    JPanel selectedDatasetPanel = new JPanel( new BorderLayout() );
    JPanel northPanel = new JPanel();
    northPanel.setLayout( new BoxLayout( northPanel, BoxLayout.LINE_AXIS ) );
    northPanel.add( LabeledPanels.getInstance().createHeader( provider.getAvailableLayersTitle() ) );
    northPanel.add( Box.createHorizontalGlue() );
    northPanel.add( searchField.getComponent() );
    northPanel.add( Box.createHorizontalStrut( 15 ) );
    datasetPanel.add( northPanel, BorderLayout.NORTH );

    JPanel leftPanel = new JPanel( new BorderLayout() );
    leftPanel.add( datasetList.getComponent() );
    leftPanel.setBorder( BorderFactory.createEmptyBorder( 10, 15, 3, 15 ) );
    datasetPanel.add( leftPanel, BorderLayout.CENTER );
    datasetPanel.add( optionsPanel.getComponent(), BorderLayout.SOUTH );

    selectedDatasetPanel.add( LabeledPanels.getInstance().createHeader( provider.getSelectedLayerTitle() ), BorderLayout.NORTH );
    selectedDatasetPanel.add( detailsPanel.getComponent(), BorderLayout.CENTER );

    browsePanel.setLayout( new GridLayout( 1, 2, 10, 5 ) );
    browsePanel.add( datasetPanel );
    browsePanel.add( selectedDatasetPanel );
    browsePanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 10, 5 ) );
  }

  private void buildAdvancedTab() {
    advancedPanel.setLayout( new BorderLayout() );
    advancedPanel.add( settingsPanel.getComponent(), BorderLayout.CENTER );
    advancedPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 10, 5 ) );
  }

  private void wireListeners() {
    // Two listeners on the same property: one filters the dataset list, the other re-renders the
    // details so that matches in the shown dataset get highlighted.
    searchField.addPropertyChangeListener( "searchString", ( e ) -> datasetList.setFilterText( searchField.getSearchString() ) );
    searchField.addPropertyChangeListener( "searchString", ( e ) -> detailsPanel.setSearchString( searchField.getSearchString() ) );
    datasetList.addPropertyChangeListener( "selectedDatasets", ( e ) -> setChangesPending( true ) );
    // An empty selection makes the changes invalid, which blocks applying.
    datasetList.addPropertyChangeListener( "selectedDatasets", ( e ) -> setChangesValid( !datasetList.selectedDatasets().isEmpty() ) );
    // A highlight change refreshes the details panel with the dataset reported by
    // selectedDataset().
    datasetList.addPropertyChangeListener( "highlightedDataset", ( e ) -> detailsPanel.setDataset( datasetList.selectedDataset() ) );
    settingsPanel.addChangeListener( source -> setChangesPending( true ) );
    optionsPanel.addChangeListener( source -> setChangesPending( true ) );
  }

  @SuppressWarnings( "unchecked" )
  private T getDataSource() {
    // getObject() is null before an object is set, and every caller checks for that case.
    return (T) getObject();
  }

  @Override
  protected boolean applyChangesImpl() {
    List<LayerDescriptor> selected = datasetList.selectedDatasets();
    ServiceInfo serviceInfo = settingsPanel.getModel();
    T dataSource = getDataSource();
    // Nothing is written while no object is set or the settings panel has no service model yet,
    // but apply still reports success.
    if ( dataSource != null && serviceInfo != null ) {
      List sources = provider.selectLayers( selected, serviceInfo, dataSource );
      // The holder's list is replaced, not merged, so earlier sources that are absent from the
      // provider's result are dropped.
      dataSource.getDataSources().clear();
      dataSource.getDataSources().addAll( sources );
    }
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Both loads run asynchronously and may finish in either order; each one updates only its own
    // widgets.
    loadDatasets();
    loadServiceInfo();
  }

  private void loadDatasets() {
    DataSourceHolder dataSource = getDataSource();
    if ( dataSource != null ) {
      // DatasetLoader.done switches the loading indicator off again, whatever the outcome.
      datasetList.showLoading( true );
      new DatasetLoader( this, dataSource ).execute();
    }
    else {
      // With no object, the list is emptied and the search text is reset at once, without a
      // background task.
      datasetList.setDatasets( Collections.emptyList() );
      searchField.clear();
    }
  }

  private void loadServiceInfo() {
    DataSourceHolder dataSource = getDataSource();
    if ( dataSource != null ) {
      new ServiceInfoLoader( this, dataSource ).execute();
    }
    else {
      // With no object there is nothing to load, so the settings panel is left without a model.
      settingsPanel.setModel( null );
    }
  }
}
