package com.luciad.internal.reference;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.projection.ALcdProjection;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.GridProjectionTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Properties;

/**
 * A projection derived from a base projection.
 */
public final class TLinFittedProjection extends ALcdProjection implements Cloneable {

  /**
   * toProjected chains three steps: geodetic to base grid by baseProjection, grid to base model by
   * transformation, then base model to derived by baseToDerived. derivedToBase is expected to be
   * its inverse; nothing here checks that.
   */
  private ProjectionModel baseProjection; // from grid to real world
  private PointTransform baseToDerived; // from base to derived map
  private PointTransform derivedToBase; // from derived to base map
  private GridProjectionTransformation transformation; // grid to base projection

  /**
   * Constructs a derived projection based on the given base reference.
   * It uses identity transforms for the base to derived and derived to base map transforms.
   *
   * @param aBaseReference the base grid reference on which to base this projection
   */
  TLinFittedProjection(ProjectedModelReference aBaseReference) {
    // Identity transforms as placeholders; loadProperties replaces them.
    baseProjection = aBaseReference.getProjection();
    transformation = new GridProjectionTransformation(aBaseReference);
    baseToDerived = new AffinePointTransform(new AffineTransform());
    derivedToBase = new AffinePointTransform(new AffineTransform());
  }

  /**
   * Constructs a derived projection based on the given base reference.
   * @param aBaseReference the grid reference on which to base this projection
   * @param aTransformBase point transform between base reference map and derived reference map
   * @param aTransformInverse point transform between derived reference map and base reference map
   */
  TLinFittedProjection(ProjectedModelReference aBaseReference, PointTransform aTransformBase, PointTransform aTransformInverse) {
    // Transforms are stored as given and shared with the caller.
    baseToDerived = aTransformBase;
    derivedToBase = aTransformInverse;
    baseProjection = aBaseReference.getProjection();
    transformation = new GridProjectionTransformation(aBaseReference);
  }

  public PointTransform getBaseToDerived() {
    return baseToDerived;
  }

  public PointTransform getDerivedToBase() {
    return derivedToBase;
  }

  /**
   * Indicates whether a transformation is able to keep the areas of figures in all parts unchanged after the transformation.
   *
   * @return whether the base projection is equal-area
   */
  @Override
  public boolean isEqualArea() {
    return baseProjection.isEqualArea();
  }

  /**
   * Does this transformation preserve local shapes (conformal)? Generally speaking, a transformation is conformal when shapes are unchanged when transformed.
   *
   * @return true
   */
  @Override
  public boolean isConformal() {
    return true;
  }

  /**
   * Get the center of this projection in geodetic coordinates.
   *
   * @return the center of this projection in geodetic coordinates
   */
  @Override
  public ILcdPoint getCenter() {
    return baseProjection.getCenter();
  }

  /**
   * Get the point location in the transformed plane.
   *
   * @param aGRSPoint a point in geodetic coordinates
   * @param aAltitude the altitude
   * @param aEPPoint  the destination point
   * @throws ConversionException if the conversion failed
   */
  @Override
  public void toProjected(ILcdPoint aGRSPoint, double aAltitude, ILcd2DEditablePoint aEPPoint) throws TLcdOutOfBoundsException {
    // perform transformation
    ILcd2DEditablePoint mp = new MutablePoint2D();
    // Order matters: the base projection yields grid coordinates, which must become model
    // coordinates before baseToDerived applies.
    baseProjection.toProjected(aGRSPoint, aAltitude, mp);
    transformation.gridPointToModel(mp, mp);
    // apply point transform of base map to derived map mapping
    Point2D.Double baseCoords = new Point2D.Double(mp.getX(), mp.getY());
    Point2D.Double derivedCoords = new Point2D.Double();
    baseToDerived.transform(baseCoords, derivedCoords);
    aEPPoint.move2D(derivedCoords.x, derivedCoords.y);
  }

  /**
   * Get the point location in the transformed plane, assuming the alltitude is 0.
   *
   * @param aGRSPoint a point in geodetic coordinates
   * @param aEllipsoid the ellipsoid model to use
   * @param aEPPoint  the destination point
   * @throws ConversionException if the conversion failed
   */
  @Override
  public void toProjectedEllipsoid(ILcdPoint aGRSPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aEPPoint) throws TLcdOutOfBoundsException {
    // perform transformation
    ILcd2DEditablePoint mp = new MutablePoint2D();
    // Same steps as toProjected, with the ellipsoid passed only to the base projection.
    baseProjection.toProjectedEllipsoid(aGRSPoint,  aEllipsoid,  mp);
    transformation.gridPointToModel(mp, mp);
    // apply point transform of base map to derived map mapping
    Point2D.Double baseCoords = new Point2D.Double(mp.getX(), mp.getY());
    Point2D.Double derivedCoords = new Point2D.Double();
    baseToDerived.transform(baseCoords, derivedCoords);
    aEPPoint.move2D(derivedCoords.x, derivedCoords.y);
  }

