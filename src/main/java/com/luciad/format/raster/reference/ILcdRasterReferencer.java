package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

/**
 * Creates a raster reference from a set of corresponding tie points.
 */
public interface ILcdRasterReferencer {

  /**
   * Creates a raster reference for a transformation between image and model, based on a set of corresponding tie
   * points in image and model space.
   *
   * @param aImageWidth             the width of the image
   * @param aImageHeight            the height of the image
   * @param aImageTiePoints         the image tie points
   * @param aModelReference         the model reference
   * @param aModelTiePoints         the model tie points
   * @param aMappedModelTiePointsSFCT   an array that receives the model tie points converted to image coordinates,
   *                                or {@code null}
   *
   * @return a sensible non-{@code null} raster reference
   *
   * @throws IllegalArgumentException if the raster reference cannot be created
   */
  public ILcdRasterReference createRasterReference( int aImageWidth,
                                                    int aImageHeight,
                                                    ILcdPoint[] aImageTiePoints,
                                                    ILcdModelReference aModelReference,
                                                    ILcdPoint[] aModelTiePoints,
                                                    ILcdPoint[] aMappedModelTiePointsSFCT );
}
