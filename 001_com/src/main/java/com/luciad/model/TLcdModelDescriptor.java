package com.luciad.model;

import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.TLcdStringUtil;

/**
 * A simple implementation of {@link ILcdModelDescriptor} holding a source name, a type name and
 * a display name.
 */
public class TLcdModelDescriptor implements ILcdModelDescriptor {

  private String sourceName;
  private String typeName;
  private String displayName;

  /**
   * Creates a new model descriptor with UNKNOWN values for all properties.
   */
  public TLcdModelDescriptor() {
    // All three properties hold the literal "UNKNOWN" rather than null.
    this("UNKNOWN", "UNKNOWN", "UNKNOWN");
  }

  /**
   * Creates a new model descriptor with the given source name, type name and display name.
   *
   * @param aSourceName  The source name.
   * @param aTypeName    The type name.
   * @param aDisplayName The display name.
   */
  public TLcdModelDescriptor(String aSourceName, String aTypeName, String aDisplayName) {
    sourceName = aSourceName;
    typeName = aTypeName;
    displayName = aDisplayName;
  }

  /**
   * Returns the source name, which is some sort of identifier such as a URL or filename.
   *
   * @return The source name.
   */
  @Override
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Returns the type name.
   *
   * @return The type name.
   */
  @Override
  public String getTypeName() {
    return typeName;
  }

  /**
   * Returns the display name.
   *
   * @return The display name.
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Utility method to get from a source name, like "/DATA/PRM-LIBRARY/PRIMITIVE_LIBRARY/data/Caribbean/ocean/ocean.shp", to a nicer display name,
   * like "Ocean". The following things are done to the source name:
   * <ul>
   * <li>URI-escaped characters (e.g. "%20") are replaced - through {@link com.luciad.internal.util.TLinStringUtil#replaceURIEscapedCharactersInSourceName TLinStringUtil.replaceURIEscapedCharactersInSourceName()}.</li>
   * <li>The path and the given extensions are removed - through {@link com.luciad.io.TLcdIOUtil#getFilenameWithoutExtension TLcdIOUtil.getFilenameWithoutExtension()}.</li>
   * <li>Underscores are replaced by spaces.</li>
   * <li>The first character is capitalized.</li>
   * </ul>
   *
   * @param aSourceName The source name.
   * @param aExtensions The extensions to remove from the file name.
   * @return The display name, or "unknown source" if the source name is <code>null</code>.
   */
  public static String sourceNameToDisplayName(String aSourceName, String... aExtensions) {
    // A null source name gives a fixed text instead of throwing.
    if (aSourceName == null) {
      return "unknown source";
    }
    String result = aSourceName;
    // URI escapes are replaced before the path and extension are stripped, so the file name is
    // found in the unescaped name.
    result = TLinStringUtil.replaceURIEscapedCharactersInSourceName(result);
    result = TLcdIOUtil.getFilenameWithoutExtension(result, aExtensions);
    // Example from the doc: ".../ocean/ocean.shp" becomes "ocean" and then "Ocean"; "sea_ice"
    // becomes "sea ice" and then "Sea ice". replaceAll takes a regex, but "_" has no special
    // meaning in one. Only the first character's case changes.
    return TLcdStringUtil.capitalizeFirstCharacter(result.replaceAll("_", " "));
  }
}
