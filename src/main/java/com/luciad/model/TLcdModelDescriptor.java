package com.luciad.model;

import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.TLcdStringUtil;

/**
 * A model descriptor that delivers the values that
 * are set via its constructor.
 */
public class TLcdModelDescriptor
    implements ILcdModelDescriptor {


  /**
   * The name of the source to which this model refers.
   */
  protected String fSourceName;

  /**
   * A textual representation of the type of model that this descriptor
   * describes.
   */
  protected String fTypeName;

  /**
   * The Human-readable name to describe the model descriptor.
   */
  protected String fDisplayName;


  /**
   * Creates an empty model descriptor.
   * The object will return UNKNOWN for calls to
   * <code>getSourceName</code>, <code>getTypeName</code> and
   * <code>getDisplayName</code>
   */
  public TLcdModelDescriptor() {
    super();
    // Defaults used when nothing is given, which keeps the getters from returning null for a
    // default-constructed descriptor.
    fSourceName = "UNKNOWN";
    fTypeName = "UNKNOWN";
    fDisplayName = "UNKNOWN";
  }

  /**
   * Creates a model descriptor with the given values. Users of subclasses can decide
   * whether their model descriptor subclass will use this constructor, or whether
   * to use the empty TLcdModelDescriptor constructor of their superclass.
   *
   * @param aSourceName A String indicating the source to which the model refers.
   *                    In many cases, this is name of the file, but this is not
   *                    required.
   * @param aTypeName   A String describing the type of model. In many cases, this is the
   *                    file format.
   * @param aDisplayName    A human-readable name of the model.
   */
  public TLcdModelDescriptor(String aSourceName, String aTypeName, String aDisplayName) {
    // Values are stored as given, and nulls are allowed.
    fSourceName = aSourceName;
    fTypeName = aTypeName;
    fDisplayName = aDisplayName;
  }

  public String getSourceName() {
    return fSourceName;
  }

  /**
   * Sets the source name of the model, for example after the model was saved to another file.
   * @param aSourceName the new source name, may be <code>null</code>
   */
  public void setSourceName(String aSourceName) {
    fSourceName = aSourceName;
  }

  public String getTypeName() {
    return fTypeName;
  }

  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * Sets the name of the model as it is shown to the user.
   * @param aDisplayName the new display name, may be <code>null</code>
   */
  public void setDisplayName(String aDisplayName) {
    fDisplayName = aDisplayName;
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
