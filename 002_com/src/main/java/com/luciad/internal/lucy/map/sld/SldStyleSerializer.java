package com.luciad.internal.lucy.map.sld;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;
import com.luciad.ogc.sld.b.U;
import com.luciad.ogc.sld.c.h;

import java.io.IOException;
import java.util.Iterator;

/**
 * Serialize and deserialize SLD styles as layer properties.
 */
public class SldStyleSerializer implements PropertyConverter {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(SldStyleSerializer.class.getName());

  private final String prefix;

  /**
   * @param aPrefix the prefix for property key for this type of property.
   */
  public SldStyleSerializer(String aPrefix) {
    // Prepended to SldStyleLayer.STYLE_KEY_PREFIX to select the style keys.
    prefix = aPrefix;
  }

  /**
   * Serialize an SLD style as a string representation.
   *
   * @param aSld the sld to be serialized
   * @param aLogger where to log exceptions
   * @return the serialized sld
   */
  public static String serialize(U aSld, com.luciad.util.logging.ILcdLogger aLogger) {
    // Returns null after logging an IOException, and encode then leaves that style object in
    // place.
    String sSldString = null;
    try {
      sSldString = h.Z(aSld);
    } catch (IOException e) {
      aLogger.warn(e.getMessage(), e);
    }
    return sSldString;
  }

  /**
   * Deserialize an SLD style from a string representation.
   *
   * @param aSldString the string representation to be deserialized
   * @param aLogger    to log all exceptions occurring during the parsing.
   * @return the parsed style, or null if parsing failed
   */
  public static U parseStyle(String aSldString, com.luciad.util.logging.ILcdLogger aLogger) {
    // Returns null after logging a parse failure, and decode then keeps the stored string.
    U descriptor = null;
    try {
      descriptor = com.luciad.ogc.sld.c.a.XS(aSldString);
    } catch (IOException e) {
      aLogger.warn(e.getMessage(), e);
    }
    return descriptor;
  }


  @Override
  public void encode(ALcyProperties aProperties) {
    // Each style object is replaced by its string under the same key. Anything that is not a style
    // is removed, including the default markers StyleSet writes.
    ALcyProperties lStyles = aProperties.subset(prefix + SldStyleLayer.STYLE_KEY_PREFIX);
    if (!lStyles.isEmpty()) {
      Iterator lKeyIterator = lStyles.keys();
      while (lKeyIterator.hasNext()) {
        String lKey = (String) lKeyIterator.next();
        Object lStyle = lStyles.get(lKey, null);
        if (lStyle instanceof U) {
          String lSerializedLayerDescriptor = serialize((U) lStyle, LOGGER);
          if (lSerializedLayerDescriptor != null) {
            lStyles.putString(lKey, lSerializedLayerDescriptor);
          }
        } else {
          //remove all non SLD properties
          lStyles.remove(lKey);
        }
      }
    }
  }

  @Override
  public void decode(ALcyProperties aProperties) {
    // The inverse of encode: each string is replaced by the parsed style. Entries that fail to
    // parse stay as strings, which getStyleByName reports as null.
    ALcyProperties lStyles = aProperties.subset(prefix + SldStyleLayer.STYLE_KEY_PREFIX);
    if (!lStyles.isEmpty()) {
      Iterator lKeyIterator = lStyles.keys();
      while (lKeyIterator.hasNext()) {
        String lKey = (String) lKeyIterator.next();
        U lStyleDescriptor = parseStyle(lStyles.getString(lKey, null), LOGGER);
        if (lStyleDescriptor != null) {
          lStyles.setOrRemove(lKey, lStyleDescriptor);
        }
      }
    }
  }

}
