package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.format.raster.reference.TLcdAxisAlignedRasterReferencer;
import com.luciad.format.raster.reference.TLcdCompositeRasterReferencer;
import com.luciad.format.raster.reference.TLcdPolynomialRasterReferencer;
import com.luciad.format.raster.reference.TLcdResidualErrorCheckingRasterReferencer;
import com.luciad.format.raster.reference.TLcdRotatedRasterReferencer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.io.BufferedReader;
import java.io.IOException;

class TLcdTFWParser {

  private static final double EPSILON = 1.e-6;

  private ILcdModelReference modelReference;
  private int fWidth;
  private int fHeight;

  /**
   * Constructs a new TLcdTFWParser for the given model reference and image size.
   * @param aModelReference the model reference.
   * @param aWidth width of the image to be geo-referenced.
   * @param aHeight height of the image to be geo-referenced.
   */
  public TLcdTFWParser(ILcdModelReference aModelReference, int aWidth, int aHeight) {
    // The reference is required up front because every raster reference created here uses it.
    if (aModelReference == null) {
      throw new NullPointerException("Missing model reference");
    }
    modelReference = aModelReference;
    fWidth = aWidth;
    fHeight = aHeight;
  }

  /**
   * Parses the TFW metadata.
   *
   * @param aBufferedReader the source to be parsed.
   * @return a raster reference.
   * @throws IOException if parsed data was incorrect.
   */
  public ILcdRasterReference parseRasterReference(BufferedReader aBufferedReader) throws IOException {
    // The six lines are read in world-file order. A missing line makes parseDouble throw
    // NullPointerException, and a bad number throws NumberFormatException.
    double m11 = readDouble(aBufferedReader);
    double m21 = readDouble(aBufferedReader);
    double m12 = readDouble(aBufferedReader);
    double m22 = readDouble(aBufferedReader);
    double tx = readDouble(aBufferedReader);
    double ty = readDouble(aBufferedReader);

    // Image tie points sit at pixel centres, which is why 0.5 is added. The three points are the
    // origin pixel, one step along a row and one step along a column.
    ILcdPoint[] image_tie_points = {
        new TLcdXYPoint(0.5, 0.5),
        new TLcdXYPoint(0.5 + 1, 0.5),
        new TLcdXYPoint(0.5, 0.5 + 1)
    };
    // Each model point applies the affine terms for a one-pixel step. For example, with tx 100 and
    // m11 2 the second point has x 102.
    ILcdPoint[] model_tie_points = {
        new TLcdXYPoint(tx, ty),
        new TLcdXYPoint(tx + m11, ty + m21),
        new TLcdXYPoint(tx + m12, ty + m22)
    };
    // The rotated axis-aligned fit is tried first, and only within 1e-6 residual error. If that
    // fails, the composite falls back to a first-order polynomial fit.
    ILcdRasterReferencer referencer = new TLcdCompositeRasterReferencer(
        new TLcdResidualErrorCheckingRasterReferencer(EPSILON, new TLcdRotatedRasterReferencer(new TLcdAxisAlignedRasterReferencer())),
        new TLcdPolynomialRasterReferencer(1)
    );
    return referencer.createRasterReference(fWidth, fHeight, image_tie_points, modelReference, model_tie_points, null);
  }

  private double readDouble(BufferedReader aBufferedReader) throws IOException {
    return Double.parseDouble(aBufferedReader.readLine());
  }
}
