package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * <p>This model descriptor returns a "DMED" string for the default type name.
 * Another type name can be specified as well.</p>
 */
public class TLcdDMEDModelDescriptor extends TLcdMultilevelRasterModelDescriptor implements ILcdImageModelDescriptor {

  private static final String TYPE_NAME = "DMED";

  /**
   * Creates a model descriptor with "DMED" as type name.
   * @param aSourceName the source of the model.
   * @param aDisplayName the display name of the model.
   */
  public TLcdDMEDModelDescriptor(String aSourceName,
                                 String aDisplayName) {
    // The one-argument form uses "DMED" as the type name, while the model decoder always passes
    // its own display name.
    this(aSourceName, aDisplayName, TYPE_NAME);
  }

  /**
   * Creates a model descriptor with a custom type name.
   * @param aSourceName the source of the model.
   * @param aDisplayName the display name of the model.
   * @param aTypeName the type name of model.
   */
  public TLcdDMEDModelDescriptor(String aSourceName,
                                 String aDisplayName, String aTypeName) {
    // Only the type name is chosen here; everything else is set by the multilevel raster
    // descriptor.
    super(aSourceName, aDisplayName, aTypeName, true);
  }

}
