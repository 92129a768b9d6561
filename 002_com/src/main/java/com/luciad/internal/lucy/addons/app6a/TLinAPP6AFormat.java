/*
 * Lucy file format for APP-6 data that wires together one encoder and decoder, an .ims file type,
 * a styled layer factory, descriptor and model factories, and workspace codecs. The constructor
 * reads the symbology from the properties and builds the encoder before the decoder, because the
 * decoder takes the encoder as an argument. Factory methods hand out these shared instances or
 * create small helpers that keep a reference back to this format.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a_ms2525b.MilitarySymbologyFavorites;
import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.samples.symbology.common.SymbolStandard;
import com.luciad.internal.samples.symbology.common.util.SymbologyUtil;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * <p>
 * This class defines a format that can be added to Lucy.
 * It allows APP6A data to be displayed in Lucy.
 * <p>
 */
public abstract class TLinAPP6AFormat extends ALcyFileFormatWithStyle {

  /**
   * The encoder and decoder are created once per format and are returned by every factory method
   * that asks for them.
   */
  private final TLcyAPP6AModelEncoder modelEncoder;
  private final TLcyAPP6AModelDecoder modelDecoder;

  /**
   * Field initializers run after the superclass constructor returns, so getShortPrefix already
   * sees the prefix passed to super.
   */
  private final TLinAPP6AFormat$APP6ALayerCodec layerCodec = new TLinAPP6AFormat$APP6ALayerCodec(getShortPrefix());
  protected final ALinAPP6AAddOn addOn;
  protected final SymbolStandard symbology;
  protected final SymbologyUtil symbologyUtil;

  /**
   * Creates a new format handler.
   *
   * @param aLucyEnv   the application environment that uses this format.
   * @param addOn      the add-on that groups this format.
   * @param properties the properties
   */
  public TLinAPP6AFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALinAPP6AAddOn addOn, a_2 properties) {
    super(aLucyEnv, "com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.", "TLcyAPP6AAddOn.APP6AFormat.", properties);

    this.addOn = addOn;
    // The symbology is read under the short prefix plus "symbology". A missing key falls back to
    // SymbolStandard.DEFAULT, and an unsupported identifier throws from fromIdentifier.
    this.symbology = APP6ASymbologies.getSymbology(properties, getShortPrefix());

    modelEncoder = new TLcyAPP6AModelEncoder();
    modelDecoder = new TLcyAPP6AModelDecoder(modelEncoder);
    // The decoder reads through the unfiltered input stream factory, while the encoder writes
    // through the data writer factory.
    modelDecoder.setInputStreamFactory(getUnfilteredInputStreamFactory());
    modelEncoder.setOutputStreamFactory(getDataWriterFactory());
    // The favorites are keyed by the add-on's prefix, not by this format's.
    symbologyUtil = MilitarySymbologyFavorites.getFavorites(aLucyEnv, properties, addOn.getShortPrefix(), symbology);
  }

  @Override
  protected abstract com.luciad.lucy.gui.b.b createFormatBarFactory();

  @Override
  protected abstract com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories();

  @Override
  protected com.luciad.lucy.model.b[] createDefaultModelDescriptorFactories() {
    return new com.luciad.lucy.model.b[]{
        new APP6AModelDescriptorFactory(this)
    };
  }

  @Override
  protected t createModelFactory() {
    return new APP6AModelFactory(this);
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Decoding and encoding share the same single descriptor for *.ims files.
    return createFileTypeDescriptors();
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private com.luciad.lucy.model.ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{
        ActionUtils.createFileTypeDescriptor(
            getProperties(),
            "TLcyAPP6AAddOn.APP6AFormat.",
            "APP-6 Files",
            new String[]{"*.ims"},
            "ims")
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Every call returns the same layer factory instance.
    return layerCodec;
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new APP6ALayerTypeProvider(this);
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new APP6AModelContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // This goes through the public getter, so a subclass that overrides getModelEncoder changes
    // what is registered here. The workspace codec below uses the field directly.
    return new ILcdModelEncoder[]{getModelEncoder()};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    // Any model whose descriptor implements ILcdAPP6AModelDescriptor counts, whatever its model
    // class.
    return aModel.getModelDescriptor() instanceof ILcdAPP6AModelDescriptor;
  }

  @Override
  protected com.luciad.lucy.a.d[] createGXYLayerSelectionTransferHandlers() {
    return new com.luciad.lucy.a.d[]{
        new APP6ALayerTransferHandler()
    };
  }

  public TLcyAPP6AModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The workspace codec pairs the encoder with the first decoder file type descriptor, the .ims
    // entry, and stores source-backed models through a SourceModelCodec that uses the shared
    // decoder.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new APP6AModelWorkspaceCodec(
            this,
            getLucyEnv(),
            modelEncoder,
            getModelDecoderFileTypeDescriptors()[0],
            new SourceModelCodec(
                "com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.modelCodec",
                createModelOfFormatFilter(),
                modelDecoder,
                "TLcyAPP6AAddOn.APP6AFormat.")
        )
    };
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Domain objects are saved only for models accepted by this format's model-of-format filter.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new DomainObjectCodec(
            "com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.modelObjectCodec",
            createModelOfFormatFilter(),
            "TLcyAPP6AAddOn.APP6AFormat."
        )
    };
  }
}
