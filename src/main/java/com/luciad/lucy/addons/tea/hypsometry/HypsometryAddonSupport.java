/*
 * Supplies the configuration for hypsometry layers, which are built over existing models rather
 * than read from files. It therefore registers no file decoders, encoders or model decoders. A
 * layer counts as this format when it carries a hypsometric painter, and a model counts when it
 * has a height provider. The style codec registry and the customizer builder share the same two
 * painter sources and the same painter prefixes, so stored style properties and customizer panels
 * address the same keys. The workspace codecs include a decode-only codec that reads layers stored
 * under the older codec prefix.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel1;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel2;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel3;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUtils;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.VisibleRangeProvider;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.MultilevelRasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.ScalePainterProviderCodec;
import com.luciad.internal.lucy.text.AzimuthFormat;
import com.luciad.internal.lucy.text.LinearScaledFormat;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;

class HypsometryAddonSupport extends StyledFormatBase {

  /**
   * Handed to every layer factory this class creates.
   */
  private final TLcyHypsometryAddon hypsometryAddon;
  /**
   * Read once in the constructor, so a later change to the stored property does not reach
   * factories created afterwards.
   */
  private boolean manualScalesActive;

  public HypsometryAddonSupport(ILcyLucyEnv aLucyEnv,
                                String aLongPrefix,
                                String aShortPrefix,
                                String aShortTeaPrefix,
                                TLcyPreferencesTool aPreferencesTool,
                                TLcyHypsometryAddon aHypsometryAddon,
                                WorkspacePropertyConverter aPropertyConverter) {
    super(aLucyEnv,
          aLongPrefix,
          aShortPrefix,
          aShortTeaPrefix,
          aPreferencesTool.getCompositeWorkspacePreferences(),
          aPropertyConverter);
    hypsometryAddon = aHypsometryAddon;
    // The key is the property prefix followed by "manualScalesActive"; when the key is missing,
    // manual scales stay off.
    manualScalesActive = getProperties().getBoolean(getPropertyPrefix() + "manualScalesActive", false);
  }

  /**
   * Empty arrays rather than null, so callers can iterate without a null check; no file can be
   * decoded into, or encoded from, a layer of this format.
   */
  @Override
  protected ILcdGXYLayerDecoder[] createGXYLayerDecoders() {
    return new ILcdGXYLayerDecoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected ILcdGXYLayerEncoder[] createGXYLayerEncoders() {
    return new ILcdGXYLayerEncoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // The instanceof test guards the cast, so any other layer class yields false without reaching
    // HypsometryUtils.
    return aGXYLayer instanceof TLcdGXYLayer &&
           HypsometryUtils.hasHypsometricPainter((TLcdGXYLayer) aGXYLayer);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Any model for which the height utility finds a height provider qualifies, whatever its
    // source.
    return ModelHeightUtil.hasHeightProvider(aModel, getLucyEnv());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // The same content type, 1, is reported for every model, including ones not of this
        // format.
        return 1;
      }
    };
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // The registry collects the painter sources that find painters on a layer and the codecs that
    // store them under their prefixes; the layer codec uses the empty prefix.
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    // Adds the painter providers of HypsometryLayer instances, which the default source alone does
    // not report.
    builder.addStylePartsRetriever(new HypsometryPainterProvider());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addPainterCodec(new MultilevelRasterPainterCodec("multilevelRasterPainter.", getLucyEnv()));
    builder.addPainterCodec(new RasterPainterCodec("rasterPainter."));
    builder.addPainterCodec(new RasterPainterStyleCodec("earthRasterPainter.", true));

    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();

    // This class never returns null here, but an override of createRasterScaleProvider may, and
    // then scale ranges are not stored as style properties.
    if (rasterScaleProvider != null) {
      // Shares the "rasterPainter." prefix with the raster painter codec above, so scale ranges
      // sit beside the other raster painter settings.
      builder.addPainterProviderCodec(new ScalePainterProviderCodec("rasterPainter.", rasterScaleProvider));
    }

    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected WorkspacePropertyConverter createLayerWorkspacePropertyConverter() {
    // The base converter is wrapped so that scale range keys under both raster painter prefixes
    // are converted as well.
    final WorkspacePropertyConverter workspacePropertyConverter = super.createLayerWorkspacePropertyConverter();
    final ILcyPropertyConverter propertyConverter = new RasterFormat.ScaleRangePropertyConverter(new String[]{
            getLayerStylePropertyPrefix() + "rasterPainter.",
            getLayerStylePropertyPrefix() + "multilevelRasterPainter."
    });
    return new WorkspacePropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        // Encoding runs the scale range conversion first and the base conversion second.
        propertyConverter.convertBeforeEncode(aPropertiesSFCT);
        workspacePropertyConverter.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
      }

      @Override
      public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        // Decoding runs the two conversions in the reverse order of encoding, so each one undoes
        // its part of the stored form in mirror order.
        workspacePropertyConverter.convertAfterDecode(aWSCodec, aPropertiesSFCT);
        propertyConverter.convertAfterDecode(aPropertiesSFCT);
      }
    };
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Uses the same painter sources and prefixes as createLayerPropertiesCodec, so each panel
    // edits the keys that codec stores.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerPainterSource(new HypsometryPainterProvider());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    // The level labels of this panel come from the layer's current value provider; the cast
    // assumes the layer is a TLcdGXYLayer, and createFormat yields null for an unrecognised
    // provider.
    builder.addPainterCustomizerFactory(new RasterPainterCustomizer("multilevelRasterPainter.", getLucyEnv()) {
      @Override
      public Format getLevelFormat(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter... aPainters) {
        return HypsometryAddonSupport.createFormat(HypsometryUtils.getValueProvider((TLcdGXYLayer) aLayer));
      }
    });
    builder.addPainterCustomizerFactory(new RasterPainterCustomizer("rasterPainter.", getLucyEnv()) {
      @Override
      public Format getLevelFormat(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter... aPainters) {
        return HypsometryAddonSupport.createFormat(HypsometryUtils.getValueProvider((TLcdGXYLayer) aLayer));
      }
    });
    // A scale ranges panel that accepts every layer, titled with the localised "Scale ranges"
    // string; it gets its own scale provider instance.
    builder.addPainterProviderCustomizerFactory(new HypsometryCustomizerProvider("rasterPainter.", getLucyEnv(), createRasterScaleProvider()),
                StyledCustomizerPanelBuilder.acceptAllFilter,
                TLcyLang.getString("Scale ranges"));
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  /**
   * Returns a new instance on each call, so the style codec, the customizer and each layer factory
   * each hold separate providers.
   */
  protected RasterScaleProvider createRasterScaleProvider() {
    return new VisibleRangeProvider();
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    // Without a model factory or decoders, models for this format come only from other formats.
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer is reported as type 1.
        return 1;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Each factory gets a fresh scale provider and the manual scales flag as read at construction.
    return new TLcyHypsometryLayerFactory(hypsometryAddon, createRasterScaleProvider(), manualScalesActive);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Codecs for the current prefix come first; the decode-only codec is appended after them.
    ALcyWorkspaceObjectCodec[] new_codecs = super.createGXYLayerWorkspaceCodecs();

    // Decode-only codec for layers stored with the old codec prefix
    ALcyWorkspaceObjectCodec old_codec = new LayerWorkspaceCodec(
            getLongPrefix() + "GXYLayerCodec" + ".", createGXYLayerOfFormatFilter(), getLucyEnv(),
            getShortPrefix() + "GXYLayer" + ".", new ALcyFileFormatWithStyle.UnstyledLayerCodec()) {
      @Override
      protected void readLayerProperties(ALcyWorkspaceCodec aWSCodec,
                                         ILcdGXYLayer aLayer,
                                         ALcyProperties aConfiguration,
                                         String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
        // Only GXYLayerBase layers have their style decoded; any other layer is left with the
        // properties it was created with.
        if (aLayer instanceof GXYLayerBase) {
          // Decoding goes through the same workspace converter and style codec as current layers,
          // so an older entry ends up with the same style keys.
          LayerPropertyCodecs.decodeLayerStyle(HypsometryAddonSupport.this.getLayerWorkspacePropertyConverter(),
                                               aWSCodec,
                                               aConfiguration, aPrefix,
                                               HypsometryAddonSupport.this.getLayerStylePropertyPrefix(),
                                               aLayer, HypsometryAddonSupport.this.getLayerPropertiesCodec(), true);
        }
      }

      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
        // Refusing every object makes this codec read-only: layers are always written by the
        // current codecs and never again under the older prefix.
        return false;
      }
    };

    // One slot larger than the base array; for example, two base codecs give an array of three,
    // with the older codec at index 2.
    ALcyWorkspaceObjectCodec[] codecs = new ALcyWorkspaceObjectCodec[new_codecs.length + 1];
    System.arraycopy(new_codecs, 0, codecs, 0, new_codecs.length);
    codecs[new_codecs.length] = old_codec;
    return codecs;
  }

  private static Format createFormat(ILcdHypsometricValueProvider aValueProvider) {
    // Chooses a label format by the concrete class of the provider; the first matching branch
    // wins.
    if (aValueProvider instanceof TLcdHypsometricOrientation) {
      return orientationFormat((TLcdHypsometricOrientation) aValueProvider);
    } else if (aValueProvider instanceof TLcdHypsometricOrientationAngle) {
      return orientationAngleFormat((TLcdHypsometricOrientationAngle) aValueProvider);
    } else if (aValueProvider instanceof TLcdHypsometricSlope) {
      return slopeFormat((TLcdHypsometricSlope) aValueProvider);
    } else if (aValueProvider instanceof TLcdHypsometricSlopeAngle) {
      return slopeAngleFormat((TLcdHypsometricSlopeAngle) aValueProvider);
    } else if (aValueProvider instanceof CreaseLevel1) {
      return ridgeFormat((CreaseLevel1) aValueProvider);
    } else if (aValueProvider instanceof CreaseLevel2) {
      return valleyFormat((CreaseLevel2) aValueProvider);
    } else if (aValueProvider instanceof CreaseLevel3) {
      return ridgeAndValleyFormat((CreaseLevel3) aValueProvider);
    }
    // Reached for any other provider and for null, leaving the caller without a level format.
    return null;
  }

  private static Format orientationFormat(TLcdHypsometricOrientation aHypsometricOrientation) {
    // Two fixed fraction digits, so a value of 12.5 is shown as "12.50" in an English locale.
    DecimalFormat reference_format = new DecimalFormat();
    reference_format.setMaximumFractionDigits(2);
    reference_format.setMinimumFractionDigits(2);
    // Combines the reference format with the range 0.0 to 254.0 and the provider's minimum and
    // maximum values.
    return new LinearScaledFormat(
            reference_format, 0.0, 254.0,
            aHypsometricOrientation.getMinimumValue(),
            aHypsometricOrientation.getMaximumValue());
  }

  private static Format orientationAngleFormat(TLcdHypsometricOrientationAngle aHypsometricOrientationAngle) {
    // Same range arguments as orientationFormat, but the values are written with the azimuth
    // degrees format.
    return new LinearScaledFormat(AzimuthFormat.DEGREES, 0.0, 254.0, aHypsometricOrientationAngle.getMinimumValue(),
                                 aHypsometricOrientationAngle.getMaximumValue());
  }

  private static Format slopeFormat(TLcdHypsometricSlope aHypsometricSlope) {
    // Same fixed two-digit pattern as orientationFormat, paired with the slope provider's own
    // minimum and maximum.
    DecimalFormat reference_format = new DecimalFormat();
    reference_format.setMaximumFractionDigits(2);
    reference_format.setMinimumFractionDigits(2);
    return new LinearScaledFormat(
            reference_format, 0.0, 254.0,
            aHypsometricSlope.getMinimumValue(),
            aHypsometricSlope.getMaximumValue());
  }

  private static Format slopeAngleFormat(TLcdHypsometricSlopeAngle aHypsometricSlopeAngle) {
    return new LinearScaledFormat(AzimuthFormat.DEGREES, 0.0, 254.0, aHypsometricSlopeAngle.getMinimumValue(),
                                 aHypsometricSlopeAngle.getMaximumValue());
  }

  /**
   * This method and the next two build the same degree-based format, differing only in which
   * provider type supplies the minimum and maximum.
   */
  private static Format ridgeFormat(CreaseLevel1 aCreaseLevel1) {
    return new LinearScaledFormat(AzimuthFormat.DEGREES, 0.0, 254.0,
                                 aCreaseLevel1.getMinimumValue(),
                                 aCreaseLevel1.getMaximumValue());
  }

  private static Format valleyFormat(CreaseLevel2 aCreaseLevel2) {
    return new LinearScaledFormat(AzimuthFormat.DEGREES, 0.0, 254.0,
                                 aCreaseLevel2.getMinimumValue(),
                                 aCreaseLevel2.getMaximumValue());
  }

  private static Format ridgeAndValleyFormat(CreaseLevel3 aCreaseLevel3) {
    return new LinearScaledFormat(AzimuthFormat.DEGREES, 0.0, 254.0,
                                 aCreaseLevel3.getMinimumValue(),
                                 aCreaseLevel3.getMaximumValue());
  }

}
