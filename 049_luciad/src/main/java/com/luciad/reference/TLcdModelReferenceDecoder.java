/*
 * Finds the reference description for a data source and decodes it into a model reference.
 * decodeModelReference tries up to three candidate files through the shared input stream factory
 * and stops at the first one that opens. It then hands that stream to the default REF decoder and
 * closes it afterwards.
 */
package com.luciad.reference;

import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.InputStream;

public class TLcdModelReferenceDecoder implements ILcdInputStreamFactoryCapable, ILcdModelReferenceDecoder {

  /**
   * Every candidate path is opened through this factory, so replacing it changes where .ref files
   * are looked up.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public ILcdModelReference decodeModelReference(String aSource) throws IOException {
    InputStream input_stream;
    try {
      // try with the source file name, its suffix replaced by .ref
      int suffix_index = aSource.lastIndexOf('.');
      int source_length = aSource.length();
      // With no dot the suffix length is zero, so ".ref" is appended: "data/map" becomes
      // "data/map.ref". For "data/map.shp" the dot is at 8 and the length is 12, so its
      // 4-character suffix ".shp" is replaced.
      if (suffix_index < 0) {
        suffix_index = source_length;
      }
      String ref_file = TLcdStringUtil.replaceSuffixPreserveCase(aSource, source_length - suffix_index, ".ref");
      input_stream = inputStreamFactory.createInputStream(ref_file);
    } catch (IOException ex1) {
      try {
        // try with /path/to/file/directory.ref
        String ref_file = TLcdIOUtil.getDirectoryPath(aSource) + "directory.ref";
        input_stream = inputStreamFactory.createInputStream(ref_file);
      } catch (IOException ex2) {
        try {
          // try with /path/to/file/DIRECTORY.REF
          String ref_file = TLcdIOUtil.getDirectoryPath(aSource) + "DIRECTORY.REF";
          input_stream = inputStreamFactory.createInputStream(ref_file);
        } catch (IOException ex3) {
          // When all three candidates fail, the error from the first, file-specific attempt is the
          // one reported.
          throw ex1;
        }
      }
    }

    // The finally block closes the stream whether decoding returns or throws.
    try {
      return TLinDefaultModelReferenceDecoder.decodeREFReference(input_stream);
    } finally {
      input_stream.close();
    }
  }
}
