/*
 * Finds and decodes a model reference file stored next to a data source. decodeModelReference
 * splits the source into directory, base name and extension. It then tries .prj, .ref and .epsg in
 * turn, each first with the source's base name, then "directory", then "DIRECTORY" with an
 * upper-case extension; the first candidate that decodes wins. readReference picks the decoder
 * from the parallel formats array and turns any IOException into null so the search continues.
 * Streams come from the input stream factory, or from TLcdIOUtil when the factory is null.
 */
package com.luciad.internal.reference.format;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Properties;

public class TLinDefaultModelReferenceDecoder implements ILcdModelReferenceDecoder {
  /**
   * Parallel to formats: index i pairs an extension with its decoder, and the array order sets
   * search priority.
   */
  private static String[] extensions = new String[] {
      ".prj",
      ".ref",
      ".epsg"
  };

  /**
   * These values only select a branch in the switch in readReference.
   */
  private static final int FORMAT_WKT = 0;
  private static final int REF = 1;
  private static final int FORMAT_EPSG = 2;

  private static int[] formats = new int[] {
      FORMAT_WKT,
      REF,
      FORMAT_EPSG
  };

  /**
   * The factory used for opening the model source. By default a TLcdInputStreamFactory is used.
   */
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Create a new DefaultModelReferenceDecoder with a TLcdInputStreamFactory.
   */
  public TLinDefaultModelReferenceDecoder() {
  }

  private ILcdModelReference readReference(String aPath, String aBasename, String aExtension, int aFormat) {
    // The path, base name and extension are joined as given, with no separator added.
    String projection_filename = aPath + aBasename + aExtension;
    InputStream stream = null;
    try {
      stream = retrieveInputStream(projection_filename);
      switch (aFormat) {
      case FORMAT_WKT:
        return decodeWKTReference(stream);
      case REF:
        return decodeREFReference(stream);
      case FORMAT_EPSG:
        return decodeEPSGReference(stream);
      // An unknown format falls back to WKT.
      default:
        return decodeWKTReference(stream);
      }
    } catch (IOException e) {
      return null;
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {

        }
      }
    }
  }

  public static ILcdModelReference decodeWKTReference(InputStream aStream) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(aStream));

    // Read the first line.
    String reference_wkt = reader.readLine();

    // Append the remaining lines
    String line;
    // Lines are concatenated with no separator, so WKT split over several lines is parsed as one
    // string.
    do {
      line = reader.readLine();
      if (line != null) {
        reference_wkt += line;
      }
    } while (line != null);

    // Parse the model reference
    TLcdWKTReferenceParser wktReferenceParser = new TLcdWKTReferenceParser();
    try {
      return wktReferenceParser.parseModelReference(reference_wkt);
    } catch (ParseException e) {
      // Rewrapping the ParseException keeps its cause and lets readReference treat malformed
      // content like a missing file.
      throw (IOException) new IOException(e.toString()).initCause(e);
    }
  }

  public static ILcdModelReference decodeEPSGReference(InputStream aStream) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(aStream));

    String epsg_code;
    // Lines that start with "#" after trimming are skipped as comments; the first other line is
    // taken as the code, and reaching the end first throws.
    do {
      // Read a line
      epsg_code = reader.readLine();
      if (epsg_code == null) {
        throw new IOException("No EPSG code found");
      }
      epsg_code = epsg_code.trim();

    } while (epsg_code.startsWith("#"));

    // Parse the model reference
    try {
      return new TLcdEPSGReferenceParser().parseModelReference(epsg_code);
    } catch (ParseException e) {
      throw (IOException) new IOException("Unknown EPSG code [" + epsg_code + "]").initCause(e);
    }
  }

  public static ILcdModelReference decodeREFReference(InputStream aInput_stream) throws IOException {
    // Parse the model reference
    Properties properties = new Properties();
    // A .ref file is read as Java properties.
    properties.load(aInput_stream);

    // No model reference name is known, so an empty name is used
    return TLcdModelReferenceFactory.createModelReference("", properties);
  }

  /**
   * Setting null makes retrieveInputStream fall back on TLcdIOUtil.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public ILcdModelReference decodeModelReference(String aSource) throws IOException {
    String filename = TLcdIOUtil.getFileName(aSource);

    String path = TLcdIOUtil.getDirectoryPath(aSource);

    int last_dot = filename.lastIndexOf(".");
    // Splits at the last dot: "a.b.SHP" gives base "a.b" and extension "SHP"; a name with no dot
    // keeps the whole name and an empty extension.
    String basename = last_dot != -1 ? filename.substring(0, last_dot) : filename;
    String extension = last_dot != -1 ? filename.substring(last_dot + 1) : "";

    // An upper-case source extension such as "SHP" switches candidates to ".PRJ", ".REF" and
    // ".EPSG".
    boolean extension_uppercase = isUpperCaseExtension(extension);

    ILcdModelReference result = null;
    loop:
    for (int i = 0; i < extensions.length; i++) {
      String extension_to_use = extensions[i];
      if (extension_uppercase) {
        extension_to_use = extension_to_use.toUpperCase();
      }
      result = readReference(path, basename, extension_to_use, formats[i]);
      if (result != null) {
        break loop;
      }
      // A reference shared by the whole directory is tried when no file matches the base name.
      result = readReference(path, "directory", extension_to_use, formats[i]);
      if (result != null) {
        break loop;
      }
      // This candidate is always upper case, whatever the case of the source extension.
      result = readReference(path, "DIRECTORY", extension_to_use.toUpperCase(), formats[i]);
      if (result != null) {
        break loop;
      }
    }

    if (result == null) {
      throw new IOException("TLinDefaultModelReferenceDecoder: cannot find compatible model reference file");
    }

    return result;
  }

  /**
   * True only when the extension has no lower-case letters, so "123" and "SHP" count as upper case
   * while an empty or null extension does not.
   */
  private boolean isUpperCaseExtension(String aExtension) {
    if (aExtension == null || aExtension.length() == 0) {
      return false;
    }

    for (int i = 0; i < aExtension.length(); i++) {
      if (Character.isLowerCase(aExtension.charAt(i))) {
        return false;
      }
    }

    return true;
  }

  /**
   * A single TLcdIOUtil is reused across calls, with its source name reset before each stream is
   * opened.
   */
  private TLcdIOUtil fIOUtil = new TLcdIOUtil();

  /**
   * Returns an input stream on the given file name.
   *
   * @param aString the file name
   *
   * @return an input stream For the given file name
   *
   * @throws IOException in case the input stream could not be created
   */
  private InputStream retrieveInputStream(String aString) throws IOException {
    if (fInputStreamFactory == null) {
      fIOUtil.setSourceName(aString);
      // The stream is wrapped in a 2048-byte buffer.
      return new BufferedInputStream(fIOUtil.retrieveInputStream(), 2048);
    }
    return fInputStreamFactory.createInputStream(aString);
  }
}
