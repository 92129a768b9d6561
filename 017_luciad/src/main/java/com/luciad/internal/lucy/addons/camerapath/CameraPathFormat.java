/*
 * Defines the camera path file format: how camera path models are created, decoded, encoded, shown
 * as styled GXY layers and edited through a format bar. The framework calls the create* factory
 * methods. createModelDecoders and createModelEncoders configure two shared codec fields, and the
 * decoder is handed that same encoder instance. New models come from createModelFactory, which
 * attaches the first encoder of the add-on's wrapped format. Layer styles are saved and restored
 * through a StyleCodecRegistry whose painter source reads the path and point painters from a
 * CameraPathGXYProvider.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.format.TLcyCameraPathModelDecoder;
import com.luciad.internal.lucy.addons.camerapath.format.TLcyCameraPathModelEncoder;
import com.luciad.internal.lucy.addons.camerapath.format.xml.CameraPathXMLDecoder;
import com.luciad.internal.lucy.addons.camerapath.format.xml.CameraPathXMLEncoder;
import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathGXYPainter;
import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathShapePainter;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathCollectionModel;
import com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.OutlinePointListCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.text.MessageFormat;

/**
 * File format for camera path models, with style support.
 *
 */
class CameraPathFormat extends ALcyFileFormatWithStyle {
  private static final String FORMAT = "CameraPathFormat.";
  /**
   * Long and short prefixes extend CameraPathAddOn's prefixes with "CameraPathFormat.", so format
   * settings live under the add-on's preference keys.
   */
  private static final String UID_PREFIX = "com.luciad.internal.lucy.addons.camerapath.TLcyCameraPathAddOn." + FORMAT;
  private static final String PREFIX = "TLcyCameraPathAddOn" + "." + FORMAT;
  private CameraPathAddOn addOn;
  /**
   * One instance each per format, configured by createModelDecoders and createModelEncoders; both
   * methods mutate these same objects, so the decoder's encoder reference also sees the XML
   * encoder set later.
   */
  private TLcyCameraPathModelDecoder modelDecoder = new TLcyCameraPathModelDecoder();
  private TLcyCameraPathModelEncoder modelEncoder = new TLcyCameraPathModelEncoder();

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{
        new CameraPathTransferHandler()
    };
  }

  public CameraPathFormat(ILcyLucyEnv aLucyEnv, CameraPathAddOn aAddOn, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
    addOn = aAddOn;
  }

  @Override
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new ALcyDefaultModelDescriptorFactory[]{new ALcyDefaultModelDescriptorFactory() {
      // Counter kept per factory instance and never reset; it numbers the default display names
      // and is also passed to LayeredModelDescriptor.
      private int descriptorCount = 0;

      @Override
      public String getDisplayName() {
        return TLcyLang.getString("Camera path");
      }

      @Override
      public ILcdModelDescriptor createDefaultModelDescriptor() {
        String displayName = TLcyLang.getString("Camera path ({0})");
        // The increment happens before formatting, so the first call yields "Camera path (1)" with
        // count 1 and the second "Camera path (2)", provided the translated text keeps the {0}
        // placeholder.
        displayName = MessageFormat.format(displayName, ++descriptorCount);

        // Empty strings fill the first two descriptor arguments; only the display name and count
        // differ between calls.
        return new LayeredModelDescriptor("", "", displayName, descriptorCount);
      }
    }};
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return new CameraPathToolBarFactory(getLucyEnv(), addOn);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // The format's short prefix becomes the id of every layer this factory creates.
    return new TLcyCameraPathGXYLayerFactory(getShortPrefix());
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // Painter sources are registered first: CameraPathStyleAccessor for layers with a
    // CameraPathGXYProvider, then the default source.
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addLabelPainterProviderCodec(new CameraPathStyleAccessor());
    builder.addLabelPainterProviderCodec(new DefaultLayerPainterSource());

    builder.addLabelPainterCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    // The instanceof guard makes this codec encode and decode "camerapath." properties only for
    // CameraPathShapePainter; any other painter is skipped silently.
    builder.addLabelPainterCodec(new OutlinePointListCodec("camerapath.") {
      @Override
      public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
        if (aPainter instanceof CameraPathShapePainter) {
          super.encode2(aLayer, aPainter, aPrefix, aStylePropertiesSFCT);
        }
      }
      @Override
      public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainterSFCT, String aPrefix, ALcyProperties aStyleProperties) {
        if (aPainterSFCT instanceof CameraPathShapePainter) {
          super.decode2(aLayer, aPainterSFCT, aPrefix, aStyleProperties);
        }
      }
    });
    // Same guard with the "cameraview." prefix, limited to CameraPathGXYPainter, so each prefix is
    // tied to exactly one painter class.
    builder.addLabelPainterCodec(new OutlinePointListCodec("cameraview.") {
      @Override
      public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
        if (aPainter instanceof CameraPathGXYPainter) {
          super.encode2(aLayer, aPainter, aPrefix, aStylePropertiesSFCT);
        }
      }
      @Override
      public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainterSFCT, String aPrefix, ALcyProperties aStyleProperties) {
        if (aPainterSFCT instanceof CameraPathGXYPainter) {
          super.decode2(aLayer, aPainterSFCT, aPrefix, aStyleProperties);
        }
      }
    });

    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer handed to this provider reports the same fixed type, whatever the layer.
        return 2;
      }
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Likewise every model reports one fixed content type, without inspecting the model.
        return 4;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder reads through a status-reporting stream and keeps a reference to the shared
    // encoder field.
    modelDecoder.setXMLDecoder(new CameraPathXMLDecoder());
    modelDecoder.setInputStreamFactory(createStatusInputStreamFactory());
    modelDecoder.setModelEncoder(modelEncoder);
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createFileTypeDescriptor()};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // One group containing no entries.
    return new String[1][0];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    modelEncoder.setXMLEncoder(new CameraPathXMLEncoder());
    // Writing goes through a status-reporting output stream, paired with the input stream used for
    // decoding.
    modelEncoder.setOutputStreamFactory(createStatusOutputStreamFactory());
    return new ILcdModelEncoder[]{modelEncoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createFileTypeDescriptor()};
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new ILcdModelFactory() {
      @Override
      public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
        // Descriptor and reference are optional; a null argument leaves the model's own default in
        // place.
        CameraPathCollectionModel result = new CameraPathCollectionModel();
        if (aModelDescriptor != null) {
          result.setModelDescriptor(aModelDescriptor);
        }
        if (aModelReference != null) {
          result.setModelReference(aModelReference);
        }

        // Encoders are read from the add-on's wrapped format, not from this instance, so the
        // add-on must be plugged in (getFormat is null otherwise); with an empty array the model
        // gets no encoder.
        ILcdModelEncoder[] encoders = addOn.getFormat().getModelEncoders();
        if (encoders.length > 0) {
          result.setModelEncoder(encoders[0]);
        }
        return result;
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Recognition is by model class alone; the descriptor is not checked.
    return aModel instanceof CameraPathCollectionModel;
  }

  private ALcyFileTypeDescriptor createFileTypeDescriptor() {
    // Decoder and encoder both use this descriptor, so reading and writing accept the same single
    // extension.
    String extension = TLcyCameraPathModelDecoder.getDefaultExtension();
    return new TLcyFileTypeDescriptor("Camera path files", new String[]{extension});
  }

  /**
   * Extracts all painters which should be used for a layer from the CameraPathGXYProvider.
   */
  private static class CameraPathStyleAccessor implements LayerPainterSource {
    @Override
    public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
      return new ILcdGXYLabelPainter[]{};
    }

    @Override
    public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
      // Only TLcdGXYLayer instances with a CameraPathGXYProvider contribute painters, path painter
      // first, then point painter. Other layers get an empty array, as do all label painter and
      // provider queries, so the style codecs have nothing to act on for them.
      if (aLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) aLayer).getGXYPainterProvider() instanceof CameraPathGXYProvider) {
        CameraPathGXYProvider painterProvider = (CameraPathGXYProvider) ((TLcdGXYLayer) aLayer).getGXYPainterProvider();
        return new ILcdGXYPainter[]{painterProvider.getPathPainter(), painterProvider.getPointPainter()};
      }
      return new ILcdGXYPainter[]{};
    }

    @Override
    public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
      return new ILcdGXYPainterProvider[]{};
    }

    @Override
    public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
      return new ILcdGXYLabelPainterProvider[]{};
    }
  }
}
