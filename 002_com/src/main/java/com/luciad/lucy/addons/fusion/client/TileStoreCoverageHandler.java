/*
 * Feeds the LuciadFusion connection dialog with coverages from a TileStoreSelection. queryLayers
 * turns every Coverage among the selection's resources into a LayerDescriptor, querySelection
 * reads the tile store name and abstract for the service description, and buildLayers maps the
 * chosen descriptors back to resources by identifier and wraps each as a TLfnTileStoreDataSource.
 * isAccepted limits the handler to TileStoreSelection holders.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreDataSource;
import com.luciad.fusion.tilestore.resource.Coverage;
import com.luciad.fusion.tilestore.resource.Resource;
import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.internal.lucy.util.connections.layers.LayerDescriptor;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.internal.lucy.util.connections.layers.ServiceInfo;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Implementation of {@link LayerSelectorBase} that queries a tilestore for the coverage layers it can display. The user can select one or
 * more of them.
 */
class TileStoreCoverageHandler extends LayerSelectorBase<ILcdDataSource, ILcdDataSource, TileStoreSelection> {

  TileStoreCoverageHandler(boolean aShowLocalhostOption,
                           boolean aShowEmptyLayerOption,
                           boolean aShowAllOption,
                           boolean aCanChangeConnection,
                           boolean aIgnoreHostnameMismatch,
                           boolean aRequiresROI) {
    super(aShowLocalhostOption, aShowEmptyLayerOption, aShowAllOption, aCanChangeConnection, aIgnoreHostnameMismatch, aRequiresROI);
  }

  @Override
  protected List<LayerDescriptor> queryLayers(TileStoreSelection aSelection) throws IOException {
    // Resources that are not Coverage instances are dropped. Each descriptor uses the coverage id
    // as identifier and its display name in both name slots, with empty lists for the two list
    // arguments; the cast requires every coverage reference to be an ILcdModelReference.
    return aSelection.getResources().stream()
                     .filter(Coverage.class::isInstance)
                     .map(Coverage.class::cast)
                     .map(aCoverage -> new LayerDescriptor(aCoverage.getId(), aCoverage.getDisplayName(), aCoverage.getDisplayName(),
                                                           aCoverage.getAbstract(), Collections.emptyList(), Collections.emptyList(), (ILcdModelReference) aCoverage.getReference(), aCoverage.getBounds()))
                     .collect(Collectors.toList());
  }

  @Override
  protected ServiceInfo querySelection(TileStoreSelection aSelection) throws IOException {
    TileStore tileStore = aSelection.getTileStore();
    // Without a tile store the service info gets an empty name and abstract instead of failing.
    if (tileStore == null) {
      return new ServiceInfo("", "", Collections.emptyList());
    }

    try {
      TileStoreMetadata metadata = tileStore.getMetadataService().getMetadata();
      return new ServiceInfo(metadata.getName(), metadata.getAbstractText(), Collections.emptyList());
    } catch (TileStoreException exception) {
      throw new IOException("Could not retrieve the metadata of the tilestore", exception);
    }
  }

  @Override
  protected boolean isAccepted(DataSourceHolder aHolder) {
    return aHolder instanceof TileStoreSelection;
  }

  @Override
  protected List<ILcdDataSource> buildLayers(List<LayerDescriptor> aSelectedLayers, boolean aUseAsFilter, ServiceInfo aServiceInfo,
                                         TileStoreSelection aQuery) {
    TileStore tileStore = aQuery.getTileStore();
    // The lookup below scans this full list once per selected descriptor; when several resources
    // share an identifier only the first is used, and Objects.equals lets a null identifier match
    // a null id.
    List<Resource> resources = aQuery.getResources();

    // Reverse the selection order
    List<LayerDescriptor> reverseOrderSelection = new ArrayList<>(aSelectedLayers);
    Collections.reverse(reverseOrderSelection);
    // Worked example: selecting A, B, C yields data sources for C, B, A; if B's identifier matches
    // no resource, or matches one that is not a Coverage, it is dropped and the result is C, A.
    return reverseOrderSelection.stream()
               .map(aLayer -> resources.stream()
                                       .filter(aResource -> Objects.equals(aLayer.getIdentifier(), aResource.getId()))
                                       .findFirst()
                                       .orElse(null))
               .filter(Objects::nonNull)
               .filter(Coverage.class::isInstance)
               .map(aResource -> new TLfnTileStoreDataSource(tileStore, (Coverage) aResource))
               .collect(Collectors.toList());
  }

  @Override
  protected String getAvailableLayersTitle() {
    return Language.getString("Available coverages");
  }

  @Override
  protected String getSelectedLayerTitle() {
    return Language.getString("Selected coverage");
  }

  @Override
  protected String getChooseLayersTitle() {
    return Language.getString("Choose coverages");
  }
}
