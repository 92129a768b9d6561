package com.luciad.internal.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.projection.ALcdProjection;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * <p>Projection based on grid coordinates.</p>
 * <p>The model space in which this projection is calculated has no relation to
 * cartographic model space. It is most easily thought of as the coordinates you get if you get the
 * top left corner of the raster grid (0, 0), apply the raster-to-model affine (GeoTransform),
 * calculate the distance between the corners of your grid in this space, and use the distances from
 * the top left corner of the raster to the other corners of the raster as the new model space
 * coordinates.</p>
 */
public class TLcdGridProjection extends ALcdProjection {

  /**
   * Raster dimensions in pixels; initMappings uses them to place the four raster corners.
   */
  private TLcdGridReference gridReference;
  private double[][] rotationMatrix;
  private double[] translationVector;
  private int imageWidth;
  private int imageHeight;
  private TLcdGridReferenceUtil gridReferenceUtil;

  /**
   * Fitted once from the four corner pairs. The model-to-raster direction is a second fit with
   * swapped pairs, because Homography cannot map backward.
   */
  private Homography rasterToModelMapping;
  private Homography modelToRasterMapping;

  /**
   * <p>Create a TLcdGridProjection.</p>
   * @param aGridReference    the grid reference that defines the initial raster-to-model
   *                          transformation.
   * @param aRotationMatrix   transformation matrix to compute the model position from a raster
   *                          position
   * @param aTranslationVector translation vector to compute the model position from a raster
   *                          position
   * @param aImageWidth       the width in pixels of the input image
   * @param aImageHeight      the height in pixels of the input image
   */
  public TLcdGridProjection(TLcdGridReference aGridReference,
                            double[][] aRotationMatrix,
                            double[] aTranslationVector,
                            int aImageWidth, int aImageHeight) {
    gridReference = aGridReference;
    this.rotationMatrix = aRotationMatrix;
    this.translationVector = aTranslationVector;
    imageWidth = aImageWidth;
    imageHeight = aImageHeight;

    // This util is used to do the heavy lifting for the other methods.
    gridReferenceUtil = new TLcdGridReferenceUtil(gridReference);
    // Must run after all fields above are set, since it reads the affine, the image size and the
    // mappings' inputs.
    initMappings();
  }

  public TLcdGridReference getGridReference() {
    return gridReference;
  }

