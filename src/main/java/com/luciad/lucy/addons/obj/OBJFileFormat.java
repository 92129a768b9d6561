/*
 * Registers Wavefront OBJ data with Lucy's GXY view. One OBJ model decoder, set up in the
 * constructor, serves both the file decoders and the workspace codec. That codec restores models
 * from saved workspaces, filtered by isModelOfFormat. Layers come from a single styled layer
 * factory built once at construction. The format only reads OBJ files; it offers no encoder.
 */
package com.luciad.lucy.addons.obj;

import com.luciad.format.object3d.obj.TLcdOBJModelDecoder;
import com.luciad.format.object3d.obj.TLcdOBJModelDescriptor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Adds support for Wavefront OBJ data to Lucy.
 */
class OBJFileFormat extends ALcyFileFormatWithStyle {

  /**
   * The codec identifier appends "ModelCodec" to this, giving
   * "com.luciad.lucy.addons.obj.TLcyOBJDecoderAddOn.ModelCodec"; OBJGLFormat reuses it so both
   * formats share one identity.
   */
  final static String UID_PREFIX = "com.luciad.lucy.addons.obj.TLcyOBJDecoderAddOn.";
  final static String PREFIX = "TLcyOBJDecoderAddOn.";

  /**
   * Built once and handed out by every createStyledGXYLayerFactory call, so all GXY layers of this
   * format come from the same factory.
   */
  private final TLcyGXYOBJLayerFactory styledLayerFactory;

  /**
   * The same decoder instance is returned from createModelDecoders and passed to the workspace
   * codec, so the configuration applied in the constructor holds for both.
   */
  private TLcdOBJModelDecoder modelDecoder = new TLcdOBJModelDecoder();

  public OBJFileFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
    styledLayerFactory = new TLcyGXYOBJLayerFactory(getShortPrefix());
    // Model references are resolved through Lucy's composite decoder, and files are opened through
    // the format's default input stream factory.
    modelDecoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    // One descriptor labelled "OBJ Files" matches the "*.obj" pattern; it is read with the
    // "TLcyOBJDecoderAddOn." property prefix.
    return new ALcyFileTypeDescriptor[]{
            ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX, "OBJ Files", new String[]{"*.obj"}, "obj")
    };
  }

  /**
   * @return the styled layer factory for 3D models.
   */
  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return styledLayerFactory;
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    // An empty array means OBJ models can be opened but not saved through this format.
    return new ILcdModelEncoder[0];
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same content type for every model, whatever it contains.
        return 2;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Likewise returns one fixed layer type for every layer.
        return 2;
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Unlike the NVG format, this does not guard against a null model.
    return aModel.getModelDescriptor() instanceof TLcdOBJModelDescriptor;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new ModelCodec(UID_PREFIX + "ModelCodec",
                           createModelOfFormatFilter(),
                           modelDecoder,
                           PREFIX),
    };
  }

}
