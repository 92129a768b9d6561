package com.luciad.model;

import com.luciad.internal.util.TextUtil;
import com.luciad.io.ResourceLocator;
import com.luciad.util.StringCase;

/**
 * Generic and human-readable identification of a model.
 */
public class DisplayNames implements ILcdModelDescriptor {

  /**
   * Used for all three names by the no-argument constructor.
   */
  private static final String DEFAULT_VALUE = "UNKNOWN";

  private String sourceName;
  private String typeName;
  private String displayName;

  public DisplayNames() {
    this(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
  }

  /**
   * Create a DisplayNames object
   * @param aSourceName the source name
   * @param aTypeName the type name
   * @param aDisplayName the display name
   */
  public DisplayNames(String aSourceName, String aTypeName, String aDisplayName) {
    sourceName = aSourceName;
    typeName = aTypeName;
    displayName = aDisplayName;
  }

  @Override
  public String getSourceName() {
    return sourceName;
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setSourceName(String aNewSourceName) {
    sourceName = aNewSourceName;
  }

  public void setDisplayName(String aNewDisplayName) {
    displayName = aNewDisplayName;
  }

  /**
   * Unlike the other names, the type name can only be changed from a subclass or this package.
   */
  protected void setTypeName(String aNewTypeName) {
    typeName = aNewTypeName;
  }

  /**
   * Construct a heuristic display name, based on an file name.
   *
   * @param aSourceName source name to be turned into a display name. This can be a local filename or a URL.
   * @param aFileExtensions remove these extensions
   * @return a heuristic display name
   */
  public static String sourceNameToDisplayName(String aSourceName, String... aFileExtensions) {
    // A null source yields fixed text rather than an exception.
    if (aSourceName == null) {
      return "unknown source";
    } else {
      // Decode first so escaped characters are not treated as part of an extension. Then strip the
      // extension and turn underscores into spaces before capitalising, so "my_roads" reads "my
      // roads".
      String loc = TextUtil.decodeUrl(aSourceName);
      loc = ResourceLocator.removeExtension(loc, aFileExtensions);
      loc = loc.replaceAll("_", " ");
      loc = StringCase.capitalize(loc);
      return loc;
    }
  }
}
