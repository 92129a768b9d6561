/*
 * Registers a GML 3.2 format that only saves: it contributes one save file type and one encoder,
 * and its other hooks return empty arrays or null. Unlike the 3.1 format, it builds the
 * TLcdGML32ModelEncoder directly on each createModelEncoders call, with output routed through the
 * Lucy environment's stream factory. isModelOfFormat recognises a model by its descriptor type h
 * alone.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml32.xml.TLcdGML32ModelEncoder;
import com.luciad.format.gml32.xml.h;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.AbstractFileFormat;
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

class GML32FileFormat extends AbstractFileFormat {

  /**
   * Prefix keys handed to the super constructor; the short prefix also keys the save descriptor's
   * properties.
   */
  private static final String shortPrefix = "GML32Format.";
  private static final String longPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML32Format.";
  private static final String propertyPrefix = "TLcyDefaultDecodersAddOn.GML32Format.";

  public GML32FileFormat(ILcyLucyEnv aLucy, ALcyProperties aProperties) {
    super(aLucy, longPrefix, propertyPrefix, aProperties, shortPrefix);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // No decoder descriptors, because this format does not open files.
    return new SourceDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Three save patterns; *.gml and *.xml are also listed by GML31FileFormat, so a file named
    // a.xml matches both save descriptors.
    return new SourceDescriptor[]{
        FileTypeDescriptors.createDescriptor(getProperties(), shortPrefix, "GML32 Files", new String[]{"*.gml32", "*.gml", "*.xml"}, "gml32"),
    };
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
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
    // Built directly, with no lazy wrapper, so each call to this method creates a new encoder.
    TLcdGML32ModelEncoder result = new TLcdGML32ModelEncoder() {
    };
    // Output is routed through the Lucy environment's stream factory, matching the 3.1 encoder's
    // setup.
    result.setOutputStreamFactory(StreamFactories.createOutputStreamFactory(getLucyEnv()));
    return new ILcdModelEncoder[]{result};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Decided only by descriptor type; a null descriptor gives false.
    return aModel.getModelDescriptor() instanceof h;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Empty codec arrays, here and below, mean this class adds no workspace codecs for models or
    // domain objects.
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
}
