package com.luciad.reference.format;

import com.luciad.io.FileOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.util.StringCase;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.PrintStream;

@LcdService(service = ILcdModelReferenceEncoder.class, priority = 20000)
public class TLcdWKTModelReferenceEncoder implements OutputStreamFactoryAware, ILcdModelReferenceEncoder {

  /**
   * Defaults to writing plain files; setOutputStreamFactory may redirect output.
   */
  private OutputStreamFactory outputStreamFactory = new FileOutputStreamFactory();

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * @param aModelReference Represents a model reference that is to be written to file.
   * @param aFileName       Used to determine the name of the written file, which will have as name aFileName with .prj extension.
   *
   * @throws IOException if the model reference cannot be encoded or written
   */
  @Override
  public void save(ILcdModelReference aModelReference, String aFileName) throws IOException {
    try {
      // Formatting comes first so that an unsupported reference fails before any file is opened.
      String wkt = new WktFormatter().format(aModelReference);
      // Replace extension:
      int extlength = aFileName.lastIndexOf('.');
      // For "data.shp": 9 - 4 = 5, dropping ".shp" to give "data.prj". A name without a dot gets
      // ".prj" appended.
      extlength = extlength < 0 ? 0 : (aFileName.length() - extlength);
      aFileName = StringCase.replaceSuffix(aFileName, extlength, ".prj");

      // Write the file.
      try (PrintStream out = new PrintStream(outputStreamFactory.createOutputStream(aFileName))) {
        out.println(wkt);
      }

    } catch (IllegalArgumentException | UnsupportedOperationException e) {
      // Both exception types the formatter may raise for unsupported references surface as
      // IOException.
      throw new IOException("Can't encode model reference (" + e.getMessage() + ")", e);
    }
  }
}
