package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDEMModelDecoder;
import com.luciad.format.raster.TLcdDEMModelDescriptor;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

/**
 * File format class for DEM (USGS Digital Elevation Model) files. The decoder of
 * this class will return a model with a TLcdDEMModelDescriptor.
 */
class DemFormat extends com.luciad.internal.lucy.format.RasterFormat {
  private static final String FORMAT = "DEMFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  /**
   * Creates a new instance of a File Format class for DEM files.
   *
   * @param aLucyEnv the Lucy environment.
   */
  public DemFormat( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
    super(
        aLucyEnv,
        UID_PREFIX,
        PREFIX,
        aProperties,
        FORMAT,
        "DEM (USGS Digital Elevation Model) Files",
        new String[]{"*.dem", "*.dem.gz", "*.dem.zip"},
        "dem"
    );
  }

  /**
   * Creates a new instance of a Model Decoder for DEM files.
   * @return an array of model decoders that can read DEM files.
   */
  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Captured once so the anonymous decoder can report progress to this environment.
    ILcyLucyEnv lucy = getLucyEnv();
    TLcdDEMModelDecoder modelDecoder = new TLcdDEMModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode( String aSourceName ) throws IOException {
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        // The finally block ends the progress even when decoding fails, so the status bar does not
        // stay busy.
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
    ALcyProperties props = getProperties();
    String DEMKey = "DEMFormat";
    // Geoid datum support comes from "DEMFormat.modelDecoder.supportGeoidDatums", falling back to
    // the decoder's own default when the property is absent.
    modelDecoder.setSupportGeoidDatums(
        props.getBoolean(DEMKey + ".modelDecoder.supportGeoidDatums",modelDecoder.isSupportGeoidDatums())
    );
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdDEMModelDescriptor;
  }

}
