/*
 * Turns a WmtsConnection into layer and service descriptions for the selection panel, and turns
 * the layers picked there back into WMTS data sources. The base class calls the overridden
 * queryLayers, querySelection and buildLayers with a raw DataSourceHolder, and each of them casts
 * it to WmtsConnection, the only type isAccepted lets through. A connection without a client
 * yields no layers and no service info, and one without a URI yields no data sources.
 */
package com.luciad.internal.lucy.addons.wmts;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.internal.lucy.util.connections.layers.LayerDescriptor;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.internal.lucy.util.connections.layers.ServiceInfo;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.common.model.Capabilities;
import com.luciad.ogc.common.model.ServiceIdentification;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.WMTSDataSourceBuilder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Knows how to retrieve layers & base information from a WMTSClientConnection instance
 * and how to use the data of a {@link LayerDescriptor}
 */
class WmtsDataSourceLoader extends LayerSelectorBase {

  /**
   * The six flags are passed to the base class unchanged and in order; the connector creates this
   * loader with only the last two set to true.
   */
  WmtsDataSourceLoader(boolean aAddToMap, boolean aUseSingleModel, boolean aDisplayDataFormatOptions, boolean aDisplayModelReferenceOptions, boolean aDisplayAltitudeOptions, boolean aDisplayZipOption) {
    super(aAddToMap, aUseSingleModel, aDisplayDataFormatOptions, aDisplayModelReferenceOptions, aDisplayAltitudeOptions, aDisplayZipOption);
  }

  protected List<LayerDescriptor> loadLayers(WmtsConnection aConnection) throws IOException {
    TLcdWMTSClient client = aConnection.getClient();
    if (client == null) {
      return Collections.emptyList();
    }
    // Each server layer becomes one descriptor. Its title serves as both label and description,
    // each style name is used as both value and label, and each dimension name is paired with a
    // new list copied from its values. Every layer gets its own new geodetic reference instead of
    // one read from the server.
    return client.getLayers().stream()
                 .map(layer -> new LayerDescriptor(
                     layer.getId(), // identifier
                     layer.getTitle(), // label
                     layer.getTitle(), // description
                     layer.getAbstract(), // abstract
                     layer.getStyles().stream()
                          .map(style -> new TLcdPair(style, style)) //styleName, label
                          .collect(Collectors.toList()),
                     layer.getDimensionNames().stream()
                          .map(dimension ->
                                   new TLcdPair(
                                       dimension,
                                       new ArrayList<>(layer.getDimensionValues(dimension)) //valueList: dimensionName
                                   )
                          )
                          .collect(Collectors.toList()),
                     new TLcdGeodeticReference(), // geodetic reference for all layers
                     layer.getBounds()
                 )).collect(Collectors.toList());
  }

  protected ServiceInfo loadServiceInfo(WmtsConnection aConnection) throws IOException {
    Capabilities serviceMetadata = aConnection.getServiceInfo();
    if (serviceMetadata == null) {
      return null;
    }
    ServiceIdentification serviceIdentification = serviceMetadata.getServiceIdentification();
    // A missing service identification gives an empty title and abstract, and the trailing list is
    // always empty.
    return new ServiceInfo(serviceIdentification != null ? serviceIdentification.getTitle() : "",
                           serviceIdentification != null ? serviceIdentification.getAbstract() : "",
                           Collections.emptyList()
    );
  }

  @Override
  protected boolean isAccepted(DataSourceHolder aSelection) {
    // Only WmtsConnection holders are accepted, and the casts in the overrides below rely on this.
    return aSelection instanceof WmtsConnection;
  }

  /**
   * aModelPerLayer and aSuggestedServiceInfo are not used, so each descriptor always becomes its
   * own data source.
   */
  protected List<ILcdDataSource> createDataSources(List<LayerDescriptor> aLayers, boolean aModelPerLayer, ServiceInfo aSuggestedServiceInfo, WmtsConnection aSelection) {
    URI uri = aSelection.getURI();
    if (uri == null) {
      return Collections.emptyList();
    }
    return aLayers.stream()
                  .map(layer -> {
                           // Each data source points at the connection URI and names the
                           // descriptor identifier as the layer, with the descriptor's selected
                           // value taken as the style name.
                           WMTSDataSourceBuilder builder = TLcdWMTSDataSource.newBuilder()
                                                                                                 .at(uri)
                                                                                                 .layer(layer.getIdentifier())
                                                                                                 .style(layer.getSelectedValue() //selectedStyleName
                                                                                                 );
                           // Every attribute name of the descriptor is passed to the builder as a
                           // dimension, together with the value the descriptor holds for that
                           // name.
                           layer.getAttributeNames().forEach(
                               attributeName -> builder.dimension(attributeName, layer.getAttributeValue(attributeName))
                           );
                           return builder.build();
                         }
                  ).collect(Collectors.toList());
  }

  @Override
  protected List buildLayers(List aLayers, boolean aModelPerLayer, ServiceInfo aSuggestedServiceInfo, DataSourceHolder aSelection) {
    return createDataSources(aLayers, aModelPerLayer, aSuggestedServiceInfo, (WmtsConnection) aSelection);
  }

  @Override
  protected ServiceInfo querySelection(DataSourceHolder aSelection) throws IOException {
    return loadServiceInfo((WmtsConnection) aSelection);
  }

  @Override
  protected List queryLayers(DataSourceHolder aSelection) throws IOException {
    return loadLayers((WmtsConnection) aSelection);
  }

}
