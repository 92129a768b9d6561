package com.luciad.transformation;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <code>GridProjectionTransformation</code> transforms between:
 * <UL>
 * <LI> model coordinates in a {@link ProjectedModelReference},
 * <LI> world coordinates in that same reference,
 * <LI> geodetic coordinates in an ellipsoid.
 * </UL>
 */
public class GridProjectionTransformation {

  /**
   * These fields hold values read from the grid reference by loadParameters. Later changes to that
   * reference object have no effect until setGridReference is called again.
   */
  private Ellipsoid ellipsoid;
  private ProjectionModel projection;
  private double originX, originY;
  private double scale;
  private double unit;
  private double sinAngle, cosAngle;
  private ProjectedModelReference gridReference;

  /**
   * Constructs a <code>GridProjectionTransformation</code>.
   * <p/>
   * This class works on top of a {@link ProjectedModelReference}.
   * The reference is set through the method {@link #setGridReference}.
   */
  public GridProjectionTransformation() {
    // With no reference, cosine 1 and sine 0 make the rotation an identity. But scale and unit
    // stay 0 and projection stays null, so a reference must be set before any transform.
    cosAngle = 1.0;
  }

  /**
   * Constructs a <code>GridProjectionTransformation</code>.  This class works on top of a <code>ProjectedModelReference</code>.
   * <p/>
   * The constructor argument <code>aGridReference</code> is used as
   * the reference.
   */
  public GridProjectionTransformation(ProjectedModelReference aGridReference) {
    // aGridReference must be non-null, since its parameters are read at once.
    gridReference = aGridReference;
    loadParameters(gridReference);
  }

  /**
   * Returns the reference used by this transformation.
   * This method does not apply a clone before returning.
   *
   * @return The reference used by this transformation.
   */
  public ProjectedModelReference getGridReference() {
    return gridReference;
  }

  /**
   * Sets <code>aGridReference</code> as the reference
   * used in future projections.
   */
  public void setGridReference(ProjectedModelReference aGridReference) {
    gridReference = aGridReference;
    loadParameters(gridReference);
  }

  /**
   * Sets the reference used in future projections.
   * Same as {@link #setGridReference}.
   */
  public void updateGridReference(ProjectedModelReference aGridReference) {
    setGridReference(aGridReference);
  }

  /**
   * Returns the reference used by this transformation.
   * Same as {@link #getGridReference}.
   *
   * @return The reference used by this transformation.
   */
  public ProjectedModelReference getGridReferenceView() {
    return getGridReference();
  }

  /**
   * The transform methods read only these cached fields, never the reference itself.
   */
  private void loadParameters(ProjectedModelReference aGridReference) {
    ellipsoid = aGridReference.getGeodeticDatum().getEllipsoid();
    projection = aGridReference.getProjection();
    originX = aGridReference.getFalseEasting();
    originY = aGridReference.getFalseNorthing();
    scale = aGridReference.getScale();
    unit = aGridReference.getUnitOfMeasure();
    cosAngle = Math.cos(aGridReference.getRotation());
    sinAngle = Math.sin(aGridReference.getRotation());
  }


  /**
   * Calculates the result of transforming the point
   * (<code>aX</code>, <code>aY</code>) to grid coordinates (East, North).
   */
  public void modelToGrid(double aX,
                          double aY,
                          ILcd2DEditablePoint aDest) {
    // Removes the false origin, rotates, then multiplies by unit/scale. E.g. origin (100, 200),
    // cos 1, sin 0, unit 2, scale 4: (110, 220) gives (5, 10).
    aX -= originX;
    aY -= originY;
    double x = aX * cosAngle - aY * sinAngle;
    double y = aX * sinAngle + aY * cosAngle;
    aDest.move2D(unit * x / scale, unit * y / scale);
  }

  /**
   * Calculates the result of transforming the point <code>aSource</code>
   * from grid coordinates (East, North) to XY-world-coordinates.
   */
  public void gridPointToModel(ILcdPoint aSource,
                               ILcd2DEditablePoint aDest) {
    double x = aSource.getX();
    double y = aSource.getY();
    // Inverse of modelToGrid: rotates back with the transposed matrix, multiplies by scale/unit,
    // then adds the origin. With the values above, (5, 10) returns (110, 220).
    aDest.move2D(
        (x * cosAngle + y * sinAngle) * scale / unit + originX,
        (-x * sinAngle + y * cosAngle) * scale / unit + originY
    );
  }


  /**
   * Calculates the result of projecting the point
   * (<code>aX</code>, <code>aY</code>) to geodetic coordinates (longitude, latitude).
   */
  public void modelToGeodetic(double aX,
                              double aY,
                              ILcd2DEditablePoint aDest) throws TLcdOutOfBoundsException {
    aX -= originX;
    aY -= originY;
    double x = aX * cosAngle - aY * sinAngle;
    double y = aX * sinAngle + aY * cosAngle;
    x = unit * x / scale;
    y = unit * y / scale;
    // The projection receives the rotated and scaled plane coordinates, prepared exactly as in
    // modelToGrid.
    MutablePoint2D lPos = new MutablePoint2D(x, y);
    projection.toGeodeticEllipsoid(lPos, ellipsoid, aDest);
  }

  /**
   * Calculates the result of projecting the point <code>aSource</code>
   * to geodetic coordinates (longitude, latitude).
   */
  public void modelPointToGeodetic(ILcdPoint aSource,
                                   ILcd2DEditablePoint aDest) throws TLcdOutOfBoundsException {
    double dx = aSource.getX() - originX;
    double dy = aSource.getY() - originY;
    double x = dx * cosAngle - dy * sinAngle;
    double y = dx * sinAngle + dy * cosAngle;
    x = unit * x / scale;
    y = unit * y / scale;
    MutablePoint2D lPos = new MutablePoint2D(x, y);
    projection.toGeodeticEllipsoid(lPos, ellipsoid, aDest);
  }


  /**
   * Calculates the result of transforming the geodetic point
   * (<code>aLongitude</code>, <code>aLatitude</code>) to the XY-world-coordinates.
   * <p/>
   * The result is calculated by projecting the point onto the projection
   * plane.
   */
  public void geodeticToModel(double aLongitude,
                              double aLatitude,
                              ILcd2DEditablePoint aDest) throws TLcdOutOfBoundsException {
    // Z is fixed at 0, so only longitude and latitude reach the projection.
    Point3D pos = new Point3D(aLongitude, aLatitude, 0.0);
    // aDest first receives the projected plane coordinates, then is overwritten in place with the
    // model coordinates.
    projection.toProjectedEllipsoid(pos, ellipsoid, aDest);
    double x = aDest.getX();
    double y = aDest.getY();
    aDest.move2D(
        (x * cosAngle + y * sinAngle) * scale / unit + originX,
        (-x * sinAngle + y * cosAngle) * scale / unit + originY
    );
  }

  /**
   * Calculates the result of transforming the geodetic point <code>aSource</code>
   * to the XY-world-coordinates.
   */
  public void geodeticPointToModel(ILcdPoint aSource,
                                   ILcd2DEditablePoint aDest) throws TLcdOutOfBoundsException {
    // aSource is passed as it is, unlike geodeticToModel, which builds a point with Z 0.
    projection.toProjectedEllipsoid(aSource, ellipsoid, aDest);
    double x = aDest.getX();
    double y = aDest.getY();
    aDest.move2D(
        (x * cosAngle + y * sinAngle) * scale / unit + originX,
        (-x * sinAngle + y * cosAngle) * scale / unit + originY
    );
  }

}
