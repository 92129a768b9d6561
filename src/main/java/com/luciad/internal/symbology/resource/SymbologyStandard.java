package com.luciad.internal.symbology.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum for all supported standards. Each enum value has a display name, a file name and a resourceDirectory.
 * Each standard supports a specific limited set of symbology by defining the icon directories in which there are
 * corresponding icons.
 * For non-symbology standards the display name and file name are null.
 */
public enum SymbologyStandard {
  /**
   * Each icon list names every directory the standard draws on, including those of older
   * standards; for example, MS2525C lists "ms2525b" and "ms2525c".
   */
  MS2525B("ms2525b", true, "MIL-STD 2525b", "MIL_STD_2525b", new String[]{"ms2525b"}),
  MS2525C("ms2525c", true, "MIL-STD 2525c", "MIL_STD_2525c", new String[]{"ms2525b", "ms2525c"}),
  MS2525D("ms2525d", true, "MIL-STD 2525d", "MIL_STD_2525d", new String[]{"ms2525b", "ms2525c", "app6c", "ms2525d"}),
  APP6A("app6a", true, "APP-6A", "APP_6A", new String[]{"ms2525b", "app6a"}),
  APP6B("app6b", true, "APP-6B", "APP_6B", new String[]{"ms2525b", "app6a", "app6b"}),
  APP6C("app6c", true, "APP-6C", "APP_6C", new String[]{"ms2525b", "app6a", "app6b", "ms2525c", "app6c"}),
  APP6D("app6d", true, "APP-6D", "APP_6D", new String[]{"ms2525b", "app6a", "app6b", "ms2525c", "app6c", "ms2525d", "app6d"}),
  /**
   * The TTA values are not symbologies. They have no display name, file name or icon directories,
   * so getIdentifier, getDisplayName and toString return null for them.
   */
  TTA106A("tta_106a", false, null, null, new String[]{}),
  TTA106B("tta_106b", false, null, null, new String[]{});

  private final String resourceDirectory;
  private final boolean isSymbology;
  private final String displayName;
  private final String fileName;
  private final String[] iconDirectories;

  SymbologyStandard(String aResourceDir, boolean aIsSymbology, String aDisplayName, String aFileName, String[] aSymbologyIconDirectories) {
    this.resourceDirectory = aResourceDir;
    this.isSymbology = aIsSymbology;
    this.displayName = aDisplayName;
    this.fileName = aFileName;
    this.iconDirectories = aSymbologyIconDirectories;
  }

  /**
   * Returns the symbology resource directory name (e.g. ms2525b)
   */
  public String getResourceDirectory() {
    return this.resourceDirectory;
  }

  /**
   * Returns whether this symbology refers to an actual symbology
   */
  public boolean isSymbologyStandard() {
    return this.isSymbology;
  }

  /**
   * Returns the resources file name (e.g. MIL_STD_2525c), null for non-symbology values
   *
   * @return the symbology file name
   */
  public String getFileName() {
    return this.fileName;
  }

  /**
   * Returns the symbology's display name to use in the UI (e.g. MIL-STD 2525b)
   */
  public String getDisplayName() {
    return this.displayName;
  }

  /**
   * Returns the resource directory's name of this standard, null for non-symbology values.
   */
  public String getIdentifier() {
    // A null identifier keeps a value out of IDENTIFIER_MAP, so fromIdentifier never returns a
    // non-symbology value.
    return isSymbologyStandard() ? getResourceDirectory() : null;
  }

  /**
   * Returns an array of icon directory names associated to this symbology (e.g. ms2525b)
   */
  public String[] getIconDirectories() {
    // The internal array is returned directly, so any change a caller makes is seen by every later
    // user of the constant.
    return this.iconDirectories;
  }

  /**
   * Returns the symbology's display name to use in the UI (e.g. MIL-STD 2525b)
   */
  @Override
  public String toString() {
    return getDisplayName();
  }

  private static final Map<String, SymbologyStandard> IDENTIFIER_MAP = new HashMap<String, SymbologyStandard>();

  static {
    for (SymbologyStandard symbology : values()) {
      if (symbology.getIdentifier() != null) {
        IDENTIFIER_MAP.put(symbology.getIdentifier(), symbology);
      }
    }
  }

  /**
   * Returns the symbology that corresponds to the given resource directory identifier
   */
  public static SymbologyStandard fromIdentifier(String aIdentifier) {
    // Lookup needs an exact, case-sensitive match. A null identifier or "tta_106a" finds nothing
    // and leads to the exception below.
    SymbologyStandard symbology = IDENTIFIER_MAP.get(aIdentifier);
    if (symbology == null) {
      throw new IllegalArgumentException("Unknown symbology name: " + aIdentifier);
    }
    return symbology;
  }
}
