/*
 * Registers Bing Maps as a styled file format. It wires one model decoder that can resolve
 * credentials, one data source handler for custom URLs recognised by BingMapsFileTypeDescriptor,
 * and two workspace codecs, one for standard sources and one for custom sources. It also adds
 * style handlers and style customizers that use matching property prefixes. The layer factory
 * takes its aerial and labeled quality from format properties. A model belongs to this format when
 * its descriptor is a BingMapsModelDescriptor.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.BingMapsModelDescriptor;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.style.StyleCustomizerPanelFactoryBuilder;
import com.luciad.internal.lucy.gui.customizer.style.general.GeneralStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.raster.RasterStyleCustomizer;
import com.luciad.internal.lucy.layerstyle.gxy.DefaultLayerStyle;
import com.luciad.internal.lucy.layerstyle.gxy.LayerStyleHandler;
import com.luciad.internal.lucy.layerstyle.gxy.LayerStyleHandlerBuilder;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.ImageLayerStyleCodec;
import com.luciad.internal.lucy.util.datasource.DataSourceHandlerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Provides a file format implementation for Bing Maps.
 */
class BingMapsFileFormat extends ALcyFileFormatWithStyle {

  /**
   * Package-visible because both workspace codecs decode restored sources through it.
   */
  final TLcdBingMapsModelDecoder modelDecoder;
  private final DataSourceHandlerFactory<ILcdBingMapsDataSource,
      ILcdBingMapsDataSource> dataSourceHandlerFactory;

  BingMapsFileFormat(final ILcyLucyEnv lucyEnv,
                     final String shortPrefix,
                     final String longPrefix,
                     final ALcyProperties lFileFormatProperties,
                     final DataSourceHandlerFactory<ILcdBingMapsDataSource,
                         ILcdBingMapsDataSource> aDataSourceHandlerFactory,
                     final TLcyBingMapsAddOn addOn,
                     final BingDataSourceResolver resolver) {
    super(lucyEnv, shortPrefix, longPrefix, lFileFormatProperties);
    this.dataSourceHandlerFactory = aDataSourceHandlerFactory;
    // The resolver lets the decoder ask for credentials when a source is decoded.
    modelDecoder = new TLcyBingMapsModelDecoder(lucyEnv, addOn, resolver);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // The defaults are 0.6 for aerial and 0.3 for labeled imagery; with a short prefix of "bing.",
    // for example, the first key would be "bing.quality.aerial".
    double quality = getProperties().getDouble(getShortPrefix() + "quality.aerial", 0.6);
    double qualityLabels = getProperties().getDouble(getShortPrefix() + "quality.labeled", 0.3);
    return new TLcyBingMapsGXYLayerFactory(getShortPrefix(), quality, qualityLabels);
  }

  @Override
  public boolean isModelOfFormat(final ILcdModel aModel) {
    // Null-safe; any model whose descriptor is not a BingMapsModelDescriptor is rejected.
    return aModel != null && aModel.getModelDescriptor() instanceof BingMapsModelDescriptor;
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new BingModelContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
        modelDecoder
    };
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new BingGXYLayerTypeProvider(this);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // A single null descriptor, paired with the single group of one null entry below.
    return new SourceDescriptor[]{null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // Custom Bing Maps URLs are recognised through this descriptor.
    return new SourceDescriptor[]{new BingMapsFileTypeDescriptor(this)};
  }

  @Override
  protected DataSourceHandler[] createDataSourceHandlers() {
    // A single handler, for custom Bing Maps URLs.
    DataSourceHandler lDataSourceHandler = dataSourceHandlerFactory.createDataSourceHandler("Bing Maps custom URL",
                                                                                            "Load custom Bing Maps URL",
                                                                                            "BingThread", false);
    return new DataSourceHandler[]{lDataSourceHandler
    };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // One group with no entries.
    return new String[][]{new String[0]};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The standard codec comes first and the custom-URL codec second. Their UIDs differ by the
    // "modelCodec" and "customModelCodec" suffixes on the long prefix, and each encodes only its
    // own kind of source.
    return new ALcyWorkspaceObjectCodec[]{new BingMapsModelCodec(getShortPrefix(),
                                                             getLongPrefix() + "modelCodec", this), new CustomBingMapsModelCodec(this, getShortPrefix(),
                                                                                                                                  getLongPrefix() + "customModelCodec")};
  }

  @Override
  protected LayerStyleHandler<ILcdGXYLayer> createStylePainterSet() {
    // Handlers are added in this order: the default style, then the general layer style with an
    // empty prefix, then the raster style under "earthRasterPainter.". The customizers below use
    // the same prefixes.
    LayerStyleHandlerBuilder builder = new LayerStyleHandlerBuilder();
    {
      builder.add(new DefaultLayerStyle());
    }
    {// general layer styling
      builder.add(new LayerStyleCodec("", this.getLucyEnv()));
    }
    {// raster painter styling
      builder.add(new ImageLayerStyleCodec("earthRasterPainter."));
    }
    return builder.build();
  }

  @Override
  protected CustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Mirrors the style handlers above, so each stored style group has a matching customizer.
    StyleCustomizerPanelFactoryBuilder builder = new StyleCustomizerPanelFactoryBuilder(this.getLayerPrefix());
    {
      builder.add(new DefaultLayerStyle());
    }
    {// general layer styling
      builder.add(new GeneralStyleCustomizer("", true, false, this.getLucyEnv()));
    }
    {// raster painter styling
      builder.add(new RasterStyleCustomizer("earthRasterPainter."));
    }
    return new CustomizerPanelFactory[]{
        builder.build()};
  }

  @Override
  protected LayerStyleConvertor createLayerStyleConvertor() {
    return new LayerStyleConvertor(getLucyEnv());
  }
}
