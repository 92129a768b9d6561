/*
 * Registers multilevel tiled models, read from files matching "*.mtm", as a Lucy file format. It
 * supplies one file-type descriptor and one TLcdMultilevelTiledModelDecoder whose input streams
 * come from Lucy's status-reporting factory. It has no encoders and no GXY layer factory, plus
 * fixed content-type and layer-type providers. A model belongs to the format when its descriptor's
 * type name is "mtm". Both workspace codecs use createModelOfFormatFilter, and the model codec
 * reuses the first decoder.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdMultilevelTiledModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class MultilevelTiledFormat extends ALcyFileFormat {

  private static final String SHORT_KEY_PREFIX = "MultilevelTiledFormat.";
  private static final String PROPERTY_KEY_PREFIX = "TLcyDefaultDecodersAddOn.MultilevelTiledFormat.";
  /**
   * For example, the full prefix is
   * "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.MultilevelTiledFormat.", and the
   * model codec's name adds "modelCodec" to it.
   */
  private static final String FULL_KEY_PREFIX = "com.luciad.lucy.addons.decoders." + PROPERTY_KEY_PREFIX;

  public MultilevelTiledFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, FULL_KEY_PREFIX, PROPERTY_KEY_PREFIX, aProperties);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
            createSourceDescriptor(),
    };
  }

  private ALcyFileTypeDescriptor createSourceDescriptor() {
    // The descriptor's properties are read under PROPERTY_KEY_PREFIX, with "MTM Files", the
    // "*.mtm" pattern and "mtm" as the values passed in.
    return ActionBarConfigs.createFileTypeDescriptor(getProperties(), PROPERTY_KEY_PREFIX, "MTM Files", new String[]{"*.mtm"}, "mtm");
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdMultilevelTiledModelDecoder modelDecoder = new TLcdMultilevelTiledModelDecoder();
    // The status input stream factory takes the Lucy environment, so file reads go through Lucy
    // rather than plain streams.
    modelDecoder.setInputStreamFactory(TLinIOUtil.createStatusInputStreamFactory(getLucyEnv()));
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ModelContentTypeProvider(this);
  }


  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new GXYLayerTypeProvider(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Calling equals on the literal means a descriptor with a null type name yields false rather
    // than an exception.
    return "mtm".equals(descriptor.getTypeName());
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new ModelWorkspaceCodec(
                    this,
                    FULL_KEY_PREFIX + "modelCodec",
                    createModelOfFormatFilter(),
                    getModelDecoders()[0],
                    PROPERTY_KEY_PREFIX
            )
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new ModelObjectIndexCodec(
                    FULL_KEY_PREFIX + "modelObjectCodec",
                    createModelOfFormatFilter(),
                    PROPERTY_KEY_PREFIX
            )
    };
  }
}
