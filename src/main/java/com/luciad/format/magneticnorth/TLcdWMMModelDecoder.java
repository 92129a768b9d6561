package com.luciad.format.magneticnorth;

import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Decoder for a set of WMM (World Magnetic Model) coefficients files. The {@link #decode} method takes a String
 * as input, with filenames separated by a semi-colon or a comma;
 * <ul>
 * <li>each filename should refer to a valid WMM coefficients file.
 * Please see <a href="http://www.ngdc.noaa.gov/geomag/WMM">WMM Documentation</a> for more information about how to retrieve a WMM coefficients file.</li>
 * <li>The start times of every two consecutive files cannot have a hole bigger than five years.</li>
 * </ul>
 */
public class TLcdWMMModelDecoder extends ALcdMagneticNorthModelDecoder implements ILcdInputStreamFactoryCapable {
  private static final String DISPLAY_NAME = "WMM Model Decoder";
  private ILcdInputStreamFactory inputStreamFactory;

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Names are split on ';' or ','; "a.cof;b.cof" gives two files. A source made only of
    // separators splits to an empty array and is refused.
    String[] strings = aSourceName.split("[;,]");
    if (strings.length == 0) {
      return false;
    }
    for (String sourceName : strings) {
      try {
        // The stream is opened only to prove the file can be read, then closed; any exception
        // makes the whole source undecodable. It is opened through the input stream factory set
        // on this decoder, if any, else through a TLcdIOUtil of its own.
        if (inputStreamFactory != null) {
          inputStreamFactory.createInputStream(sourceName).close();
        } else {
          TLcdIOUtil ioUtil = new TLcdIOUtil();
          ioUtil.setSourceName(sourceName);
          ioUtil.retrieveInputStream().close();
        }
      } catch (Exception e) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    if (canDecodeSource(aSourceName)) {
      TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
      String[] filenames = aSourceName.split("[;,]");
      TLcdWMMMagneticNorthMap map = new TLcdWMMMagneticNorthMap(filenames);
      // Applies from here on; the map's constructor has already read each file's first line.
      map.setInputStreamFactory(inputStreamFactory);
      // Throws IllegalArgumentException if the decoder's date lies outside the range covered by
      // the files.
      map.setDate(getDate());
      ILcdModel model = createModel(map);
      return performance_logger.finish(model);
    } else {
      // Raised when any one of the names cannot be opened.
      throw new IOException("Cannot decode source[" + aSourceName + "]");
    }
  }

  @Override
  protected ALcdMagneticNorthModelDescriptor createMagneticNorthModelDescriptor() {
    return new TLcdWMMModelDescriptor();
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }
}
