package com.luciad.reference.format;

import com.luciad.io.StreamUtil;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.StringCase;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.Properties;

/**
 * The decoder parses properties that are in the LuciadMap proprietary namespace notation:
 * <pre>
 *    <em>scheme</em> = "LuciadMap:{property-list}"
 *    <em>property-list</em> = a list that is ready to read by the {@link java.util.Properties}.
 * </pre>The property list must contain the name of the reference class under the key
 * "ILcdXYWorldReference". The whole string is URL-encoded.
 *
 * @see GridReferenceEncoder
 */
public class GridReferenceDecoder implements ViewReferenceParser {

  // The namespace prefix of the grid definition.
  private static final String NAMESPACE_PREFIX = "LuciadMap";

  // The key of the grid class.
  private static final String CLASS_PROPERTY_KEY = "ILcdXYWorldReference";

  /**
   * Parses a string in the LuciadMap notation into a grid reference.
   *
   * @param aProjectionString A formatted string that is known to represent a grid.
   * @return A ViewReference based on the provided value.
   * @throws ParseException If the provided String is <code>null</code> or cannot be parsed.
   */
  @Override
  public ViewReference parseViewReference(String aProjectionString) throws ParseException {
    if (aProjectionString == null) {
      throw new ParseException("NULL value.", -1);
    }

    // Check the scheme prefix name because it is not loaded to the stream yet.
    if (!StringCase.startsWithIgnoreCase(aProjectionString, NAMESPACE_PREFIX.toUpperCase())) {
      throw new ParseException("Invalid name space.", 0);
    }

    try {

      // Decode the whole string.
      String sourceStringTrim = URLDecoder.decode(aProjectionString);

      Properties properties = new Properties();

      // Decoded bytes use the platform default charset, matching the encoder.
      java.io.ByteArrayInputStream stream = new ByteArrayInputStream(sourceStringTrim.getBytes());

      // Move past the name space.
      StreamUtil.skipBytes(stream, NAMESPACE_PREFIX.length() + 1);

      // Decodes the string form of the stream; the result is not used.
      sourceStringTrim = URLDecoder.decode(stream.toString());

      // Loads the properties from the stream's current position, which is just after the skipped
      // prefix.
      properties.load(stream);

      // Close the stream; it's local.
      stream.close();

      // Get the class of the reference.
      String className = properties.getProperty(CLASS_PROPERTY_KEY);
      if (className == null) {
        throw new ParseException("Missing property for " + CLASS_PROPERTY_KEY, -1);
      }

      // Instantiate the reference class and load its properties.
      try {
        // Only grid reference classes may be instantiated.
        Class<?> gridClass = Class.forName(className, false, GridReferenceDecoder.class.getClassLoader());
        if (!TLcdGridReference.class.isAssignableFrom(gridClass)) {
          throw new ParseException("Unsupported reference class " + className, -1);
        }
        // Needs an accessible no-argument constructor; otherwise this throws
        // InstantiationException or IllegalAccessException, which are wrapped below.
        TLcdGridReference grid = (TLcdGridReference) gridClass.newInstance();

        grid.loadProperties("", properties);

        return grid;

      }
      catch (ClassNotFoundException e) {
        throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
      }
      catch (InstantiationException e) {
        throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
      }
      catch (IllegalAccessException e) {
        throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
      }
    }
    catch (IOException e) {
      throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
    }
    catch (IllegalArgumentException e) {
      throw (ParseException) new ParseException(e.toString(), -1).initCause(e);
    }
  }

}
