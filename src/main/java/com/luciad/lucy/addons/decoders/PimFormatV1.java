/*
 * Registers MTM file support: one file type descriptor for *.mtm, a single multilevel tiled model
 * decoder that reads through the Lucy environment's input stream factory, no encoders, and fixed
 * content and layer type answers. A model counts as this format when its descriptor's type name is
 * "mtm". Both workspace codecs are restricted by the filter from createModelOfFormatFilter. Every
 * property key and codec id is built from PREFIX or UID_PREFIX, so saved settings and workspaces
 * depend on those strings.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.gui.ReadingInputStreamFactory;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdMultilevelTiledModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Format that decodes multilevel tiled (MTM) files.
 */
class PimFormatV1 extends ALcyFileFormat {

  private static final String FORMAT = "MultilevelTiledFormat.";
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;
  /**
   * Full id prefix, here
   * "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.MultilevelTiledFormat."; the model
   * codec id appends "modelCodec" to it. Changing any of these three strings changes both the ids
   * and the property keys.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders." + PREFIX;

  public PimFormatV1(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
  }

  // model decoder descriptors

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createMtmFileTypeDescriptor()};
  }

  private ALcyFileTypeDescriptor createMtmFileTypeDescriptor() {
    // The descriptor's settings come from the properties under PREFIX, with the label "MTM Files",
    // the pattern "*.mtm" and "mtm" passed in.
    return ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX,
                                                     "MTM Files", new String[]{"*.mtm"}, "mtm");
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // Returns null, so this format supplies no GXY layer factory.
    return null;
  }

  // codecs

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdMultilevelTiledModelDecoder decoder = new TLcdMultilevelTiledModelDecoder();
    // Set on the decoder so that it reads its input through this factory built on the Lucy
    // environment.
    ReadingInputStreamFactory is = new ReadingInputStreamFactory(getLucyEnv());
    decoder.setInputStreamFactory(is);
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // Empty array, so this format offers no way to save MTM models.
    return new ILcdModelEncoder[]{};
  }

  // providers

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same constant for every model, whatever its content.
        return 2;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 1;
      }
    };
  }

  // matching

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Calling equals on the literal means a null type name yields false instead of an exception.
    return "mtm".equals(aModel.getModelDescriptor().getTypeName());
  }

  // workspace

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The model codec reuses the first entry of getModelDecoders(); createModelDecoders above
    // builds exactly one decoder, the MTM one.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelCodec(
            UID_PREFIX + "modelCodec",
            createModelOfFormatFilter(),
            getModelDecoders()[0],
            PREFIX
        ) {
          @Override
          public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
            // Always declines, so this codec never encodes a model into a workspace.
            return false;
          }
        }
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Covers the objects of MTM models; its id ends in "modelObjectCodec".
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(
            UID_PREFIX + "modelObjectCodec",
            createModelOfFormatFilter(),
            PREFIX
        )
    };
  }
}
