package com.luciad.internal.reference.format;

/**
 * Normalizes an EPSG code to the form EPSG:###. Codes that already start with epsg: are returned
 * unchanged, plain numbers get the EPSG: prefix and any other name is looked up in the EPSG database.
 */
class EpsgCodeNormalizer {

  /**
   * Throws NullPointerException on null input. Codes already prefixed keep their case; plain
   * numbers gain "EPSG:"; other names go to the database lookup, which may return null.
   */
  public static String normalizeEpsgCode(String aName) {
    if (aName.toLowerCase().startsWith("epsg:")) {
      return aName;
    }
    try {
      Integer.parseInt(aName);
      return "EPSG:" + aName;
    } catch (NumberFormatException e) {
      return EpsgDatabase.getInstance().findEpsgCode(aName);
    }
  }
}
