package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * <p>A margin referencer that detects and handles wrap around-cases in models with a periodic
 * x-axis (e.g. EPSG4326). It delegates its logic to another <code>ILcdRasterReferencer</code>.</p>
 */
public class TLcdWrapAroundRasterReferencer
    implements ILcdRasterReferencer {

  private ILcdRasterReferencer rasterReferencer;

  /**
   * Constructor for the wrap around margin referencer.
   * @param aRasterReferencer the referencer to delegate to.
   */
  public TLcdWrapAroundRasterReferencer(ILcdRasterReferencer aRasterReferencer) {
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Only geodetic references get the wrap-around check; other references pass through unchanged,
   * and the mapped tie points are filled only by the delegate.
   */
  public ILcdRasterReference createRasterReference(int aImageWidth, int aImageHeight, ILcdPoint[] aImageTiePoints, ILcdModelReference aModelReference, ILcdPoint[] aModelTiePoints, ILcdPoint[] aMappedModelTiePointsSFCT) {

    if (!(aModelReference instanceof ILcdGeodeticReference)) {
      //In this case, basically no wrap around is possible, we skip the logic altogether.
      return rasterReferencer
          .createRasterReference(aImageWidth, aImageHeight, aImageTiePoints, aModelReference, aModelTiePoints, aMappedModelTiePointsSFCT);
    }

    // One or more tie points are needed, with image and model arrays of equal length; otherwise an
    // IllegalArgumentException is thrown.
    if (aImageTiePoints.length >= 1 && aImageTiePoints.length == aModelTiePoints.length) {
      //determine the tiepoints with the minimum and the maximum image x-coordinate
      double min_x = aImageTiePoints[0].getX();
      double max_x = aImageTiePoints[0].getX();
      int min_idx = 0;
      int max_idx = 0;

      // The else-if means one point cannot be both new minimum and new maximum; on ties the first
      // index found is kept.
      for (int i = 1; i < aImageTiePoints.length; i++) {
        if (aImageTiePoints[i].getX() < min_x) {
          min_idx = i;
          min_x = aImageTiePoints[i].getX();
        } else if (aImageTiePoints[i].getX() > max_x) {
          max_idx = i;
          max_x = aImageTiePoints[i].getX();
        }
      }

      // If the leftmost image point maps east of the rightmost, the model x-range crosses the
      // antimeridian. Example: model x 170 at min and -170 at max gives a wrap.
      if (aModelTiePoints[min_idx].getX() <= aModelTiePoints[max_idx].getX()) {
        //no apparent wrap-around
        return rasterReferencer
            .createRasterReference(aImageWidth, aImageHeight, aImageTiePoints, aModelReference, aModelTiePoints, aMappedModelTiePointsSFCT);
      } else {
        //the average of the min and the max model x-coordinate serves as the margin
        double avg_model_x = (aModelTiePoints[min_idx].getX() + aModelTiePoints[max_idx].getX()) / 2;
        //adjust any model tie points below the margin to add +360° to them so no apparent wrap-around occurs anymore.
        ILcdPoint[] wrapped_points = new ILcdPoint[aModelTiePoints.length];
        for (int i = 0; i < aModelTiePoints.length; i++) {
          // With margin (170 + -170) / 2 = 0, the point at -170 becomes 190, so x rises steadily
          // across the image again.
          wrapped_points[i] = aModelTiePoints[i].getX() < avg_model_x ? //
                              new TLcdXYPoint(aModelTiePoints[i].getX() + 360, aModelTiePoints[i].getY()) : aModelTiePoints[i];
        }

        // The image tie points are passed unchanged; only the model side is shifted.
        return rasterReferencer.createRasterReference(aImageWidth, aImageHeight, aImageTiePoints, aModelReference, wrapped_points, aMappedModelTiePointsSFCT);
      }
    } else {
      throw new IllegalArgumentException("[" + getClass() + "]: Invalid number of tie points: " + aImageTiePoints.length + " image, " + aModelTiePoints.length + " model.");
    }
  }
}
