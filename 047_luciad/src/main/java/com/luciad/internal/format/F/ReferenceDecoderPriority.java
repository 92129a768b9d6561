/*
 * Works out, for each of three model decoders, which ReferencePriority to use by reading a system
 * property each time a getter is called. Each public getter passes its own property name to
 * readPriority. That method upper-cases the value and maps it to a constant. If the property is
 * not set, EMBEDDED_FIRST is used. A value that names no constant is logged as a warning and also
 * falls back to EMBEDDED_FIRST. Nothing is cached, so a property changed while running takes
 * effect on the next call.
 */
package com.luciad.internal.format.F;

import com.luciad.internal.SystemProperties;
import com.luciad.internal.reference.ReferencePriority;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public final class ReferenceDecoderPriority {

  private static final Logger LOGGER = LoggerFactory.getLogger(ReferenceDecoderPriority.class);

  // Enabling referenceDecoderPriority for a specific model decoder:
  static final String GEOTIFF_PRIORITY_PROPERTY = "com.luciad.format.raster.TLcdGeoTIFFModelDecoder.referenceDecoderPriority";
  static final String LAS_PRIORITY_PROPERTY = "com.luciad.format.las.TLcdLASModelDecoder.referenceDecoderPriority";
  static final String E57_PRIORITY_PROPERTY = "com.luciad.format.e57.TLcdE57ModelDecoder.referenceDecoderPriority";

  private static final ReferencePriority DEFAULT_PRIORITY = ReferencePriority.EMBEDDED_FIRST;

  private ReferenceDecoderPriority() {
  }

  public static ReferencePriority getGeoTiffPriority() {
    return readPriority(GEOTIFF_PRIORITY_PROPERTY);
  }

  public static ReferencePriority getLasPriority() {
    return readPriority(LAS_PRIORITY_PROPERTY);
  }

  public static ReferencePriority getE57Priority() {
    return readPriority(E57_PRIORITY_PROPERTY);
  }

  private static ReferencePriority readPriority(String aPriorityProperty) {
    // The default is passed in its string form, so an unset property goes through the same valueOf
    // path as a set one.
    String value = SystemProperties.getProperty(aPriorityProperty, DEFAULT_PRIORITY.toString());
    try {
      // Upper-casing means a value such as "embedded_first" still matches EMBEDDED_FIRST.
      return ReferencePriority.valueOf(value.toUpperCase());
    } catch (IllegalArgumentException e) {
      LOGGER.warn(
              "Invalid reference decoder priority: " + value,
              " for system property: \"" + aPriorityProperty + "\". Using default: " + DEFAULT_PRIORITY
      );
      return DEFAULT_PRIORITY;
    }
  }
}
