package com.luciad.lucy.model;

import com.luciad.internal.io.TLinIOUtil;

/**
 * <p>
 * Represents a list of file extensions.
 * </p>
 */
public class TLcyFileTypeDescriptor
    extends ALcyFileTypeDescriptor {

  private String[] extensions;

  private String displayName;

  /**
   * Creates an instance with the given parameters.
   *
   * @param aDisplayName    the display name
   * @param aExtensions     the extensions
   */
  public TLcyFileTypeDescriptor(String aDisplayName, String[] aExtensions) {
    // The array is kept as given, not copied, so later changes by the caller show up in this
    // descriptor.
    extensions = aExtensions;
    displayName = aDisplayName;
  }

  /**
   * Returns the display name
   * @return the display name including all the extensions
   * A given display name "Shape" would result in "Shape (*.shp, *.shape)"
   */
  @Override
  public String getDisplayName() {
    StringBuffer display_name = new StringBuffer(displayName);
    display_name.append(" (");
    // Every extension except the last is followed by ", " and the last one closes the parenthesis.
    // For example, "Shape" with {"shp", "shape"} gives "Shape (*.shp, *.shape)".
    for (int i = 0; i < extensions.length - 1; i++) {
      display_name.append("*." + extensions[i] + ", ");
    }
    display_name.append("*." + extensions[extensions.length - 1] + ")");
    return display_name.toString();
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }


  /**
   * Return the number of extensions.
   */
  public int getExtensionCount() {
    if (extensions != null) {
      return extensions.length;
    } else {
      return 0;
    }
  }

  /**
   * Return the first extension or null if no extensions are present.
   */
  @Override
  public String getDefaultExtension() {
    if (extensions == null || extensions.length == 0) {
      return null;
    } else {
      // The first extension in the array is the default one.
      return extensions[0];
    }
  }

  /**
   * Return the extension with the given index.
   *
   * @param aIndex the index of the extension to be checked
   * @throws IllegalArgumentException if aIndex is not smaller than the size of the extensions array
   */
  public String getExtension(int aIndex) {
    // With no extensions array, any index gives null instead of an exception.
    if (extensions != null) {
      if (aIndex >= extensions.length) {
        throw new IllegalArgumentException("aIndex should be smaller than " + extensions.length);
      }
      return extensions[aIndex];
    }
    return null;
  }

  @Override
  public boolean includes(String aFileName) {
    for (int i = 0; i < getExtensionCount(); i++) {
      // The match is a case-insensitive suffix that includes the dot. For example, "roads.SHP"
      // matches "shp", but "roadsshp" does not.
      if (aFileName.toLowerCase().endsWith("." + getExtension(i).toLowerCase())) {
        return true;
      }
    }
    // Names that look like URIs are checked a second time against the path of the URI built from
    // them, after the plain suffix test on the whole string has failed.
    if (aFileName.contains("://")) {
      String path = TLinIOUtil.createUriWithoutFileCheck(aFileName).getPath();
      return includes(path);
    }
    return false;
  }
}
