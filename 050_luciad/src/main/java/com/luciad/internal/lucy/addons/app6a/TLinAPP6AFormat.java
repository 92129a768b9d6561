/*
 * Ties the APP-6A pieces into one file format: it reads the symbology from the properties, builds
 * one encoder and decoder that use the format's stream factories, and hands out the descriptor
 * factory, model factory, layer factory, type providers, transfer handler and workspace codecs of
 * this package. The encoder, decoder and layer factory are single instances returned from every
 * matching create method, while the other factories and providers are new on each call. Subclasses
 * supply the format bar and the domain object customizer panels.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a_ms2525b.SymbologyContextFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.FileTypeDescriptorUtil;
import com.luciad.internal.lucy.workspace.DomainObjectWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelDecoderWorkspaceCodec;
import com.luciad.internal.samples.symbology.common.MilitarySymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyContext;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.CustomizerPanelProvider;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.FileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * The TLinAPP6AFormat is an
 * {@link ALcyFileFormatWithStyle} that can display APP-6A
 * objects and read/write APP-6A models.
 */
public abstract class TLinAPP6AFormat
    extends ALcyFileFormatWithStyle {

  private final TLcyAPP6AModelEncoder modelEncoder;
  private final TLcyAPP6AModelDecoder modelDecoder;
  /**
   * Field initialisers run right after the super constructor call, so the short prefix is
   * available here, but addOn and symbology are still unset.
   */
  private final TLinAPP6AFormat$APP6ALayerCodec layerCodec = new TLinAPP6AFormat$APP6ALayerCodec(getShortPrefix());
  protected final ALinAPP6AAddOn addOn;
  /**
   * Read from the properties under the short prefix; the descriptor factory derives model names
   * from its identifier.
   */
  protected final MilitarySymbology symbology;
  /**
   * Built with the add-on's short prefix, not this format's.
   */
  protected final SymbologyContext symbologyContext;

  /**
   * Creates a {@code TLinAPP6AFormat} for the given parent.
   *
   * @param aLucyEnv the required lucy services
   * @param aAPP6AAddOn the APP-6A add-on that registered this format.
   * @param aProperties all custom properties
   */
  public TLinAPP6AFormat(ServiceLookup aLucyEnv, ALinAPP6AAddOn aAPP6AAddOn, ALcyProperties aProperties) {
    // The literal short prefix matches APP6ASymbologyUtil.FORMAT_SHORT_PREFIX.
    super(aLucyEnv,
          APP6ASymbologyUtil.FORMAT_PROPERTY_PREFIX,
          "TLcyAPP6AAddOn.APP6AFormat.",
          aProperties);

    this.addOn = aAPP6AAddOn;
    // initialize symbology and encoders
    symbology = APP6ASymbologyUtil.getSymbology(aProperties, getShortPrefix());

    modelEncoder = new TLcyAPP6AModelEncoder();
    // The encoder has to exist first because the decoder is built from it.
    modelDecoder = new TLcyAPP6AModelDecoder(modelEncoder);

    // Reading and writing use the format's stream factories, so both follow whatever sources and
    // sinks the format is set up with.
    modelDecoder.setInputStreamFactory(getInputStreamFactory());
    modelEncoder.setOutputStreamFactory(getOutputStreamFactory());

    // Needs the symbology, so it has to come after the symbology is read above.
    symbologyContext = SymbologyContextFactory.create(aLucyEnv, aProperties, aAPP6AAddOn.getShortPrefix(), symbology);
  }

  //------------------------------------------------------------------------------------------------------
  // Formats

  @Override
  protected abstract ALcyFormatBarFactory createFormatBarFactory();

  @Override
  protected abstract CustomizerPanelProvider[] createDomainObjectCustomizerPanelFactories();

  //------------------------------------------------------------------------------------------------------
  // Model and models

  @Override
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    // A fresh descriptor factory per call, so its model counter starts again at 1.
    return new ALcyDefaultModelDescriptorFactory[]{new APP6AModelDescriptorFactory(this)};
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new APP6AModelFactory(this);
  }

  @Override
  protected FileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Decoding and encoding share the same *.ims file type.
    return createFileTypeDescriptors();
  }

  @Override
  protected FileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private FileTypeDescriptor[] createFileTypeDescriptors() {
    // A new array on every call, built from the properties under the format's short prefix with
    // the "APP-6 Files" description and the ims extension.
    return new FileTypeDescriptor[]{
        FileTypeDescriptorUtil.createFileTypeDescriptor(getProperties(), "TLcyAPP6AAddOn.APP6AFormat.",
               "APP-6 Files", new String[]{"*.ims"}, "ims")
    };
  }

  //------------------------------------------------------------------------------------------------------
  // Layers and layer factories

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // Returns the single layer codec field, so every request gets the same factory.
    return layerCodec;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new APP6ALayerTypeProvider(this);
  }

  //------------------------------------------------------------------------------------------------------
  // Model encoders/decoders

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new APP6AContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // Goes through getModelEncoder(), so an override there changes what is registered; the
    // workspace codec below uses the field directly.
    return new ILcdModelEncoder[]{getModelEncoder()};
  }

  //------------------------------------------------------------------------------------------------------
  // Drag & drop and copy & paste support

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Any descriptor implementing ILcdAPP6AModelDescriptor qualifies, a different test from
    // APP6AModelFilter's type-name check.
    return aModel.getModelDescriptor() instanceof ILcdAPP6AModelDescriptor;
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{new APP6ATransferHandler()};
  }

  //------------------------------------------------------------------------------------------------------
  // Format specific methods

  /**
   * Returns the model encoder for this format.
   *
   * @return the model encoder for this format.
   */
  public TLcyAPP6AModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Takes the first decoder file type, so at least one must exist, and pairs the file codec with
    // a decoder-based model codec under a fixed key and the short prefix.
    return new ALcyWorkspaceObjectCodec[]{new APP6AModelWorkspaceCodec(this,
                                                               getLucyEnv(),
                                                               modelEncoder,
                                                               getModelDecoderFileTypeDescriptors()[0],
                                                               new ModelDecoderWorkspaceCodec(
                                                                   "com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.modelCodec",
                                                                   createModelOfFormatFilter(),
                                                                   modelDecoder,
                                                                   APP6ASymbologyUtil.FORMAT_SHORT_PREFIX))};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Domain objects are matched by the same model-of-format filter and short prefix as the model
    // codec above.
    return new ALcyWorkspaceObjectCodec[]{
        new DomainObjectWorkspaceCodec("com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.modelObjectCodec",
                                                 createModelOfFormatFilter(),
                                                 APP6ASymbologyUtil.FORMAT_SHORT_PREFIX)
    };
  }
}
