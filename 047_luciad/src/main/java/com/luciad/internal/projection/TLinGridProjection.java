/*
 * Maps coordinates between a grid reference's model space and a normalized image plane. It does
 * this with a fixed 2x2 affine matrix plus an offset, and with a rational (projective) fit. The
 * constructor pushes the four image corners through the affine step. It then fits forward and
 * inverse rational transformations between those mapped corners and an axis-aligned rectangle
 * whose y axis is flipped. Geodetic conversions pass through the grid projection transformation
 * before or after the rational step. Domain, range and shape questions go to the grid reference's
 * own projection, and toGrid and fromGrid chain the affine and rational steps in opposite orders.
 */
package com.luciad.internal.projection;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.projection.ALcdProjection;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.GridProjectionTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * A projection that represents an image projection.
 */
public class TLinGridProjection extends ALcdProjection {

  /**
   * The grid reference whose projection answers the delegated queries and which backs the
   * grid-to-model-to-geodetic transformation.
   */
  private final TLcdGridReference reference;
  /**
   * Rows of the 2x2 linear part: row 0 produces x and row 1 produces y. The array is stored as
   * passed, and the fits below are built once from the values it holds at construction.
   */
  private final double[][] matrix;
  private final double[] offset;
  /**
   * Pixel size of the source image; the corners at zero and at these values are the control points
   * for both fits.
   */
  private final int width, height;
  private final GridProjectionTransformation transformation;

  /**
   * Assigned only in initTransforms: forward maps affine-transformed image corners to the
   * normalized image, and inverse maps them back.
   */
  private RationalTransformation forward;
  private RationalTransformation inverse;

  public TLinGridProjection(TLcdGridReference aReference, double[][] aMatrix, double[] aOffset, int aWidth, int aHeight) {
    reference = aReference;
    matrix = aMatrix;
    offset = aOffset;
    width = aWidth;
    height = aHeight;
    transformation = new GridProjectionTransformation(reference);

    // Must run last, because it reads matrix, offset, width and height set above; if the corner
    // fit fails, the rational constructor's IllegalArgumentException escapes from here.
    initTransforms();
  }

  public TLcdGridReference getReference() {
    return reference;
  }

  public double[][] getMatrix() {
    return matrix;
  }

  public double[] getOffset() {
    return offset;
  }

  private void initTransforms() {
    // mapping of corners of the image
    MutablePoint2D a, b, c, d, aa, ab, ac, ad;
    a = new MutablePoint2D(0.0, 0.0);
    b = new MutablePoint2D(0.0, height);
    c = new MutablePoint2D(width, 0.0);
    d = new MutablePoint2D(width, height);
    // mapping of each corner, using the affine transformation
    aa = new MutablePoint2D();
    ab = new MutablePoint2D();
    ac = new MutablePoint2D();
    ad = new MutablePoint2D();
    applyMatrix(a, aa);
    applyMatrix(b, ab);
    applyMatrix(c, ac);
    applyMatrix(d, ad);

    // size of the normalized output image
    double imageWidth = TLcdCartesian.distance2D(aa, ac);
    double imageHeight = TLcdCartesian.distance2D(aa, ab);

    ILcdPoint[] mapSrc = new ILcdPoint[4];
    ILcdPoint[] mapDest = new ILcdPoint[4];

    mapSrc[0] = new MutablePoint2D(aa.getX(), aa.getY());
    mapSrc[1] = new MutablePoint2D(ab.getX(), ab.getY());
    mapSrc[2] = new MutablePoint2D(ac.getX(), ac.getY());
    mapSrc[3] = new MutablePoint2D(ad.getX(), ad.getY());

    // The destination corners flip y: corner a (0,0) lands at (0, imageHeight) and corner b
    // (0,height) at the origin. With the example above, the forward fit becomes x' = x, y' = 50 -
    // y.
    mapDest[0] = new MutablePoint2D(0.0, imageHeight);
    mapDest[1] = new MutablePoint2D(0.0, 0.0);
    mapDest[2] = new MutablePoint2D(imageWidth, imageHeight);
    mapDest[3] = new MutablePoint2D(imageWidth, 0.0);

    // Four pairs give exactly eight equations for eight unknowns, so each fit passes through all
    // four corners.
    forward = new RationalTransformation(mapSrc, mapDest);
    inverse = new RationalTransformation(mapDest, mapSrc);
  }

  @Override
  public boolean isEqualArea() {
    return reference.getProjection().isEqualArea();
  }

  @Override
  public boolean isConformal() {
    return reference.getProjection().isConformal();
  }

