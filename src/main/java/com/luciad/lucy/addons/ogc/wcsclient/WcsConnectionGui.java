/*
 * Supplies the WCS-specific parts of a service connection dialog, working from the WCS client held
 * by the customizer container. fetchServiceInfo reads the service description from the
 * capabilities cached in that client, and fetchDatasets reads the coverage list from the same
 * capabilities. createDataSources later receives the chosen datasets together with that service
 * info and turns each into a WCS data source. Every data-reading method first checks that the
 * container holds a client, and returns an empty list or null when it does not.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.ogc.wcsclient.WcsModelSupport;
import com.luciad.internal.lucy.addons.ogcclient.FollowMode;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSDataSource;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.ogc.wcs.common.model.TLcdWCSContentMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOfferingBrief;
import com.luciad.ogc.wcs.common.model.TLcdWCSLonLatEnvelope;
import com.luciad.ogc.wcs.common.model.TLcdWCSService;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class WcsConnectionGui extends ServiceConnectionHandler<TLcdWCSClient, ILcdDataSource, WcsCustomizerContainer> {

  /**
   * Only the first of the six flags passed to the shared connection handler is enabled for WCS.
   */
  WcsConnectionGui() {
    super(true, false, false, false, false, false);
  }

  @Override
  protected List<Dataset> fetchDatasets(WcsCustomizerContainer aConnectionCustomizerContainer) throws IOException {
    TLcdWCSClient wcsClient = aConnectionCustomizerContainer.getWcsClient();
    // Without a client there are no capabilities to read, so an empty list is returned instead of
    // throwing.
    if (wcsClient == null) {
      return Collections.emptyList();
    }

    // Uses the client's cached capabilities, and each coverage offering brief in their content
    // metadata becomes one Dataset, in the same order.
    TLcdWCSContentMetadata contentMetadata = wcsClient.getCachedCapabilities().getContentMetadata();
    List<Dataset> result = new ArrayList<Dataset>();
    for (int i = 0; i < contentMetadata.getCoverageOfferingBriefCount(); i++) {
      TLcdWCSCoverageOfferingBrief coverageOfferingBrief = contentMetadata.getCoverageOfferingBrief(i);
      TLcdWCSLonLatEnvelope envelope = coverageOfferingBrief.getLonLatEnvelope();
      double x0 = envelope.getLowerCorner().getCoordinate(0);
      double y0 = envelope.getLowerCorner().getCoordinate(1);
      double x1 = envelope.getUpperCorner().getCoordinate(0);
      double y1 = envelope.getUpperCorner().getCoordinate(1);
      // Converts the envelope's two corners into an origin plus an extent: lower corner (2, 49)
      // and upper corner (6, 51) give bounds at lon 2, lat 49 with width 4 and height 2.
      TLcdLonLatBounds bounds = new TLcdLonLatBounds(x0, y0, x1 - x0, y1 - y0);
      // The coverage name becomes the dataset identifier, which createDataSources later passes
      // back as the coverage name. The label fills two slots, the two empty lists leave those
      // dataset properties empty, and the bounds are given in a default geodetic reference.
      result.add(new Dataset(coverageOfferingBrief.getName(),
                             coverageOfferingBrief.getLabel(),
                             coverageOfferingBrief.getLabel(),
                             coverageOfferingBrief.getWCSDescription(),
                             Collections.emptyList(),
                             Collections.emptyList(),
                             new TLcdGeodeticReference(),
                             bounds));
    }

    return result;
  }

  @Override
  protected ServiceInfo fetchServiceInfo(WcsCustomizerContainer aConnectionCustomizerContainer) throws IOException {
    TLcdWCSClient wcsClient = aConnectionCustomizerContainer.getWcsClient();
    if (wcsClient == null) {
      return null;
    }
    TLcdWCSCapabilities cachedCapabilities = wcsClient.getCachedCapabilities();
    TLcdWCSService service = cachedCapabilities.getService();
    // The service title and description come from the service section of the cached capabilities,
    // and the list argument is left empty.
    return new ServiceInfo(service.getLabel(), service.getWCSDescription(), Collections.emptyList());
  }

  @Override
  protected boolean canHandleContainer(TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer aConnectionCustomizerContainer) {
    // Only WcsCustomizerContainer instances are accepted, which matches the container type the
    // other methods of this class expect.
    return aConnectionCustomizerContainer instanceof WcsCustomizerContainer;
  }

  @Override
  protected List<ILcdDataSource> createDataSources(List<Dataset> aDatasets, boolean aCreateSingleDatasourcePerDataset, ServiceInfo aServiceInfo, WcsCustomizerContainer aConnectionCustomizerContainer) {
    TLcdWCSClient wcsClient = aConnectionCustomizerContainer.getWcsClient();
    if (wcsClient == null) {
      return Collections.emptyList();
    }

    List<ILcdDataSource> dataSources = new ArrayList<ILcdDataSource>(aDatasets.size());
    for (Dataset dataset : aDatasets) {
      // Each dataset becomes its own data source pointing at the client's URI. The dataset
      // identifier, which is the coverage name set in fetchDatasets, selects the coverage.
      TLcdWCSDataSource dataSource = TLcdWCSDataSource.newBuilder().uri(wcsClient.getURI()).coverageName(dataset.getIdentifier()).build();
      // aServiceInfo must be non-null here. The pending model is tied to the target map and
      // follows the area-of-interest bounds when the service info asks to limit to the AOI,
      // otherwise it follows the view bounds.
      WcsModelSupport.registerPendingModel(dataSource, aConnectionCustomizerContainer.getTargetMapComponent(), aServiceInfo.isLimitToAoi() ? FollowMode.FOLLOW_AOI_BOUNDS : FollowMode.FOLLOW_VIEW_BOUNDS);
      dataSources.add(dataSource);
    }

    return dataSources;
  }

  @Override
  protected String getAvailableLayersLabel() {
    // The label is looked up through TLcyLang so it can be translated, and it uses coverage
    // wording in place of the generic layer wording.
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
}
