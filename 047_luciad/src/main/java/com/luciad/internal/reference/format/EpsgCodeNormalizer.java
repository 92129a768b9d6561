package com.luciad.internal.reference.format;

class EpsgCodeNormalizer {

  /**
   * Normalizes the given value to an "EPSG:" code.
   *
   * @return The value itself if it already starts with "EPSG:", the value prefixed with "EPSG:" if it is an integer,
   *         and otherwise the result of looking the value up by name.
   */
  public static String toEpsgCode(String valueAsString) {
    // The prefix test ignores case but the value is returned unchanged, so "epsg:4326" stays lower
    // case.
    if (valueAsString.toLowerCase().startsWith("epsg:")) {
      return valueAsString;
    }
    try {
      // Numbers outside the int range fail here and fall through to the name lookup.
      Integer.parseInt(valueAsString);
      return "EPSG:" + valueAsString;
    } catch (NumberFormatException ex) {
    }
    return ReferenceCodeFormat.getInstance().getSrOrgName(valueAsString);
  }

}
