/*
 * Registers line-of-sight coverage as a styled Lucy format built on StyledFormatBase. A model
 * belongs to it when its descriptor is a LosCoverageModelDescriptor. A GXY layer belongs to it
 * when it is a TLcdGXYLayer whose painter provider is a LOSCoverageStyleBackEnd and the base class
 * also accepts it. The factory overrides supply the decoder, encoder, file type descriptors, layer
 * factory and transfer handler, with decoder and encoder wrapped so the real objects are built on
 * first use. The constructor also adds the layer-style property converter to the preferences
 * tool's composite converter, so properties passing through it get that conversion on encode and
 * decode.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.DescriptorModelFactory;
import com.luciad.internal.lucy.addons.tea.ShapeTransferHandler;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

class TLcyLOSCoverageLayerSupport extends StyledFormatBase {

  private final TLcyLOSCoverageAddOn losCoverageAddOn;

  public TLcyLOSCoverageLayerSupport(ILcyLucyEnv aLucyEnv,
                                     String aLongPrefix,
                                     String aShortPrefix,
                                     String aShortTeaPrefix,
                                     TLcyPreferencesTool aPreferencesTool,
                                     TLcyLOSCoverageAddOn aLOSCoverageAddOn,
                                     WorkspacePropertyConverter aPropertyConverter) {
    super(aLucyEnv,
          aLongPrefix,
          aShortPrefix,
          aShortTeaPrefix,
          aPreferencesTool.getCompositeWorkspacePreferences(),
          aPropertyConverter);

    // The converter looks up getLayerStylePropertyConverter() on every call instead of capturing
    // it once, so it always delegates to whatever the base class returns at encode or decode time.
    aPreferencesTool.getCompositePropertyConverter().addPropertyConverter(new ILcyPropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
        getLayerStylePropertyConverter().convertBeforeEncode(aPropertiesSFCT);
      }

      @Override
      public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
        getLayerStylePropertyConverter().convertAfterDecode(aPropertiesSFCT);
      }
    });
    losCoverageAddOn = aLOSCoverageAddOn;
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // The instanceof test runs first and short-circuits, so the cast and the base class check are
    // only reached for TLcdGXYLayer instances.
    return aGXYLayer instanceof TLcdGXYLayer &&
           ((TLcdGXYLayer) aGXYLayer).getGXYPainterProvider() instanceof LOSCoverageStyleBackEnd &&
           super.isGXYLayerOfFormat(aGXYLayer);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only the descriptor type decides membership; the model's elements are not inspected.
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets the same content type 2, whatever it contains.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new DescriptorModelFactory(LosCoverageModelDescriptor.class, false, getLucyEnv());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder is created lazily, on first use
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createInputStreamCapable(() -> {
      TLcyLOSCoverageModelDecoder losCoverageModelDecoder = new TLcyLOSCoverageModelDecoder();
      // The input stream factory is attached inside the supplier, so it is created only when the
      // wrapper first builds the decoder.
      losCoverageModelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
      return losCoverageModelDecoder;
    }, getLucyEnv());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Decoder and encoder each get their own descriptor instance, built from the same default
    // extension.
    return new ALcyFileTypeDescriptor[]{createFileTypeDescriptor()};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // A single group slot is returned and left null.
    return new String[1][];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // The encoder is created lazily, on first use
    ILcdModelEncoder encoder = TLcyLazyModelEncoderWrapperFactory.createOutputStreamCapable(() -> {
      TLcyLOSCoverageModelEncoder losCoverageModelEncoder = new TLcyLOSCoverageModelEncoder();
      // Like the decoder, the output stream factory is only created once the wrapper first needs
      // the encoder.
      losCoverageModelEncoder.setOutputStreamFactory(createFileOutputStreamFactory());
      return losCoverageModelEncoder;
    }, getLucyEnv());
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createFileTypeDescriptor()};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets the same layer type 2, without looking at the layer.
        return 2;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // The add-on is handed to the layer factory, so it is used when styled layers are created.
    return new TLcyLOSCoverageLayerFactory(losCoverageAddOn);
  }

  private ALcyFileTypeDescriptor createFileTypeDescriptor() {
    // The same extension feeds both the filter pattern and the default extension; for an extension
    // E the filter becomes "*.E".
    String extension = TLcyLOSCoverageModelDecoder.getDefaultExtension();
    return ActionBarConfigs.createFileTypeDescriptor(getProperties(),
                                               getShortPrefix(),
                                               "Line-of-sight coverage files",
                                               new String[]{"*." + extension},
                                               extension);
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{new ShapeTransferHandler(new ILcdFilter<ILcdLayer>() {
      @Override
      public boolean accept(ILcdLayer aObject) {
        // Reusing isGXYLayerOfFormat limits the transfer handler to layers of this format; non-GXY
        // layers are rejected before the cast.
        return aObject instanceof ILcdGXYLayer && isGXYLayerOfFormat((ILcdGXYLayer) aObject);
      }
    })};
  }
}
