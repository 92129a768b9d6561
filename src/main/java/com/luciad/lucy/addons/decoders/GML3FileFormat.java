/*
 * Registers GML 3.1 as an encode-only format. It has no decoders, decoder file types, workspace
 * codecs or layer customizer panels, all as empty arrays. The layer factory and the layer-type,
 * content-type and paint-hint providers are null. The encoder handed out is a wrapper from
 * TLcyLazyModelEncoderWrapperFactory. That wrapper holds a supplier lambda that builds the real
 * GML 3.1 encoder with a status-reporting output stream factory. isModelOfFormat matches a model
 * only when its descriptor is a GML 3.1 model descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml31.xml.TLcdGML31ModelDescriptor;
import com.luciad.format.gml31.xml.TLcdGML31ModelEncoder;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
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

class GML3FileFormat extends ALcyFileFormat {

  private static final String FORMAT = "GML3Format.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  public GML3FileFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aConfiguration) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aConfiguration, FORMAT);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Empty rather than null, so this format contributes no decoder file types.
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Uses FORMAT as the key prefix and lists four patterns, two of which (*.gml, *.xml) the GML
    // 3.2 format also lists.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), FORMAT,
                                                  "GML3 Files", new String[]{"*.gml3", "*.gml31", "*.gml", "*.xml"}, "gml3")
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
    // The GML 3.1 encoder is only created when it is first needed
    ILcdModelEncoder encoder = TLcyLazyModelEncoderWrapperFactory.createEncoder(
        () -> {
          // The lambda calls getLucyEnv() when the supplier runs, not when createModelEncoders
          // runs, so the stream factory is built at that later moment.
          TLcdGML31ModelEncoder gmlEncoder = new TLcdGML31ModelEncoder();
          gmlEncoder.setOutputStreamFactory(TLinIOUtil.createStatusOutputStreamFactory(getLucyEnv()));
          return gmlEncoder;
        },
        getLucyEnv()
    );

    // Callers receive the wrapper, not a TLcdGML31ModelEncoder, so casting to the concrete encoder
    // type would fail.
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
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

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // No customizer panels are offered for layers of this format.
    return new ILcyCustomizerPanelFactory[0];
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Model lists are not unpacked; only the given model's own descriptor is checked.
    return isGML31Model(aModel);
  }

  private static boolean isGML31Model(ILcdModel aModel) {
    // aModel must be non-null, since getModelDescriptor is called on it directly.
    return aModel.getModelDescriptor() instanceof TLcdGML31ModelDescriptor;
  }

}
