package com.luciad.format.magneticnorth;

import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * <code>ILcdModelDecoder</code> implementation to create an IGRF model using the given
 * IGRF coefficients file. The source name is the path to the IGRF coefficients file.
 * <p/>
 * The created model is built from a {@link TLcdIGRFMagneticNorthMap} for the given file.
 */
public class TLcdIGRFModelDecoder extends ALcdMagneticNorthModelDecoder implements ILcdInputStreamFactoryCapable {

  private static final String DISPLAY_NAME = "IGRF Model Decoder";

  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a new <code>TLcdIGRFModelDecoder</code>.
   */
  public TLcdIGRFModelDecoder() {
  }

  /**
   * Checks if the given source name can be used to decode an IGRF coefficients file.
   * This check includes whether or not the given source name is accessible.
   *
   * @param aSourceName the source name of the model to read.
   * @return <code>true</code> if the source can be decoded, <code>false</code> otherwise.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    try {
      // The check opens and closes the source through the input stream factory set on this
      // decoder, if any, else through a TLcdIOUtil of its own.
      if (inputStreamFactory != null) {
        inputStreamFactory.createInputStream(aSourceName).close();
      } else {
        TLcdIOUtil ioUtil = new TLcdIOUtil();
        ioUtil.setSourceName(aSourceName);
        ioUtil.retrieveInputStream().close();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Reads the IGRF coefficients file located at the given source name and returns a
   * corresponding model.
   *
   * @param aSourceName The source name to decode
   * @return A model representing the read IGRF coefficients file.
   * @throws IOException In case the source cannot be decoded.
   * @see #canDecodeSource
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    if (canDecodeSource(aSourceName)) {
      TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
      TLcdIGRFMagneticNorthMap map = new TLcdIGRFMagneticNorthMap();
      // Factory and file name must be set before setDate, which reads and parses the file. A
      // malformed file therefore fails here with an unchecked exception rather than IOException.
      map.setInputStreamFactory(inputStreamFactory);
      map.setDataFileName(aSourceName);
      map.setDate(getDate());
      ILcdModel model = createModel(map);
      return performance_logger.finish(model);
    } else {
      throw new IOException("Cannot decode source[" + aSourceName + "]");
    }
  }

  /**
   * Returns an instance of <code>TLcdIGRFModelDescriptor</code>.
   */
  @Override
  protected ALcdMagneticNorthModelDescriptor createMagneticNorthModelDescriptor() {
    return new TLcdIGRFModelDescriptor();
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }
}
