/*
 * Gathers the connection machinery for Fusion tile stores. One FusionConnectionProvider is built
 * from the tile-store provider, and a ConnectionActionFactory combines it with a connection dialog
 * and a container factory. That one manager hands out both the map action and the data source
 * handler, so both paths share the provider. Containers carry the resources and tile store of an
 * existing connection into the dialog. The dialog lists coverage resources as datasets, shows the
 * store's name and abstract, and turns the chosen datasets back into tile-store data sources.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreCapabilities;
import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreDataSource;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.internal.lucy.util.connection.gui.ConnectionCustomizerPanelFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

class TLcyFusionClientConnectionSupport {

  private final ConnectionActionFactory<ILcdDataSource, ILcdDataSource> connectionManager;
  /**
   * Kept as a field so the add-on can fetch it through getConnectionFactory and dispose it when
   * unplugging.
   */
  private final FusionConnectionProvider connectionFactory;

  public TLcyFusionClientConnectionSupport(ILcyLucyEnv aLucyEnv, ALfnTileStoreProvider aTileStoreProvider, String aShortPrefix, ALcyProperties aAllPreferences, String aConnectionTypeIdentifier) {

    this.connectionFactory = new FusionConnectionProvider(aTileStoreProvider);
    // aConnectionTypeIdentifier is passed through as the connection type, matching the identifier
    // the add-on uses for history and predefined URLs.
    this.connectionManager = new ConnectionActionFactory<>(
        new ConnectionCustomizerPanelFactory<>(createConnectionGui(), aLucyEnv),
        connectionFactory,
        new FusionContainerFactory(),
        aConnectionTypeIdentifier,
        aLucyEnv
    );
  }

  /**
   * Dialog logic; every override reads the FusionContainer produced by FusionContainerFactory.
   */
  private static ServiceConnectionHandler<ILcdDataSource, ILcdDataSource, FusionContainer> createConnectionGui() {
    return new ServiceConnectionHandler<ILcdDataSource, ILcdDataSource, FusionContainer>(
        false, false, false, false, false, false
    ) {

      @Override
      protected List<Dataset> fetchDatasets(FusionContainer aConnectionCustomizerContainer) throws IOException {
        // Only coverage resources become datasets; other resource kinds are dropped. The resource
        // id becomes the dataset identifier, which createDataSources later uses to find the
        // resource again. The name is passed in both name positions, and the geo reference is cast
        // to ILcdModelReference.
        return aConnectionCustomizerContainer.getResources().stream()
                                             .filter(ALfnCoverageMetadata.class::isInstance)
                                             .map(ALfnCoverageMetadata.class::cast)
                                             .map(coverageMetadata -> new Dataset(
                                                 coverageMetadata.getId(),
                                                 coverageMetadata.getName(),
                                                 coverageMetadata.getName(),
                                                 coverageMetadata.getAbstract(),
                                                 Collections.emptyList(),
                                                 Collections.emptyList(),
                                                 (ILcdModelReference) coverageMetadata.getGeoReference(),
                                                 coverageMetadata.getBounds()
                                             ))
                                             .collect(Collectors.toList());
      }

      @Override
      protected ServiceInfo fetchServiceInfo(FusionContainer aConnectionCustomizerContainer) throws IOException {
        final ALfnTileStore tileStore = aConnectionCustomizerContainer.getTileStore();
        // A container opened without an existing connection has no tile store, so an empty service
        // info is returned instead of contacting a server.
        if (tileStore == null) {
          return new ServiceInfo("", "", Collections.emptyList());
        }

        try {
          final TLfnTileStoreCapabilities capabilities = tileStore.getCapabilities();
          final TLfnTileStoreMetadata metadata = capabilities.getMetadata();
          return new ServiceInfo(
              metadata.getName(),
              metadata.getAbstract(),
              Collections.emptyList()
          );
        } catch (TLfnServiceException aE) {
          // Service errors are rethrown as IOException to fit the overridden signature.
          throw new IOException("Could not retrieve the metadata of the tilestore", aE);
        }
      }

      @Override
      protected boolean canHandleContainer(TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer aConnectionCustomizerContainer) {
        // Only containers built by FusionContainerFactory are handled.
        return aConnectionCustomizerContainer instanceof FusionContainer;
      }

      @Override
      protected List<ILcdDataSource> createDataSources(
          List<Dataset> aDatasets,
          boolean aCreateSingleDatasourcePerDataset,
          ServiceInfo aServiceInfo,
          FusionContainer aConnectionCustomizerContainer
      ) {
        final ALfnTileStore tileStore = aConnectionCustomizerContainer.getTileStore();
        final List<ALfnResourceMetadata> resources = aConnectionCustomizerContainer.getResources();

        // The list is copied and reversed, so data sources come out in the opposite order of the
        // selected datasets; for example, a selection of [A, B, C] yields sources for C, B, A.
        List<Dataset> orderedDatasets = new ArrayList<>(aDatasets);
        Collections.reverse(orderedDatasets);

        // Each dataset is matched to the first resource with an equal id. Datasets with no match,
        // or whose resource is not a coverage, are skipped, so the result can be shorter than
        // aDatasets. Every kept dataset gets its own TLfnTileStoreDataSource on the container's
        // tile store.
        return orderedDatasets.stream()
                              .map(dataset -> resources.stream()
                                                       .filter(resource -> Objects.equals(dataset.getIdentifier(), resource.getId()))
                                                       .findFirst()
                                                       .orElse(null)
                              )
                              .filter(Objects::nonNull)
                              .filter(ALfnCoverageMetadata.class::isInstance)
                              .map(resource -> new TLfnTileStoreDataSource(tileStore, (ALfnCoverageMetadata) resource))
                              .collect(Collectors.toList());
      }

      @Override
      protected String getAvailableLayersLabel() {
        return TLcyLang.getString("Available coverages");
      }

      @Override
      protected String getSelectedLayerLabel() {
        return TLcyLang.getString("Selected coverage");
      }

      @Override
      protected String getChooseLayersLabel() {
        return TLcyLang.getString("Choose coverages");
      }
    };
  }

  /**
   * Uses the same 'FusionClientConnection' key as createDataSourceHandler, so the action and the
   * handler belong to one connection kind.
   */
  public ILcdAction createConnectionAction(ILcyGenericMapComponent<?, ?> aTargetMapComponent) {
    return connectionManager.createAction(
        TLcyLang.getString("Fusion Client..."),
        TLcyLang.getString("Fusion Client"),
        TLcyLang.getString("LuciadFusion service URL"),
        "FusionClientConnection",
        aTargetMapComponent,
        null,
        true
    );
  }

  public ALcyDataSourceHandler createDataSourceHandler() {
    return connectionManager.createDataSourceHandler(
        TLcyLang.getString("Fusion Client"),
        TLcyLang.getString("Fusion Client"),
        "FusionClientConnection",
        true
    );
  }

  public final FusionConnectionProvider getConnectionFactory() {
    return connectionFactory;
  }

  /**
   * With an existing data source, copies its resources and tile store into the container;
   * otherwise the container starts with no resources and no tile store.
   */
  private static class FusionContainerFactory extends TLcyConnectionCustomizerContainerFactory<ILcdDataSource, ILcdDataSource> {

    @Override
    public ConnectionCustomizerContainer<ILcdDataSource, ILcdDataSource> createContainer(
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
        ILcdDataSource aObject,
        ILcdDataSource aDataSource
    ) {
      if (aDataSource != null) {
        // Precondition: any non-null data source here must be a TLcyTileStoreConnection, or the
        // cast throws ClassCastException.
        TLcyTileStoreConnection dataSource = (TLcyTileStoreConnection) aDataSource;
        return new FusionContainer(aTargetMapComponent, dataSource.getResources(), dataSource.getTileStore());
      } else {
        return new FusionContainer(aTargetMapComponent, Collections.<ALfnResourceMetadata>emptyList(), null);
      }
    }
  }

  /**
   * Holds the resource list and tile store for one dialog session, plus the user's current
   * selection.
   */
  public static class FusionContainer extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<ILcdDataSource, ILcdDataSource> {

    private final List<ALfnResourceMetadata> resources;
    private List<ALfnResourceMetadata> selectedResources;
    private final ALfnTileStore tileStore;

    /**
     * Creates a container holding all information necessary for a layer factory or data source. This is the part of a
     * hierarchical structure of containers that is used to pass information down the layer factories
     *
     * @param aTargetMapComponent The map component on which the data source is added.
     * @param aResources          A list of all available resources
     * @param aTileStore          The tile store the resources belong to, or null.
     */
    public FusionContainer(
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
        List<ALfnResourceMetadata> aResources,
        ALfnTileStore aTileStore
    ) {
      super(aTargetMapComponent, null);
      this.resources = aResources;
      this.tileStore = aTileStore;
      // The selection stays empty until setResources is called.
      this.selectedResources = Collections.emptyList();

    }

    public ALfnTileStore getTileStore() {
      return tileStore;
    }

    public List<ALfnResourceMetadata> getResources() {
      return resources;
    }

    public List<ALfnResourceMetadata> getSelectedResources() {
      return selectedResources;
    }

    /**
     * Replaces both the selection and the container's data sources. The list from getDataSources
     * is cleared and refilled with one TLfnTileStoreDataSource per selected coverage, all on this
     * container's tile store. aSelectedResources is stored as given, separately from
     * aSelectedCoverages.
     */
    public void setResources(List<ALfnResourceMetadata> aSelectedResources, List<ALfnCoverageMetadata> aSelectedCoverages) {
      this.selectedResources = aSelectedResources;
      List<ILcdDataSource> dataSources = getDataSources();
      dataSources.clear();

      for (ALfnCoverageMetadata cov : aSelectedCoverages) {
        dataSources.add(new TLfnTileStoreDataSource(tileStore, cov));
      }
    }
  }
}
