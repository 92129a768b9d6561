/*
 * Describes OpenFlight (.flt) files to the Lucy framework by extending the styled file-format base
 * class with one decoder, one file-type descriptor, GXY layer creation and workspace codecs. The
 * constructor builds and configures a single TLcdOpenFlightModelDecoder. That same instance is
 * returned by createModelDecoders and also given to the model workspace codec, so decoding and
 * workspace restore share its settings. Models are recognised by the class of their model
 * descriptor, and the content-type and layer-type providers are created with a reference back to
 * this format.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.p.F;
import com.luciad.internal.lucy.util.X;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Files of this format are loaded with a <code>TLcdOpenFlightModelDecoder</code>.
 */
class OpenFlightFormat extends ALcyFileFormatWithStyle {

  static final String LONG_PREFIX = "com.luciad.lucy.addons.openflight.TLcyOpenFlightDecoderAddOn.";
  static final String SHORT_PREFIX = "TLcyOpenFlightDecoderAddOn.";

  /**
   * A field initializer runs after the superclass constructor and before the constructor body, so
   * getShortPrefix already sees the prefixes passed to super.
   */
  private final TLcyGXYOpenFlightLayerFactory gxyLayerFactory = new TLcyGXYOpenFlightLayerFactory(getShortPrefix());
  private TLcdOpenFlightModelDecoder modelDecoder;

  public OpenFlightFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, LONG_PREFIX, SHORT_PREFIX, aProperties);
    modelDecoder = new TLcdOpenFlightModelDecoder();
    modelDecoder.a(new TLcdModelReferenceDecoder());
    // The decoder opens its sources through the stream factory returned by dFf rather than its own
    // default.
    modelDecoder.setInputStreamFactory(dFf());
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private com.luciad.lucy.model.ALcyFileTypeDescriptor[] createFileTypeDescriptors() {

    // A single descriptor covers files matching *.flt, with flt as the default extension, and its
    // settings are read from the properties under SHORT_PREFIX.
    com.luciad.lucy.model.ALcyFileTypeDescriptor desc = X.a(getProperties(), SHORT_PREFIX, "Open Flight Files",
                                             new String[]{"*.flt"}, "flt");

    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{desc};
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return gxyLayerFactory;
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // The Lucy environment is added as a status listener to the shared decoder on every call,
    // before the one-element array is returned.
    modelDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new OpenFlightModelContentTypeProvider(this);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new OpenFlightLayerTypeProvider(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Recognition depends only on the runtime class of the model descriptor; the model's contents
    // are not inspected.
    return aModel.getModelDescriptor() instanceof com.luciad.format.object3d.openflight.c;
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec id is LONG_PREFIX plus ModelCodec, and the codec is given the same modelDecoder
    // configured in the constructor.
    final F modelCodec = new F(LONG_PREFIX + "ModelCodec",
                                 createModelOfFormatFilter(),
                                 modelDecoder, SHORT_PREFIX);
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{modelCodec};
  }

}
