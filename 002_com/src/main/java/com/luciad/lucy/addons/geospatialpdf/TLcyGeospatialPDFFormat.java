/*
 * Sets up the Geospatial PDF file format. Its single decoder is wrapped so that each decoded model
 * is recorded, with its source, in a shared model memory. It also creates the codecs, providers
 * and GXY layer factory that the base class asks for. The model memory is built from the workspace
 * manager in the constructor, and the same memory is handed to all three workspace codecs and to
 * the codec wrapper.
 */
package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.format.geospatialpdf.TLcdGeospatialPDFModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.codec.D;
import com.luciad.internal.lucy.codec.G;
import com.luciad.internal.lucy.codec.H;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyGeospatialPDFFormat extends ALcyFileFormatWithStyle {

  final D modelMemory;
  private final ILcdModelDecoder memoryDecoder;

  TLcyGeospatialPDFFormat(com.luciad.lucy.ILcyLucyEnv lucyEnv, String aShortResourcePrefix, String aLongResourcePrefix, a_2 aProperties) {
    super(lucyEnv, aShortResourcePrefix, aLongResourcePrefix, aProperties);
    // The memory is created before the decoder that records into it, and that decoder is then
    // passed back to the memory through j, so these three statements must keep this order.
    modelMemory = new D(lucyEnv.getWorkspaceManager());
    memoryDecoder = new TLcyGeospatialPDFFormat$ModelListMemoryModelDecoder(new TLcdGeospatialPDFModelDecoder(), modelMemory);
    modelMemory.j(memoryDecoder);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDescriptor = aModelContext.getModelDescriptor();
    // Either test is enough: the format's own descriptor class, or a descriptor of another class
    // whose type name is exactly "Geospatial PDF".
    return modelDescriptor instanceof com.luciad.format.geospatialpdf.a || "Geospatial PDF".equals(modelDescriptor.getTypeName());
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new GeospatialPDFContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Returns only the memory-recording decoder, never the bare PDF decoder, so every model
    // decoded through this format is recorded in the model memory.
    return new ILcdModelDecoder[]{memoryDecoder};
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Takes the first codec the base class creates and wraps it. The two extra codecs share the
    // model memory and get UIDs built from the long prefix plus "ModelCodec" or
    // "ModelTreeNodeCodec".
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec codec = super.createModelWorkspaceCodecs()[0];
    GeospatialPDFCodecWrapper geospatialPDFCodecWrapper = new GeospatialPDFCodecWrapper(this, codec);
    H originalIndexModelCodec = new H(getLongPrefix() + "ModelCodec", new Identity(), getShortPrefix(), modelMemory);
    G sourceNameCodec = new G(getLongPrefix() + "ModelTreeNodeCodec", new SinglePointWrapper(),
                              modelMemory, getShortPrefix());
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{geospatialPDFCodecWrapper, sourceNameCodec, originalIndexModelCodec};
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new GeospatialPDFLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return new TLcyGeospatialPDFLayerFactory(getShortPrefix());
  }

}
