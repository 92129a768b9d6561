/*
 * Answers questions about image formats from numbered property entries: each public method looks
 * up the entry whose mimetype equals the given format and reads one value from it, falling back to
 * a default when no entry matches.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * <p>This utility class offers methods to pass information about supported image formats
 * and their functionality between various parts of the application.</p>
 */
public final class WmsFormatSupport {

  private WmsFormatSupport() {
  }

  public static boolean isFormatSupported(String aFormat, String aPrefix, ALcyProperties aProperties) {
    // A null format, or one without a matching entry, counts as unsupported.
    return findFormatProperties(aFormat, aPrefix, aProperties) != null;
  }

  public static boolean isTransparencySupported(String aFormat, String aPrefix, ALcyProperties aProperties) {
    ALcyProperties formatProperties = findFormatProperties(aFormat, aPrefix, aProperties);
    if (formatProperties != null) {
      // Only a matching entry can turn transparency on; without one the answer is false.
      return formatProperties.getBoolean("transparencysupport", false);
    }

    return false;
  }

  public static String getFormatName(String aFormat, String aPrefix, ALcyProperties aProperties) {
    ALcyProperties formatProperties = findFormatProperties(aFormat, aPrefix, aProperties);
    if (formatProperties != null) {
      return formatProperties.getString("name", aFormat);
    }

    // With no matching entry the format string itself is returned, so a null format yields null.
    return aFormat;
  }

  private static ALcyProperties findFormatProperties(String aFormat, String aPrefix, ALcyProperties aProperties) {
    if (aFormat == null) {
      return null;
    }

    // Entries are numbered from 1 and scanned in order, and an entry counts only when its subset
    // holds exactly three properties; the first index that is missing or holds another count ends
    // the scan, e.g. with entries 1 and 3 only entry 1 is searched.
    int counter = 1;
    ALcyProperties subset = aProperties.subset(aPrefix + "supportedformat." + counter + ".");
    while (subset.size() == 3) {
      if (aFormat.equals(subset.getString("mimetype", null))) {
        return subset;
      }
      ++counter;
      subset = aProperties.subset(aPrefix + "supportedformat." + counter + ".");
    }

    return null;
  }
}
