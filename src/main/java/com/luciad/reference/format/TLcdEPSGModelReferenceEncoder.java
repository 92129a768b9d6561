/*
 * Writes a model reference as EPSG text to a destination whose extension is replaced by ".epsg".
 * TLcdEPSGReferenceFormatter produces the text, the configurable output stream factory opens the
 * target, and the bytes are written before the stream is closed. A formatter rejection is rethrown
 * as an IOException that keeps the original as its cause.
 */
package com.luciad.reference.format;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves model references in the EPSG format, to a file with the <i>.epsg</i> extension.
 */
public class TLcdEPSGModelReferenceEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelReferenceEncoder {

  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    this.outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void save(ILcdModelReference aModelReference,
                   String aDestinationName) throws IOException {
    try {
      TLcdEPSGReferenceFormatter formatter = new TLcdEPSGReferenceFormatter();
      String epsg_string = formatter.formatModelReference(aModelReference);

      // save formatted reference to a file
      int suffix_index = aDestinationName.lastIndexOf('.');
      // The suffix length includes the dot. For "map.shp", lastIndexOf gives 3 and the length is
      // 7, so 4 characters become ".epsg", giving "map.epsg". With no dot, nothing is replaced and
      // ".epsg" is appended.
      int suffix_length = suffix_index < 0 ? 0 : aDestinationName.length() - suffix_index;

      String reference_name = TLcdStringUtil.replaceSuffixPreserveCase(aDestinationName, suffix_length, ".epsg");
      OutputStream output_stream = outputStreamFactory.createOutputStream(reference_name);
      try {
        // getBytes() encodes with the platform default charset.
        output_stream.write(epsg_string.getBytes());
      }
      finally {
        output_stream.close();
      }
    } catch (IllegalArgumentException ex) {
      // initCause returns Throwable, hence the cast back to IOException.
      throw (IOException) new IOException("Can't encode model reference (" + ex.getMessage() + ")").initCause(ex);
    }
  }

}
