/*
 * Adds DTED elevation file support to a Lucy-style application, with filters for .dt0, .dt1 and
 * .dt2 and a default extension of dt0. createModelDecoders builds one DTED decoder that reports
 * indeterminate progress around each decode. It configures that decoder from
 * "DTEDFormat.modelDecoder." properties. isModelOfFormat recognises DTED models by the type of
 * their descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDTEDModelDecoder;
import com.luciad.format.raster.TLcdDTEDModelDescriptor;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

/**
 * Add-on that controls the use of {@link com.luciad.format.raster.TLcdDTEDModelDecoder}s.
 */
class DTEDFormatAddOn extends RasterFormat {
  // Default value for properties
  private final static String FORMAT = "DTEDFormat.";
  private final static String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.DTEDFormat.";
  private final static String PREFIX = "TLcyDefaultDecodersAddOn.DTEDFormat.";

  /**
   * Passes the add-on id prefix, the property prefix, the format key and the file type defaults to
   * RasterFormat.
   */
  public DTEDFormatAddOn(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv,
          "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.DTEDFormat.",
          "TLcyDefaultDecodersAddOn.DTEDFormat.",
          aProperties,
          FORMAT,
          "DTED Files",
          new String[]{"*.dt0", "*.dt1", "*.dt2"},
          "dt0");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv lucy = getLucyEnv();
    // The finally block ends the progress event whether super.decode returns or throws an
    // IOException.
    TLcdDTEDModelDecoder modelDecoder = new TLcdDTEDModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
            lucy,
            this,
            TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // Uses the input stream factory provided by RasterFormat.
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());

    ALcyProperties props = getProperties();
    String DTEDKey = "DTEDFormat";
    // Each key under "DTEDFormat.modelDecoder." falls back to the decoder's current value, so a
    // missing key leaves that setting unchanged.
    modelDecoder.setApplyGeoidDatums(props.getBoolean(DTEDKey + ".modelDecoder.applyGeoidDatums",
                                                      modelDecoder.isApplyGeoidDatums()));
    modelDecoder.setSupportGeoidDatums(props.getBoolean(DTEDKey + ".modelDecoder.supportGeoidDatums",
                                                        modelDecoder.isSupportGeoidDatums()));
    modelDecoder.setSampleStrategy(props.getInt(DTEDKey + ".modelDecoder.sampleStrategy",
                                                modelDecoder.getSampleStrategy()));
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Matches a model only when its descriptor is a TLcdDTEDModelDescriptor.
    return aModel.getModelDescriptor() instanceof TLcdDTEDModelDescriptor;
  }
}
