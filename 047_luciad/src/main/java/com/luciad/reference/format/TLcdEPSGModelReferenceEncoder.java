package com.luciad.reference.format;

import com.luciad.io.FileOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.util.StringCase;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes model references to files with an EPSG code string.
 * The actual file name is derived by replacing the file name's extension with ".epsg".
 */
@LcdService(service = ILcdModelReferenceEncoder.class, priority = 20001)
public class TLcdEPSGModelReferenceEncoder implements OutputStreamFactoryAware, ILcdModelReferenceEncoder {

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
   * This method writes an EPSG code string of the specified model reference to file.
   * The file name is the specified file name with the extension replaced
   * by ".epsg".
   *
   * @param aModelReference The model reference to write
   * @param aFileName       The File name of the geodetic reference
   *
   * @throws IOException If there was a problem writing the model reference, or if the model reference
   *                     is not supported by this encoder
   */
  @Override
  public void save(ILcdModelReference aModelReference, String aFileName) throws IOException {
    try {
      // Formatting runs before any file is created, so an unsupported reference never leaves an
      // empty file behind.
      String epsg = new EpsgReferenceFormatter().format(aModelReference);
      // Replace extension:
      int extlength = aFileName.lastIndexOf('.');
      // Converts the dot position into the suffix length to drop. For "map.shp" the dot is at 3,
      // so 7 - 3 = 4 characters (".shp") are replaced, giving "map.epsg". Without a dot nothing is
      // dropped and ".epsg" is appended.
      extlength = extlength < 0 ? 0 : (aFileName.length() - extlength);
      aFileName = StringCase.replaceSuffix(aFileName, extlength, ".epsg");

      try (OutputStream out = outputStreamFactory.createOutputStream(aFileName)) {
        // Written without a trailing newline.
        out.write(epsg.getBytes());
      }
    } catch (IllegalArgumentException e) {
      // Only IllegalArgumentException is converted; the formatter signals unsupported references
      // that way.
      throw new IOException("Can't encode model reference (" + e.getMessage() + ")", e);
    }
  }
}
