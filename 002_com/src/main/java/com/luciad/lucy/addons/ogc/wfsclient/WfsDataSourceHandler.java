/*
 * Runs the feature type selection step for a WFS server. It reads the GetCapabilities response of
 * the holder's client to list feature types and to describe the service. It then turns the chosen
 * feature types into TLcdWFSDataSource objects, each with a bounds mode. When the holder has no
 * client, listFeatureTypes and createDataSources return empty lists and describeService returns
 * null.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.addons.ogc.wfs.WfsModelSupport;
import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.internal.lucy.util.connection.ClientHolder;
import com.luciad.internal.lucy.util.connection.selection.AbstractLayerSelectionHandler;
import com.luciad.internal.lucy.util.connection.selection.LayerInfo;
import com.luciad.internal.lucy.util.connection.selection.ServiceDescription;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.common.service.ServiceInfo;
import com.luciad.ogc.wfs.capabilities.model.FeatureType;
import com.luciad.ogc.wfs.capabilities.model.FeatureTypeList;
import com.luciad.ogc.wfs.client.TLcdWFSDataSource;
import com.luciad.ogc.wfs.client.WFSClient;
import com.luciad.reference.TLcdGeodeticReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.luciad.lucy.util.language.LanguageUtil.translate;

final class WfsDataSourceHandler extends AbstractLayerSelectionHandler<WFSClient, ILcdDataSource, WfsClientHolder> {

  WfsDataSourceHandler() {
    super(true, false, false, false, false, false);
  }

  /**
   * Each feature type becomes one LayerInfo, in capabilities order. Its qualified name is the
   * identifier, its title fills both title slots, and its abstract and bounds come from the
   * capabilities. It also gets empty reference lists and a new geodetic reference.
   */
  @Override
  protected List<LayerInfo> listFeatureTypes(WfsClientHolder holder)
          throws IOException {

    WFSClient client = holder.getWfsClient();


    // A holder built without a client gives an empty list, so the dialog shows no feature types.
    if (client == null) {
      return Collections.emptyList();
    }

    // use the info from the GetCapabilities response
    FeatureTypeList featureTypesInfo = client.getCapabilities().getFeatureTypeList();
    List<LayerInfo> featureTypeInfos =
            new ArrayList<>();

    // Indexes run from 0 to getFeatureTypeCount() - 1; a server advertising no types gives an
    // empty list.
    for (int i = 0; i < featureTypesInfo.getFeatureTypeCount(); i++) {
      FeatureType featureTypeInfo =
              featureTypesInfo.getFeatureType(i);

      // No per-type CRS list is taken from the capabilities; both reference lists stay empty.
      List<String> supportedCrs = Collections.emptyList();

      featureTypeInfos.add(
              new LayerInfo(
                      featureTypeInfo.getName().toString(),
                      featureTypeInfo.getTitle(),
                      featureTypeInfo.getTitle(),
                      featureTypeInfo.getAbstract(),
                      Collections.<String>emptyList(),  // support coordinate refs for individual feature types?
                      supportedCrs,
                      new TLcdGeodeticReference(),  // which reference do we tell here?
                      featureTypeInfo.getBounds()
              )
      );
    }
    return featureTypeInfos;
  }

  /**
   * Returns null when there is no client, so callers must handle a missing description.
   */
  @Override
  protected ServiceDescription describeService(WfsClientHolder holder)
          throws IOException {
    WFSClient client = holder.getWfsClient();

    if (client == null) {
      return null;
    }

    // The title and abstract come from the service section of the GetCapabilities response.
    ServiceInfo serviceInfo = client.getCapabilities().getServiceInfo();

    return new ServiceDescription(
            serviceInfo.getTitle(),
            serviceInfo.getAbstract(),
            Collections.<String>emptyList()
    );
  }

  /**
   * Only WFS holders are accepted; holders for other services are left to other handlers.
   */
  @Override
  protected boolean canHandle(ClientHolder holder) {
    return holder instanceof WfsClientHolder;
  }

  /**
   * Each selected LayerInfo becomes one data source for the client's URI. Its identifier, the
   * feature type name set in listFeatureTypes, becomes the featureTypeName. nameSelected is not
   * read. describeServiceData must be non-null whenever a client is present.
   */
  protected List<ILcdDataSource> createDataSources(List<LayerInfo> featureTypes, boolean nameSelected, ServiceDescription describeServiceData,
                                               WfsClientHolder holder) {
    //TODO respect nameSelected
    WFSClient client = holder.getWfsClient();

    if (client == null) {
      return Collections.emptyList();
    }

    List<ILcdDataSource> list = new ArrayList<>(featureTypes.size());
    for (LayerInfo ft : featureTypes) {
      TLcdWFSDataSource dataSource = TLcdWFSDataSource.newBuilder()
              .uri(client.getURI())
              .featureTypeName(ft.getIdentifier())
              .build();

      // When isFollowAoi is true the data source follows the AOI bounds of the holder's map
      // component; otherwise it follows the view bounds.
      WfsModelSupport.setBoundsMode(
              dataSource,
              holder.getMapComponent(),
              describeServiceData.isFollowAoi() ? BoundsMode.FOLLOW_AOI_BOUNDS : BoundsMode.FOLLOW_VIEW_BOUNDS
      );
      list.add(dataSource);
    }
    return list;
  }

  @Override
  protected String getAvailableItemsTitle() {
    return translate("Available feature types");
  }

  @Override
  protected String getSelectedItemTitle() {
    return translate("Selected feature type");
  }

  @Override
  protected String getChooseItemsTitle() {
    return translate("Choose feature types");
  }
}
