package com.luciad.format.raster;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Computes the footprint (an axis aligned bounds) of a raster image in a model
 * reference.
 *
 * The transformation between image coordinates and model coordinates is
 * derived either from tie points (corresponding positions in image space and
 * model space) or from a rotation matrix and a translation vector.
 *
 * If the image is rotated with respect to the axes of the model reference,
 * a grid reference is created and rotated, and the tie points or matrices are
 * rotated along with it. The resulting reference can be queried with
 * getUpdatedModelReference().
 */
public class TLcdRasterReferencingUtil {

  // Rotations (in radians) below this value are ignored
  private static final double ROTATION_TOLERANCE = 0.01;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRasterReferencingUtil.class);

  private int imageWidth;
  private int imageHeight;
  private ILcdModelReference modelReference;
  private TLcdGridReference gridReference;

  /**
   * Creates a new referencing util.
   *
   * @param aImageWidth  Width of image in pixels
   * @param aImageHeight Height of image in pixels
   */
  public TLcdRasterReferencingUtil( int aImageWidth, int aImageHeight ) {
    imageWidth = aImageWidth;
    imageHeight = aImageHeight;
  }

  /**
   * createRotatedBounds uses modelReference, which only this constructor sets.
   */
  TLcdRasterReferencingUtil( int aImageWidth, int aImageHeight, ILcdModelReference aModelReference ) {
    imageWidth = aImageWidth;
    imageHeight = aImageHeight;
    modelReference = aModelReference;
  }

  /**
   * Creates the bounds for the given tie points. If the tie points show a rotation
   * of at least ROTATION_TOLERANCE radians, a new rotated model reference is created
   * first. You can query that reference with getUpdatedModelReference(). This call
   * is equivalent to:
   *
   *  createAxisAlignedBounds(
   *    createRotatedModelReference(
   *      modelReference, aImageTiePoints, aModelTiePointsSFCT, aAllowOrthographicReferencing
   *    ),
   *    aImageTiePoints, aModelTiePointsSFCT,
   *    aScaleX, aScaleY, aMaximumResidualTiePointError
   *  );
   *
   */
  ILcdBounds createRotatedBounds( ILcdPoint[] aImageTiePoints, ILcdPoint[] aModelTiePointsSFCT,
      double aScaleX, double aScaleY, boolean aAllowOrthographicReferencing,
      double aMaximumResidualTiePointError ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "TLcdRasterReferencingUtil.createRotatedBounds (" + aImageTiePoints.length +
          " tie points)"
      );
    }
    // The tie points are changed in place here: projected to an orthographic grid and/or rotated
    // so the image axes line up with the grid. The axis-aligned fit below relies on that, so the
    // two calls must stay in this order and share the same array.
    ILcdModelReference model_reference = createRotatedModelReference(
        modelReference,
        aImageTiePoints, aModelTiePointsSFCT,
        aAllowOrthographicReferencing
    );
    return createAxisAlignedBounds(
        model_reference,
        aImageTiePoints, aModelTiePointsSFCT,
        aScaleX, aScaleY,
        aMaximumResidualTiePointError
    );
  }

  /**
   * Computes a rotated bounds based on matrices. This is a shorthand call for:
   *
   *   createAxisAlignedBounds(
   *     createRotatedModelReference(modelReference, aRotationMatrixSFCT, aTranslationMatrixSFCT),
   *     aRotationMatrixSFCT, aTranslationMatrixSFCT
   *   );
   *
   */
  ILcdBounds createRotatedBounds( double[][] aRotationMatrixSFCT, double[] aTranslationMatrixSFCT )
      throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.createRotatedBounds (matrix)");
    }
    // The matrices are rotated in place here, so the bounds below are computed on the aligned
    // matrices. The order of the two calls matters.
    ILcdModelReference model_reference = createRotatedModelReference(
        modelReference, aRotationMatrixSFCT,
        aTranslationMatrixSFCT
    );
    return createAxisAlignedBounds(
        model_reference, aRotationMatrixSFCT,
        aTranslationMatrixSFCT
    );
  }

  /**
   * Returns the model reference used by this referencing util. Calling this method is needed, since
   * the actual reference used may be adjusted based on the tie points supplied.
   * <p>
   * See the createRotatedModelReference() methods.
   */
  ILcdModelReference getUpdatedModelReference() {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "TLcdRasterReferencingUtil.getUpdatedModelReference: " + modelReference +
          " -> " + gridReference
      );
    }
    // gridReference is set only when a rotation exceeded the tolerance, and it is never cleared. A
    // later call without rotation still leaves the earlier grid reference here.
    return gridReference != null ? gridReference : modelReference;
  }

  /**
   * Creates a rotated model reference for the given tie points, if necessary.
   * You can query that reference with the method getUpdatedModelReference().
   *
   * Note that the rotation is only applied if the rotation angle is at least
   * ROTATION_TOLERANCE radians; otherwise the given model reference is returned.
   *
   * All tie points are supplied in the image space/ROI and the model space.
   *
   * @param aImageTiePoints An array of the corresponding points in the image space.
   * @param aModelTiePointsSFCT An array of tie points in the model space.
   * @param aAllowOrthographicReferencing Flag that indicates whether or not to use an
   *            orthographic reference for geodetic references.
   */
  public ILcdModelReference createRotatedModelReference( ILcdModelReference aModelReference,
      ILcdPoint[] aImageTiePoints, ILcdPoint[] aModelTiePointsSFCT,
      boolean aAllowOrthographicReferencing ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "TLcdRasterReferencingUtil.createRotatedModelReference (" +
          aImageTiePoints.length + " tie points)"
      );
    }
    double rotation = computeRotation( aImageTiePoints, aModelTiePointsSFCT );
    // 0.01 radians is about 0.57 degrees. Below that, the tie points and the reference are left
    // untouched.
    if ( Math.abs( rotation ) < ROTATION_TOLERANCE ) {
      // No rotation model reference necessary
      return aModelReference;
    }
    // Only geodetic references can be projected orthographically. All other cases need a rotatable
    // copy of a grid reference.
    if ( aAllowOrthographicReferencing &&
         aModelReference instanceof ILcdGeodeticReference ) {
      // Create new orthographic reference centred on the tie points, and
      // recompute the rotation on the projected tie points
      gridReference = createOrthographicReference(
          ( (ILcdGeodeticReference) aModelReference ).getGeodeticDatum(),
          aModelTiePointsSFCT
      );
      // convertToGridPoints has replaced the geodetic tie points with projected XY points. The
      // rotation must be measured in that projected space, not in lon/lat.
      rotation = computeRotation( aImageTiePoints, aModelTiePointsSFCT );
    }
    else {
      gridReference = createGridReference( aModelReference );
    }
    rotateGridReference( rotation, aModelTiePointsSFCT );
    return gridReference;
  }

  /**
   * Creates a rotated model reference for the given tie points, if necessary.
   * You can query that reference with the method getUpdatedModelReference().
   *
   * @param aModelReference the model reference that corresponds to the 2D
   *                        points in grid coordinates.
   * @param aRotationMatrixSFCT the rotation matrix used to transform
   *           image space coordinates to model space coordinates.
   * @param aTranslationMatrixSFCT the translation matrix used to transform
   *           image space coordinates to model space coordinates.
   */
  public ILcdModelReference createRotatedModelReference( ILcdModelReference aModelReference,
      double[][] aRotationMatrixSFCT, double[] aTranslationMatrixSFCT ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.createRotatedModelReference (matrix)");
    }
    double rotation = computeMatrixRotation( aRotationMatrixSFCT );
    if ( Math.abs( rotation ) < ROTATION_TOLERANCE ) {
      // No rotation model reference necessary
      return aModelReference;
    }
    gridReference = createGridReference( aModelReference );
    rotateGridReference( rotation, aRotationMatrixSFCT, aTranslationMatrixSFCT );
    return gridReference;
  }

  /**
   * Returns the angle, in radians, that turns the image axes onto the model axes. It reads as many
   * model tie points as there are image tie points and throws on an empty array.
   */
  private static double computeRotation( ILcdPoint[] aImageTiePoints, ILcdPoint[] aModelTiePoints )
      throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "TLcdRasterReferencingUtil.computeRotation (" + aImageTiePoints.length +
          " tie points)"
      );
    }
    int n = aImageTiePoints.length;
    if ( n == 0 ) {
      throw new IOException("Missing tie points");
    }
    // One or two tie points give no usable rotation, so none is assumed. This also means no grid
    // or orthographic reference is created for them.
    if ( n <= 2 ) {
      // Rotation information: unknown
      return 0.0;
    }
    if ( n == 3 ) {
      // If the two vectors defined by the tie points are perpendicular in
      // both image space and model space, the rotation follows directly
      // from the angles of the first vector.
      ILcdPoint image_point0 = aImageTiePoints[ 0 ];
      ILcdPoint image_point1 = aImageTiePoints[ 1 ];
      ILcdPoint image_point2 = aImageTiePoints[ 2 ];
      double dix1 = image_point1.getX() - image_point0.getX();
      double diy1 = image_point0.getY() - image_point1.getY();
      double dix2 = image_point2.getX() - image_point0.getX();
      double diy2 = image_point0.getY() - image_point2.getY();
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug(
            "  Image vectors (" + dix1 + ", " + diy1 + "), (" + dix2 + ", " + diy2 +
            "); orthogonality = " + ( dix1 * dix2 + diy1 * diy2 )
        );
      }
      // Exact comparison: the shortcut is taken only for exactly perpendicular image vectors, such
      // as (0,0), (w,0), (0,h). Anything else falls through to the averaged approach.
      if ( dix1 * dix2 + diy1 * diy2 == 0.0 ) {
        ILcdPoint model_point0 = aModelTiePoints[ 0 ];
        ILcdPoint model_point1 = aModelTiePoints[ 1 ];
        ILcdPoint model_point2 = aModelTiePoints[ 2 ];
        double dmx1 = model_point1.getX() - model_point0.getX();
        double dmy1 = model_point1.getY() - model_point0.getY();
        double dmx2 = model_point2.getX() - model_point0.getX();
        double dmy2 = model_point2.getY() - model_point0.getY();
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug(
              "  Model vectors (" + dmx1 + ", " + dmy1 + "), (" + dmx2 + ", " + dmy2 +
              "); orthogonality = " + ( dmx1 * dmx2 + dmy1 * dmy2 )
          );
        }
        if ( dmx1 * dmx2 + dmy1 * dmy2 == 0.0 ) {
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug(
                "  Rotation based of first vector = " +
                ( Math.atan2( dmy1, dmx1 ) - Math.atan2( diy1, dix1 ) )
            );
            sLogger.debug(
                "                  (second vector = " +
                ( Math.atan2( dmy2, dmx2 ) - Math.atan2( diy2, dix2 ) ) +
                ')'
            );
          }
          // Example: image vector (10,0) and model vector (0,10) give atan2(10,0) - atan2(0,10) =
          // pi/2.
          return Math.atan2( dmy1, dmx1 ) - Math.atan2( diy1, dix1 );
        }
      }
    }
    // Regular approach: compute the means, then the scatter around them
    double sum_ix = 0.0, sum_iy = 0.0;
    double sum_mx = 0.0, sum_my = 0.0;
    for ( int index = 0; index < n; ++index ) {
      ILcdPoint image_point = aImageTiePoints[ index ];
      ILcdPoint model_point = aModelTiePoints[ index ];
      double ix = image_point.getX();
      double iy = image_point.getY();
      double mx = model_point.getX();
      double my = model_point.getY();
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug(
            "  Tie point #" + index + ": (" + ix + ',' + iy + ") -> (" + mx + ',' + my + ')'
        );
      }
      sum_ix += ix;
      sum_iy += iy;
      sum_mx += mx;
      sum_my += my;
    } // for all tiepoints
    double mean_ix = sum_ix / n;
    double mean_iy = sum_iy / n;
    double mean_mx = sum_mx / n;
    double mean_my = sum_my / n;
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  Mean image point = (" + mean_ix + ", " + mean_iy + ')');
      sLogger.debug("  Mean model point = (" + mean_mx + ", " + mean_my + ')');
    }
    // Image Y-axis is in opposite direction of model Y-axis
    double sum_area = 0.0, sum_weight = 0.0;
    double sum_sign = 0.0;
    for ( int index = 0; index < n; ++index ) {
      ILcdPoint image_point = aImageTiePoints[ index ];
      ILcdPoint model_point = aModelTiePoints[ index ];
      double ix = image_point.getX() - mean_ix;
      // Image Y grows downwards and model Y upwards, so the image offset is negated before
      // directions are compared.
      double iy = -( image_point.getY() - mean_iy );
      double mx = model_point.getX() - mean_mx;
      double my = model_point.getY() - mean_my;
      // If the model is the image rotated by angle t, each cross term equals |i||m| sin t. So
      // sum_area / sum_weight is the magnitude-weighted sine of the rotation. By Cauchy-Schwarz
      // each term is at most its weight, so sin lies within [-1, 1] up to rounding.
      sum_area += ix * my - iy * mx;
      sum_weight += Math.sqrt( ix * ix + iy * iy ) * Math.sqrt( mx * mx + my * my );
      // The summed dot products only fix the sign of the cosine, which the sine alone cannot give.
      // This lets atan2 return angles beyond plus or minus 90 degrees.
      sum_sign += ix * mx + iy * my;
    } // for all tiepoints
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  Sum area   = " + sum_area);
      sLogger.debug("  Sum weight = " + sum_weight);
    }
    // Zero when every point coincides with the mean in image or model space. No direction can be
    // derived then, so no rotation is reported.
    if ( sum_weight == 0.0 ) {
      return 0.0;
    }
    double sin = sum_area / sum_weight;
    double cos = Math.sqrt( Math.max( 0.0, 1.0 - sin * sin ) );
    if ( sum_sign < 0.0 ) {
      cos = -cos;
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  Sin, cos = (" + sin + ", " + cos + ')');
      sLogger.debug("  => rotation = " + Math.atan2( sin, cos ));
    }
    return Math.atan2( sin, cos );
  }

  /**
   * Compute the non-orthogonality (skew) only for the X-Y axes.
   */
  private static double computeAxisSkew( double[][] aMatrix ) {
    double lengthFirstAxisSquared = aMatrix[ 0 ][ 0 ] * aMatrix[ 0 ][ 0 ] + aMatrix[ 1 ][ 0 ] * aMatrix[ 1 ][ 0 ];
    double lengthSecondAxisSquared = aMatrix[ 0 ][ 1 ] * aMatrix[ 0 ][ 1 ] + aMatrix[ 1 ][ 1 ] * aMatrix[ 1 ][ 1 ];

    // Absolute cosine of the angle between the two columns. The 0.1 limit used by callers allows
    // columns up to about 5.7 degrees from perpendicular. Example: columns (1,0) and (0.1,1) give
    // about 0.0995 and pass.
    return Math.abs( ( aMatrix[ 0 ][ 0 ] * aMatrix[ 0 ][ 1 ] + aMatrix[ 1 ][ 0 ] * aMatrix[ 1 ][ 1 ] ) /
                     Math.sqrt( lengthFirstAxisSquared * lengthSecondAxisSquared ) );
  }

  private static double computeMatrixRotation( double[][] aRotationMatrix ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.computeRotation (matrix)");
    }
    double rot_xx = aRotationMatrix[ 0 ][ 0 ];
    double rot_xy = aRotationMatrix[ 0 ][ 1 ];
    double rot_yx = aRotationMatrix[ 1 ][ 0 ];
    double rot_yy = aRotationMatrix[ 1 ][ 1 ];

    double skew = computeAxisSkew( aRotationMatrix );
    if ( skew > 0.1 ) {
      throw new IOException("Non-affine model transformations are not supported");
    }

    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  => rotation = " + Math.atan2( rot_yx, rot_xx ));
    }
    // Angle of the image X axis in model space, taken from the first column.
    return Math.atan2( rot_yx, rot_xx );
  }

  private TLcdGridReference createOrthographicReference( ILcdGeodeticDatum aGeodeticDatum,
      ILcdPoint[] aModelTiePointsSFCT ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.createOrthographicReference");
    }
    ILcdPoint central_point = computeCentroid( aModelTiePointsSFCT );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "  => center = (" + central_point.getX() + ", " + central_point.getY() + ')'
      );
    }
    TLcdGridReference grid_reference = new TLcdGridReference(
        aGeodeticDatum, new TLcdOrthographic( central_point )
    );
    convertToGridPoints( grid_reference, aModelTiePointsSFCT );
    return grid_reference;
  }

  private TLcdGridReference createGridReference( ILcdModelReference aModelReference ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.createGridReference");
    }
    TLcdGridReference grid_reference =
        aModelReference instanceof ILcdGeodeticReference ?
        TLinGeodeticGridReferenceUtil.createGeodeticGridReference(
            ( (ILcdGeoReference) aModelReference ).getGeodeticDatum()
        ) :
        aModelReference instanceof ILcdGridReference ?
        new TLcdGridReference( (ILcdGridReference) aModelReference ) :
        null;
    // Only geodetic and grid references can be turned into a grid reference that carries a
    // rotation.
    if ( grid_reference == null ) {
      throw new IOException("Rotations are only supported on grid references");
    }
    return grid_reference;
  }

  private void rotateGridReference( double aRotation, ILcdPoint[] aModelTiePointsSFCT ) {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.rotateGridReference (with tie points)");
    }
    double cos = Math.cos( aRotation );
    double sin = Math.sin( aRotation );
    double false_easting = gridReference.getFalseEasting();
    double false_northing = gridReference.getFalseNorthing();
    // Rotate tie points to match up with grid
    int n = aModelTiePointsSFCT.length;
    for ( int index = 0; index < n; ++index ) {
      // The tie points must be 2D editable points, or this cast fails. In the orthographic branch
      // they are the XY points made by convertToGridPoints.
      ILcd2DEditablePoint model_point = (ILcd2DEditablePoint) aModelTiePointsSFCT[ index ];
      double x = model_point.getX() - false_easting;
      double y = model_point.getY() - false_northing;
      // Rotates by minus aRotation about (false easting, false northing). Example: aRotation =
      // pi/2 moves the offset (1, 0) to (0, -1).
      double new_x = cos * x + sin * y;
      double new_y = -sin * x + cos * y;
      new_x += false_easting;
      new_y += false_northing;
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug(
            "  Tie point #" + index + ": (" + x + ',' + y + ") => rotated (" + new_x + ',' + new_y +
            ')'
        );
      }
      model_point.move2D( new_x, new_y );
    }
    // Also adjust the rotation of the grid reference
    double rotation = aRotation + gridReference.getRotation();
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  Total grid rotation angle = " + rotation);
    }
    gridReference.setRotation( rotation );
  }

  private void rotateGridReference( double aRotation, double[][] aRotationMatrixSFCT, double[] aTranslationMatrixSFCT ) {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "TLcdRasterReferencingUtil.rotateGridReference (with rotation/translation matrices)"
      );
    }
    double cos = Math.cos( aRotation );
    double sin = Math.sin( aRotation );
    double rot_xx = aRotationMatrixSFCT[ 0 ][ 0 ];
    double rot_xy = aRotationMatrixSFCT[ 0 ][ 1 ];
    double rot_yx = aRotationMatrixSFCT[ 1 ][ 0 ];
    double rot_yy = aRotationMatrixSFCT[ 1 ][ 1 ];
    // Left-multiplies the matrix by a rotation of minus aRotation. For a matrix s*R(t) with
    // aRotation = t, the new [1][0] becomes -sin t * s cos t + cos t * s sin t = 0, which leaves a
    // pure scale.
    aRotationMatrixSFCT[ 0 ][ 0 ] = cos * rot_xx + sin * rot_yx;
    aRotationMatrixSFCT[ 0 ][ 1 ] = cos * rot_xy + sin * rot_yy;
    aRotationMatrixSFCT[ 1 ][ 0 ] = -sin * rot_xx + cos * rot_yx;
    aRotationMatrixSFCT[ 1 ][ 1 ] = -sin * rot_xy + cos * rot_yy;
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  Rotation angle = " + aRotation + ", transformed matrix:");
      sLogger.debug(
          "  | " + aRotationMatrixSFCT[ 0 ][ 0 ] +
          ' ' + aRotationMatrixSFCT[ 0 ][ 1 ] + " |"
      );
      sLogger.debug(
          "  | " + aRotationMatrixSFCT[ 1 ][ 0 ] +
          ' ' + aRotationMatrixSFCT[ 1 ][ 1 ] + " |"
      );
    }
    // Translation matrix also needs to be rotated while taking the
    // grid's false easting and northing into account
    double false_easting = gridReference.getFalseEasting();
    double false_northing = gridReference.getFalseNorthing();
    // The translation is the model position of pixel (0,0), so it is rotated about the same pivot
    // as the tie points.
    double x = aTranslationMatrixSFCT[ 0 ] - false_easting;
    double y = aTranslationMatrixSFCT[ 1 ] - false_northing;
    double new_x = cos * x + sin * y;
    double new_y = -sin * x + cos * y;
    aTranslationMatrixSFCT[ 0 ] = new_x + false_easting;
    aTranslationMatrixSFCT[ 1 ] = new_y + false_northing;
    // Update the rotation of the grid reference
    double rotation = aRotation + gridReference.getRotation();
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  Total grid rotation angle = " + rotation);
    }
    gridReference.setRotation( rotation );
  }

  /** Calls createAxisAlignedBounds(aModelReference,aImageTiePoints,aModelTiePoints,0,0,aMaximumResidualTiePointError). */
  public ILcdBounds createAxisAlignedBounds( ILcdModelReference aModelReference,
      ILcdPoint[] aImageTiePoints, ILcdPoint[] aModelTiePoints,
      double aMaximumResidualTiePointError ) throws IOException {
    return createAxisAlignedBounds(
        aModelReference,
        aImageTiePoints, aModelTiePoints,
        0.0, 0.0, aMaximumResidualTiePointError
    );
  }

  /**
   * Computes a bounds for the given tie points. It is the caller's responsibility
   * to make sure that the correct model reference is used in construction of that
   * bounds.
   * <p>
   * Tie points are expected to use pixel based coordinates in image space/ROI, and
   * model coordinates in the model space.
   *
   * @param aModelReference the model reference in which the bounds is created.
   * @param aImageTiePoints the control points in image space, in pixels.
   * @param aModelTiePoints the control points in model space.
   * @param aScaleX if non-zero (together with aScaleY), the horizontal scale to be
   *           used for transforming image coordinates to model units.
   * @param aScaleY if non-zero (together with aScaleX), the vertical scale to be
   *           used for transforming image coordinates to model units.
   * @param aMaximumResidualTiePointError the maximum average residual tiepoint
   *           error allowed, in pixels. Is currently used only if the scales are
   *           not supplied.
   */
  public ILcdBounds createAxisAlignedBounds( ILcdModelReference aModelReference,
      ILcdPoint[] aImageTiePoints, ILcdPoint[] aModelTiePoints,
      double aScaleX, double aScaleY, double aMaximumResidualTiePointError ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.createBounds (with tie points)");
    }
    // Compute some sums, to compute widths and heights later on
    int n = aImageTiePoints.length;
    if ( n == 0 ) {
      throw new IOException("Missing tie points");
    }
    double sum_ix = 0.0;
    double sum_ixix = 0.0;
    double sum_ixmx = 0.0;
    double sum_mx = 0.0;
    double sum_iy = 0.0;
    double sum_iyiy = 0.0;
    double sum_iymy = 0.0;
    double sum_my = 0.0;
    for ( int index = 0; index < n; ++index ) {
      ILcdPoint image_point = aImageTiePoints[ index ];
      ILcdPoint model_point = aModelTiePoints[ index ];
      double ix = image_point.getX();
      double iy = image_point.getY();
      double mx = model_point.getX();
      double my = model_point.getY();
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug(
            "  Tie point #" + index + ": (" + ix + ',' + iy + ") -> (" + mx + ',' + my + ')'
        );
      }
      sum_ix += ix;
      sum_ixix += ix * ix;
      sum_ixmx += ix * mx;
      sum_mx += mx;
      sum_iy += iy;
      sum_iyiy += iy * iy;
      sum_iymy += iy * my;
      sum_my += my;
    } // for all tiepoints
    double det_x = n * sum_ixix - sum_ix * sum_ix;
    double det_y = n * sum_iyiy - sum_iy * sum_iy;
    // Width/height in image-grid pixels
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  Image size = " + imageWidth + " x " + imageHeight);
    }
    double ulx, uly, width, height;
    if ( aScaleX != 0.0 && aScaleY != 0.0 ) {
      // Use the supplied scale factors to compute width, height and
      // upper left coordinates.
      ulx = ( sum_mx - aScaleX * sum_ix ) / n;
      // aScaleY is a positive size per pixel, while model Y decreases as the image row increases,
      // hence the plus sign.
      uly = ( sum_my + aScaleY * sum_iy ) / n;
      width = aScaleX * imageWidth;
      height = aScaleY * imageHeight;
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug("  Defined scale factors = (" + aScaleX + ", " + aScaleY + ')');
      }
    }
    else {
      // Zero when all image X or all image Y values are equal, including a single tie point. A
      // line cannot be fitted then without supplied scales. This path throws
      // IllegalArgumentException, not IOException.
      if ( det_x == 0.0 || det_y == 0.0 ) {
        throw new IllegalArgumentException("Missing scaling information");
      }
      // Since no scaling parameters were supplied, we estimate here
      // the least-squares fit for the scale factors and offsets.  If the
      // residual error exceeds the maximum, the computed bounds are rejected.
      double a_x = ( n * sum_ixmx - sum_ix * sum_mx ) / det_x;
      double b_x = ( sum_ixix * sum_mx - sum_ix * sum_ixmx ) / det_x;
      double a_y = ( n * sum_iymy - sum_iy * sum_my ) / det_y;
      double b_y = ( sum_iyiy * sum_my - sum_iy * sum_iymy ) / det_y;
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug("  Computed scale factors = (" + a_x + ", " + -a_y + ')');
      }
      // Transform the model tie points back to image space with the fitted parameters.
      ILcdPoint[] transformed_model_tie_points = new ILcdPoint[ aModelTiePoints.length ];
      for ( int index = 0; index < n; ++index ) {
        ILcdPoint model_point = aModelTiePoints[ index ];
        double mx = model_point.getX();
        double my = model_point.getY();
        double new_x = ( mx - b_x ) / a_x;
        double new_y = ( my - b_y ) / a_y;
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug(
              "  Tie point #" + index + ": transformed (" + mx + ',' + my + ") -> (" + new_x +
              ',' + new_y + ')'
          );
        }
        transformed_model_tie_points[ index ] = new TLcdXYPoint( new_x, new_y );
      }
      // Check if transformed values correspond well enough
      double error = computeResidualError( aImageTiePoints, transformed_model_tie_points );
      if ( error > aMaximumResidualTiePointError ) {
        throw new IOException(
            "Average residual positioning error [" + error + " pixels] exceeds " +
            "maximum error [" + aMaximumResidualTiePointError + " pixels]"
        );
      }
      // Set bounds coordinates accordingly
      ulx = b_x;
      uly = b_y;
      width = a_x * imageWidth;
      // a_y is negative for a north-up image, so it is negated to give a positive height.
      height = -a_y * imageHeight;
    }
    // A positive a_y, where model Y grows with the image row, ends up here as a negative height
    // and is rejected.
    if ( width <= 0.0 || height <= 0.0 ) {
      throw new IOException(
          "Non-positive raster size [" + width + 'x' + height + "] not supported"
      );
    }
    return createBounds( aModelReference, ulx, uly, width, height );
  }


  /**
   * Constructs a bounds for the given matrix. Currently, only affine transforms
   * are supported.
   *
   * @param aModelReference the model reference corresponding to the model points
   *                        in the translation matrix.
   * @param aRotationMatrix the matrix that translates the raster grid
   *                        coordinate system to the model coordinate system.
   * @param aTranslationMatrix the vector specifying the translation of the
   *                        raster grid coordinate system into the model
   *                        coordinate system.
   * @return correct rasterbounds for this affine transform.
   */
  public ILcdBounds createAxisAlignedBounds( ILcdModelReference aModelReference,
      double[][] aRotationMatrix, double[] aTranslationMatrix ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "TLcdRasterReferencingUtil.createBounds (with rotation/translation matrices)"
      );
    }
    double rot_xx = aRotationMatrix[ 0 ][ 0 ];
    double rot_xy = aRotationMatrix[ 0 ][ 1 ];
    double rot_yx = aRotationMatrix[ 1 ][ 0 ];
    double rot_yy = aRotationMatrix[ 1 ][ 1 ];
    // The translation is the model position of pixel (0,0), used as the upper left corner.
    double ulx = aTranslationMatrix[ 0 ];
    double uly = aTranslationMatrix[ 1 ];
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "  |x|   |" + rot_xx + ' ' + rot_xy + "| |i|   |" + ulx + '|'
      );
      sLogger.debug(
          "  |y| = |" + rot_yx + ' ' + rot_yy + "| |j| + |" + uly + '|'
      );
    }

    double skew = computeAxisSkew( aRotationMatrix );
    if ( skew > 0.1 ) {
      throw new IOException("Non-affine model transformations are not supported");
    }

    // Column lengths give the model size of one pixel along each image axis. Example: column (3,4)
    // gives scale 5. The rotation itself is not used, so a rotated matrix needs to be aligned
    // first by rotateGridReference.
    double scale_x = Math.sqrt( rot_xx * rot_xx + rot_yx * rot_yx );
    double scale_y = Math.sqrt( rot_xy * rot_xy + rot_yy * rot_yy );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "  => scale factors = (" + scale_x + ", " + scale_y + ')'
      );
      sLogger.debug("  Image size = " + imageWidth + " x " + imageHeight);
    }
    double width = scale_x * imageWidth;
    double height = scale_y * imageHeight;
    return createBounds( aModelReference, ulx, uly, width, height );
  }

  private ILcdPoint computeCentroid( ILcdPoint[] aModelTiePoints ) {
    double x = 0.0, y = 0.0, z = 0.0;
    int point_count = aModelTiePoints.length;
    for ( int index = 0; index < point_count; ++index ) {
      ILcdPoint point = aModelTiePoints[ index ];
      x += point.getX();
      y += point.getY();
      z += point.getZ();
    }
    // This is only reached with at least three tie points. computeRotation returns 0 for fewer,
    // and then no orthographic reference is made.
    x /= point_count;
    y /= point_count;
    z /= point_count;
    // The clone keeps the point type of the first tie point; only its
    // coordinates are replaced by the averages.
    ILcd3DEditablePoint point = aModelTiePoints[ 0 ].cloneAs3DEditablePoint();
    point.move3D( x, y, z );
    return point;
  }

  private void convertToGridPoints( ILcdGridReference aGridReference, ILcdPoint[] aModelTiePointsSFCT ) throws IOException {
    ILcdGeodeticDatum geodetic_datum = aGridReference.getGeodeticDatum();
    ILcdProjection projection = aGridReference.getProjection();
    ILcdEllipsoid ellipsoid = geodetic_datum.getEllipsoid();
    int point_count = aModelTiePointsSFCT.length;
    for ( int index = 0; index < point_count; ++index ) {
      try {
        ILcdPoint lonlat_point = aModelTiePointsSFCT[ index ];
        TLcdXYPoint xy_point = new TLcdXYPoint();
        projection.lonlatheight2worldOnEllipsoidSFCT(
            lonlat_point, ellipsoid, xy_point
        );
        // The caller's array entry is replaced by a new XY point; the original point object is
        // left as is.
        aModelTiePointsSFCT[ index ] = xy_point;
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug(
              "  Tie point #" + index + ": geodetic (" + lonlat_point.getX() + ", " +
              lonlat_point.getY() + ") => grid (" + xy_point.getX() + ", " + xy_point.getY() + ')'
          );
        }
      }
      catch ( TLcdOutOfBoundsException ex ) {
        // Projection failures are reported as IOException, like the other referencing failures
        // here.
        throw (IOException) new IOException(
            "Can't transform points for computing image bounds"
        ).initCause( ex );
      }
    }
  }

  private double computeResidualError( ILcdPoint[] aTiePoints1, ILcdPoint[] aTiePoints2 ) throws IOException {
    // Root mean square distance between corresponding tie points.
    int n = aTiePoints1.length;
    if ( n == 0 ) {
      throw new IOException("Missing tie points");
    }
    double error = 0.0;
    for ( int index = 0; index < n; ++index ) {
      ILcdPoint point1 = aTiePoints1[ index ];
      ILcdPoint point2 = aTiePoints2[ index ];
      double x1 = point1.getX();
      double y1 = point1.getY();
      double x2 = point2.getX();
      double y2 = point2.getY();
      double dx = x2 - x1;
      double dy = y2 - y1;
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug(
            "  Tie point #" + index + ": (" + x1 + ',' + y1 + ") ~ (" + x2 + ',' + y2 + ')'
        );
      }
      error += dx * dx + dy * dy;
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(
          "TLcdRasterReferencingUtil.averageResidualError: " + Math.sqrt( error / n )
      );
    }
    // Root mean square distance. Example: one pair 5 pixels apart and one exact pair give sqrt(25
    // / 2), about 3.54.
    return Math.sqrt( error / n );
  }

  private ILcd2DEditableBounds createBounds( ILcdModelReference aModelReference,
      double aULx, double aULy, double aWidth, double aHeight ) {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("TLcdRasterReferencingUtil.createBounds");
      sLogger.debug(
          "  UL = (" + aULx + ',' + aULy + "), size = " + aWidth + " x " + aHeight
      );
    }
    // Create a bounds of the model's point type, set its lower left
    // corner and its size based on the computed transformation.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint()
        .getBounds().cloneAs2DEditableBounds();
    // Model Y points up, so the lower left corner lies aHeight below the upper left one.
    bounds.move2D( aULx, aULy - aHeight );
    bounds.setWidth( aWidth );
    bounds.setHeight( aHeight );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("  " + bounds);
    }
    return bounds;
  }

}
