package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * <p>
 * A {@link com.luciad.imaging.ILcdImageModelDescriptor} implementation for ECRG
 * media (EPF data set which conforms the ISO format).
 * </p>
 */
public class TLcdECRGModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Shared with the multilevel descriptor, so both report the same type name.
   */
  static final String TYPE_NAME = "ECRG";

  /**
   * Kept by reference; later changes to the metadata object show through the getter.
   */
  private final TLcdECRGMediaMetadata ecrgMediaMetadata;

  /**
   * Creates a new model descriptor for an ECRG file.
   *
   * @param aSourceName  the plain source name
   * @param aDisplayName the name to be shown in a user interface
   */
  public TLcdECRGModelDescriptor(String aSourceName, String aDisplayName, TLcdECRGMediaMetadata aECRGMediaMetadata) {
    super(aSourceName, aDisplayName, TYPE_NAME);
    this.ecrgMediaMetadata = aECRGMediaMetadata;
  }

  public TLcdECRGMediaMetadata getECRGMediaMetadata() {
    return this.ecrgMediaMetadata;
  }

}
