package com.luciad.reference.format;

import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.util.service.LcdService;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class decodes an {@link ILcdModelReference} from a .prj file associated with a data file.<br>
 * <p/>
 * The name of the .prj file loaded is derived from the name of the corresponding data file.
 * The following table illustrates this structure:
 * <table>
 * <tr><td>data file:</td><td>name.shp</td></tr>
 * <tr><td>corresponding prj file:</td><td>name.prj</td></tr>
 * <tr><td>fallback prj file:</td><td>directory.prj</td></tr>
 * </table>
 * If the prj file can be opened, its contents are parsed as WKT (Well Known Text) and a corresponding
 * {@link ILcdModelReference} is constructed.
 */
@LcdService(service = ILcdModelReferenceDecoder.class, priority = 20000)
public class TLcdWKTModelReferenceDecoder implements ILcdInputStreamFactoryCapable, ILcdModelReferenceDecoder {

  private ILcdInputStreamFactory inputStreamFactory;
  private TLcdIOUtil fIOUtil;
  private String referenceSuffix = ".prj";

  /**
   * Decodes a model reference for the data file defined by the given source.
   */
  @Override
  public ILcdModelReference decodeModelReference(String aSource) throws IOException {
    // Derive the .prj file name from the source name.
    String file_name = TLcdIOUtil.getFileName(aSource);
    String path_name = TLcdIOUtil.getDirectoryPath(aSource);
    int index_extension = file_name.lastIndexOf(".");
    // Only the last dot ends the extension, so "roads.v2.shp" gives "roads.v2"; a name without a
    // dot is used whole.
    String data_name = index_extension < 0 ? file_name : file_name.substring(0, index_extension);
    String wkt_reference_file = path_name + data_name + referenceSuffix;

    // Try to read from the wkt file with the same name.
    // Both .prj and .PRJ extensions must be checked.
    InputStream input_stream = null;
    // Candidates are tried in order: name.prj, name.PRJ, directory.prj, DIRECTORY.PRJ; the first
    // that opens is parsed and the rest are skipped.
    input_stream = retrieveInputStream(wkt_reference_file);

    if (input_stream == null) {
      wkt_reference_file = path_name + data_name + referenceSuffix.toUpperCase();
      input_stream = retrieveInputStream(wkt_reference_file);
    }

    // Try to read from the directory.prj file
    if (input_stream == null) {
      wkt_reference_file = path_name + "directory" + referenceSuffix;
      input_stream = retrieveInputStream(wkt_reference_file);
    }

    if (input_stream == null) {
      // Base name and suffix are both upper-cased here; mixed-case names are never tried.
      wkt_reference_file = path_name + "DIRECTORY" + referenceSuffix.toUpperCase();
      input_stream = retrieveInputStream(wkt_reference_file);
    }

    // Reached only when all four candidates failed to open.
    if (input_stream == null) {
      throw new IOException("TLcdWKTModelReferenceDecoder: cannot retrieve a InputStream for decoding an ILcdModelReference");
    }

    // Parse model reference description from the PRJ input stream
    try {
      return TLinDefaultModelReferenceDecoder.decodeWKTReference(input_stream);
    } finally {
      // Closes the stream even when parsing throws.
      input_stream.close();
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Returns null instead of throwing, so the caller can fall through to the next candidate.
   * Without a factory, one lazily created TLcdIOUtil is reused and its source name overwritten on
   * each call.
   */
  private InputStream retrieveInputStream(String aString) {
    try {
      if (inputStreamFactory == null) {
        if (fIOUtil == null) {
          fIOUtil = new TLcdIOUtil();
        }
        fIOUtil.setSourceName(aString);
        return new BufferedInputStream(fIOUtil.retrieveInputStream(), 2048);
      } else {
        return inputStreamFactory.createInputStream(aString);
      }
    } catch (IOException ex) {
      // Then try the next possibility
      return null;
    }
  }
}
