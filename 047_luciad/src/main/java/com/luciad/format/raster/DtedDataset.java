package com.luciad.format.raster;

import com.luciad.image.ImageSource;

/**
 * A DTED dataset.
 */
public class DtedDataset extends RasterModelBase implements ImageSource {

  /**
   * The format name for DTED.
   */
  public static final String FORMAT_NAME = "DTED";

  private UniformHeader fHeader;

  /**
   * Uses the DTED format name and marks the dataset as opened.
   */
  public DtedDataset(String aName, String aLocationName, UniformHeader aHeader) {
    this(aName, aLocationName, FORMAT_NAME, aHeader);
  }

  public DtedDataset(String aName, String aLocationName, String aFormatName, UniformHeader aHeader) {
    this(aName, aLocationName, aFormatName, aHeader, true);
  }

  /**
   * Lets package code choose whether the dataset starts opened.
   */
  DtedDataset(String aName, String aLocationName, String aFormatName, UniformHeader aHeader, boolean aOpened) {
    super(aName, aLocationName, aFormatName, aOpened);
    // The header may be null; getHeader passes it on as is.
    fHeader = aHeader;
  }

  /**
   * Returns the header of this dataset. The returned header
   * may be <code>null</code>.
   *
   * @return the header of this dataset.
   */
  public UniformHeader getHeader() {
    return fHeader;
  }
}
