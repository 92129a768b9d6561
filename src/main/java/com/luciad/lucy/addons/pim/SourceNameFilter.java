package com.luciad.lucy.addons.pim;

/**
 * Filters source names.
 */
class SourceNameFilter implements com.luciad.util.ILcdFilter<String> {

  /**
   * Source names prefix.
   */
  public static final String sourcePrefix = "S";


  /**
   * Check whether the specified name starts with the source name prefix.
   *
   * @param aName the query string.
   * @return true if the query string is a source name; false otherwise.
   */
  public boolean isSourceName(String aName) {
    // Case-sensitive prefix test. A null name throws NullPointerException.
    return aName.startsWith(sourcePrefix);
  }

  @Override
  public boolean accept(String aObject) {
    // Any argument that is not a String fails the cast with a ClassCastException.
    return isSourceName(aObject);
  }
}
