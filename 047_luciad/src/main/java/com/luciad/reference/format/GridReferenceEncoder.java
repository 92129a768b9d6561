package com.luciad.reference.format;

import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * The encoder formats a {@link TLcdGridReference} as a string.
 * <br>
 * The formatted string adheres to the proprietary LuciadMap scheme notation:
 * <pre>
 *    <em>scheme</em> = "LuciadMap:{property-list}"
 *    <em>property-list</em> = a list that is ready to read by the {@link java.util.Properties}.
 * </pre>The property list contains the properties of the reference, and the name of the reference
 * class under the key "ILcdXYWorldReference". The whole string is URL-encoded.
 *
 * @see GridReferenceDecoder
 */
public class GridReferenceEncoder implements ViewReferenceFormatter {

  // The namespace prefix of the grid definition.
  private static final String NAMESPACE_PREFIX = "LuciadMap";

  // The key of the grid class.
  private static final String CLASS_PROPERTY_KEY = "ILcdXYWorldReference";

  @Override
  public String formatViewReference(ViewReference aViewReference) throws IllegalArgumentException {
    if (aViewReference instanceof TLcdGridReference) {
      TLcdGridReference ref = (TLcdGridReference) aViewReference;

      // Properties are written with an empty prefix; GridReferenceDecoder loads them with the same
      // empty prefix.
      Properties prop = new Properties();
      // Store the properties of the reference.
      ref.writePropertiesSFCT("", prop);
      // Record the class of the reference, used to instantiate it when parsing.
      prop.put(CLASS_PROPERTY_KEY, ref.getClass().getName());

      // Create a buffer, which will store the string; take 1K first, but it can be extended.
      ByteArrayOutputStream tBytesStream = new ByteArrayOutputStream(1024);

      // Add the namespace prefix.
      String s = NAMESPACE_PREFIX + ':';
      try {
        // Uses the platform default charset, as does the decoder, so both must run with the same
        // default.
        tBytesStream.write(s.getBytes());
        // Stream the properties out.
        prop.store(tBytesStream, null);
        // Close the stream 
        tBytesStream.close();
        // Encode the results.
        return URLEncoder.encode(tBytesStream.toString());
      }
      catch (IOException e) {
        // Never happens for an in-memory stream.
      }
    }

    // Also reached if an IOException is swallowed above, so that case reports an unsupported
    // reference.
    throw new IllegalArgumentException("Unsupported reference " + aViewReference);
  }

}
