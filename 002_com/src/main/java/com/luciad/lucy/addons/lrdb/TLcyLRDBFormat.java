/*
 * Registers LRDB as a styled file format by supplying its decoder, encoder, layer factory, style
 * codecs, customizers and height provider factory. The static model filters decide which models
 * belong to the format: imagery and elevation models, both of which must first be earth models.
 * Reading is wrapped so that status goes to the Lucy environment. Writing goes through an encoder
 * wrapper whose settings come from the export options panel.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.format.sqlite.lrdb.TLcdLRDBModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.label.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.label.panels.LayerCustomizerProvider;
import com.luciad.internal.lucy.gui.style.editor.TransparencyBrightnessProvider;
import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.internal.lucy.style.layer.LayerListener;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.ImageLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.HeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

final class TLcyLRDBFormat extends ALcyFileFormatWithStyle {

  TLcyLRDBFormat(ILcyLucyEnv aLucyEnv, String aFormatPrefix, String aDisplayName, ALcyProperties properties) {
    super(aLucyEnv, aFormatPrefix, aDisplayName, properties);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Layer styles are applied by the style painter set below, not by this factory.
    return new TLcyLRDBFormat$4(this);
  }

  @Override
  protected LayerStyleConverter createLayerStyleConvertor() {
    return new LayerStyleConverter(getLucyEnv());
  }

  @Override
  protected LayerListener<ILcdGXYLayer> createStylePainterSet() {
    // The image style codec and the transparency customizer are limited to layers whose model is
    // an LRDB imagery model.
    final ILcdFilter imageryLayerFilter = createImageryLayerFilter();
    LayerListenerRegistry layerListenerRegistry = new LayerListenerRegistry();
    layerListenerRegistry.add(new DefaultPainterProviderSource());
    // The default codec uses an empty prefix and applies to every layer of this format.
    LayerStyleCodec defaultCodec = new LayerStyleCodec("", getLucyEnv());
    layerListenerRegistry.add(defaultCodec);
    ImageLayerStyleCodec imageLayerStyleCodec = new ImageLayerStyleCodec("earthRasterPainter.");
    layerListenerRegistry.add(imageLayerStyleCodec, imageryLayerFilter);
    return layerListenerRegistry.asLayerListener();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    final ILcdFilter imageryLayerFilter = createImageryLayerFilter();
    CustomizerRegistry customizerRegistry = new CustomizerRegistry(getLayerPrefix());
    customizerRegistry.register(new DefaultPainterProviderSource());
    customizerRegistry.register(new LayerCustomizerProvider("", true, true, getLucyEnv()));
    // This customizer uses the same "earthRasterPainter." prefix as the image style codec, and,
    // like it, applies only to imagery layers.
    customizerRegistry.register(new TransparencyBrightnessProvider("earthRasterPainter."), imageryLayerFilter);
    return new ILcyCustomizerPanelFactory[]{customizerRegistry.createCustomizer()};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    // A model belongs to this format only when it is an earth model with the LRDB imagery type or
    // the LRDB elevation type.
    return imageryModelFilter.accept(aModelContext) || elevationModelFilter.accept(aModelContext);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new LRDBContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The wrapper passes the decoder's status events on to the Lucy environment.
    TLinStatusSourceModelDecoder decoder = new TLinStatusSourceModelDecoder(new TLcdLRDBModelDecoder());
    decoder.addStatusListener(getLucyEnv());

    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcyLRDBModelEncoderWrapper encoder = new TLcyLRDBModelEncoderWrapper();
    // Export status reaches the environment through the wrapper, which passes on the inner
    // encoder's events.
    encoder.addStatusListener(getLucyEnv());
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Files are saved with the same file types as those the decoder reads.
    return createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{new LRDBCustomizerPanelFactory(getLucyEnv())};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new LRDBLayerTypeProvider(this);
  }

  @Override
  protected HeightProviderFactory createModelHeightProviderFactory() {
    return new LRDBHeightProviderFactory(this);
  }

  /**
   * The imagery and elevation filters call this filter on each check.
   */
  static final ILcdFilter<ILcdModel> earthModelFilter = new EarthModelFilter();
  static final ILcdFilter<ILcdModel> imageryModelFilter = new ImageryModelFilter();
  static final ILcdFilter<ILcdModel> elevationModelFilter = new ElevationModelFilter();

  /**
   * Returns the first coverage whose type is CoverageType.GR, in index order, or null when the
   * tile set has none.
   */
  static ILcdEarthTileSetCoverage findImageryCoverage(TileSet aContainer) {
    for (int i = 0; i < aContainer.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aContainer.getTileSetCoverage(i);
      if (coverage.getCoverageType() == CoverageType.GR) {
        return coverage;
      }
    }
    return null;
  }

  /**
   * Each call returns a new filter; the filter keeps no state, so separate instances behave the
   * same.
   */
  private static ILcdFilter createImageryLayerFilter() {
    return new ImageryLayerFilter();
  }
}
