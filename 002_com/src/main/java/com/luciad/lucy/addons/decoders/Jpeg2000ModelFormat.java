/*
 * Registers JPEG 2000 (.jp2, .j2k) as a raster layer format with one decoder that announces
 * loading through the Lucy environment before decoding. Each encoder-related factory method first
 * probes for the JPEG 2000 encoder class with Class.forName and returns an empty array if the
 * class cannot be loaded. As a result, encoders, encoder file types, customizers and the options
 * panel appear only together. Encoders come from Jpeg2000EncoderFactory and are configured from
 * this format's properties. Models are recognised by a JPEG2000ModelDescriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.JPEG2000ModelDescriptor;
import com.luciad.format.jpeg2000.TLcdJPEG2000ModelDecoder;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.internal.lucy.gui.customizer.CustomizerOptionsPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.OptionsPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.DefaultInstances;

import java.io.IOException;

class Jpeg2000ModelFormat extends RasterLayerFormat {

  private static final String jpeg2000KeyPrefix = "JPEG2000Format.";
  private static final String jpeg2000QualifiedKeyPrefix = "com.luciad.lucy.addons.decoders.TLcyJPEG2000DecoderAddOn." + jpeg2000KeyPrefix;
  private static final String jpeg2000AddOnKeyPrefix = "TLcyJPEG2000DecoderAddOn." + jpeg2000KeyPrefix;

  public Jpeg2000ModelFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, jpeg2000QualifiedKeyPrefix,
          jpeg2000AddOnKeyPrefix,
          aProperties,
          jpeg2000AddOnKeyPrefix, "JPEG2000 Files", new String[]{"*.jp2", "*.j2k"}, "jp2");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Held in a local variable so that the anonymous decoder below can fire status messages from
    // decodeModel.
    ILcyLucyEnv lucyEnv = getLucyEnv();
    // Unlike the other formats here, the decoder is built directly on each call rather than
    // through a lazy wrapper.
    return new ILcdModelDecoder[]{new TLcdJPEG2000ModelDecoder(DefaultInstances.getDefault(), new TLcyCompositeModelReferenceDecoder(getLucyEnv())) {
      /**
       * Loads the model with the given source.
       */
      public ILcdModel decodeModel(Object aSource, ILcdModelFactory aModelFactory, ILcdModel aModel)
          throws IOException {
        // The status message is fired before delegating, so it appears even when decoding then
        // throws an IOException.
        lucyEnv.fireStatusChanged(Language.getString("Loading model..."));
        return super.decodeModel(aSource, aModelFactory, aModel);
      }
    }};
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    try {
      // Only the loading of the class is tested; if it is absent, no encoder file types are
      // offered.
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");
      return super.createModelDecoderFileTypeDescriptors();
    } catch (ClassNotFoundException e) {
      return new SourceDescriptor[0];
    }
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    try {
      // The same probe guards encoder creation, so Jpeg2000EncoderFactory is not called here when
      // the encoder class is absent.
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");
      return new ILcdModelEncoder[]{
          Jpeg2000EncoderFactory.createJpeg2000Encoder(getLucyEnv(), getProperties())
      };
    } catch (ClassNotFoundException e) {
      return new ILcdModelEncoder[0];
    }
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof JPEG2000ModelDescriptor;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    try {
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");
      return new CustomizerPanelFactory[]{
          new Jpeg2000CustomizerPanelFactory()
      };
    } catch (ClassNotFoundException e) {
      return new CustomizerPanelFactory[0];
    }
  }

  @Override
  protected OptionsPanel[] createModelEncoderPanels() {
    try {
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");
      return new OptionsPanel[]{
          new CustomizerOptionsPanel(
              new Jpeg2000CustomizerPanelFactory(),
              Language.getString("JPEG2000 Encoder Options"))
      };
    } catch (ClassNotFoundException e) {
      return new OptionsPanel[0];
    }
  }

}
