/*
 * A customizer panel with two tabs: one to search, pick and preview datasets and set grouping
 * options, and one for service settings. When the edited object is set, datasets and service info
 * are fetched on SwingWorker background threads, and the results are pushed into the sub-panels on
 * the event thread. Property change events connect the search field to the list and the preview,
 * and the list's highlighted dataset to the preview. Edits in any sub-panel or dataset set the
 * changes-pending flag, and the changes are valid only while at least one dataset is selected.
 * Applying asks the handler to build data sources and replaces the container's data source list
 * with them.
 */
package com.luciad.internal.lucy.util.connection.gui;

import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;

/**
 * Customizer panel used to choose the datasets of a connection and to edit its service settings.
 *
 * @see TLcyConnectionCustomizerContainerFactory
 *
 * @param <U> The connection type
 * @param <S> The type of {@link ILcdDataSource} that this class can edit.
 * @param <T> The type of {@link com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer} that this class can edit.
 */
final class ConnectionCustomizerPanel<U, S extends ILcdDataSource, T extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<U, S>> extends ALcyCustomizerPanel {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ConnectionCustomizerPanel.class.getName());
  private final ServiceConnectionHandler<U, S, T> provider;
  private final DatasetListPanel datasetPanel;
  private final BoundsPreviewPanel previewPanel;
  private final SearchFieldPanel searchPanel;
  private final GroupLayersPanel serviceOptionsPanel;
  private final ServiceInfoEditor serviceSettingsPanel;

  private final JPanel datasetTab;
  private final JPanel advancedTab;

  /**
   * Attached to every loaded dataset, so style or dimension choices made in the preview also mark
   * the panel as having pending changes.
   */
  private final ILcdChangeListener pendingChangeListener = aChangeEvent -> setChangesPending(true);

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new {@link ALcyCustomizerPanel}
   *
   * @param aDatasetInfoProvider  The provider that is used
   * @param aMapSupportsAOI       Flag that indicates whether the target map supports an area of interest
   * @param aLucyEnv              The environment to use
   */
  public ConnectionCustomizerPanel(ServiceConnectionHandler<U, S, T> aDatasetInfoProvider,
                                   boolean aMapSupportsAOI,
                                   ILcyLucyEnv aLucyEnv) {
    super(null);

    fLucyEnv = aLucyEnv;
    provider = aDatasetInfoProvider;
    searchPanel = new SearchFieldPanel();
    // Passes loadDatasets as a callback, so the list panel can start a new fetch of the datasets.
    datasetPanel = new DatasetListPanel(this::loadDatasets);
    previewPanel = new BoundsPreviewPanel(aLucyEnv,
                                          aDatasetInfoProvider.isStylesSupported(),
                                          aDatasetInfoProvider.isDimensionsSupported());
    serviceOptionsPanel = new GroupLayersPanel(aDatasetInfoProvider.isMultipleDatasetsSupported());
    // The area-of-interest limit is offered only when both the target map and the handler support
    // it.
    serviceSettingsPanel = new ServiceInfoEditor(aMapSupportsAOI && aDatasetInfoProvider.isLimitToAoiSupported(),
                                                 aDatasetInfoProvider.isWmsGetFeatureInfoSupported(),
                                                 aDatasetInfoProvider.isDifferentImageTypesSupported());

    datasetTab = new JPanel();
    advancedTab = new JPanel();
    buildDatasetLayout();
    buildAdvancedLayout();

    setLayout(new BorderLayout());
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.addTab(provider.getChooseLayersLabel(), datasetTab);
    tabbedPane.addTab(TLcyLang.getString("Advanced"), advancedTab);
    add(tabbedPane, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

    registerListeners();

    // Sets the initial validity, before any datasets have been loaded.
    setChangesValid(!datasetPanel.getSelectedDatasets().isEmpty());
  }

  private void buildDatasetLayout() {
    JPanel master = new JPanel(new BorderLayout());
    JPanel slavePanel = new JPanel(new BorderLayout());

    JPanel masterPanelTitle = new JPanel();
    masterPanelTitle.setLayout(new BoxLayout(masterPanelTitle, BoxLayout.X_AXIS));
    masterPanelTitle.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(provider.getAvailableLayersLabel()));
    masterPanelTitle.add(Box.createHorizontalGlue());
    masterPanelTitle.add(searchPanel.getComponent());
    masterPanelTitle.add(Box.createHorizontalStrut(15));
    master.add(masterPanelTitle, BorderLayout.NORTH);

    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.add(datasetPanel.getComponent());
    tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 3, 15));
    master.add(tablePanel, BorderLayout.CENTER);
    master.add(serviceOptionsPanel.getComponent(), BorderLayout.SOUTH);

    slavePanel.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(
            provider.getSelectedLayerLabel()), BorderLayout.NORTH);
    slavePanel.add(previewPanel.getComponent(), BorderLayout.CENTER);

    datasetTab.setLayout(new GridLayout(1, 2, 10, 5));
    datasetTab.add(master);
    datasetTab.add(slavePanel);
    datasetTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
  }

  private void buildAdvancedLayout() {
    advancedTab.setLayout(new BorderLayout());
    advancedTab.add(serviceSettingsPanel.getComponent(), BorderLayout.CENTER);
    advancedTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
  }

  private void registerListeners() {
    // Both listeners react to the same property: one filters the list and the other highlights
    // matches in the preview.
    searchPanel.addPropertyChangeListener("searchString", evt -> datasetPanel.setSearchString(searchPanel.getSearchString()));
    searchPanel.addPropertyChangeListener("searchString", evt -> previewPanel.setSearchString(searchPanel.getSearchString()));

    datasetPanel.addPropertyChangeListener("selectedDatasets", evt -> setChangesPending(true));
    datasetPanel.addPropertyChangeListener("selectedDatasets", evt -> setChangesValid(!datasetPanel.getSelectedDatasets().isEmpty()));
    // The preview shows whatever getSelectedDataset returns when the highlight changes.
    datasetPanel.addPropertyChangeListener("highlightedDataset", evt -> previewPanel.selectDataset(datasetPanel.getSelectedDataset()));

    serviceSettingsPanel.addChangeListener(e -> setChangesPending(true));
    serviceOptionsPanel.addChangeListener(e -> setChangesPending(true));
  }

  private T getCustomizerContainer() {
    // An unchecked cast. getObject may be null before an object is set, and the callers test for
    // that.
    return (T) getObject();
  }

  @Override
  protected boolean applyChangesImpl() {
    // When there is no container, or the service info is null, nothing is written, but the method
    // still reports success.
    List<ServiceConnectionHandler.Dataset> selectedDatasets = datasetPanel.getSelectedDatasets();
    ServiceConnectionHandler.ServiceInfo serviceInfo = serviceSettingsPanel.getServiceInfo();

    T connectionCustomizerContainer = getCustomizerContainer();
    if (connectionCustomizerContainer != null && serviceInfo != null) {
      List<S> dataSources = provider.getDataSources(selectedDatasets, serviceInfo, connectionCustomizerContainer);
      // Clearing first and then adding makes the handler's result replace the previous data
      // sources instead of being appended to them.
      connectionCustomizerContainer.getDataSources().clear();
      connectionCustomizerContainer.getDataSources().addAll(dataSources);
    }
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    loadDatasets();
    loadServiceInfo();
  }

  /**
   * Without a container, the list is emptied and the search field is reset at once. Otherwise the
   * handler is queried off the event thread.
   */
  private void loadDatasets() {
    T connectionCustomizerContainer = getCustomizerContainer();
    if (connectionCustomizerContainer != null) {
      // Load datasets in the background
      SwingWorker<List<ServiceConnectionHandler.Dataset>, Void> worker = new SwingWorker<List<ServiceConnectionHandler.Dataset>, Void>() {

        protected List<ServiceConnectionHandler.Dataset> loadDatasetsInBackground() throws Exception {
          return provider.getDatasets(connectionCustomizerContainer);
        }

        @Override
        protected void done() {
          // done runs on the event thread. get returns the list, or throws an ExecutionException
          // that wraps the handler's failure.
          super.done();
          try {
            List<ServiceConnectionHandler.Dataset> datasets = get();
            // The listener is attached before the list is shown, so any later change to these
            // datasets marks changes as pending.
            datasets.forEach(ds -> ds.addChangeListener(pendingChangeListener));
            datasetPanel.setDatasets(datasets);
            // Resets the search field for the new list.
            searchPanel.clearSearch();
          } catch (InterruptedException | ExecutionException aE) {
            // On failure the error is logged and the list is emptied.
            LOGGER.error(String.format("Cannot retrieve datasets for %s", connectionCustomizerContainer), aE);
            // On failure the list is emptied.
            datasetPanel.setDatasets(Collections.emptyList());
          }
        }

        @Override
        protected List<ServiceConnectionHandler.Dataset> doInBackground() throws Exception {
          return loadDatasetsInBackground();
        }
      };
      worker.execute();

    } else {
      datasetPanel.setDatasets(Collections.emptyList());
      searchPanel.clearSearch();
    }
  }

  /**
   * Runs independently of the dataset worker, so either may finish first. If the fetch fails, the
   * error is only logged and both panels keep their earlier service info. Without a container,
   * only the settings panel is reset.
   */
  private void loadServiceInfo() {
    T connectionCustomizerContainer = getCustomizerContainer();
    if (connectionCustomizerContainer != null) {
      // Load service info in the background
      SwingWorker<ServiceConnectionHandler.ServiceInfo, Void> worker = new SwingWorker<ServiceConnectionHandler.ServiceInfo, Void>() {

        protected ServiceConnectionHandler.ServiceInfo loadServiceInfoInBackground() throws Exception {
          return provider.getServiceInfo(connectionCustomizerContainer);
        }

        @Override
        protected void done() {
          super.done();
          try {
            ServiceConnectionHandler.ServiceInfo serviceInfo = get();
            serviceSettingsPanel.setServiceInfo(serviceInfo);
            serviceOptionsPanel.setServiceInfo(serviceInfo);
          } catch (InterruptedException | ExecutionException aE) {
            LOGGER.error(String.format("Cannot retrieve service info for %s", connectionCustomizerContainer), aE);
          }
        }

        @Override
        protected ServiceConnectionHandler.ServiceInfo doInBackground() throws Exception {
          return loadServiceInfoInBackground();
        }
      };
      worker.execute();
    } else {
      serviceSettingsPanel.setServiceInfo(null);
    }
  }
}
