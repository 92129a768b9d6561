/*
 * Lists the named layers of a WMS service and turns a layer selection into WMS data sources.
 * queryLayers flattens the capabilities tree into LayerDescriptors, and querySelection describes
 * the service with its supported image formats. buildLayers styles the shared WMSProxy for the
 * selection, then builds either one data source or one per layer from it. Styling uses an SLD when
 * the default style matcher accepts a root layer and a selected layer; otherwise it uses plain
 * styled named layers with the chosen style.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.SupportedFormatLookup;
import com.luciad.internal.lucy.addons.wmsclient.WmsDataSource;
import com.luciad.internal.lucy.addons.wmsclient.WmsDefaultStyleMatcher;
import com.luciad.internal.lucy.addons.wmsclient.WmsStyleMatcher;
import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.internal.lucy.util.connections.layers.ImageFormat;
import com.luciad.internal.lucy.util.connections.layers.LayerDescriptor;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.internal.lucy.util.connections.layers.ServiceInfo;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdPair;
import com.luciad.wms.client.model.TLcdWMSDataSource;
import com.luciad.wms.client.model.WMSCapabilities;
import com.luciad.wms.client.model.WMSDataSourceBuilder;
import com.luciad.wms.client.model.WMSNamedLayer;
import com.luciad.wms.client.model.WMSProxy;
import com.luciad.wms.client.model.WMSService;
import com.luciad.wms.client.model.WMSStyle;
import com.luciad.wms.client.model.WMSStyledNamedLayer;
import com.luciad.wms.sld.model.SLDDefaultStyle;
import com.luciad.wms.sld.model.SLDNamedLayer;
import com.luciad.wms.sld.model.SLDStyle;
import com.luciad.wms.sld.model.StyledLayerDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class WmsLayerTreeBuilder extends LayerSelectorBase {

  private static final String QUERYABLE_KEY = "queryable";

  /**
   * Settings read under prefix for the queryable flags and the supported image formats.
   */
  private final ALcyProperties settings;
  private final String prefix;
  private final ILcyLucyEnv lucyEnv;

  public WmsLayerTreeBuilder(
      ALcyProperties aSettings,
      String aPrefix,
      ILcyLucyEnv aLucyEnv
  ) {
    super(false, true, true, true, true, false);

    settings = aSettings;
    prefix = aPrefix;
    lucyEnv = aLucyEnv;
  }

  /**
   * A data source without a proxy yields an empty list. Otherwise each root named layer is walked
   * depth first, parent before children, so the list follows the capabilities order.
   */
  protected List<LayerDescriptor> listDataSourceLayers(WmsDataSource aDataSource) throws IOException {
    WMSProxy wmsModel = aDataSource.getWMSProxy();
    if (wmsModel == null) {
      return Collections.emptyList();
    }
    List<LayerDescriptor> result = new ArrayList<>();
    WMSCapabilities capabilities = wmsModel.getWMSCapabilities();
    for (int i = 0; i < capabilities.getWMSRootNamedLayerCount(); i++) {
      WMSNamedLayer layer = capabilities.getWMSRootNamedLayer(i);
      result.addAll(collectNamedLayers(layer, Collections.emptyList()));
    }
    return result;
  }

  /**
   * Only layers with a name become descriptors, but unnamed layers still add their title to their
   * children's path. Example: an unnamed root World with a named child Roads gives one descriptor,
   * with Roads' name as identifier and the path "World -> Roads".
   */
  private List<LayerDescriptor> collectNamedLayers(WMSNamedLayer aLayer, List<String> aParentListWindowPath) {
    List<LayerDescriptor> result = new ArrayList<>();
    String layerName = aLayer.getName();
    if (layerName != null) {
      List<TLcdPair<String, String>> styles = new ArrayList<>();
      for (int i = 0; i < aLayer.getStyleCount(); i++) {
        WMSStyle style = aLayer.getStyle(i);
        styles.add(new TLcdPair<>(style.getName(), style.getTitle()));
      }
      Stream<String> pathStream = Stream.concat(aParentListWindowPath.stream(), Stream.of(aLayer.getTitle()));
      String pathString = pathStream.collect(Collectors.joining(" -> "));
      // Every descriptor gets a new geodetic reference alongside the layer's own bounds, and its
      // second list stays empty.
      LayerDescriptor layerDescriptor = new LayerDescriptor(
          layerName,
          aLayer.getTitle(), // label
          pathString,
          aLayer.getDescription(),
          styles,
          Collections.emptyList(),
          new TLcdGeodeticReference(),
          aLayer.getBounds()
      );
      result.add(layerDescriptor);
    }
    for (int i = 0; i < aLayer.getChildLayerCount(); i++) {
      // Children receive the parent path plus this layer's title, whether or not this layer is
      // named.
      result.addAll(collectNamedLayers(
          aLayer.getChildLayer(i),
          Stream.concat(aParentListWindowPath.stream(), Stream.of(aLayer.getTitle())).collect(Collectors.toList())
      ));
    }
    return result;
  }

  @Override
  protected boolean isAccepted(DataSourceHolder dataSourceHolder) {
    return dataSourceHolder instanceof WmsDataSource;
  }

  /**
   * An empty selection builds nothing; otherwise the flag chooses one data source per selected
   * layer or a single one for all of them.
   */
  protected List<ILcdDataSource> createModels(List<LayerDescriptor> aModelDescriptors, boolean aSeparateModels, ServiceInfo aService, WmsDataSource dataSource) {
    if (aModelDescriptors.isEmpty()) {
      return Collections.emptyList();
    }
    return aSeparateModels
           ? createSeparateModels(aModelDescriptors, aService, dataSource)
           : Collections.singletonList(createModel(aModelDescriptors, aService, dataSource));
  }

  private ILcdDataSource createModel(List<LayerDescriptor> aModelDescriptors, ServiceInfo aService, WmsDataSource dataSource) {
    // Styling changes the shared WMSProxy, so it must happen before the builder reads from it;
    // each call replaces the styling the previous call left.
    WMSProxy wmsModel = dataSource.getWMSProxy();
    applyStyledLayers(aModelDescriptors, aService, wmsModel);
    return createDataSourceBuilder(aService, wmsModel).build();
  }

  private void applyStyledLayers(List<LayerDescriptor> aLayerList, ServiceInfo aService, WMSProxy wmsModel) {
    // Earlier named layers are cleared first, so only the current selection is requested.
    wmsModel.clearStyledNamedLayers();
    WmsDefaultStyleMatcher styleMatcher = new WmsDefaultStyleMatcher(lucyEnv);
    // The SLD path needs a matching root layer and at least one selected layer the matcher
    // accepts; otherwise the plain path below runs.
    if (hasMatchingLayer(wmsModel, styleMatcher)) {
      boolean containsStyledLayer = aLayerList.stream()
                                              .map(l -> wmsModel.findWMSNamedLayer(l.getIdentifier()))
                                              .anyMatch(d -> styleMatcher.matches(d, wmsModel));
      if (containsStyledLayer) {
        StyledLayerDescriptor styleLayerList = new StyledLayerDescriptor();
        // Layers are added last to first, e.g. a selection [A, B, C] is added as C, B, A; selected
        // layers the matcher does not accept get a default style.
        for (int i = aLayerList.size() - 1; i >= 0; i--) {
          LayerDescriptor layer = aLayerList.get(i);
          styleLayerList.addNamedLayer(createStyledLayer(aService, wmsModel, layer, styleMatcher));
        }
        wmsModel.setStyledLayerDescriptor(styleLayerList);
        // Returning here leaves the styled named layers empty, so the SLD alone lists the layers.
        return;
      }
    }
    // Any SLD left from an earlier selection is dropped before the plain named layers are added,
    // again last to first.
    wmsModel.setStyledLayerDescriptor(null);
    for (int i = aLayerList.size() - 1; i >= 0; i--) {
      LayerDescriptor layer = aLayerList.get(i);
      wmsModel.addStyledNamedLayer(createNamedLayer(aService, wmsModel, layer));
    }
  }

  private WMSStyledNamedLayer createNamedLayer(ServiceInfo aService, WMSProxy wmsModel, LayerDescriptor layer) {
    WMSNamedLayer wmsLayer = wmsModel.findWMSNamedLayer(layer.getIdentifier());
    WMSStyledNamedLayer namedLayer = new WMSStyledNamedLayer(wmsLayer);
    // A layer is queryable only if the service is queryable and its own setting, true by default,
    // allows it.
    namedLayer.setQueryable(
        aService.isQueryable() && isLayerQueryable(layer.getIdentifier())
    );
    String selectedValue = layer.getSelectedValue();
    // With no selected style, no style is added; otherwise every style of the layer whose name
    // equals the selection is added.
    if (selectedValue != null) {
      int styleCount = wmsLayer.getStyleCount();
      for (int i = 0; i < styleCount; i++) {
        WMSStyle style = wmsLayer.getStyle(i);
        if (style.getName().equals(selectedValue)) {
          namedLayer.addStyle(style);
        }
      }
    }
    return namedLayer;
  }

  private SLDNamedLayer createStyledLayer(ServiceInfo aService, WMSProxy wmsModel, LayerDescriptor layer, WmsStyleMatcher styleMatcher) {
    SLDNamedLayer styledLayer = new SLDNamedLayer();
    styledLayer.setName(layer.getIdentifier());
    styledLayer.setQueryable(
        aService.isQueryable() && isLayerQueryable(layer.getIdentifier())
    );
    WMSNamedLayer wmsLayer = wmsModel.findWMSNamedLayer(layer.getIdentifier());
    // The default style is kept unless the matcher accepts this layer, in which case the matcher
    // supplies the style.
    SLDStyle style = new SLDDefaultStyle();
    if (styleMatcher.matches(wmsLayer, wmsModel)) {
      style = styleMatcher.createStyle(wmsLayer, wmsModel);
    }
    styledLayer.addStyle(style);
    return styledLayer;
  }

  private List<ILcdDataSource> createSeparateModels(List<LayerDescriptor> aLayerList, ServiceInfo aService, WmsDataSource dataSource) {
    // Each layer is built on its own, styling the shared proxy again each time. The list is then
    // reversed into the same last-to-first order the combined path uses, so [A, B, C] gives data
    // sources for C, B, A.
    List<ILcdDataSource> models = aLayerList.stream()
                                        .map(l -> createModel(Collections.singletonList(l), aService, dataSource))
                                        .collect(Collectors.toCollection(ArrayList::new));
    Collections.reverse(models);
    return models;
  }

  private WMSDataSourceBuilder createDataSourceBuilder(ServiceInfo aService, WMSProxy wmsModel) {
    // The builder starts from the proxy's current data source, which includes the styling just
    // applied.
    WMSDataSourceBuilder
        builder =
        TLcdWMSDataSource.newBuilder().copyFrom(WMSProxy.toDataSource(wmsModel));
    ImageFormat selectedFormat = aService.getSelectedFormat();
    // Format and transparency are set only when a format was chosen. Transparency needs both
    // format support and the service option turned on, so a format without transparency stays
    // opaque even when the option is on.
    if (selectedFormat != null) {
      builder = builder.setImageFormat(selectedFormat.getMimeType())
                       .setTransparent(
                           selectedFormat.supportsTransparency()
                           && aService.isEnabled()
                       );
    }
    return builder;
  }

  /**
   * Only root named layers are checked, not their children.
   */
  private boolean hasMatchingLayer(WMSProxy wmsModel, WmsStyleMatcher styleMatcher) {
    int wmsRootNamedLayerCount = wmsModel.getWMSRootNamedLayerCount();
    for (int i = 0; i < wmsRootNamedLayerCount; i++) {
      WMSNamedLayer namedLayer = wmsModel.getWMSRootNamedLayer(i);
      if (styleMatcher.matches(namedLayer, wmsModel)) {
        return true;
      }
    }
    return false;
  }

  private boolean isQueryable() {
    // The service-wide flag is read under the key prefix + "queryable" and is true when unset.
    return settings.getBoolean(prefix + QUERYABLE_KEY, true);
  }

  private boolean isLayerQueryable(String aIdentifier) {
    // Per-layer key, e.g. prefix "p." and identifier roads give "p.roads.queryable"; true when
    // unset.
    return settings.getBoolean(prefix + aIdentifier + "." + QUERYABLE_KEY, true);
  }

  /**
   * Without a proxy, the descriptor has an empty name and title and no formats.
   */
  protected ServiceInfo createDescriptor(WmsDataSource aDataSource) throws IOException {
    WMSProxy wmsModel = aDataSource.getWMSProxy();
    if (wmsModel == null) {
      return new ServiceInfo("", "", Collections.emptyList());
    }
    WMSCapabilities capabilities = wmsModel.getWMSCapabilities();
    List<ImageFormat> mapFormats = new ArrayList<>();
    for (int i = 0; i < capabilities.getSupportedMapFormatCount(); i++) {
      String type = capabilities.getSupportedMapFormat(i);
      // Formats the settings mark as unsupported come back null and are left out.
      ImageFormat format = toMapFormat(type);
      if (format != null) {
        // Other formats keep the capabilities order after the PNG entry.
        if (ImageFormat.PNG.equals(format)) {
          // Place first. Will be chosen by default.
          mapFormats.add(0, format);
        } else {
          mapFormats.add(format);
        }
      }
    }
    WMSService serviceInfo = capabilities.getService();
    ServiceInfo descriptor = new ServiceInfo(serviceInfo.getName(), serviceInfo.getTitle(), mapFormats);
    descriptor.setModified(isQueryable());
    return descriptor;
  }

  private ImageFormat toMapFormat(String aMimeType) {
    // Transparency support and the display name are also looked up in the settings under prefix.
    if (SupportedFormatLookup.isSupported(aMimeType, prefix, settings)) {
      return new ImageFormat(
          aMimeType,
          SupportedFormatLookup.isTransparencySupported(aMimeType, prefix, settings),
          SupportedFormatLookup.getDisplayName(aMimeType, prefix, settings)
      );
    }
    return null;
  }

  @Override
  protected List buildLayers(List aSelectedLayers, boolean aMultipleLayers, ServiceInfo aService, DataSourceHolder dataSourceHolder) {
    // This cast and the ones below assume the holder is a WmsDataSource, the only kind isAccepted
    // admits.
    return createModels(aSelectedLayers, aMultipleLayers, aService, (WmsDataSource) dataSourceHolder);
  }

  @Override
  protected ServiceInfo querySelection(DataSourceHolder dataSourceHolder) throws IOException {
    return createDescriptor((WmsDataSource) dataSourceHolder);
  }

  @Override
  protected List queryLayers(DataSourceHolder dataSourceHolder) throws IOException {
     return listDataSourceLayers((WmsDataSource) dataSourceHolder);
  }
}