  /**
   * Convert projection point to geodetic point. Mind that when the conversion is ambiguous, the returned point is unspecified.
   *
   * @param aEPPoint an x,y point in the transformed plane
   * @param aAltitude the altitude
   * @param aGRSPoint  the destination point ( lat,long,alt ) in geodetic coordinates
   * @throws ConversionException if the transformation fails
   */
  @Override
  public void toGeodetic(ILcdPoint aEPPoint, double aAltitude, ILcd2DEditablePoint aGRSPoint) throws TLcdOutOfBoundsException {
    // boost the base point up to the base reference's map projection.
    Point2D.Double baseCoords = new Point2D.Double(aEPPoint.getX(), aEPPoint.getY());
    Point2D.Double derivedCoords = new Point2D.Double();
    derivedToBase.transform(baseCoords, derivedCoords);
    // transform the point to geodetic coordinates
    MutablePoint2D mp = new MutablePoint2D();
    transformation.modelToGrid(derivedCoords.x, derivedCoords.y, mp);
    baseProjection.toGeodetic(mp, aAltitude, aGRSPoint);
  }

  /**
   * Convert projection point to geodetic point, assuming the altitude is zero. Mind that when the conversion is ambiguous, the returned point is unspecified.
   *
   * @param aEPPoint an x,y point in the transformed plane
   * @param aEllipsoid the ellipsoid model to use
   * @param aGRSPoint  the destination point ( lat,long,alt ) in geodetic coordinates
   * @throws ConversionException if the transformation fails
   */
  @Override
  public void toGeodeticEllipsoid(ILcdPoint aEPPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aGRSPoint) throws TLcdOutOfBoundsException {
    // boost the base point up to the base reference's map projection.
    Point2D.Double baseCoords = new Point2D.Double(aEPPoint.getX(), aEPPoint.getY());
    Point2D.Double derivedCoords = new Point2D.Double();
    // Reverse chain: derived to base model, model to grid, then grid to geodetic through the base
    // projection.
    derivedToBase.transform(baseCoords, derivedCoords);
    // transform the point to geodetic coordinates
    MutablePoint2D mp = new MutablePoint2D();
    transformation.modelToGrid(derivedCoords.x, derivedCoords.y, mp);
    baseProjection.toGeodeticEllipsoid(mp, aEllipsoid, aGRSPoint);
  }

  /**
   * Returns true if the projection is defined in the given geodetic point.
   *
   * @param aGRSPoint a point in geodetic coordinates
   * @return true if the projection is valid in the point
   */
  @Override
  public boolean isInDomain(ILcdPoint aGRSPoint) {
    return baseProjection.isInDomain(aGRSPoint);
  }

  /**
   * Indicates whether or not conversion to the projected point is able to give a non ambiguous answer.
   *
   * @param aEPPoint the projected point
   * @param aAltitude the altitude
   * @return true if conversion is possible without anbiguity, false otherwise
   */
  @Override
  public boolean isInverseDefined(ILcdPoint aEPPoint, double aAltitude) {
    // boost the base point up to the base reference's map projection.
    Point2D.Double baseCoords = new Point2D.Double(aEPPoint.getX(), aEPPoint.getY());
    Point2D.Double derivedCoords = new Point2D.Double();
    // Same reverse chain as toGeodeticEllipsoid; the base projection makes the final check on the
    // grid point.
    derivedToBase.transform(baseCoords, derivedCoords);
    // transform the point to geodetic coordinates
    MutablePoint2D mp = new MutablePoint2D();
    transformation.modelToGrid(derivedCoords.x, derivedCoords.y, mp);
    return baseProjection.isInverseDefined(mp, aAltitude);
  }

