package com.luciad.format.raster;

/**
 * A model descriptor for shaded DMED models.
 */
class TLcdShadedDMEDModelDescriptor extends TLcdDMEDModelDescriptor {

  private static final String TYPE_NAME = "Shaded DMED";

  /**
   * Creates a new model descriptor with the given source name and display name.
   *
   * @param aSourceName  The source name.
   * @param aDisplayName The name used by the application to display this model.
   */
  public TLcdShadedDMEDModelDescriptor(String aSourceName, String aDisplayName) {
    // Uses "Shaded DMED" as the type name.
    this(aSourceName, aDisplayName, TYPE_NAME);
  }

  /**
   * Creates a new model descriptor with the given source name and type name.
   *
   * @param aSourceName  The source name.
   * @param aDisplayName The name used by the application to display this model.
   */
  public TLcdShadedDMEDModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    super(aSourceName, aDisplayName, aTypeName);
    // The model holds shading values rather than heights, so it is not flagged as elevation.
    setElevation(false);
  }

}
