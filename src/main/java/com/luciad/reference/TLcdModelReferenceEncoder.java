package com.luciad.reference;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * This class serves as an encoder for model references. The model reference is written
 * to a file whose name is derived from the destination name: the suffix of the
 * destination name is replaced by ".ref".
 */
public class TLcdModelReferenceEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelReferenceEncoder {

  /**
   * Defaults to writing files; callers may swap in another factory before calling save.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  public void save(ILcdModelReference aModelReference, String aDestinationName) throws IOException {
    try {
      // Write reference properties to a Properties object.
      Properties properties = new Properties();
      TLcdModelReferenceFactory.writePropertiesSFCT(aModelReference, "", properties);

      // Translate the destination filename: replace existing suffix by ".ref".
      int suffix_index = aDestinationName.lastIndexOf('.');
      // The suffix length includes the dot, so "map.shp" gives 4 and becomes "map.ref"; a name
      // with no dot gets ".ref" appended.
      int suffix_length = suffix_index < 0 ? 0 : aDestinationName.length() - suffix_index;
      String reference_name = TLcdStringUtil.replaceSuffixPreserveCase(aDestinationName, suffix_length, ".ref");

      // Write the Properties object to the output stream.
      OutputStream output_stream = outputStreamFactory.createOutputStream(reference_name);
      try {
        // A null comment still makes store write its date header line.
        properties.store(output_stream, null);
      } finally {
        output_stream.close();
      }
    } catch (IllegalArgumentException ex) {
      // An unsupported reference or failed property write surfaces as an IOException with the
      // original as cause.
      throw (IOException) new IOException("Can't encode model reference (" + ex.getMessage() + ")").initCause(ex);
    }
  }
}