  /**
   * Indicates whether or not conversion to the projected point is able to give a non ambiguous answer at altitude 0.
   *
   * @param aEPPoint the projected point
   * @param aEllipsoid the ellipsoid model to use
   * @return true if conversion is possible without ambiguity, false otherwise
   */
  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aEPPoint, Ellipsoid aEllipsoid) {
    // boost the base point up to the base reference's map projection.
    Point2D.Double baseCoords = new Point2D.Double(aEPPoint.getX(), aEPPoint.getY());
    Point2D.Double derivedCoords = new Point2D.Double();
    derivedToBase.transform(baseCoords, derivedCoords);    
    // transform the point to geodetic coordinates
    MutablePoint2D mp = new MutablePoint2D();
    transformation.modelToGrid(derivedCoords.x, derivedCoords.y, mp);
    return baseProjection.isInverseDefinedEllipsoid(mp, aEllipsoid);
  }

  /**
   * Get the bounds of the projection, assuming a spherical earth approximation with the given radius; an altitude of zero is assumed.
   *
   * @param aSphereRadius the sphere radius
   * @param aBounds The bounds into which the result has to be saved
   */
  @Override
  public void fillSphereBounds(double aSphereRadius, ILcd2DEditableBounds aBounds) {
    ILcd2DEditableBounds result = new TLcdXYBounds();
    // The base bounds go through transformBounds to obtain derived coordinates.
    baseProjection.fillSphereBounds(aSphereRadius, result);
    transformBounds(result, aBounds);
  }

  /**
   * Get the bounds of the projection, assuming an ellipsoidal earth approximation; an altitude of zero is assumed.
   * @param aBounds The bounds into which the result has to be saved
   * @param aEllipsoid the ellipsoid model to use
   */
  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds) {
    ILcd2DEditableBounds result = new TLcdXYBounds();
    baseProjection.fillEllipsoidBounds(aEllipsoid, result);
    transformBounds(result, aBounds);
  }

  /**
   * Maps only the four corners and takes their bounding box. This is exact for an affine
   * baseToDerived; with other transforms, parts of the edges may fall outside. Example: bounds at
   * (0,0) of size 10 by 5, with a transform that doubles both axes, give bounds at (0,0) of size
   * 20 by 10.
   */
  private void transformBounds(ILcdBounds aBounds, ILcd2DEditableBounds aResultBounds) {
    double startX = aBounds.getMinX();
    double startY = aBounds.getMinY();
    double boundsWidth = aBounds.getWidth();
    double boundsHeight = aBounds.getHeight();
    int index = 0;
    Point2D.Double src = new Point2D.Double(startX, startY);
    Point2D.Double dst = new Point2D.Double();
    // Width and height go to zero first, so the first corner starts a zero-size box; later corners
    // only widen it.
    aResultBounds.setWidth(0);
    aResultBounds.setHeight(0);
    for (int xi = 0; xi < 2; xi++) {
      for (int yi = 0; yi < 2; yi++) {
        src.setLocation(startX + (xi * boundsWidth), startY + (yi * boundsHeight));
        baseToDerived.transform(src, dst);
        // True only for the first corner, since index is incremented after the comparison.
        if (index++ == 0) {
          aResultBounds.move2D(dst.x, dst.y);
        } else {
          aResultBounds.setToIncludePoint2D(dst.x, dst.y);
        }
      }
    }
  }

  /**
   * Get the X-axis range along a meridian.
   *
   * @param aMeridian The meridian for which the X-axis range is to be calculated.
   * @return The range of allowed X values: a multidimension double, each dimension is a range having a minimum and maximum,
   *         the number of dimensions being the number of disjoint domains.
   */
  @Override
  public double[][] getXRange(double aMeridian) {
    if (baseProjection != null) {
      return baseProjection.getXRange(aMeridian);
    } else {
      // Fallback without a base projection: two disjoint ranges, -179.99999 to -1e-05 and 1e-05 to
      // 179.99999, which leave out zero and plus or minus 180.
      double[][] ranges = new double[2][2];
      ranges[0][0] = -179.99999;
      ranges[0][1] = -1e-05;
      ranges[1][0] = 1e-05;
      ranges[1][1] = 179.99999;
      return ranges;
    }
  }

  /**
   * Get the Y-axis range along a meridian.
   *
   * @param aMeridian The meridian for which the Y-axis range is to be calculated.
   * @return The range of allowed Y values: a multidimension double, each dimension is a range having a minimum and maximum,
   *         the number of dimensions being the number of disjoint domains.
   */
  @Override
  public double[][] getYRange(double aMeridian) {
    if (baseProjection != null) {
      return baseProjection.getYRange(aMeridian);
    } else {
      // Same pattern for y: -89.99999 to -1e-05 and 1e-05 to 89.99999.
      double[][] ranges = new double[2][2];
      ranges[0][0] = -89.99999;
      ranges[0][1] = -1e-05;
      ranges[1][0] = 1e-05;
      ranges[1][1] = 89.99999;
      return ranges;
    }
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    // Only the two point transforms are read; the base projection and grid transformation come
    // from the constructor's base reference. Key suffixes must match writePropertiesSFCT.
    baseToDerived = MathTransformPersistence.readMathTransform(aPrefix + "baseToDerived.", aProperties);
    derivedToBase = MathTransformPersistence.readMathTransform(aPrefix + "derivedToBase.", aProperties);
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) {
    MathTransformPersistence.writeMathTransform(baseToDerived, aPrefix + "baseToDerived.", aProperties);
    MathTransformPersistence.writeMathTransform(derivedToBase, aPrefix + "derivedToBase.", aProperties);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final TLinFittedProjection that = (TLinFittedProjection) o;

    // Compares the base projection, the grid reference and both point transforms. hashCode
    // combines the same four parts, so equality relies on PointTransform implementing equals and
    // hashCode.
    if (!baseProjection.equals(that.baseProjection)) return false;

    if (!transformation.getGridReference().equals(that.transformation.getGridReference())) return false;
    if (!baseToDerived.equals(that.baseToDerived)) return false;
    if (!derivedToBase.equals(that.derivedToBase)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = baseProjection.hashCode();
    result = 31 * result + baseToDerived.hashCode();
    result = 31 * result + derivedToBase.hashCode();
    result = 31 * result + transformation.getGridReference().hashCode();
    return result;
  }

}
