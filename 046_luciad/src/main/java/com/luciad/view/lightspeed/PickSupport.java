package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.BasicShape;
import com.luciad.shape.shape2D.CartesianRingSector;
import com.luciad.shape.shape2D.EditableRingSector;
import com.luciad.shape.shape2D.GeodeticRingSector;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Support class for 3D picking.
 * <p>
 * It is based on a grid of distance samples over the view, sorted by distance, between which the requested distances are interpolated.
 */
class PickSupport {

  /**
   * Gives a grid of 16 columns by 64 rows, 1024 samples in total.
   */
  private static int gridSize = 32;
  private DistanceGrid grid = new DistanceGrid(gridSize / 2, gridSize * 2);

  /**
   * Checks to see if a given pick distance lies between two distance bounds in the given view. Perspective views use the distance grid, while projected
   * views compare against the view scale.
   *
   * @param aView       The view to pick for.
   * @param aFromDist   The minimum pick distance.
   * @param aToDist     The maximum pick distance.
   * @return <code>true</code> if the distance range is present in the view, <code>false</code> otherwise.
   */
  public boolean isInDistanceRange(TLspContext aView, double aFromDist, double aToDist) {
    // Projected views skip the grid and test the metric view scale directly against the range.
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      double distance = ViewScaleUtils.getMetricScale(aView);
      return (aFromDist <= distance) && (distance <= aToDist);
    } else {
      return computeDistanceRange(aView, aFromDist, aToDist, null);
    }
  }

  /**
   * Creates a ring-shaped pick area around the eye position of the given view, spanning the distances found for the given bounds.
   * (It uses a grid of samples, so the answer will only be approximate)
   *
   * @param aView The view to pick for.
   * @param aMin The smallest distance.
   * @param aMax The greatest distance.
   * @return A shape with as center the current eyepoint of the aView, or <code>null</code> if no such range exists.
   */
  public BasicShape pickShape(TLspContext aView, double aMin, double aMax) {
    double[] span = new double[2];

    // Fills span with the inner radius at index 0 and the outer radius at index 1.
    if (!computeDistanceRange(aView, aMin, aMax, span)) {
      return null;
    }

    ILcdModelXYZWorldTransformation transformation = aView.getModelXYZWorldTransformation();
    ILcd3DEditablePoint centre = ((TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getEyePoint().cloneAs3DEditablePoint();

    EditableRingSector ssDisc;
    // A geodetic model reference gets a geodetic ring; any other reference, or none, gets a
    // Cartesian one.
    if ((aView.getModelReference() != null) && (aView.getModelReference() instanceof ILcdGeodeticReference)) {
      ssDisc = new GeodeticRingSector();
    } else {
      ssDisc = new CartesianRingSector();
    }

    // A full circle between the two distances
    try {
      // The eye is converted from world to model coordinates in place before the ring is centred
      // on it.
      transformation.worldPoint2modelSFCT(centre, centre);
      ssDisc.move2D(centre);
      ssDisc.setInnerRadius(span[0]);
      ssDisc.setOuterRadius(span[1]);
      ssDisc.setSweepAngle(360.0);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }

    return ssDisc;
  }

  /**
   * Computes a distance range for the given view, for the range of object distances that fall between the given minimum and maximum distances. If an array
   * is given as parameter, the result will be stored to that array.
   * <p>
   * It will return <code>true</code> if the requested range was found in the view, <code>false</code> otherwise. The results are approximate.
   *
   * @param aView The view to compute the pick range for.
   * @param aMin The minimum distance.
   * @param aMax The maximum distance.
   * @param aOutputRange An array to store the range in. Only the first two values will be set.
   * @return Whether the given distances span a range in the view.
   */
  private synchronized boolean computeDistanceRange(TLspContext aView, double aMin, double aMax, double[] aOutputRange) {
    TLspViewXYZWorldTransformation3D v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    // Update the internal grid model
    grid.updateGrid(aView);

    // Estimate the rough predicted range
    if (!grid.contains(aMin, aMax)) {
      return false;
    }

    // The interpolations
    double maxResult = 0;
    // If no sample lies beyond aMax, the inner radius stays 0 and the ring reaches to the centre.
    if (grid.getMaxDistance() > aMax) {
      maxResult = grid.interpolateDistance(v, aMax, aView);
    }

    double minResult;
    try {
      minResult = grid.interpolateDistance(v, aMin, aView);
    } catch (IllegalArgumentException e) {
      // interpolateDistance can throw IllegalArgumentException; that case counts as the range not
      // being found.
      return false;
    }

    // Some interpolations may have yielded NaN values
    if (Double.isNaN(minResult)) {
      return false;
    } else if (Double.isNaN(maxResult)) {
      maxResult = 0;
    }

    // The first value must not exceed the second one
    if (maxResult >= minResult) {
      // Keeps the inner radius no greater than the outer one, giving an empty ring rather than an
      // inverted one.
      maxResult = minResult;
    }
    if (aOutputRange != null) {
      aOutputRange[0] = maxResult;
      aOutputRange[1] = minResult;
    }

    return true;
  }
}
