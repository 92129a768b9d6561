/*
 * Describes the OpenFlight file format to the host application's format framework by supplying a
 * decoder set up for .flt files, a GXY layer factory, content and layer type providers, and a
 * workspace codec. The decoder is created once with the object and shared by createModelDecoders
 * and createModelWorkspaceCodecs. Models restored from a workspace are therefore decoded with the
 * same reference decoder and input stream factory as models opened directly. Models are recognised
 * by their model descriptor, not by file extension.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDecoder;
import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDescriptor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class OpenFlightDecoderFormat extends ALcyFileFormatWithStyle {

  /**
   * Full identifier prefix, also passed by OpenFlightGLFormat to its superclass so both formats
   * share it; the workspace codec ID is this prefix followed by "ModelCodec".
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.openflight.TLcyOpenFlightDecoderAddOn.";
  /**
   * Short prefix for configuration property keys, also used by the GL layer factory when reading
   * and writing layer labeling.
   */
  static final String PREFIX = "TLcyOpenFlightDecoderAddOn.";

  /**
   * Field initialisers run after the superclass constructor returns, so getShortPrefix() is called
   * on an already initialised superclass part.
   */
  private final TLcyGXYOpenFlightLayerFactory layerFactory = new TLcyGXYOpenFlightLayerFactory(getShortPrefix());

  private TLcdOpenFlightModelDecoder modelDecoder = new TLcdOpenFlightModelDecoder();

  public OpenFlightDecoderFormat(ILcyLucyEnv aLucyEnv,
                                 ALcyProperties aProperties) {
    super(aLucyEnv,
          UID_PREFIX,
          PREFIX,
          aProperties);
    // The decoder needs its model reference decoder and input stream factory before any file is
    // decoded, so both are set in the constructor.
    modelDecoder.setModelReferenceDecoder(new TLcdModelReferenceDecoder());
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
  }


  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createOpenFlightFileTypes();
  }

    private ALcyFileTypeDescriptor[] createOpenFlightFileTypes() {
        return new ALcyFileTypeDescriptor[]{
                ActionBarConfigs.createFileTypeDescriptor(
                        getProperties(),
                        PREFIX,
                        "Open Flight Files",
                        new String[]{"*.flt"},
                        "flt"
                )
        };
    }

  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerFactory;
  }

  public ILcdModelDecoder[] createModelDecoders() {
    // Registers the application environment for the decoder's status events, so decoding progress
    // is reported to it.
    modelDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{modelDecoder};
  }

  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      public int getModelContentType( ILcdModel aModel ) {
        return 2;
      }
    };
  }

  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      public int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
        return 2;
      }
    };
  }

  /**
   * A model belongs to this format only when its descriptor is a TLcdOpenFlightModelDescriptor; a
   * null descriptor gives false.
   */
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdOpenFlightModelDescriptor;
  }

  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new ModelCodec(UID_PREFIX + "ModelCodec", createModelOfFormatFilter(), modelDecoder, PREFIX),
    };
  }


}
