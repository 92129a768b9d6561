/*
 * Defines the MS2525b file format by creating its parts. These are one encoder and one decoder
 * that share "*.ims" file type descriptors, a model factory, a default-descriptor factory, a layer
 * factory, type providers, a selection transfer handler and workspace codecs. The constructor
 * links the decoder to the encoder and sets stream factories on both; the create methods then hand
 * these parts out. Subclasses supply the format bar and the customizer panel factories.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.addons.app6a_ms2525b.MilitarySymbologyFavorites;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.FileTypeDescriptorUtil;
import com.luciad.internal.lucy.workspace.ModelObjectWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelWorkspaceCodec;
import com.luciad.internal.samples.symbology.common.MilitarySymbology;
import com.luciad.internal.samples.symbology.common.util.FavoriteSymbols;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.DomainObjectCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DefaultModelDescriptorFactory;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ModelFactory;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Represents the MS2525b file format, including a model encoder, decoder and GXY layer factory.
 */
public abstract class TLinMS2525bFormat extends ALcyFileFormatWithStyle {

  private final TLcyMS2525bModelEncoder modelEncoder;
  private final TLcyMS2525bModelDecoder modelDecoder;

  /**
   * A field initializer runs after the superclass constructor returns, so getShortPrefix already
   * returns the short prefix passed to super.
   */
  private final TLinMS2525bFormat$MS2525bLayerFactory layerFactory2 = new TLinMS2525bFormat$MS2525bLayerFactory(this.getShortPrefix());
  protected final ALinMS2525bAddOn addOn;
  protected final MilitarySymbology symbology;
  protected final FavoriteSymbols symbolUtil;

  public TLinMS2525bFormat(ILcyLucyEnv aEnv, ALinMS2525bAddOn aAddOn, ALcyProperties aProperties) {
    // The first string is the full property prefix and the second is the short one.
    super(aEnv,
          "com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn.MS2525bFormat.",
          "TLcyMS2525bAddOn.MS2525bFormat.",
          aProperties);
    this.addOn = aAddOn;
    // The symbology is read from the properties under this format's short prefix.
    this.symbology = MS2525bSymbologyUtil.getSymbology(aProperties, this.getShortPrefix());
    this.modelEncoder = new TLcyMS2525bModelEncoder();
    // The decoder receives the encoder instance, so the encoder must exist first. Both stream
    // factories are set after the two are created.
    this.modelDecoder = new TLcyMS2525bModelDecoder(this.modelEncoder);
    this.modelDecoder.setInputStreamFactory(this.getUnfilteredInputStreamFactory());
    this.modelEncoder.setOutputStreamFactory(this.getDataWriterFactory());
    // Favorites are looked up with the add-on's short prefix rather than this format's.
    this.symbolUtil = MilitarySymbologyFavorites.getFavorites(aEnv, aProperties, aAddOn.getShortPrefix(), this.symbology);
  }

  private TLcyMS2525bModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  /**
   * Each concrete subclass supplies its own format bar factory.
   */
  @Override
  protected abstract FormatBarFactory createFormatBarFactory();

  /**
   * Each concrete subclass supplies the customizer panel factories, such as ones built on
   * MS2525bCustomizerPanelBase.
   */
  @Override
  protected abstract DomainObjectCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories();

  @Override
  protected DefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new DefaultModelDescriptorFactory[]{new MS2525bDefaultModelDescriptorFactory(this)};
  }

  @Override
  protected ModelFactory createModelFactory() {
    return new MS2525bModelFactory(this);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return this.createFileTypeDescriptors();
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return this.createFileTypeDescriptors();
  }

  private SourceDescriptor[] createFileTypeDescriptors() {
    return new SourceDescriptor[]{FileTypeDescriptorUtil.createFileTypeDescriptor(getProperties(), "TLcyMS2525bAddOn.MS2525bFormat.", "MIL-STD 2525 Files", new String[]{"*.ims"}, "ims")};
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return this.layerFactory2;
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new MS2525bGXYLayerTypeProvider(this);
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new MS2525bModelContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{this.getModelEncoder()};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ILcdMS2525bModelDescriptor;
  }

  @Override
  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new UndoableTransferHandler[]{new MS2525bSelectionTransferHandler()};
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new MS2525bModelWorkspaceCodec(this, this.getLucyEnv(), modelEncoder, this.getModelDecoderFileTypeDescriptors()[0],
                                       new ModelWorkspaceCodec("com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn.MS2525bFormat.modelCodec",
                                                               this.createModelOfFormatFilter(), this.modelDecoder,
                                                               "TLcyMS2525bAddOn.MS2525bFormat."))
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectWorkspaceCodec("com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn.MS2525bFormat.modelObjectCodec",
                                      this.createModelOfFormatFilter(),
                                      "TLcyMS2525bAddOn.MS2525bFormat."
        )
    };
  }
}
