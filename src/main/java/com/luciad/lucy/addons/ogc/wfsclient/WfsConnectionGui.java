/*
 * Lists the feature types a WFS server advertises and turns the ones a user picks into WFS data
 * sources. It reads the client stored in a WfsCustomizerContainer and uses its cached
 * capabilities. From them it builds one Dataset per feature type and the service title and
 * abstract. Each selected Dataset's identifier then becomes the feature type name of a new data
 * source. Every fetch and create method returns an empty result, or null for the service info,
 * when the container holds no client.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModels;
import com.luciad.internal.lucy.addons.ogcclient.FollowMode;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.ows.model.TLcdOWSServiceIdentification;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.ogc.wfs.client.TLcdWFSDataSource;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureTypeList;
import com.luciad.reference.TLcdGeodeticReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connection GUI that lists the feature types of a WFS server and creates data sources
 * for the selected ones.
 */
final class WfsConnectionGui extends ServiceConnectionHandler<TLcdWFSClient, ILcdDataSource, WfsCustomizerContainer> {
  WfsConnectionGui() {
    super(true, false, false, false, false, false);
  }

  @Override
  protected List<Dataset> fetchDatasets(WfsCustomizerContainer aConnectionCustomizerContainer) throws IOException {
    // The container has no client when the factory received none, so an empty list here means no
    // feature types can be offered.
    TLcdWFSClient wfsClient = aConnectionCustomizerContainer.getWFSClient();
    if (wfsClient == null) {
      return Collections.emptyList();
    }
    TLcdWFSFeatureTypeList featureTypeList = wfsClient.getCachedCapabilities().getFeatureTypeList();
    List<Dataset> result = new ArrayList<>();
    for (int i = 0; i < featureTypeList.getFeatureTypeCount(); i++) {
      TLcdWFSFeatureType featureType = featureTypeList.getFeatureType(i);
      // The qualified feature type name becomes the identifier that createDataSources later passes
      // as featureTypeName, so the two must stay in step. The title fills both title slots, and
      // the reference is a default geodetic one. The bounds are the combined WGS84 bounds.
      result.add(new Dataset(
          featureType.getName().toString(),
          featureType.getTitle(),
          featureType.getTitle(),
          featureType.getAbstract(),
          Collections.emptyList(),
          Collections.emptyList(),
          new TLcdGeodeticReference(),
          featureType.getCombinedWGS84Bounds()
      ));
    }
    return result;
  }

  @Override
  protected ServiceInfo fetchServiceInfo(WfsCustomizerContainer aConnectionCustomizerContainer) throws IOException {
    TLcdWFSClient wfsClient = aConnectionCustomizerContainer.getWFSClient();
    if (wfsClient == null) {
      // Callers must accept a null ServiceInfo when no client is connected.
      return null;
    }
    TLcdWFSCapabilities capabilities = wfsClient.getCachedCapabilities();
    TLcdOWSServiceIdentification serviceIdentification = capabilities.getServiceIdentification();
    return new ServiceInfo(
        serviceIdentification.getTitle(),
        serviceIdentification.getAbstract(),
        Collections.emptyList()
    );
  }

  @Override
  protected boolean canHandleContainer(TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer aConnectionCustomizerContainer) {
    // Only WFS containers pass this check, so the typed methods can take a WfsCustomizerContainer.
    return aConnectionCustomizerContainer instanceof WfsCustomizerContainer;
  }

  @Override
  protected List<ILcdDataSource> createDataSources(List<Dataset> aDatasets, boolean aCreateSingleDatasourcePerDataset, ServiceInfo aServiceInfo,
                                                   WfsCustomizerContainer aConnectionCustomizerContainer) {
    TLcdWFSClient wfsClient = aConnectionCustomizerContainer.getWFSClient();
    if (wfsClient == null) {
      return Collections.emptyList();
    }
    List<ILcdDataSource> dataSources = new ArrayList<>(aDatasets.size());
    for (Dataset dataset : aDatasets) {
      // Each data source pairs the client's URI with one dataset identifier, so one source is
      // built per selected dataset.
      TLcdWFSDataSource dataSource = TLcdWFSDataSource.newBuilder()
                                                      .uri(wfsClient.getURI())
                                                      .featureTypeName(dataset.getIdentifier())
                                                      .build();
      // Records the target map component and a follow mode for the source: AOI bounds when the
      // service info limits loading to the AOI, view bounds otherwise. This dereferences
      // aServiceInfo, so it must be non-null here.
      WfsModels.rememberModelInfo(
          dataSource,
          aConnectionCustomizerContainer.getTargetMapComponent(),
          aServiceInfo.isLimitToAoi() ? FollowMode.FOLLOW_AOI_BOUNDS : FollowMode.FOLLOW_VIEW_BOUNDS
      );
      dataSources.add(dataSource);
    }
    return dataSources;
  }

  @Override
  protected String getAvailableLayersLabel() {
    // The label texts go through TLcyLang so they can be localized.
    return TLcyLang.getString("Available feature types");
  }

  @Override
  protected String getSelectedLayerLabel() {
    return TLcyLang.getString("Selected feature type");
  }

  @Override
  protected String getChooseLayersLabel() {
    return TLcyLang.getString("Choose feature types");
  }
}
