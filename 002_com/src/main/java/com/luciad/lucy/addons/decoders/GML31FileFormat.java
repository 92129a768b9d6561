/*
 * Registers a GML 3.1 format that only saves: it offers one save file type and one encoder, and
 * its decoder, layer, workspace and customizer hooks return an empty array or null. Building the
 * encoder is handed to TLcyLazyModelEncoderWrapperFactory as a lambda, so the
 * TLcdGML31ModelEncoder and its output stream factory are set up inside that lambda rather than in
 * createModelEncoders itself. isModelOfFormat decides membership from the model descriptor's type
 * alone, so any model whose descriptor is a k counts, however it was loaded.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml31.xml.TLcdGML31ModelEncoder;
import com.luciad.format.gml31.xml.k;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.AbstractFileFormat;
import com.luciad.lucy.gui.customizer.GXYLayerCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class GML31FileFormat extends AbstractFileFormat {

  /**
   * Three spellings of the format key go to the super constructor; the short prefix also keys the
   * save descriptor's properties in createModelEncoderFileTypeDescriptors.
   */
  private static final String shortPrefix = "GML3Format.";
  private static final String longPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML3Format.";
  private static final String propertyPrefix = "TLcyDefaultDecodersAddOn.GML3Format.";

  public GML31FileFormat(ILcyLucyEnv aLucy, ALcyProperties aProperties) {
    super(aLucy, longPrefix, propertyPrefix, aProperties, shortPrefix);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Empty arrays here and in the other decoder hooks mean this format contributes nothing for
    // opening files.
    return new SourceDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // One save descriptor with four patterns; *.gml and *.xml are also listed by GML32FileFormat,
    // so a file named a.gml matches both formats' save descriptors.
    return new SourceDescriptor[]{
        FileTypeDescriptors.createDescriptor(getProperties(), shortPrefix, "GML3 Files", new String[]{"*.gml3", "*.gml31", "*.gml", "*.xml"}, "gml3"),
    };
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // Null instead of a factory, because this format builds no layers; the layer type, content
    // type and paint hint providers below are null for the same reason.
    return null;
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null;
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder lazyResult = TLcyLazyModelEncoderWrapperFactory.wrapEncoder(() -> {
      TLcdGML31ModelEncoder result = new TLcdGML31ModelEncoder() {
      };
      // Output goes through the stream factory taken from the Lucy environment, the same setup
      // GML32FileFormat gives its encoder.
      result.setOutputStreamFactory(StreamFactories.createOutputStreamFactory(getLucyEnv()));
      return result;
    }, getLucyEnv());
    // The caller receives the wrapper, not the TLcdGML31ModelEncoder built inside the lambda.
    return new ILcdModelEncoder[]{lazyResult};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    return null;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected GXYLayerCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return new GXYLayerCustomizerPanelFactory[0];
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Membership rests only on the descriptor's type; a null descriptor gives false, since
    // instanceof is false for null.
    return aModel.getModelDescriptor() instanceof k;
  }

}
