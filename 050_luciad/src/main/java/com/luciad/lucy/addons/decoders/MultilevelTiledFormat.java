/*
 * Sets up multilevel tiled (.mtm) files: one file type descriptor, one decoder, no encoders and a
 * null layer factory. A model is recognised by its descriptor type name "mtm", and the content and
 * layer type providers return fixed values. Both workspace codecs share this format's model filter
 * and property prefix. The model codec is bound to the first decoder from getModelDecoders.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory;
import com.luciad.internal.lucy.p.E;
import com.luciad.internal.lucy.util.X;
import com.luciad.lucy.format.a;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.model.d;
import com.luciad.lucy.model.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdMultilevelTiledModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class MultilevelTiledFormat extends a {

  private static final String SHORT_PREFIX = "MultilevelTiledFormat.";

  private static final String PROPERTY_PREFIX = "TLcyDefaultDecodersAddOn." + SHORT_PREFIX;
  private static final String FULL_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.MultilevelTiledFormat.";

  public MultilevelTiledFormat(com.luciad.lucy.d aLucyEnv, a_2 aProperties) {
    super(aLucyEnv, FULL_PREFIX, PROPERTY_PREFIX, aProperties);
  }

  protected d[] createModelDecoderFileTypeDescriptors() {
    // The single descriptor has the label "MTM Files", the pattern *.mtm and the extension mtm,
    // under PROPERTY_PREFIX.
    return new d[]{createFileTypeDescriptor()};
  }

  private d createFileTypeDescriptor() {
    return X.a(getProperties(), PROPERTY_PREFIX, "MTM Files", new String[]{"*.mtm"}, "mtm");
  }

  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdMultilevelTiledModelDecoder modelDecoder = new TLcdMultilevelTiledModelDecoder();
    // Each call builds a new decoder and gives it a status input stream factory on the Lucy
    // environment, so the decoder opens its streams through that factory.
    modelDecoder.setInputStreamFactory(new TLcyStatusInputStreamFactory(getLucyEnv()));
    return new ILcdModelDecoder[]{modelDecoder};
  }

  protected ILcdModelEncoder[] createModelEncoders() {
    // Multilevel tiled models cannot be encoded
    return new ILcdModelEncoder[0];
  }

  protected f createModelContentTypeProvider() {
    return new MultilevelTiledContentTypeProvider(this);
  }

  protected d_2 createGXYLayerTypeProvider() {
    return new MultilevelTiledLayerTypeProvider(this);
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    // The match is exact and case-sensitive. A descriptor type name "mtm" matches, but "MTM" does
    // not, even though the file filter is *.mtm.
    return "mtm".equals(aModel.getModelDescriptor().getTypeName());
  }

  public com.luciad.lucy.c.c[] createModelWorkspaceCodecs() {
    // The codec takes element 0 of getModelDecoders(), so that array must not be empty when
    // workspace codecs are created. Its UID is FULL_PREFIX followed by "modelCodec".
    return new com.luciad.lucy.c.c[]{
        new MultilevelTiledModelCodec(
            this,
            FULL_PREFIX + "modelCodec",
            createModelOfFormatFilter(),
            getModelDecoders()[0],
            PROPERTY_PREFIX
        )};
  }

  public com.luciad.lucy.c.c[] createDomainObjectWorkspaceCodecs() {
    // This codec gets its own UID, ending in "modelObjectCodec", but uses the same model filter
    // and prefix as the model codec.
    return new com.luciad.lucy.c.c[]{
        new E(
            FULL_PREFIX + "modelObjectCodec",
            createModelOfFormatFilter(),
            PROPERTY_PREFIX
        )};
  }
}
