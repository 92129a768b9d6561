package com.luciad.internal.format.raster;

import com.luciad.format.raster.reference.AxisAlignedRasterReferencer;
import com.luciad.format.raster.reference.CompositeRasterReferencer;
import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RectifiedPolynomialRasterReferencer;
import com.luciad.format.raster.reference.ResidualErrorCheckingRasterReferencer;
import com.luciad.format.raster.reference.RotatedRasterReferencer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A decoder that knows how to decode world files into a {@link RasterReference}.
 */
public class WorldFileDecoder {

  // The tolerance passed to the residual error check of the transformation.
  private static final double TOLERANCE = 1.e-6;
  
  private ILcdModelReference fModelReference;

  private int fWidth;
  private int fHeight;

  /**
   * Rejects a null model reference. Width and height are passed on to the referencer unchecked.
   */
  public WorldFileDecoder(ILcdModelReference aModelReference, int aWidth, int aHeight) {
    if (aModelReference == null) {
      throw new NullPointerException("Missing model reference");
    }
    this.fModelReference = aModelReference;
    this.fWidth = aWidth;
    this.fHeight = aHeight;
  }

  /**
   * Line order: x step per column, y step per column, x step per row, y step per row, then the x
   * and y of the first pixel's center. The three image points are pixel centers (0.5 offsets) so
   * they match that center. For example, 10, 0, 0, -10, 1000, 2000 gives model points (1000,2000),
   * (1010,2000) and (1000,1990).
   */
  public RasterReference decode(BufferedReader aReader, String aFileName) throws IOException {
    try {
      // Read the 6 values of the world file
      double cosAngle = readDouble(aReader);
      double sinAlpha = readDouble(aReader);
      double sinBeta = readDouble(aReader);
      double cosGamma = readDouble(aReader);
      double x0 = readDouble(aReader);
      double y0 = readDouble(aReader);

      // Sample points, i.e. points in image space
      ILcdPoint[] imagePoints = new ILcdPoint[] {
              new MutablePoint2D(.5, .5),
              new MutablePoint2D(1.5, .5),
              new MutablePoint2D(.5, 1.5),
      };

      // Determine their model space coordinates
      ILcdPoint[] modelPoints = new ILcdPoint[] {
              // center of the first pixel
              new MutablePoint2D(x0, y0),
              // one pixel to the right
              new MutablePoint2D(x0 + cosAngle, y0 + sinAlpha),
              // one pixel down
              new MutablePoint2D(x0 + sinBeta, y0 + cosGamma)
      };

      // Create a RasterReference based on these sample points
      return new CompositeRasterReferencer(new ResidualErrorCheckingRasterReferencer(TOLERANCE,
                                                                                     new RotatedRasterReferencer(new AxisAlignedRasterReferencer())),
                                           new RectifiedPolynomialRasterReferencer(1))
          .createRasterReference(fWidth, fHeight, imagePoints, fModelReference, modelPoints, null);
    } catch (IOException e) {
      // IOExceptions pass through unwrapped. Anything else is wrapped with the file name.
      throw e;
    } catch (Exception e) {
      throw new IOException("Could not decode world file [" + aFileName + "]: " + e.getMessage(), e);
    }
  }

  /**
   * Exactly one number per line. A missing line gives null, which makes parseDouble throw
   * NullPointerException; decode wraps that exception.
   */
  private double readDouble(BufferedReader aReader) throws IOException {
    return Double.parseDouble(aReader.readLine());
  }
}
