package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;

/**
 * Contains information stored in a TAB ASCII metadata file.
 *
 * @see TLcdTABParser
 */
class TLcdTABFile {

  /**
   * File name of the image associated with this metadata file.
   */
  private String imageFileName;
  /**
   * Tie points of the image to be geo-referenced.
   */
  private ILcdPoint[] imageTiePoints;
  /**
   * The model reference.
   */ 
  private ILcdModelReference modelReference;
  /**
   * Tie points in the new model reference.
   */
  private ILcdPoint[] modelTiePoints;

  /**
   * Constructs a new TLcdTABFile with the given characteristics.
   * @param aImageFileName file name of the image associated with this metadata file.
   * @param aImageTiePoints tie points of the image to be geo-referenced.
   * @param aReference the model reference.
   * @param aModelTiePoints tie points in the new model reference.
   */ 
  public TLcdTABFile(String aImageFileName, ILcdPoint[] aImageTiePoints,
                     ILcdModelReference aReference, ILcdPoint[] aModelTiePoints) {
    // The tie point arrays are stored as given, not copied. Their matching indices must pair an
    // image point with a model point.
    imageFileName = aImageFileName;
    imageTiePoints = aImageTiePoints;
    modelReference = aReference;
    modelTiePoints = aModelTiePoints;
  }


  /**
   * Returns the file name of the image associated with this metadata file.
   * @return the file name of the image associated with this metadata file.
   */
  public String getImageFileName() {
    return imageFileName;
  }


  /**
   * Returns the ILcdRasterReference for this metadata file and its associated image.
   *
   * @param aReferencer referencer used to create the reference.
   * @param aImageWidth width of the image.
   * @param aImageHeight height of the image.
   * @return the raster reference.
   * @throws IOException if the referencer rejects the tie points.
   */
  public ILcdRasterReference getReference(ILcdRasterReferencer aReferencer, int aImageWidth, int aImageHeight) throws IOException {
    // An IllegalArgumentException from the referencer is turned into an IOException, so callers
    // handle only the checked type. The message always mentions the geodesic-to-grid conversion,
    // whatever the referencer actually rejected.
    try {
      return aReferencer.createRasterReference(aImageWidth, aImageHeight,
                                               imageTiePoints, modelReference, modelTiePoints, null);
    } catch (IllegalArgumentException exception) {
      throw (IOException) new IOException("Can't convert model tie points from geodesic coordinates to grid coordinates").initCause(exception);
    }
  }
}
