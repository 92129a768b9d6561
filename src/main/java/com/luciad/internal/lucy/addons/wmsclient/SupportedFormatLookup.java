package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Helper class to search for mime type specific configuration in the Lucy configuration.
 */
public final class SupportedFormatLookup {

  /**
   * This class only offers static lookups and is not instantiated.
   */
  private SupportedFormatLookup() {
    super();
  }

  /**
   * Checks if the given mime type is configured in the given configuration.
   *
   * @param formatMimeType the mime type to look for
   * @param strConfigPreFix the configuration prefix
   * @param config the ALcyProperties to search into
   * @return true if there is an configuration for the given mime type in lucy's configuration
   */
  public static boolean isSupported(String formatMimeType,
                                    String strConfigPreFix,
                                    ALcyProperties config) {
    return findFormatConfig(formatMimeType, strConfigPreFix, config) != null;
  }

  /**
   * Checks if transparent rendering of a mime type is supported.
   *
   * @param formatMimeType the mime type to look for
   * @param strConfigPreFix the configuration prefix
   * @param config the ALcyProperties to search into
   * @return true if the mime type supports transparent rendering
   */
  public static boolean isTransparencySupported(String formatMimeType,
                                                String strConfigPreFix,
                                                ALcyProperties config) {
    ALcyProperties mimeTypeProperties = findFormatConfig(formatMimeType, strConfigPreFix, config);
    if (mimeTypeProperties != null) {
      // This is false when the group lacks a "transparencysupport" entry.
      return mimeTypeProperties.getBoolean("transparencysupport", false);
    }
    return false;
  }

  /**
   * Gets a nice display name of the mime type
   *
   * @param formatMimeType the mime type to look for
   * @param strConfigPreFix the configuration prefix
   * @param config the ALcyProperties to search into
   * @return the nice display name of the mime type. If it is not defined, the mime type
   * is used instead.
   */
  public static String getDisplayName(String formatMimeType,
                                      String strConfigPreFix,
                                      ALcyProperties config) {
    ALcyProperties mimeTypeProperties = findFormatConfig(formatMimeType, strConfigPreFix, config);
    if (mimeTypeProperties != null) {
      // If no "name" entry exists, the raw mime type is used as the display name.
      return mimeTypeProperties.getString("name", formatMimeType);
    }
    return formatMimeType;
  }

  private static ALcyProperties findFormatConfig(String formatMimeType, String strConfigPreFix, ALcyProperties config) {
    // null check
    if (formatMimeType == null) {
      return null;
    }
    // get the mime type, we do it by reading property groups
    // until a group no longer has exactly three properties. At this time we stop.
    int mimetypeIdx = 1;
    // Groups are numbered from 1, for example prefix + "supportedformat.1.mimetype", then prefix +
    // "supportedformat.2.mimetype", and so on.
    ALcyProperties mimeTypeProperties = config.subset(strConfigPreFix + "supportedformat." + mimetypeIdx + ".");
    // Scanning stops at the first index whose group does not have exactly three properties. A
    // numbering gap, or a group with an extra or missing entry, hides every later group.
    while (mimeTypeProperties.size() == 3) {
      // we verify if this is the mimetype we are looking for.
      String mimeType = mimeTypeProperties.getString("mimetype", null);
      if (formatMimeType.equals(mimeType)) {
        return mimeTypeProperties;
      }
      // otherwise continue with the next index
      mimetypeIdx++;
      mimeTypeProperties = config.subset(strConfigPreFix + "supportedformat." + mimetypeIdx + ".");
    }
    return null;
  }

}
