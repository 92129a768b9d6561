/*
 * Turns a WMS connection into selectable datasets and then into WMS data sources. fetchServiceInfo
 * and fetchDatasets read the capabilities of the container's proxy: the supported map formats
 * become image types, and the named layer tree is flattened into datasets. createDataSources then
 * configures that same proxy, either as an SLD styled layer descriptor or as styled named layer
 * wrappers, and snapshots it into a data source builder. Every data source is built by
 * reconfiguring the one shared proxy, so each build clears the layer setup left by the previous
 * one.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.SLDStyleProvider;
import com.luciad.internal.lucy.addons.wmsclient.StyleProviderComposite;
import com.luciad.internal.lucy.addons.wmsclient.WMSProxyCustomizerContainer;
import com.luciad.internal.lucy.addons.wmsclient.WmsFormatSupport;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdPair;
import com.luciad.wms.client.model.ALcdOGCWMSCapabilities;
import com.luciad.wms.client.model.ALcdOGCWMSService;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSNamedLayerStyle;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdWMSDataSource;
import com.luciad.wms.client.model.TLcdWMSStyledNamedLayerWrapper;
import com.luciad.wms.sld.model.TLcdSLDNamedLayer;
import com.luciad.wms.sld.model.TLcdSLDNamedStyle;
import com.luciad.wms.sld.model.TLcdSLDStyledLayerDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class WmsConnectionHandler2 extends ServiceConnectionHandler<ALcdWMSProxy, ILcdDataSource, WMSProxyCustomizerContainer> {

  /**
   * Key suffix read both as a service-wide flag and as a per-layer flag; see isQueryable.
   */
  private static final String queryableKey = "queryable";
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcyLucyEnv fLucyEnv;

  public WmsConnectionHandler2(ALcyProperties aProperties, String aPropertiesPrefix, ILcyLucyEnv aLucyEnv) {
    // The third flag comes from the prefix plus "queryable" property and defaults to true when
    // that property is absent.
    super(false, true, aProperties.getBoolean(aPropertiesPrefix + queryableKey, true), true, true, false);
    properties = aProperties;
    propertiesPrefix = aPropertiesPrefix;
    fLucyEnv = aLucyEnv;
  }

  /**
   * A container without a proxy yields no datasets; otherwise every root named layer is walked
   * depth first, so parents come before their children.
   */
  @Override
  protected List<Dataset> fetchDatasets(WMSProxyCustomizerContainer aConnectionCustomizerContainer) throws IOException {
    ALcdWMSProxy wmsProxy = aConnectionCustomizerContainer.getWmsProxy();
    if (wmsProxy == null) {
      return Collections.emptyList();
    }
    List<Dataset> result = new ArrayList<>();
    ALcdOGCWMSCapabilities capabilities = wmsProxy.getWMSCapabilities();
    for (int i = 0; i < capabilities.getWMSRootNamedLayerCount(); i++) {
      ALcdWMSNamedLayer rootNamedLayer = capabilities.getWMSRootNamedLayer(i);
      result.addAll(collectDatasets(rootNamedLayer, Collections.emptyList()));
    }
    return result;
  }

  /**
   * aPathToRoot holds the titles of all ancestors, including unnamed ones, and is used to build
   * the readable path shown for each dataset.
   */
  private List<Dataset> collectDatasets(ALcdWMSNamedLayer aWMSNamedLayer, List<String> aPathToRoot) {
    List<Dataset> result = new ArrayList<>();
    String identifier = aWMSNamedLayer.getNamedLayerName();
    // Layers without a name cannot be requested from the server, so they produce no dataset, but
    // their children are still visited.
    if (identifier != null) {
      List<TLcdPair<String, String>> styles = new ArrayList<>();
      for (int i = 0; i < aWMSNamedLayer.getNamedLayerStyleCount(); i++) {
        ALcdWMSNamedLayerStyle namedLayerStyle = aWMSNamedLayer.getNamedLayerStyle(i);
        styles.add(new TLcdPair<>(namedLayerStyle.getStyleTitle(), namedLayerStyle.getStyleName()));
      }
      // For a root titled "World" with a child titled "Roads", the child's path is "World ->
      // Roads"; each style is stored as a (title, name) pair.
      Dataset dataset = new Dataset(
          identifier,
          aWMSNamedLayer.getNamedLayerTitle(),
          Stream.concat(aPathToRoot.stream(), Stream.of(aWMSNamedLayer.getNamedLayerTitle())).collect(Collectors.joining(" -> ")),
          aWMSNamedLayer.getNamedLayerAbstract(),
          styles,
          Collections.emptyList(),
          new TLcdGeodeticReference(),
          aWMSNamedLayer.getWGS84LonLatBounds()
      );
      result.add(dataset);
    }
    for (int i = 0; i < aWMSNamedLayer.getChildWMSNamedLayerCount(); i++) {
      // Each child gets a new list with this layer's title appended, so the caller's path list is
      // never changed.
      result.addAll(collectDatasets(aWMSNamedLayer.getChildWMSNamedLayer(i), Stream.concat(aPathToRoot.stream(), Stream.of(aWMSNamedLayer.getNamedLayerTitle())).collect(Collectors.toList())));
    }
    return result;
  }

  @Override
  protected boolean canHandleContainer(TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer aConnectionCustomizerContainer) {
    return aConnectionCustomizerContainer instanceof WMSProxyCustomizerContainer;
  }

  /**
   * Without the per-dataset flag, all selected datasets share one data source; otherwise there is
   * one per dataset.
   */
  @Override
  protected List<ILcdDataSource> createDataSources(List<Dataset> aDatasets, boolean aCreateSingleDatasourcePerDataset, ServiceInfo aServiceInfo, WMSProxyCustomizerContainer aWMSContainer) {
    if (aDatasets.isEmpty()) {
      return Collections.emptyList();
    }
    return aCreateSingleDatasourcePerDataset ?
        createDataSourcePerDataset(aDatasets, aServiceInfo, aWMSContainer) :
        Collections.singletonList(createDataSource(aDatasets, aServiceInfo, aWMSContainer));
  }

  /**
   * Chooses SLD styling when at least one root layer is supported by the style provider and at
   * least one selected dataset is supported. Otherwise it falls back to the server's named styles.
   * In both branches the proxy's previous styled layers are cleared first.
   */
  private ILcdDataSource createDataSource(List<Dataset> aDatasets, ServiceInfo aServiceInfo, WMSProxyCustomizerContainer aWMSContainer) {
    ALcdWMSProxy proxy = aWMSContainer.getWmsProxy();
    SLDStyleProvider sldStyleProvider = new StyleProviderComposite(fLucyEnv);
    if (hasStyledLayer(proxy, sldStyleProvider) && aDatasets.stream().map(dataset -> proxy.findWMSNamedLayer(dataset.getIdentifier())).anyMatch(layer -> sldStyleProvider.supports(layer, proxy))) {
      TLcdSLDStyledLayerDescriptor styledLayerDescriptor = new TLcdSLDStyledLayerDescriptor();
      proxy.clearStyledNamedLayers();
      // Datasets are added in reverse order, so for [A, B, C] the descriptor holds C, B, A.
      for (int index = aDatasets.size() - 1; index >= 0; index--) {
        Dataset dataset = aDatasets.get(index);
        TLcdSLDNamedLayer layer = new TLcdSLDNamedLayer();
        layer.setName(dataset.getIdentifier());
        // A layer is queryable only if the service info enables GetFeatureInfo and the properties
        // allow it for this layer.
        layer.setQueryable(aServiceInfo.isWmsGetFeatureInfo() && isQueryable(dataset.getIdentifier()));
        ALcdWMSNamedLayer wmsNamedLayer = proxy.findWMSNamedLayer(dataset.getIdentifier());
        if (sldStyleProvider.supports(wmsNamedLayer, proxy)) {
          layer.addLayerStyle(sldStyleProvider.createStyle(wmsNamedLayer, proxy));
        } else {
          // Layers the provider cannot style still get an empty named style.
          layer.addLayerStyle(new TLcdSLDNamedStyle());
        }
        styledLayerDescriptor.addLayer(layer);
      }
      proxy.setStyledLayerDescriptor(styledLayerDescriptor);
    } else {
      // Dropping the descriptor makes the proxy rely on the styled named layers added below.
      proxy.setStyledLayerDescriptor(null);
      proxy.clearStyledNamedLayers();
      for (int index = aDatasets.size() - 1; index >= 0; index--) {
        Dataset dataset = aDatasets.get(index);
        String selectedStyle = dataset.getSelectedStyle();
        ALcdWMSNamedLayer wmsNamedLayer = proxy.findWMSNamedLayer(dataset.getIdentifier());
        TLcdWMSStyledNamedLayerWrapper namedLayerWrapper = new TLcdWMSStyledNamedLayerWrapper(wmsNamedLayer);
        // Without a selected style, the wrapper keeps its own default. The loop does not stop at a
        // match, so if several styles share the name, the last one wins.
        if (selectedStyle != null) {
          int namedLayerStyleCount = wmsNamedLayer.getNamedLayerStyleCount();
          for (int i = 0; i < namedLayerStyleCount; i++) {
            ALcdWMSNamedLayerStyle namedLayerStyle = wmsNamedLayer.getNamedLayerStyle(i);
            if (namedLayerStyle.getStyleName().equals(selectedStyle)) {
              namedLayerWrapper.setNamedLayerStyle(namedLayerStyle);
            }
          }
        }
        proxy.addStyledNamedLayer(namedLayerWrapper);
      }
    }
    // The builder copies the proxy's current configuration, which is why the proxy must be fully
    // set up before this step.
    TLcdWMSDataSource.Builder builder = TLcdWMSDataSource.newBuilder().all(ALcdWMSProxy.toDataSource(proxy));
    ImageType selectedImageType = aServiceInfo.getImageType();
    if (selectedImageType != null) {
      // A transparent background is requested only when the format supports transparency and the
      // user asked for it.
      builder = builder.format(selectedImageType.getMimeType()).transparent(selectedImageType.isTransparencySupported() && aServiceInfo.isTransparentBackground());
    }
    return builder.build();
  }

  /**
   * Each dataset gets its own proxy configuration, built in list order. The list is then reversed,
   * so [A, B, C] gives sources for C, B, A, which matches the order used in the combined case.
   */
  private List<ILcdDataSource> createDataSourcePerDataset(List<Dataset> aDatasets, ServiceInfo aServiceInfo, WMSProxyCustomizerContainer aWMSContainer) {
    List<ILcdDataSource> dataSources = aDatasets.stream().map(dataset -> createDataSource(Collections.singletonList(dataset), aServiceInfo, aWMSContainer)).collect(Collectors.toCollection(ArrayList::new));
    Collections.reverse(dataSources);
    return dataSources;
  }

  private TLcdWMSDataSource.Builder createBuilder(ServiceInfo aServiceInfo, ALcdWMSProxy aProxy) {
    TLcdWMSDataSource.Builder builder;
    builder = TLcdWMSDataSource.newBuilder()
                               .all(ALcdWMSProxy.toDataSource(aProxy));

    ImageType selectedImageType = aServiceInfo.getImageType();
    if (selectedImageType != null) {
      builder = builder.format(selectedImageType.getMimeType())
                       .transparent(selectedImageType.isTransparencySupported() && aServiceInfo.isTransparentBackground());
    }
    return builder;
  }

  /**
   * Only root layers are checked, so support on a child layer alone does not enable SLD styling.
   */
  private boolean hasStyledLayer(ALcdWMSProxy aWMSProxy, SLDStyleProvider aWMSSLDStyleProvider) {
    int wmsRootNamedLayerCount = aWMSProxy.getWMSRootNamedLayerCount();
    for (int i = 0; i < wmsRootNamedLayerCount; i++) {
      ALcdWMSNamedLayer rootNamedLayer = aWMSProxy.getWMSRootNamedLayer(i);
      if (aWMSSLDStyleProvider.supports(rootNamedLayer, aWMSProxy)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A per-layer property overrides the service-wide one, which itself defaults to true. For
   * example, if "p.queryable" is false and "p.roads.queryable" is true, layer "roads" is
   * queryable.
   */
  private boolean isQueryable(String aLayerIdentifier) {
    boolean queryable = true;
    queryable = properties.getBoolean(propertiesPrefix + queryableKey, queryable);
    queryable = properties.getBoolean(propertiesPrefix + aLayerIdentifier + "." + queryableKey, queryable);
    return queryable;
  }

  /**
   * A container without a proxy gives a service info with empty title and abstract and no image
   * types.
   */
  @Override
  protected ServiceInfo fetchServiceInfo(WMSProxyCustomizerContainer aConnectionCustomizerContainer) throws IOException {
    ALcdWMSProxy wmsProxy = aConnectionCustomizerContainer.getWmsProxy();
    if (wmsProxy == null) {
      return new ServiceInfo("", "", Collections.emptyList());
    }
    ALcdOGCWMSCapabilities wmsCapabilities = wmsProxy.getWMSCapabilities();

    List<ImageType> imageTypes = new ArrayList<>();
    for (int i = 0; i < wmsCapabilities.getSupportedMapFormatCount(); i++) {
      String supportedMimeType = wmsCapabilities.getSupportedMapFormat(i);
      ImageType imageType = findImageType(supportedMimeType);
      if (imageType != null) {
        imageTypes.add(imageType);
      }
    }

    ALcdOGCWMSService service = wmsCapabilities.getWMSService();
    return new ServiceInfo(
        service.getServiceTitle(),
        service.getServiceAbstract(),
        imageTypes
    );
  }

  /**
   * Returns null for formats the properties do not enable, so the caller skips them.
   */
  private ImageType findImageType(String aMimeType) {
    if (WmsFormatSupport.isFormatSupported(aMimeType, propertiesPrefix, properties)) {
      return new ImageType(
          aMimeType,
          WmsFormatSupport.isTransparencySupported(aMimeType, propertiesPrefix, properties),
          WmsFormatSupport.getFormatName(aMimeType, propertiesPrefix, properties)
      );
    }
    return null;
  }

}
