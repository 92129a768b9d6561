package com.luciad.reference.format;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.util.service.LcdService;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This class encodes an {@link ILcdModelReference} to a .prj file in the Well Known Text (WKT) format.
 *
 * @see TLcdWKTReferenceFormatter
 */
@LcdService(service = ILcdModelReferenceEncoder.class, priority = 20000)
public class TLcdWKTModelReferenceEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelReferenceEncoder {

  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void save(ILcdModelReference aModelReference, String aDestinationName) throws IOException {
    try {
      // Create the WKT String
      TLcdWKTReferenceFormatter formatter = new TLcdWKTReferenceFormatter();
      String wkt_string = formatter.formatModelReference(aModelReference);

      // Determine the extension of aDestinationName
      int suffix_index = aDestinationName.lastIndexOf('.');
      // The length counts the dot, so "roads.shp" gives 4 and yields "roads.prj"; without a dot it
      // is 0.
      int suffix_length = suffix_index < 0 ? 0 : aDestinationName.length() - suffix_index;
      // Construct the reference file name
      String reference_name = TLcdStringUtil.replaceSuffixPreserveCase(aDestinationName, suffix_length, ".prj");

      // Write the result to the reference file's output stream.
      PrintStream print_stream = new PrintStream(outputStreamFactory.createOutputStream(reference_name));
      try {
        print_stream.println(wkt_string);
      } finally {
        // Closes the stream even if writing throws.
        print_stream.close();
      }
    } catch (IllegalArgumentException ex) {
      // Turns an IllegalArgumentException from anywhere in this block into an IOException that
      // keeps the original as cause, so callers only handle IOException.
      throw (IOException) new IOException("Can't encode model reference (" + ex.getMessage() + ")").initCause(ex);
    }
  }

}
