package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeInterpretation;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Objects;
import java.util.function.Function;

/**
 * Provides altitude information to the computation of the visibility shape.
 * <p>
 *   The altitude is linearly interpolated from the z values of the extreme points of the provided shape,
 *   along x, or along y when the minimum and maximum x points coincide.
 * </p>
 */
 class ShapeAltitudeProvider implements ILcdAltitudeProvider {

  private final TLcdAltitudeDescriptor altitudeDescriptor = TLcdAltitudeDescriptor.getDefaultInstance();
  private final TLcdCoverageAltitudeMode altitudeMode;
  private final ILcd3DEditablePoint minXPoint;
  private final ILcd3DEditablePoint maxXPoint;
  private final ILcd3DEditablePoint minYPoint;
  private final ILcd3DEditablePoint maxYPoint;
  private final ILcdGeoReference modelReference;

  /**
   * Scans the shape in the model reference and keeps copies of the points with extreme x and y.
   * move3D copies coordinates, so later edits to the shape do not change these extremes.
   */
  ShapeAltitudeProvider(ILcdPointList aShape, ILcdGeoReference aShape2ModelReference, ILcdGeoReference aModelReference, TLcdCoverageAltitudeMode aAltitudeMode) {
    modelReference = aModelReference;
    altitudeMode = aAltitudeMode;
    minXPoint = ((ILcdModelReference) modelReference).makeModelPoint().cloneAs3DEditablePoint();
    maxXPoint = ((ILcdModelReference) modelReference).makeModelPoint().cloneAs3DEditablePoint();
    minYPoint = ((ILcdModelReference) modelReference).makeModelPoint().cloneAs3DEditablePoint();
    maxYPoint = ((ILcdModelReference) modelReference).makeModelPoint().cloneAs3DEditablePoint();

    TLcdGeoReference2GeoReference modelTransformation =
        new TLcdGeoReference2GeoReference(aShape2ModelReference, aModelReference);
    ILcd3DEditablePoint modelCoordinates = ((ILcdModelReference) aModelReference).makeModelPoint().cloneAs3DEditablePoint();
    for (int idx = 0; idx < aShape.getPointCount(); ++idx) {
      ILcdPoint modeledPoint = aShape.getPoint(idx);
      try {
        modelTransformation.sourcePoint2destinationSFCT(modeledPoint, modelCoordinates);
        // The first point seeds all four extremes. Later points replace an extreme only when
        // strictly beyond it, so on a tie the earliest point is kept.
        if (idx == 0 || modelCoordinates.getX() < minXPoint.getX()) {
          minXPoint.move3D(modelCoordinates);
        }
        if (idx == 0 || modelCoordinates.getY() < minYPoint.getY()) {
          minYPoint.move3D(modelCoordinates);
        }
        if (idx == 0 || modelCoordinates.getX() > maxXPoint.getX()) {
          maxXPoint.move3D(modelCoordinates);
        }
        if (idx == 0 || modelCoordinates.getY() > maxYPoint.getY()) {
          maxYPoint.move3D(modelCoordinates);
        }
      } catch (TLcdOutOfBoundsException e) {
        // points that cannot be transformed are skipped
      }
    }
  }

  /**
   * Returns the interpolated elevation in this model reference.
   *
   * @param aModelPoint     the point for which the elevation must be retrieved, expressed in the provided
   *                        model reference.
   * @param aModelReference a model reference
   * @return the interpolated elevation at the requested point, or the special value for
   *         {@link TLcdAltitudeInterpretation#UNKNOWN_ELEVATION} if the provided reference
   *         differs from the reference of this provider.
   */
  public double retrieveAltitudeAt(ILcdPoint aModelPoint, ILcdGeoReference aModelReference) {
    // A point in any other reference is not transformed; the unknown-elevation special value is
    // returned instead.
    if (!Objects.equals(modelReference, aModelReference)) {
      return altitudeDescriptor.getSpecialValue(TLcdAltitudeInterpretation.UNKNOWN_ELEVATION);
    }
    // When the min-x and max-x points are equal, interpolation runs along y between the min-y and
    // max-y points.
    ILcdPoint a = Objects.equals(minXPoint, maxXPoint) ? minYPoint : minXPoint;
    ILcdPoint b = Objects.equals(minXPoint, maxXPoint) ? maxYPoint :  maxXPoint;
    Function<ILcdPoint, Double> projection = Objects.equals(minXPoint, maxXPoint) ? (ILcdPoint p) -> p.getY() : ILcdPoint::getX;
    // Example: a at x=0 with z=100 and b at x=10 with z=200 give slope 10 and origin 100, so x=4
    // yields 140. Equal projections make this a double division by zero, which gives NaN or
    // infinity rather than an exception.
    double slope = (b.getZ() - a.getZ()) / (projection.apply(b) - projection.apply(a));
    double origin = b.getZ() - slope * projection.apply(b);
    // Points beyond the extremes are extrapolated along the same line without clamping.
    return projection.apply(aModelPoint) * slope + origin;
  }

  /**
   * Returns the reference of this provider, which is always null.
   *
   * @return null
   */
  public ILcdGeoReference getReference() {
    return null;
  }

  /**
   * Returns an <code>ILcdAltitudeDescriptor</code> instance describing the possible altitude values
   * returned by this ALP.
   *
   * @return an <code>ILcdAltitudeDescriptor</code> instance
   */
  public TLcdAltitudeDescriptor getAltitudeDescriptor() {
    return altitudeDescriptor;
  }

  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return altitudeMode;
  }
}
