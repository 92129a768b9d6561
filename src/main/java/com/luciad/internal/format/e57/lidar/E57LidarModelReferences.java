package com.luciad.internal.format.e57.lidar;

import com.luciad.internal.format.e57.reader.E57Header;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.ParseException;
import java.util.Optional;

public final class E57LidarModelReferences {
  private static final Logger logger = LoggerFactory.getLogger(E57LidarModelReferences.class);

  private E57LidarModelReferences() {
    //not to be instantiated
  }

  /**
   * Resolves the model reference of an E57 file from the WKT text in the header's imagePath field;
   * returns null when no reference can be read.
   */
  public static ILcdModelReference readModelReference(E57Header header) {
    ILcdModelReference reference = null;
    if (reference == null) {
      reference = readWktReference(header);
    }
    return reference;
  }

  private static ILcdModelReference readWktReference(E57Header header) {
    logger.debug("Trying to retrieve WKT encoded model reference");
    // A null or empty imagePath yields null without parsing.
    return Optional.ofNullable(header.imagePath).filter(s -> !s.isEmpty()).map(E57LidarModelReferences::parseWkt).orElse(null);
  }

  /**
   * On a ParseException, the parser logs the text at warn level and returns null, so the caller
   * cannot tell a bad WKT string from a missing one.
   */
  private static ILcdModelReference parseWkt(String s) {
    try {
      return new TLcdWKTReferenceParser().parseModelReference(s);
    } catch (ParseException e) {
      logger.warn("Invalid WKT Coordinate System String: " + s, e);
      return null;
    }
  }
}
