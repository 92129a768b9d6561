package com.luciad.internal.lucy.map.sld;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoder;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Iterator;

/**
 * Encodes and decodes {@link com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle}s based on property string values with a
 * given prefix. Takes the sub-properties of the style using this prefix and a {@code "SLD."} prefix, and builds a new style using
 * {@link com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleEncoder} or {@link com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoder},
 * respectively.
 * <p>
 * This class is used for serializing and deserializing sub-properties. As such, after serialization and deserialization the
 * sub-properties are changed to the converted versions.
 */
public class SldStyleSerializer implements ILcyPropertyConverter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SldStyleSerializer.class.getName());

  private final String stylePrefix;

  /**
   * Creates a new style serializer with a given prefix for recognizing style properties.
   *
   * @param aStylePrefix the prefix to use when looking for properties to convert.
   */
  public SldStyleSerializer(String aStylePrefix) {
    stylePrefix = aStylePrefix;
  }

  /**
   * Encodes an SLD feature type style using the given logger.
   *
   * @param aFeatureTypeStyle the feature type style to encode.
   * @param aLogger           the logger to log error messages to if encoding fails.
   * @return the encoded style, or {@code null} if encoding fails.
   */
  public static String encodeStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle, ILcdLogger aLogger) {
    try {
      return TLcdSLDFeatureTypeStyleEncoder.encodeToString(aFeatureTypeStyle);
    } catch (IOException e) {
      aLogger.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Decodes an SLD feature type style using the given logger.
   *
   * @param aString  the string to decode.
   * @param aLogger  the logger to log error messages to if decoding fails.
   * @return the decoded style, or {@code null} if decoding fails.
   */
  public static TLcdSLDFeatureTypeStyle decodeStyle(String aString, ILcdLogger aLogger) {
    try {
      return TLcdSLDFeatureTypeStyleDecoder.decodeFromString(aString);
    } catch (IOException e) {
      aLogger.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Converts the styles to strings when encoding.
   * <p>
   * Entries under the SLD prefix that are not feature type styles are removed.
   * @param aPropertiesSFCT the properties to process
   */
  @Override
  public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
    // With aStylePrefix "layer." this is "layer.SLD.", the same key range that
    // DelegatingSLDLayerStyle stores its styles under.
    ALcyProperties sldProperties = aPropertiesSFCT.subset(stylePrefix + "SLD.");
    if (sldProperties.size() > 0) {
      Iterator<String> keys = sldProperties.keys();
      while (keys.hasNext()) {
        String typeName = keys.next();
        Object object = sldProperties.get(typeName, null);
        // Only style objects are encoded. A style that fails to encode keeps its object value; the
        // failure is only logged.
        if (object instanceof TLcdSLDFeatureTypeStyle) {
          TLcdSLDFeatureTypeStyle style = (TLcdSLDFeatureTypeStyle) object;
          String styleString = encodeStyle(style, LOGGER);
          if (styleString != null) {
            sldProperties.putString(typeName, styleString);
          }
        } else {
          // Any other value is dropped, including the "default" marker that removed styles leave
          // behind.
          sldProperties.remove(typeName);
        }
      }
    }
  }

  /**
   * Converts the encoded strings to styles.
   * <p>
   * Entries that cannot be decoded are left as is.
   * @param aPropertiesSFCT the properties to process
   */
  @Override
  public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
    ALcyProperties sldProperties = aPropertiesSFCT.subset(stylePrefix + "SLD.");
    if (sldProperties.size() > 0) {
      Iterator<String> keys = sldProperties.keys();
      while (keys.hasNext()) {
        String typeName = keys.next();
        // Each value is read as an encoded string. If decoding gives null, the entry keeps its
        // string value.
        String sld = sldProperties.getString(typeName, null);
        TLcdSLDFeatureTypeStyle featureTypeStyle = decodeStyle(sld, LOGGER);
        if (featureTypeStyle != null) {
          sldProperties.put(typeName, featureTypeStyle);
        }
      }
    }
  }
}
