package com.luciad.format.raster;

import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Descriptor for raster models with an alpha flag.
 */
public class FlaggedRasterModel extends DisplayNames implements ILcdModelDescriptor {
  //Indicates that alpha should be handled
  private boolean alphaEnabled;

  /**
   * Create a new flagged raster model; the alpha enabled flag is false
   *
   * @param aDisplayName      The display name
   * @param aDisplayNameShort The display name short
   * @param aTypeName         The type name
   */
  public FlaggedRasterModel(String aDisplayName, String aDisplayNameShort, String aTypeName) {
    // Alpha handling is off unless requested.
    this(aDisplayName, aDisplayNameShort, aTypeName, false);
  }

  /**
   * Create a new flagged raster model
   *
   * @param aDisplayName      The display name
   * @param aDisplayNameShort The display name short
   * @param aTypeName         The type name
   * @param aAlpha            The alpha enabled flag
   */
  public FlaggedRasterModel(String aDisplayName, String aDisplayNameShort, String aTypeName, boolean aAlpha) {
    // The super call passes the type name second and the short display name third, the reverse of
    // this constructor's parameter order.
    super(aDisplayName, aTypeName, aDisplayNameShort);
    alphaEnabled = aAlpha;
  }

  /**
   * @return Does the model support alpha
   */
  public boolean isAlphaEnabled() {
    return alphaEnabled;
  }

  /**
   * Protected, so only subclasses can change the flag after construction.
   */
  protected void setAlphaEnabled(boolean aAlphaEnabled) {
    alphaEnabled = aAlphaEnabled;
  }
}
