/*
 * Sets up the hypsometry format. It contributes no decoders, encoders or file types, and its model
 * factory is null; instead it supplies the layer factory, style codecs, customizer panels,
 * workspace codecs and properties handler for hypsometry layers. The constructor reads the
 * manual-scales flag once from the stored settings, and the layer factory receives that flag
 * together with scale ranges. The style codec, the properties handler and the raster customizer
 * panels all use the two painter prefixes "rasterPainter." and "multilevelRasterPainter.". The
 * static formatFor picks a display Format for a layer's value provider, and both raster
 * customizers call it.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ModelFactoryWrapper;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometricGradient;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometricRange;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometricValue;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryLayers;
import com.luciad.internal.lucy.format.DefaultScaleRanges;
import com.luciad.internal.lucy.format.PrefixSet;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.composite.CustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.composite.layer.LayerCustomizer;
import com.luciad.internal.lucy.style.codec.LayerSettingsCodec;
import com.luciad.internal.lucy.style.gxy.StyleCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecBuilder;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.ImageLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.raster.MultilevelRasterStyleCodec;
import com.luciad.internal.lucy.style.gxy.RasterStylePersister;
import com.luciad.internal.lucy.style.gxy.ScaleRangePersister;
import com.luciad.internal.lucy.text.ScaledValueFormat;
import com.luciad.internal.lucy.text.ValueFormats;
import com.luciad.internal.lucy.util.model.ModelSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.language.Translations;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.IModel;
import com.luciad.model.ModelFactory;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;
import com.luciad.view.gxy.FusionGXYLayer;
import com.luciad.view.gxy.IGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.text.DecimalFormat;
import java.text.Format;

class HypsometryFormat extends ModelFactoryWrapper {
  private final TLcyHypsometryAddon addon;
  /**
   * Loaded once in the constructor, false when the setting is absent, and passed to each layer
   * factory created by createGXYLayerFactory.
   */
  private boolean manualScalesActive;


  public HypsometryFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aFileExtensions, String aBundle, PreferencesPlugin aPreferences, TLcyHypsometryAddon aAddon, com.luciad.internal.lucy.util.workspace.properties.WorkspacePropertiesHandler aChangeListener) {
    super(aLucyEnv, aLongPrefix, aFileExtensions, aBundle, aPreferences.getSettings(), aChangeListener);
    addon = aAddon;
    // The key is the property prefix followed by "manualScalesActive"; with a property prefix of
    // "p." the key is "p.manualScalesActive".
    manualScalesActive = getProperties().getBoolean(getPropertyPrefix() + "manualScalesActive", false);
  }

  @Override
  protected com.luciad.view.gxy.GXYLayerDecoder[] createGXYLayerDecoders() {
    // An empty array, like the three methods below it, means the format offers no GXY layer
    // decoding or encoding and no file types for either.
    return new com.luciad.view.gxy.GXYLayerDecoder[0];
  }

  @Override
  protected com.luciad.lucy.model.FileTypeDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.FileTypeDescriptor[0];
  }

  @Override
  protected com.luciad.view.gxy.GXYLayerEncoder[] createGXYLayerEncoders() {
    return new com.luciad.view.gxy.GXYLayerEncoder[0];
  }

  @Override
  protected com.luciad.lucy.model.FileTypeDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.FileTypeDescriptor[0];
  }

  @Override
  public boolean isGXYLayerOfFormat(IGXYLayer aLayer) {
    // The && short-circuits, so the cast to FusionGXYLayer happens only after the instanceof check
    // passes; every other layer type is rejected.
    return aLayer instanceof FusionGXYLayer && HypsometryLayers.isHypsometryLayer((FusionGXYLayer) aLayer);
  }

  @Override
  public boolean isModelOfFormat(IModel aModel) {
    // Model support is decided entirely by ModelSupport with the Lucy environment; this method
    // makes no hypsometry-specific check on the model.
    return ModelSupport.isSupported(aModel, getLucyEnv());
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new HypsometryModelContentTypeProvider(this);
  }

  @Override
  protected StyleCodec<IGXYLayer> createGXYLayerStyleCodec() {
    // Codecs are added in this order: general layer settings, hypsometry settings, layer style,
    // then the painter-specific codecs, each under its own key prefix.
    StyleCodecBuilder codecsProvider = new StyleCodecBuilder();
    codecsProvider.add(new LayerSettingsCodec());
    codecsProvider.add(new HypsometrySettingsCodec());
    codecsProvider.add(new LayerStyleCodec("", getLucyEnv()));
    codecsProvider.add(new MultilevelRasterStyleCodec("multilevelRasterPainter.", getLucyEnv()));
    codecsProvider.add(new RasterStylePersister("rasterPainter."));
    codecsProvider.add(new ImageLayerStyleCodec("earthRasterPainter.", true));
    // createScaleRanges returns a new DefaultScaleRanges here, but the null check lets an override
    // return null to leave out the scale range persister.
    ScaleRanges scaleRanges = createScaleRanges();
    if (scaleRanges != null) {
      codecsProvider.add(new ScaleRangePersister("rasterPainter.", scaleRanges));
    }
    return codecsProvider.build();
  }

  @Override
  protected com.luciad.internal.lucy.util.workspace.properties.WorkspacePropertiesHandler createWorkspacePropertiesHandler() {
    // The base handler becomes the delegate, and the wrapper applies the prefix mapping before the
    // delegate stores and after it restores.
    com.luciad.internal.lucy.util.workspace.properties.WorkspacePropertiesHandler delegate = super.createWorkspacePropertiesHandler();
    // With a style prefix of "s." the set holds "s.rasterPainter." and
    // "s.multilevelRasterPainter.".
    PrefixSet prefixSet = new PrefixSet(new String[]{
        getStylePrefix() + "rasterPainter.",
        getStylePrefix() + "multilevelRasterPainter."
    });
    return new HypsometryChangeListener(this, prefixSet, delegate);
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The painter panels use the same prefixes as the style codecs above, so each panel edits the
    // keys that its codec stores.
    CustomizerPanelBuilder customizerPanelFactory = new CustomizerPanelBuilder(getStylePrefix());
    customizerPanelFactory.add(new LayerSettingsCodec());
    customizerPanelFactory.add(new HypsometrySettingsCodec());
    customizerPanelFactory.add(new LayerCustomizer("", true, true, getLucyEnv()));
    // Both raster panels derive their value display Format from the layer's hypsometric value
    // provider through formatFor.
    customizerPanelFactory.add(new HypsometryMultilevelFormatProvider(this, "multilevelRasterPainter.", getLucyEnv(), true));
    customizerPanelFactory.add(new HypsometryRasterFormatProvider(this, "rasterPainter.", getLucyEnv()));
    // Scale ranges get their own tab, titled with the translated "Scale ranges", and the
    // customizer receives the result of a separate createScaleRanges call.
    customizerPanelFactory.add(new HypsometryScaleRangeCustomizer("rasterPainter.", getLucyEnv(), createScaleRanges()), CustomizerPanelBuilder.TAB, Translations.translate("Scale ranges"));
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{customizerPanelFactory.build()};
  }

  /**
   * Called separately by the style codec, the scale range customizer and the layer factory; the
   * default returns a new DefaultScaleRanges on each call, so these callers share no instance.
   */
  protected ScaleRanges createScaleRanges() {
    return new DefaultScaleRanges();
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  @Override
  protected com.luciad.lucy.model.FileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.FileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected ModelFactory createModelFactory() {
    // No model factory: together with the empty decoder arrays, this means the format creates no
    // models itself.
    return null;
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceCodec[] createModelWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceCodec[0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new HypsometryLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // Each layer factory gets the addon, a new scale ranges instance and the manual-scales flag as
    // it was read at construction.
    return new TLcyHypsometryLayerFactory(addon, createScaleRanges(), manualScalesActive);
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceCodec[] createGXYLayerWorkspaceCodecs() {
    com.luciad.lucy.workspace.ALcyWorkspaceCodec[] standardGXYLayerWorkspaceCodecs = super.createGXYLayerWorkspaceCodecs();
    // The layer codec uses the long prefix plus "GXYLayerCodec." and the short prefix plus
    // "GXYLayer.". It is limited to layers that pass this format's layer filter and gets an
    // UnstyledLayerCodec for this format as its node factory.
    com.luciad.lucy.workspace.ALcyWorkspaceCodec gxyLayerCodec =
        new HypsometryLayerCodec(this, getLongPrefix() + "GXYLayerCodec.", createGXYLayerOfFormatFilter(), getLucyEnv(), getShortPrefix() + "GXYLayer.", new ALcyFileFormatWithStyle.UnstyledLayerCodec(this));
    // The standard codecs keep their positions and the hypsometry codec is appended last; for
    // example, two standard codecs give an array of three with the new codec at index 2.
    com.luciad.lucy.workspace.ALcyWorkspaceCodec[] workspaceCodecs = new com.luciad.lucy.workspace.ALcyWorkspaceCodec[standardGXYLayerWorkspaceCodecs.length + 1];
    System.arraycopy(standardGXYLayerWorkspaceCodecs, 0, workspaceCodecs, 0, standardGXYLayerWorkspaceCodecs.length);
    workspaceCodecs[standardGXYLayerWorkspaceCodecs.length] = gxyLayerCodec;
    return workspaceCodecs;
  }

  /**
   * Picks a display Format by the provider's concrete type, trying the instanceof checks in order
   * and taking the first match. A provider of none of the seven types, or null, yields null, so
   * callers must handle a null Format.
   */
  static Format formatFor(ILcdHypsometricValueProvider aValueProvider) {
    if (aValueProvider instanceof TLcdHypsometricOrientation) {
      return createOrientationFormat((TLcdHypsometricOrientation) aValueProvider);
    } else if (aValueProvider instanceof TLcdHypsometricOrientationAngle) {
      return createOrientationAngleFormat((TLcdHypsometricOrientationAngle) aValueProvider);
    } else if (aValueProvider instanceof TLcdHypsometricSlope) {
      return createSlopeFormat((TLcdHypsometricSlope) aValueProvider);
    } else if (aValueProvider instanceof TLcdHypsometricSlopeAngle) {
      return createSlopeAngleFormat((TLcdHypsometricSlopeAngle) aValueProvider);
    } else if (aValueProvider instanceof HypsometricValue) {
      return createValueFormat((HypsometricValue) aValueProvider);
    } else if (aValueProvider instanceof HypsometricGradient) {
      return createGradientFormat((HypsometricGradient) aValueProvider);
    } else if (aValueProvider instanceof HypsometricRange) {
      return createRangeFormat((HypsometricRange) aValueProvider);
    }
    return null;
  }

  private static Format createOrientationFormat(TLcdHypsometricOrientation aOrientation) {
    // Orientation and slope values always show two fraction digits, so 12.3456 shows as "12.35"
    // and 7 as "7.00"; DecimalFormat rounds half-even by default.
    DecimalFormat format = new DecimalFormat();
    format.setMaximumFractionDigits(2);
    format.setMinimumFractionDigits(2);
    // Every format built here passes the fixed bounds 0.0 and 254.0 to ScaledValueFormat, along
    // with the provider's own minimum and maximum.
    return new ScaledValueFormat(format, 0.0, 254.0, aOrientation.getMinimumValue(), aOrientation.getMaximumValue());
  }

  private static Format createOrientationAngleFormat(TLcdHypsometricOrientationAngle aOrientationAngle) {
    // The angle variants and the remaining value types use the shared ValueFormats.DEFAULT instead
    // of a two-digit DecimalFormat.
    return new ScaledValueFormat(ValueFormats.DEFAULT, 0.0, 254.0, aOrientationAngle.getMinimumValue(), aOrientationAngle.getMaximumValue());
  }

  private static Format createSlopeFormat(TLcdHypsometricSlope aSlope) {
    DecimalFormat format = new DecimalFormat();
    format.setMaximumFractionDigits(2);
    format.setMinimumFractionDigits(2);
    // This is built the same way as the orientation format, with the slope's minimum and maximum
    // as bounds.
    return new ScaledValueFormat(format, 0.0, 254.0, aSlope.getMinimumValue(), aSlope.getMaximumValue());
  }

  private static Format createSlopeAngleFormat(TLcdHypsometricSlopeAngle aSlopeAngle) {
    return new ScaledValueFormat(ValueFormats.DEFAULT, 0.0, 254.0, aSlopeAngle.getMinimumValue(), aSlopeAngle.getMaximumValue());
  }

  private static Format createValueFormat(HypsometricValue aValueProvider) {
    // The value, gradient and range formats match the angle formats and differ only in which
    // provider the bounds come from.
    return new ScaledValueFormat(ValueFormats.DEFAULT, 0.0, 254.0, aValueProvider.getMinimumValue(), aValueProvider.getMaximumValue());
  }

  private static Format createGradientFormat(HypsometricGradient aValueProvider) {
    return new ScaledValueFormat(ValueFormats.DEFAULT, 0.0, 254.0, aValueProvider.getMinimumValue(), aValueProvider.getMaximumValue());
  }

  private static Format createRangeFormat(HypsometricRange aValueProvider) {
    return new ScaledValueFormat(ValueFormats.DEFAULT, 0.0, 254.0, aValueProvider.getMinimumValue(), aValueProvider.getMaximumValue());
  }
}
