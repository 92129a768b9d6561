package com.luciad.earth.tileset;

import java.util.Locale;

/**
 * Describes the format of the data in a given {@link ALcdEarthTile}.
 *
 */
public class TLcdEarthTileFormat {
  private final Class formatClass;
  private final String formatName;

  /**
   * Creates a new format that is described by a name and/or a format class.
   *
   * @param aFormatName  the format name; <code>null</code> can be used if the class is filled in
   * @param aFormatClass the format class; <code>null</code> can be used if the name is filled in
   */
  public TLcdEarthTileFormat(String aFormatName, Class aFormatClass) {
    // At least one of the name or the class must be given, so toString never dereferences two
    // nulls.
    if (aFormatName == null && aFormatClass == null) {
      throw new IllegalArgumentException("A format must either contain a name or a Class");
    }
    formatName = aFormatName;
    formatClass = aFormatClass;
  }

  /**
   * Constructs a new format describe only by its name.
   *
   * @param aFormatName the format name
   */
  public TLcdEarthTileFormat(String aFormatName) {
    this(aFormatName, null);
  }

  /**
   * Constructs a new format described only by its class.
   *
   * @param aFormatClass the format class
   */
  public TLcdEarthTileFormat(Class aFormatClass) {
    this(null, aFormatClass);
  }

  /**
   * Returns the class of this format or <code>null</code> if this format does not contain a class.
   *
   * @return the class of this format or <code>null</code>
   */
  public Class getFormatClass() {
    return formatClass;
  }

  /**
   * Returns the name of this format or <code>null</code> if this format is not named.
   *
   * @return the name of this format or <code>null</code>
   */
  public String getFormatName() {
    return formatName;
  }

  public String toString() {
    if (formatName == null) {
      return formatClass.getName();
    } else if (formatClass == null) {
      return formatName;
    }
    // When both parts are set, the output looks like java.lang.Object(png).
    return formatClass.getName() + "(" + formatName + ")";
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLcdEarthTileFormat)) return false;

    TLcdEarthTileFormat that = (TLcdEarthTileFormat) o;

    if (formatClass != null ? !formatClass.equals(that.formatClass) : that.formatClass != null) return false;
    // Names are compared ignoring case, for example "PNG" equals "png", while classes must match
    // exactly.
    if (formatName != null ? !formatName.equalsIgnoreCase(that.formatName) : that.formatName != null) return false;

    return true;
  }

  public int hashCode() {
    int result = formatClass != null ? formatClass.hashCode() : 0;
    // The name is lower-cased with Locale.ENGLISH to match the case-insensitive equals, so equal
    // formats hash the same whatever the default locale is.
    result = 31 * result + (formatName != null ? formatName.toLowerCase(Locale.ENGLISH).hashCode() : 0);
    return result;
  }

}
