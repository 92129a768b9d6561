package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * Multilevel raster model descriptor for ECRG media.
 */
public class TLcdECRGMultilevelRasterModelDescriptor extends TLcdMultilevelRasterModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Built only to hold the metadata, with the same source and display names as this descriptor.
   */
  private final TLcdECRGModelDescriptor modelDescriptor;

  /**
   * Create a new multilevel model descriptor
   *
   * @param aSourceName the source name
   * @param aDisplayName the display name
   * @param aECRGMediaMetadata the ECRG media metadata
   */
  public TLcdECRGMultilevelRasterModelDescriptor(String aSourceName, String aDisplayName, TLcdECRGMediaMetadata aECRGMediaMetadata) {
    super(aSourceName, aDisplayName, TLcdECRGModelDescriptor.TYPE_NAME);

    this.modelDescriptor = new TLcdECRGModelDescriptor(aSourceName, aDisplayName, aECRGMediaMetadata);
  }

  /**
   * Returns the ECRG media metadata.
   *
   * @return the ECRG media metadata
   */
  public TLcdECRGMediaMetadata getECRGMediaMetadata() {
    return modelDescriptor.getECRGMediaMetadata();
  }
}
