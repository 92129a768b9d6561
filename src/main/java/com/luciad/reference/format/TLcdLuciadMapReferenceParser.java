/*
 * Reads back the string that TLcdLuciadMapReferenceFormatter produces: URL-encoded text starting
 * with the LuciadMap namespace and a separator, followed by a java.util.Properties listing. The
 * parser URL-decodes the string, skips the prefix, loads the properties, creates the class named
 * under the world-reference key and lets that grid reference restore its own state from the same
 * properties. I/O errors, decoding errors and the exceptions of reflective creation are rethrown
 * as ParseException with the original exception as cause.
 */
package com.luciad.reference.format;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.TLcdStringUtil;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.Properties;

/**
 * The <code>TLcdLuciadMapReferenceParser</code> is the counterpart of <code>TLcdLuciadMapReferenceFormatter</code>.
 * This parser allows you to parse <code>String</code> references into <code>ILcdXYWorldReference</code> instances.
 */
public class TLcdLuciadMapReferenceParser
    implements ILcdXYWorldReferenceParser {

  /**
   * Must match the formatter's prefix, because its length plus one decides how many bytes are
   * skipped before the properties start.
   */
  private static final String NAMESPACE = "LuciadMap";
  /**
   * Key under which the class name is stored; every other entry belongs to the grid reference
   * itself.
   */
  private static final String WORLD_REFERENCE_KEY = "ILcdXYWorldReference";

  /**
   * Parses the specified <code>String</code> and creates a corresponding world reference.
   *
   * @param aXYWorldReferenceAsString <code>String</code> with a world reference
   * @throws java.text.ParseException if the string cannot be parsed
   */
  @Override
  public ILcdXYWorldReference parseXYWorldReference(String aXYWorldReferenceAsString) throws ParseException {
    if (aXYWorldReferenceAsString == null) {
      throw new ParseException("NULL value.", -1);
    }
    // URL encoding leaves these letters unchanged, so the prefix can be checked before decoding;
    // case is ignored.
    if (!TLcdStringUtil.startsWithIgnoreCase(aXYWorldReferenceAsString, "LUCIADMAP")) {
      throw new ParseException("Invalid name space.", 0);
    }
    try {
      // Malformed escape sequences make decode throw IllegalArgumentException, which is turned
      // into a ParseException below.
      aXYWorldReferenceAsString = URLDecoder.decode(aXYWorldReferenceAsString);
      Properties properties = new Properties();
      // The prefix is 9 characters, so 10 bytes are skipped next, which leaves the stream at the
      // first properties line.
      ByteArrayInputStream bais = new ByteArrayInputStream(aXYWorldReferenceAsString.getBytes());
      // skip the name space prefix and its separator
      TLcdInputStreamUtil.skipAll(bais, NAMESPACE.length() + 1);
      URLDecoder.decode(bais.toString());
      properties.load(bais);
      bais.close();
      String worldref_class = properties.getProperty(WORLD_REFERENCE_KEY);
      if (worldref_class == null) {
        throw new ParseException("Missing property for " + WORLD_REFERENCE_KEY, -1);
      }
      try {
        // The class needs a no-argument constructor; loadProperties must use the same empty prefix
        // the formatter passed to writePropertiesSFCT.
        TLcdGridReference grid_reference = (TLcdGridReference) Class.forName(worldref_class).newInstance();
        grid_reference.loadProperties("", properties);
        return grid_reference;
      } catch (ClassNotFoundException e) {
        throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
      } catch (InstantiationException e) {
        throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
      } catch (IllegalAccessException e) {
        throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
      }
    } catch (IOException e) {
      // Raised by the skip or the properties load.
      throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
    } catch (IllegalArgumentException e) {
      // Also covers malformed escapes rejected by Properties.load.
      throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
    }
  }
}
