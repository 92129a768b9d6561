package com.luciad.earth.model;

import com.luciad.model.TLcdModelDescriptor;

/**
 * Model descriptor for Earth models.
 */
public class TLcdEarthModelDescriptor extends TLcdModelDescriptor implements ILcdEarthModelDescriptor {

  /**
   * Package-visible so the repository decoders and the factory tag their models with the same type
   * name.
   */
  static final String TYPE_NAME = "Earth";

  /**
   * Creates a new <code>TLcdEarthModelDescriptor</code>.
   * The type name of the descriptor is "Earth" and the display name is generated from the source name.
   * @param aSourceName the source name
   */
  public TLcdEarthModelDescriptor(String aSourceName) {
    this(aSourceName, TYPE_NAME);
  }

  /**
   * Creates a new <code>TLcdEarthModelDescriptor</code>.
   * @param aSourceName the source name
   * @param aTypeName   the type name
   */
  public TLcdEarthModelDescriptor(String aSourceName, String aTypeName) {
    this(aSourceName, aTypeName, getDisplayName(aSourceName));
  }

  /**
   * Creates a new <code>TLcdEarthModelDescriptor</code>.
   * @param aSourceName  the source name
   * @param aTypeName    the type name
   * @param aDisplayName the display name
   */
  public TLcdEarthModelDescriptor(String aSourceName,
                                  String aTypeName,
                                  String aDisplayName) {
    super(aSourceName, aTypeName, aDisplayName);
  }

  /**
   * A null source name gets the fixed display name "UNKNOWN". Any other name is turned into a
   * display name by the inherited helper, with no suffixes to strip.
   */
  private static String getDisplayName(String aSourceName) {
    return aSourceName != null ? sourceNameToDisplayName(aSourceName, new String[0]) : "UNKNOWN";
  }

}
