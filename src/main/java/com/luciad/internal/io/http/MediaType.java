/*
 * Parses a media range, such as one entry of an HTTP Accept header, into a lowercase type and
 * subtype plus the raw text of its q parameter, and holds these three strings in an immutable
 * value.
 */
package com.luciad.internal.io.http;

import java.text.ParseException;
import java.util.Locale;

public class MediaType {

  private final String type;
  private final String subType;
  private final String quality;

  /**
   * Splits at the first '/' and the first ';'; type and subtype are trimmed and lowercased with an
   * English locale, so the default locale's case rules cannot change them.
   */
  public static MediaType parseMediaType(String aMediaRange) throws ParseException {
    int tsubTypeIndex = aMediaRange.indexOf('/');
    int tQualityIndex = aMediaRange.indexOf(';');
    String tType;
    String tSubType;
    String tQuality = null;

    // A ParseException with offset -1 is thrown when there is no '/' at all or when the first ';'
    // comes before the first '/'.
    if (tsubTypeIndex < 0 && tQualityIndex < 0) {
      throw new ParseException("Unable to find a sub type.", -1);
    } else if (tsubTypeIndex < 0) {
      throw new ParseException("Unable to find a sub type.", -1);
    } else if (tQualityIndex < 0) {
      // simple mime type
      tType = aMediaRange.substring(0, tsubTypeIndex).trim().toLowerCase(Locale.ENGLISH);
      tSubType = aMediaRange.substring(tsubTypeIndex + 1).trim().toLowerCase(Locale.ENGLISH);
    } else if (tsubTypeIndex < tQualityIndex) {
      // mime type with parameters
      tType = aMediaRange.substring(0, tsubTypeIndex).trim().toLowerCase(Locale.ENGLISH);
      tSubType = aMediaRange.substring(tsubTypeIndex + 1, tQualityIndex).trim().toLowerCase(Locale.ENGLISH);
      // For "Text/HTML; q=0.8; level=1" the parameter part is "; q=0.8; level=1", q= is found at 2
      // and the next ';' at 7, so quality becomes "0.8", which is not trimmed.
      String paramsPart = aMediaRange.substring(tQualityIndex);
      String qPrefix = "q=";
      int linqIndex = paramsPart.indexOf(qPrefix);
      if (linqIndex >= 0) {
        int ampersandNextIndex = paramsPart.indexOf(';', linqIndex + qPrefix.length());
        ampersandNextIndex = ampersandNextIndex < 0 ? paramsPart.length() : ampersandNextIndex;
        tQuality = paramsPart.substring(linqIndex + qPrefix.length(), ampersandNextIndex);
      }
    } else {
      throw new ParseException("Unable to find a sub type.", -1);
    }
    return new MediaType(tType, tSubType, tQuality);
  }

  public MediaType(String aType, String aSubType, String aQuality) {
    this.type = aType;
    this.subType = aSubType;
    this.quality = aQuality;
  }

  public String getType() {
    return this.type;
  }

  public String getSubType() {
    return this.subType;
  }

  public String getMediaRange() {
    return this.type + "/" + this.subType;
  }

  /**
   * The value of the "q" parameter of this media type.
   *
   * @return the quality parameter of this media type, or null if it has none.
   */
  public String getQuality() {
    return this.quality;
  }

}
