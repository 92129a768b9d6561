/*
 * Lists the coverages a WCS server offers and turns the ones a user picks into WCS data sources.
 * queryLayers, querySelection and buildLayers take a DataSourceHolder, cast it to
 * WcsCoverageSelection and forward to loadCoverageItems, loadCoverageDescriptor or
 * createDataSources. isAccepted admits only that holder type. A selection without a client yields
 * an empty list or a null service description.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.internal.lucy.addons.wcs.codec.WcsModelUtil;
import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.internal.lucy.util.connections.layers.LayerDescriptor;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.internal.lucy.util.connections.layers.ServiceInfo;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSDataSource;
import com.luciad.ogc.wcs.client.WcsClient;
import com.luciad.ogc.wcs.model.capabilities.ContentMetadata;
import com.luciad.ogc.wcs.model.capabilities.CoverageOfferingBrief;
import com.luciad.ogc.wcs.model.capabilities.LonLatEnvelope;
import com.luciad.ogc.wcs.model.capabilities.ServiceDescription;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.LonLatBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class WcsCoverageHandler extends LayerSelectorBase {
  WcsCoverageHandler() {
    super(true, false, false, false, false, false);
  }
  
  /**
   * Reads the capabilities' content metadata on each call and makes one descriptor per coverage
   * offering, in the server's order.
   */
  protected List<LayerDescriptor> loadCoverageItems(WcsCoverageSelection cd) throws IOException {
    WcsClient client = cd.getClient();
    if (client == null) {
      return Collections.emptyList();
    }
    ContentMetadata coverageSummary = client.getCapabilities().getContentMetadata();
    List<LayerDescriptor> coverageItems = new ArrayList<LayerDescriptor>();
    for (int i = 0; i < coverageSummary.getCoverageCount(); i++) {
      CoverageOfferingBrief coverageDescription = coverageSummary.getCoverage(i);
      LonLatEnvelope boundingBox = coverageDescription.getLonLatEnvelope();
      // Coordinate 0 of each envelope corner is taken as longitude and coordinate 1 as latitude.
      double westBound = boundingBox.getLowerCorner().getCoordinate(0);
      double southBound = boundingBox.getLowerCorner().getCoordinate(1);
      double eastBound = boundingBox.getUpperCorner().getCoordinate(0);
      double northBound = boundingBox.getUpperCorner().getCoordinate(1);
      // The bounds are stored as corner plus size: lower (2, 49) and upper (6, 51) give origin (2,
      // 49), width 4 and height 2.
      LonLatBounds bounds = new LonLatBounds(westBound, southBound, eastBound - westBound, northBound - southBound);
      // The coverage name becomes the descriptor identifier, which createDataSources later sends
      // as the coverage id. The label fills both title slots, followed by two empty lists and a
      // geodetic reference.
      coverageItems.add(new LayerDescriptor(coverageDescription.getName(), coverageDescription
        .getLabel(), coverageDescription
        .getLabel(), coverageDescription
        .getDescription(), 
        Collections.emptyList(), Collections.emptyList(), new TLcdGeodeticReference(), bounds));
    }
    return coverageItems;
  }
  
  protected ServiceInfo loadCoverageDescriptor(WcsCoverageSelection cd) throws IOException {
    WcsClient client = cd.getClient();
    if (client == null) {
      return null;
    }
    // The service section of the capabilities supplies the label and description shown for the
    // server.
    ServiceDescription coverageDescription = client.getCapabilities().getService();
    return new ServiceInfo(coverageDescription.getLabel(), coverageDescription
      .getDescription(), Collections.emptyList());
  }
  
  @Override
  protected boolean isAccepted(DataSourceHolder holder) {
    return holder instanceof WcsCoverageSelection;
  }
  
  protected List<ILcdDataSource> createDataSources(List<LayerDescriptor> layerDescriptors, boolean lowResolution, ServiceInfo context, WcsCoverageSelection selection)
  {
    WcsClient client = selection.getClient();
    if (client == null) {
      return Collections.emptyList();
    }
    // One data source per chosen descriptor, all pointing at the client's URI.
    List<ILcdDataSource> dataSources = new ArrayList<ILcdDataSource>(layerDescriptors.size());
    for (LayerDescriptor layerDescriptor : layerDescriptors) {
      TLcdWCSDataSource dataSource = 
        TLcdWCSDataSource.newBuilder().uri(client.getURI()).coverageId(layerDescriptor.getIdentifier()).build();
      // Registers each source as pending for the selection's view. A highlighted service info
      // makes it follow the area-of-interest bounds; otherwise it follows the view bounds.
      WcsModelUtil.registerPendingSource(dataSource, selection.getView(), 
        context.isHighlighted() ? BoundsMode.FOLLOW_AOI_BOUNDS : BoundsMode.FOLLOW_VIEW_BOUNDS);

      dataSources.add(dataSource);
    }
    return dataSources;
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
  
  @Override
  protected List buildLayers(List list, boolean b, ServiceInfo serviceInfo, DataSourceHolder dataSourceHolder) {
    return createDataSources(list, b, serviceInfo, (WcsCoverageSelection)dataSourceHolder);
  }
  
  @Override
  protected ServiceInfo querySelection(DataSourceHolder dataSourceHolder) throws IOException {
    return loadCoverageDescriptor((WcsCoverageSelection)dataSourceHolder);
  }
  
  @Override
  protected List queryLayers(DataSourceHolder dataSourceHolder) throws IOException {
    return loadCoverageItems((WcsCoverageSelection)dataSourceHolder);
  }
}
