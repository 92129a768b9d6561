/*
 * Converts between grid coordinates and projection world coordinates, and on to longitude and
 * latitude, using parameters copied from one grid reference. The one-argument constructor or
 * setGridReference loads the false easting and northing, rotation, scale, unit of measure,
 * projection and ellipsoid into fields, and every conversion reads only those fields. Grid to
 * world removes the false offsets, rotates, then multiplies by unit of measure over scale; world
 * to grid undoes these steps in reverse order. The lon/lat methods add the projection's inverse or
 * forward step on the cached ellipsoid.
 */
package com.luciad.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Utility class used to perform computations with grid models.
 */
public class TLcdGridReferenceUtil {

  private ILcdEllipsoid fEllipsoid;
  private ILcdProjection projection;
  private double falseEasting;
  private double falseNorthing;
  private double scale;
  private double unitOfMeasure;
  private double fSinRotation;
  private double fCosRotation;
  private ILcdGridReference gridReference;
  /**
   * Reused as the projected intermediate by each lon/lat call, so all calls on one instance share
   * and overwrite it.
   */
  private ILcd2DEditablePoint xyScratchPoint = new TLcdXYPoint();
  /**
   * Holds the longitude and latitude passed to the forward projection in lonlat2gridSFCT; only its
   * x and y are set there.
   */
  private ILcd2DEditablePoint xyzScratchPoint = new TLcdXYZPoint();

  public TLcdGridReferenceUtil() {
    // No reference is loaded, so the rotation starts as identity, with cosine 1 here and sine at
    // its default 0; the other parameters keep their defaults until setGridReference is called.
    fCosRotation = 1.0;
  }

  public TLcdGridReferenceUtil(ILcdGridReference aGridReference) {
    this.gridReference = aGridReference;
    loadGridParameters(aGridReference);
  }

  public ILcdGridReference getGridReference() {
    return this.gridReference;
  }

  public void setGridReference(ILcdGridReference aGridReference) {
    this.gridReference = aGridReference;
    // Reloads every cached parameter, so conversions made after this call use the new grid.
    loadGridParameters(aGridReference);
  }

  /**
   * Same as {@link #setGridReference}.
   */
  public void setModelRefGrid(ILcdGridReference aGridReference) {
    setGridReference(aGridReference);
  }

  /**
   * Same as {@link #getGridReference}.
   */
  public ILcdGridReference getModelRefGrid() {
    return getGridReference();
  }

  private void loadGridParameters(ILcdGridReference aGridReference) {
    // Only the datum's ellipsoid is kept, since that is what the projection calls receive.
    this.fEllipsoid = aGridReference.getGeodeticDatum().getEllipsoid();
    this.projection = aGridReference.getProjection();
    this.falseEasting = aGridReference.getFalseEasting();
    this.falseNorthing = aGridReference.getFalseNorthing();
    this.scale = aGridReference.getScale();
    this.unitOfMeasure = aGridReference.getUnitOfMeasure();
    this.fCosRotation = aGridReference.getCosRotation();
    this.fSinRotation = aGridReference.getSinRotation();
  }

  /**
   * Example without rotation: false easting 500000, unit of measure 1, scale 0.5 and aX 500100
   * give x = 100 and east = 100 * 1 / 0.5 = 200.
   */
  public void grid2worldSFCT(double aX, double aY, ILcd2DEditablePoint a2DEditablePointSFCT) {
    // Subtract false easting and northings
    double x = aX - falseEasting;
    double y = aY - falseNorthing;

    // Rotation
    double xx = x * fCosRotation - y * fSinRotation;
    // Rotates by the reference's angle; world2gridSFCT applies the transposed matrix to rotate
    // back.
    double yy = x * fSinRotation + y * fCosRotation;

    // Scale
    double east = unitOfMeasure * xx / scale;
    double north = unitOfMeasure * yy / scale;

    a2DEditablePointSFCT.move2D(east, north);
  }

