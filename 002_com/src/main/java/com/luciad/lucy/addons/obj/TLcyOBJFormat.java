/*
 * File format for .obj files, backed by a single TLcdOBJModelDecoder field. The constructor gives
 * that decoder a composite model reference decoder and this format's input stream factory. The
 * same decoder instance is returned by createModelDecoders and given to the workspace codec, so a
 * setting made on it applies to both. Models are recognised by a com.luciad.format.object3d.obj.b
 * descriptor, styled layers come from TLcyGXYOBJLayerFactory, and the encoder array is empty.
 */
package com.luciad.lucy.addons.obj;

import com.luciad.format.object3d.obj.TLcdOBJModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.FileTypeDescriptorUtil;
import com.luciad.internal.lucy.workspace.DecoderModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * File format for OBJ files.
 */
class TLcyOBJFormat extends ALcyFileFormatWithStyle {

  static final String fullPrefix = "com.luciad.lucy.addons.obj.TLcyOBJDecoderAddOn.";
  static final String shortPrefix = "TLcyOBJDecoderAddOn.";
  private final ILcdGXYLayerFactory layerFactory;

  public TLcyOBJFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, fullPrefix, shortPrefix, aProperties);

    layerFactory = new TLcyGXYOBJLayerFactory(getShortPrefix());
    //add support for model references to this model decoder.
    modelDecoder.a(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    // modelDecoder is already set here because field initializers run once super(...) returns, so
    // configuring it in the constructor body works.
    modelDecoder.setInputStreamFactory(getInputStreamFactory());
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private SourceDescriptor[] createFileTypeDescriptors() {
    return new SourceDescriptor[]{
        FileTypeDescriptorUtil.createFileTypeDescriptor(getProperties(), shortPrefix, "OBJ Files", new String[]{"*.obj"}, "obj")
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return layerFactory;
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
        modelDecoder
    };
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{
        //Not implemented
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new OBJModelContentTypeProvider(
    );
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new OBJGXYLayerTypeProvider(
    );
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.object3d.obj.b;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec name is the full prefix plus ModelCodec, for example
    // com.luciad.lucy.addons.obj.TLcyOBJDecoderAddOn.ModelCodec. The codec is given the shared
    // modelDecoder and the filter from createModelOfFormatFilter.
    String codecName = fullPrefix + "ModelCodec";
    return new ALcyWorkspaceObjectCodec[]{new DecoderModelCodec(codecName, createModelOfFormatFilter(), modelDecoder, shortPrefix)};
  }

  private TLcdOBJModelDecoder modelDecoder = new TLcdOBJModelDecoder();

}