  /**
   * Builds a homography that sends the affine-mapped raster corners onto an axis-aligned rectangle
   * whose sides have the model-space lengths of the raster edges. Example: a 100x100 image with
   * rotation [[2,0],[0,-2]] and translation (10,50) has corners (10,50), (10,-150) and (210,50).
   * That gives a 200 by 200 rectangle in which the top-left raster corner lands at (0,200).
   */
  private void initMappings() {
    //calculate how large the raster is in model space:
    //do this by calculating the distance between top left and bottom left corners, and between top left and top right.
    //do it with points rather than axis alignment: the input affine might not be axis-aligned!
    ILcdPoint rasterCorner00 = new TLcdXYPoint(0, 0);
    ILcdPoint rasterCorner0n = new TLcdXYPoint(0, imageHeight);
    ILcdPoint rasterCornerm0 = new TLcdXYPoint(imageWidth, 0);
    ILcdPoint rasterCornermn = new TLcdXYPoint(imageWidth, imageHeight);
    TLcdXYPoint modelCorner00 = new TLcdXYPoint();
    TLcdXYPoint modelCorner0n = new TLcdXYPoint();
    TLcdXYPoint modelCornerm0 = new TLcdXYPoint();
    TLcdXYPoint modelCornermn = new TLcdXYPoint();
    rasterToModelAffine(rasterCorner00, modelCorner00);
    rasterToModelAffine(rasterCorner0n, modelCorner0n);
    rasterToModelAffine(rasterCornerm0, modelCornerm0);
    rasterToModelAffine(rasterCornermn, modelCornermn);

    // Only the top and left edges are measured; the corner (m,n) is still fitted, so a
    // non-parallelogram input gives a projective mapping rather than a pure scaling.
    double imageWidthInModelSpace = TLcdCartesian.distance2D(modelCorner00, modelCornerm0);
    double imageHeightInModelSpace = TLcdCartesian.distance2D(modelCorner00, modelCorner0n);

    ILcdPoint[] srcPoints = new ILcdPoint[4];
    ILcdPoint[] dstPoints = new ILcdPoint[4];
    // We want the bottom-left raster corner to be at (0,0):
    srcPoints[0] = new TLcdXYPoint(modelCorner00.getX(), modelCorner00.getY());
    srcPoints[1] = new TLcdXYPoint(modelCorner0n.getX(), modelCorner0n.getY());
    srcPoints[2] = new TLcdXYPoint(modelCornerm0.getX(), modelCornerm0.getY());
    srcPoints[3] = new TLcdXYPoint(modelCornermn.getX(), modelCornermn.getY());

    // Each target must line up with the source of the same index. Raster y grows downward, but
    // here y grows upward, so the raster top edge gets y = height.
    dstPoints[0] = new TLcdXYPoint(0, imageHeightInModelSpace);
    dstPoints[1] = new TLcdXYPoint(0, 0);
    dstPoints[2] = new TLcdXYPoint(imageWidthInModelSpace, imageHeightInModelSpace);
    dstPoints[3] = new TLcdXYPoint(imageWidthInModelSpace, 0);

    rasterToModelMapping = new Homography(srcPoints, dstPoints);
    modelToRasterMapping = new Homography(dstPoints, srcPoints);
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // The grid coordinates from the util go straight into the homography, so they stand in the
    // same space as the output of rasterToModelAffine.
    TLcdXYPoint tempPoint = new TLcdXYPoint();
    gridReferenceUtil.lonlatheight2gridSFCT(aLLHP, tempPoint);
    rasterToModelMapping.mapPointForward(tempPoint, aXYPointSFCT);
  }


  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    TLcdXYPoint xyPoint = new TLcdXYPoint();
    // Exact reverse of the forward chain: homography back to the affine's space, then the util to
    // lon/lat.
    modelToRasterMapping.mapPointForward(aXYPoint, xyPoint);
    gridReferenceUtil.grid2lonlatSFCT(xyPoint.getX(), xyPoint.getY(), aLLPointSFCT);
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    return gridReference.getProjection().boundaryLons(aLatitude);
  }

  @Override
  public double[][] boundaryLats(double aLongitude) {
    return gridReference.getProjection().boundaryLats(aLongitude);
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    // Any TLcdOutOfBoundsException, from the homography denominator check or the grid util,
    // reports the point as outside the world bounds.
    try {
      TLcdXYPoint xyPoint = new TLcdXYPoint();
      modelToRasterMapping.mapPointForward(aXYPoint, xyPoint);

      ILcd2DEditablePoint projPoint = new TLcdXYPoint();
      gridReferenceUtil.grid2worldSFCT(xyPoint.getX(), xyPoint.getY(), projPoint);
      return gridReference.getProjection().inWorldBoundsOnEllipsoid(projPoint, aEllipsoid);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
    //approximate by mapping the corners of the underlying projection's world bounds:
    TLcdXYBounds bounds = new TLcdXYBounds();
    gridReference.getProjection().world2DEditableBoundsOnEllipsoidSFCT(aEllipsoid, bounds);

    try {
      TLcdXYPoint worldPoint = new TLcdXYPoint();
      TLcdXYPoint tempPoint = new TLcdXYPoint();
      TLcdXYPoint destPoint = new TLcdXYPoint();

      // i and j are 0 or 1 and select the left/right and bottom/top corners of the underlying
      // bounds.
      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          double wx = bounds.getLocation().getX() + i * bounds.getWidth();
          double wy = bounds.getLocation().getY() + j * bounds.getHeight();
          worldPoint.move2D(wx, wy);
          gridReferenceUtil.world2gridSFCT(worldPoint, tempPoint);
          rasterToModelMapping.mapPointForward(tempPoint, destPoint);
          // The first corner resets the output to a zero-size box, so values already in
          // aWorldBoundsSFCT are not kept.
          if (i == 0 && j == 0) {
            aWorldBoundsSFCT.move2D(destPoint.getX(), destPoint.getY());
            aWorldBoundsSFCT.setWidth(0);
            aWorldBoundsSFCT.setHeight(0);
          } else {
            aWorldBoundsSFCT.setToIncludePoint2D(destPoint);
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      //ignore
    }
  }

  @Override
  public boolean isAllInBounds() {
    return gridReference.getProjection().isAllInBounds();
  }

  @Override
  public boolean isContinuous() {
    return gridReference.getProjection().isContinuous();
  }

  @Override
  public ILcdPoint getOrigin() {
    return gridReference.getProjection().getOrigin();
  }

  /**
   * Returns if the longitude and the latitude of aPoint is within the bounds of this
   * projection.
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint aPoint) {
    return gridReference.getProjection().inLonLatBounds(aPoint);
  }

  /**
   * Maps a raster position to a model position via the two mappings.
   * @param aPoint a point in raster space
   * @param aCustomModelPointSFCT modified in-place - the location represented by aPoint in model space.
   * @throws TLcdOutOfBoundsException if the raster position is out of bounds after the affine transformation to model
   */
  public void rasterToModel(ILcdPoint aPoint, ILcd2DEditablePoint aCustomModelPointSFCT) throws TLcdOutOfBoundsException {
    // Order is affine first, then homography; modelToRaster undoes them in the opposite order.
    TLcdXYPoint modelSpacePoint = new TLcdXYPoint();
    rasterToModelAffine(aPoint, modelSpacePoint);
    rasterToModelMapping.mapPointForward(modelSpacePoint, aCustomModelPointSFCT);
  }

  /**
   * Maps raster space location to model space (a space where measurements are possible),
   * The input affine of this projection might put some arbitrary affine around the raster input.
   * @param aRasterSpacePoint point in raster space
   * @param aModelSpacePointSFCT point in model space
   */
  void rasterToModelAffine(ILcdPoint aRasterSpacePoint, ILcd2DEditablePoint aModelSpacePointSFCT) {
    // rotationMatrix is read row-major as model = M * raster + t.
    applyAffine(aRasterSpacePoint, rotationMatrix, translationVector, aModelSpacePointSFCT);
  }

  /**
   * Maps model space (a space where measurements are possible) to a raster location,
   * The input affine of this projection might put some arbitrary affine around the raster input.
   * @param aPoint a point in model space
   * @param aRasterSpacePointSFCT location in the raster or image space.
   * @throws TLcdOutOfBoundsException if the model space location is out of bounds in raster space (inside the input
   * affine).
   */
  void modelToRaster(ILcdPoint aPoint, ILcd2DEditablePoint aRasterSpacePointSFCT) throws TLcdOutOfBoundsException {
    // Homography back to the affine's space first, then the inverse affine to pixels.
    TLcdXYPoint tempPoint = new TLcdXYPoint();
    modelToRasterMapping.mapPointForward(aPoint, tempPoint);
    applyInverseAffine(tempPoint, rotationMatrix, translationVector, aRasterSpacePointSFCT);
  }

  private static void applyAffine(ILcdPoint aPoint, double[][] aRotationMatrix, double[] aTranslationVector, ILcd2DEditablePoint aModelSpacePointSFCT) {
    //note that 0,0 in the raster space is the topleft corner,
    //so x is assumed to be in the range [0, imagewidth], so left to right
    //and y is assumed to be in the range [0, imageheight], so top to bottom.

    double rot_xx = aRotationMatrix[0][0];
    double rot_xy = aRotationMatrix[0][1];
    double rot_yx = aRotationMatrix[1][0];
    double rot_yy = aRotationMatrix[1][1];
    double tx = aTranslationVector[0];
    double ty = aTranslationVector[1];

    // model = rotation * raster + translation
    double x = rot_xx * aPoint.getX() + rot_xy * aPoint.getY() + tx;
    double y = rot_yx * aPoint.getX() + rot_yy * aPoint.getY() + ty;

    aModelSpacePointSFCT.move2D(x, y);
  }

  private static void applyInverseAffine(ILcdPoint aModelSpacePoint, double[][] aRotationMatrix, double[] aTranslationVector, ILcd2DEditablePoint aRasterSpacePointSFCT) {

    double rot_xx = aRotationMatrix[0][0];
    double rot_xy = aRotationMatrix[0][1];
    double rot_yx = aRotationMatrix[1][0];
    double rot_yy = aRotationMatrix[1][1];
    double tx = aTranslationVector[0];
    double ty = aTranslationVector[1];

    // Inverse of the 2x2 matrix via adjugate over determinant.
    double det = rot_xx * rot_yy - rot_xy * rot_yx;
    double inv_rot_xx = rot_yy / det;
    double inv_rot_xy = -rot_xy / det;
    double inv_rot_yx = -rot_yx / det;
    double inv_rot_yy = rot_xx / det;

    //undo the translation first:
    double xt = aModelSpacePoint.getX() - tx;
    double yt = aModelSpacePoint.getY() - ty;

    double x = inv_rot_xx * xt + inv_rot_xy * yt;
    double y = inv_rot_yx * xt + inv_rot_yy * yt;
    aRasterSpacePointSFCT.move2D(x, y);
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHPoint, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Only the ellipsoid variants are supported; every sphere variant always throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aPoint, double aRadius) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aBounds) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    // Property loading and writing always throw, so this projection cannot be restored from or
    // saved to properties.
    throw new UnsupportedOperationException();
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) {
    throw new UnsupportedOperationException();
  }
}
