/*
 * Registers GML 3.2 as an encode-only format. It offers no decoders, decoder file types, decoder
 * groups or workspace codecs, all as empty arrays. The layer factory and the layer-type,
 * content-type and paint-hint providers are null. Encoding builds one GML 3.2 encoder writing
 * through status-reporting streams from the environment, under a file type matching *.gml32, *.gml
 * and *.xml. isModelOfFormat matches a model only by its descriptor being a GML 3.2 model
 * descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml32.xml.TLcdGML32ModelDescriptor;
import com.luciad.format.gml32.xml.TLcdGML32ModelEncoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class GML32FileFormat extends ALcyFileFormat {

  private static final String FORMAT = "GML32Format.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  public GML32FileFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aConfiguration) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aConfiguration, FORMAT);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // An empty array rather than null, so no decoder file types come from this format.
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Uses FORMAT, not PREFIX, as the property key prefix for this descriptor.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), FORMAT,
                                                  "GML32 Files",
                                                  new String[]{"*.gml32", "*.gml", "*.xml"},
                                                  "gml32")
    };
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return null;
  }


  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // A new encoder is built on each call, each with its own status output stream factory.
    TLcdGML32ModelEncoder encoder = new TLcdGML32ModelEncoder();
    encoder.setOutputStreamFactory(TLinIOUtil.createStatusOutputStreamFactory(getLucyEnv()));
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Unlike the GML2 format, model lists are not unpacked here; only the model's own descriptor
    // is tested.
    return isGML32Model(aModel);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // No workspace codecs for models, so nothing format-specific is stored for them.
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    return null;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  private static boolean isGML32Model(ILcdModel aModel) {
    // aModel must be non-null, since getModelDescriptor is called on it directly.
    return aModel.getModelDescriptor() instanceof TLcdGML32ModelDescriptor;
  }

}
