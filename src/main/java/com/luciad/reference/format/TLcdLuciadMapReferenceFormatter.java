package com.luciad.reference.format;

import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * The <code>TLcdLuciadMapReferenceFormatter</code> allows you to convert a world reference into a <code>String</code>.
 */
public class TLcdLuciadMapReferenceFormatter
    implements ILcdXYWorldReferenceFormatter {

  /**
   * Prefix that the matching parser checks case-insensitively and then skips, together with one
   * separator character.
   */
  private static final String NAMESPACE = "LuciadMap";
  /**
   * Property key holding the fully qualified class name that the parser instantiates reflectively.
   */
  private static final String WORLD_REFERENCE_KEY = "ILcdXYWorldReference";

  /**
   * Formats the supplied world reference to a <code>String</code>.
   *
   * @param aXYWorldReference the supplied world reference
   * @return the world reference as a <code>String</code>
   * @throws IllegalArgumentException if the supplied world reference is not a <code>TLcdGridReference</code>
   *                                  instance
   */
  @Override
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference)
      throws IllegalArgumentException {
    // Only grid references can be written as properties; every other reference type ends in the
    // exception below.
    if (aXYWorldReference instanceof TLcdGridReference) {
      TLcdGridReference grid_reference = (TLcdGridReference) aXYWorldReference;
      // write the reference into a properties object
      Properties wr_properties = new Properties();
      // An empty prefix keeps the property keys unqualified, matching the empty prefix passed to
      // loadProperties by the parser.
      grid_reference.writePropertiesSFCT("", wr_properties);
      // The class name is stored so the parser can instantiate the same grid reference type.
      wr_properties.put(WORLD_REFERENCE_KEY, grid_reference.getClass().getName());
      // writes the reference string to an output stream, encoded as a URL
      int initial_size = 1024;
      // 1024 is only the starting buffer size; the stream grows as needed.
      ByteArrayOutputStream baos = new ByteArrayOutputStream(initial_size);
      String namespace = NAMESPACE + ":";
      try {
        // The output has the form "LuciadMap:" followed by the stored properties, before URL
        // encoding.
        baos.write(namespace.getBytes());
        wr_properties.store(baos, null);
        baos.close();
        // URL encoding turns the multi-line properties text into a single-line string.
        return URLEncoder.encode(baos.toString());
      } catch (IOException ioe) {
      }
    }
    // Also reached when writing to the stream fails, because the IOException is swallowed above.
    throw new IllegalArgumentException("Unsupported reference " + aXYWorldReference);
  }
}