  @Override
  public ILcdPoint getCenter() {
    return reference.getProjection().getCenter();
  }

  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds) {
    // Bounds of the grid projection, in that projection's grid coordinates; each corner is then
    // taken to model space and through the forward fit.
    ILcd2DEditableBounds gridBounds = new TLcdXYBounds();
    reference.getProjection().fillEllipsoidBounds(aEllipsoid, gridBounds);

    try {
      MutablePoint2D gpA = new MutablePoint2D();
      MutablePoint2D gpA2 = new MutablePoint2D();
      MutablePoint2D gpA3 = new MutablePoint2D();
      // Visits the four corners, pairing min/max x with min/max y. The first corner resets aBounds
      // to a zero-size box at that point so no earlier content survives, and the other three grow
      // it.
      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          gpA.move2D(
                  gridBounds.getLocation().getX() + i * gridBounds.getWidth(),
                  gridBounds.getLocation().getY() + j * gridBounds.getHeight()
          );
          transformation.gridPointToModel(gpA, gpA2);
          forward.transform(gpA2, gpA3);
          if (i == 0 && j == 0) {
            aBounds.move2D(gpA3.getX(), gpA3.getY());
            aBounds.setWidth(0);
            aBounds.setHeight(0);
          } else {
            aBounds.setToIncludePoint2D(gpA3);
          }
        }
      }
    } catch (TLcdOutOfBoundsException aE) {
      // a failed conversion leaves the bounds as computed so far
    }
  }

  @Override
  public double[][] getXRange(double aMeridian) {
    return reference.getProjection().getXRange(aMeridian);
  }

  @Override
  public double[][] getYRange(double aMeridian) {
    return reference.getProjection().getYRange(aMeridian);
  }

  @Override
  public boolean isInDomain(ILcdPoint aGPPoint) {
    return reference.getProjection().isInDomain(aGPPoint);
  }

  @Override
  public void toGeodetic(ILcdPoint aEPPoint, double aAltitude, ILcd2DEditablePoint aGRSPoint) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException(); // not implemented
  }

  @Override
  public void toProjected(ILcdPoint aGRSPoint, double aAltitude, ILcd2DEditablePoint aEPPoint) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException(); // not implemented
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aXY, Ellipsoid aEllipsoid, ILcd2DEditablePoint aGRSPoint) throws TLcdOutOfBoundsException {
    MutablePoint2D gpPoint = new MutablePoint2D();
    inverse.transform(aXY, gpPoint);
    transformation.modelToGeodetic(gpPoint.getX(), gpPoint.getY(), aGRSPoint);
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aGRSPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aXY) throws TLcdOutOfBoundsException {
    MutablePoint2D gpPoint = new MutablePoint2D();
    transformation.geodeticPointToModel(aGRSPoint, gpPoint);
    forward.transform(gpPoint, aXY);
  }

  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aXY, Ellipsoid aEllipsoid) {
    try {
      MutablePoint2D gpPoint = new MutablePoint2D();
      inverse.transform(aXY, gpPoint);
      MutablePoint2D gridPoint = new MutablePoint2D();
      // Goes from normalized image to model to grid coordinates so the grid reference's projection
      // can judge the point. Any out-of-bounds failure along the way, such as a near-zero rational
      // denominator, yields false.
      transformation.modelToGrid(gpPoint.getX(), gpPoint.getY(), gridPoint);
      return reference.getProjection().isInverseDefinedEllipsoid(gridPoint, aEllipsoid);
    } catch (TLcdOutOfBoundsException aE) {
      return false;
    }
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aXY, double aAltitude) {
    throw new UnsupportedOperationException(); // not implemented
  }

  @Override
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aBounds2D) {
    throw new UnsupportedOperationException(); // not implemented
  }

  public void toGrid(ILcdPoint aMapPoint, ILcd2DEditablePoint aGridPoint) throws TLcdOutOfBoundsException {
    MutablePoint2D gp = new MutablePoint2D();
    // Affine step first, then the forward fit, which is the order used when the fit was built from
    // the image corners.
    applyMatrix(aMapPoint, gp);
    forward.transform(gp, aGridPoint);
  }

  void applyMatrix(ILcdPoint aP1, ILcd2DEditablePoint aP2) {
    applyAffine(aP1, matrix, offset, aP2);
  }

  /**
   * Maps a point of the normalized output image back, using the inverse rational and inverse affine transformations.
   *
   * @param aXY the point in the normalized output image
   * @param aP2 the destination point
   * @throws ConversionException if the conversion failed
   */
  void fromGrid(ILcdPoint aXY, ILcd2DEditablePoint aP2) throws TLcdOutOfBoundsException {
    MutablePoint2D gpPoint = new MutablePoint2D();
    inverse.transform(aXY, gpPoint);
    // Reverses toGrid: the inverse fit runs first, then the inverse affine step.
    applyInverseAffine(gpPoint, matrix, offset, aP2);
  }

  private static void applyAffine(ILcdPoint aP1, double[][] aMatrix, double[] aOffset, ILcd2DEditablePoint aP2) {
    double a1, a2, b1, b2, x0, y0;
    a1 = aMatrix[0][0];
    a2 = aMatrix[0][1];
    b1 = aMatrix[1][0];
    b2 = aMatrix[1][1];
    x0 = aOffset[0];
    y0 = aOffset[1];
    // Example: matrix [[2,0],[0,3]], offset [10,20] and point (1,1) give (12,23).
    double x = a1 * aP1.getX() + a2 * aP1.getY() + x0;
    double y = b1 * aP1.getX() + b2 * aP1.getY() + y0;
    aP2.move2D(x, y);
  }

  private static void applyInverseAffine(ILcdPoint aP1, double[][] aMatrix, double[] aOffset, ILcd2DEditablePoint aP2) {
    double a1, a2, b1, b2, x0, y0;
    a1 = aMatrix[0][0];
    a2 = aMatrix[0][1];
    b1 = aMatrix[1][0];
    b2 = aMatrix[1][1];
    x0 = aOffset[0];
    y0 = aOffset[1];
    // Subtracts the offset, then inverts the 2x2 part by its adjugate over the determinant, so the
    // matrix must be invertible. With the earlier example, det is 6 and (12,23) returns to (1,1).
    double det = a1 * b2 - a2 * b1;
    double ia1 = b2 / det;
    double ia2 = -a2 / det;
    double ib1 = -b1 / det;
    double ib2 = a1 / det;
    double c1 = aP1.getX() - x0;
    double c2 = aP1.getY() - y0;
    double x = ia1 * c1 + ia2 * c2;
    double y = ib1 * c1 + ib2 * c2;
    aP2.move2D(x, y);
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    throw new UnsupportedOperationException(); //not implemented
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) {
    throw new UnsupportedOperationException(); //not implemented
  }

}