  /**
   * Exact inverse of grid2worldSFCT with the steps reversed: with the numbers there, east 200
   * gives 200 * 0.5 / 1 = 100, plus 500000 is 500100.
   */
  public void world2gridSFCT(ILcdPoint aWorldPoint, ILcd2DEditablePoint aXYPointSFCT) {
    double xx = aWorldPoint.getX();
    double yy = aWorldPoint.getY();

    // Rotation
    double x = xx * fCosRotation + yy * fSinRotation;
    double y = -xx * fSinRotation + yy * fCosRotation;

    // Scale
    x = x * scale / unitOfMeasure;
    y = y * scale / unitOfMeasure;

    // Add false easting and northing
    x += falseEasting;
    y += falseNorthing;

    aXYPointSFCT.move2D(x, y);
  }

  public void grid2lonlatSFCT(double aX, double aY, ILcd2DEditablePoint a2DEditablePointSFCT) throws TLcdOutOfBoundsException {
    // Subtract false easting and northings
    double x = aX - falseEasting;
    double y = aY - falseNorthing;

    // Rotation
    double xx = x * fCosRotation - y * fSinRotation;
    double yy = x * fSinRotation + y * fCosRotation;

    // Scale
    double east = unitOfMeasure * xx / scale;
    double north = unitOfMeasure * yy / scale;

    // Transform
    xyScratchPoint.move2D(east, north);
    // A TLcdOutOfBoundsException from the inverse projection passes straight to the caller.
    projection.world2lonlatOnEllipsoidSFCT(xyScratchPoint, fEllipsoid, a2DEditablePointSFCT);
  }

  /**
   * Same steps as the double-argument overload, reading x and y from the point and ignoring any z.
   */
  public void grid2lonlatSFCT(ILcdPoint aXYPoint, ILcd2DEditablePoint a2DEditablePointSFCT) throws TLcdOutOfBoundsException {
    // Subtract false easting and northings
    double x = aXYPoint.getX() - falseEasting;
    double y = aXYPoint.getY() - falseNorthing;

    // Rotation
    double xx = x * fCosRotation - y * fSinRotation;
    double yy = x * fSinRotation + y * fCosRotation;

    // Scale
    double east = unitOfMeasure * xx / scale;
    double north = unitOfMeasure * yy / scale;

    // Transform
    xyScratchPoint.move2D(east, north);
    projection.world2lonlatOnEllipsoidSFCT(xyScratchPoint, fEllipsoid, a2DEditablePointSFCT);
  }

  public void lonlat2gridSFCT(double aLon, double aLat, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Forward projection
    xyzScratchPoint.move2D(aLon, aLat);
    // The forward projection writes into xyScratchPoint, whose x and y are then rotated, scaled
    // and offset as in world2gridSFCT.
    projection.lonlatheight2worldOnEllipsoidSFCT(xyzScratchPoint, fEllipsoid, xyScratchPoint);

    // Projected coordinates
    double xx = xyScratchPoint.getX();
    double yy = xyScratchPoint.getY();

    // Rotation
    double x = xx * fCosRotation + yy * fSinRotation;
    double y = -xx * fSinRotation + yy * fCosRotation;

    // Scale
    x = x * scale / unitOfMeasure;
    y = y * scale / unitOfMeasure;

    // Add false easting and northing
    x += falseEasting;
    y += falseNorthing;

    aXYPointSFCT.move2D(x, y);
  }


  /**
   * Transforms a world point in lonlat to a grid point in a grid map.
   */
  public void lonlatheight2gridSFCT(ILcdPoint aLLHPoint, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Forward projection
    projection.lonlatheight2worldOnEllipsoidSFCT(aLLHPoint, fEllipsoid, xyScratchPoint);

    // Projected coordinates
    double xx = xyScratchPoint.getX();
    // Unlike lonlat2gridSFCT, the caller's point goes to the projection as given, so its height
    // reaches the forward projection.
    double yy = xyScratchPoint.getY();

    // Rotation
    double x = xx * fCosRotation + yy * fSinRotation;
    double y = -xx * fSinRotation + yy * fCosRotation;

    // Scale
    x = x * scale / unitOfMeasure;
    y = y * scale / unitOfMeasure;

    // Add false easting and northing
    x += falseEasting;
    y += falseNorthing;

    aXYPointSFCT.move2D(x, y);
  }
}
