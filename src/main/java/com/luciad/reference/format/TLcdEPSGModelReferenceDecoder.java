package com.luciad.reference.format;

import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.util.service.LcdService;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements the functionality to parse and decode
 * a file containing an EPSG reference system definition.
 * The file containing the reference system should have an extension of <code>.epsg</code>.
 * If no such file exists next to the source, a <code>directory.epsg</code> or
 * <code>DIRECTORY.EPSG</code> file in the same directory is used instead.
 * <p/>
 * See also {@link TLcdEPSGReferenceFormatter}.
 */
@LcdService(service = ILcdModelReferenceDecoder.class, priority = 20000)
public class TLcdEPSGModelReferenceDecoder implements ILcdInputStreamFactoryCapable, ILcdModelReferenceDecoder {

  /**
   * Creates an instance of <code>TLcdEPSGModelReferenceDecoder</code>
   * by setting the input stream factory to <code>TLcdInputStreamFactory</code> by default.
   */
  public TLcdEPSGModelReferenceDecoder() {
  }

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public ILcdModelReference decodeModelReference(String aSource) throws IOException {
    InputStream input_stream;

    try {
      // With no '.', the suffix is treated as empty and ".epsg" is appended to the whole source
      // name.
      int suffix_index = aSource.lastIndexOf('.');
      int source_length = aSource.length();
      if (suffix_index < 0) {
        suffix_index = source_length;
      }

      String epsg_file = TLcdStringUtil.replaceSuffixPreserveCase(aSource, source_length - suffix_index, ".epsg");
      input_stream = inputStreamFactory.createInputStream(epsg_file);
    } catch (IOException ex1) {
      // Fallbacks are tried in order: the same-named .epsg file, then directory.epsg, then
      // DIRECTORY.EPSG for case-sensitive file systems.
      try {
        String epsg_file = TLcdIOUtil.getDirectoryPath(aSource) + "directory.epsg";
        input_stream = inputStreamFactory.createInputStream(epsg_file);
      } catch (IOException ex2) {
        try {
          String epsg_file = TLcdIOUtil.getDirectoryPath(aSource) + "DIRECTORY.EPSG";
          input_stream = inputStreamFactory.createInputStream(epsg_file);
        } catch (IOException ex3) {
          // If all three fail, the first exception is rethrown, since it names the file most
          // directly tied to the source.
          throw ex1;
        }
      }
    }

    try {
      return TLinDefaultModelReferenceDecoder.decodeEPSGReference(input_stream);
    }
    finally {
      // The stream is closed even when decoding fails.
      input_stream.close();
    }
  }

}
