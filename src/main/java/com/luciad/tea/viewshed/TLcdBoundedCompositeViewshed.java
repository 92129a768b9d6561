/*
 * Combines per-object viewsheds into one. Each added object's bounds become an axis-aligned box in
 * the viewshed reference, kept at the same index as its viewshed. getVisibility casts a ray from
 * the queried point towards the observer and asks only the viewsheds whose box that ray enters
 * before reaching the observer. It returns the minimum of their answers, stopping early at 0.
 */
package com.luciad.tea.viewshed;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;

import java.util.ArrayList;
import java.util.List;

/**
 * The terrain-analysis module's viewshed of a set of bounded objects, written from what the Lucy
 * viewshed add-ons call: a point is as visible as the least visible of the viewsheds whose objects'
 * bounds its line of sight to the observer passes through; the bounds spare asking the others.
 */
public class TLcdBoundedCompositeViewshed implements ILcdViewshed {

  private final ALcdViewshedObserver observer;
  /**
   * Each entry holds min x, y, z then max x, y, z; entry i belongs to viewshed i.
   */
  private final List<double[]> bounds = new ArrayList<double[]>();
  private final List<ILcdViewshed> viewsheds = new ArrayList<ILcdViewshed>();

  /**
   * @param aViewshedReference the reference of the viewshed, a cartesian reference in meters
   * @param aObserver          the observer
   */
  public TLcdBoundedCompositeViewshed(ILcdGeoReference aViewshedReference, ALcdViewshedObserver aObserver) {
    observer = aObserver;
  }

  /**
   * Adds the viewshed of an object.
   *
   * @param aObject         the object, its bounds in the viewshed reference, or in the source of the transformation
   * @param aTransformation transforms the bounds of the object into the viewshed reference, or null
   * @param aViewshed       the viewshed of the object
   * @throws IllegalArgumentException when the bounds of the object cannot be expressed in the viewshed reference
   */
  public void addBoundedObject(ILcdBounded aObject, ILcdModelModelTransformation aTransformation, ILcdViewshed aViewshed) {
    ILcdBounds object_bounds = aObject.getBounds();
    // Without a transformation the bounds are taken to be in the viewshed reference already.
    if (aTransformation != null) {
      TLcdXYZBounds transformed = new TLcdXYZBounds();
      try {
        aTransformation.sourceBounds2destinationSFCT(object_bounds, transformed);
      } catch (TLcdNoBoundsException e) {
        throw new IllegalArgumentException("The bounds of the object cannot be expressed in the viewshed reference: " + aObject, e);
      }
      object_bounds = transformed;
    }
    ILcdPoint location = object_bounds.getLocation();
    bounds.add(new double[]{location.getX(), location.getY(), location.getZ(),
                            location.getX() + object_bounds.getWidth(), location.getY() + object_bounds.getHeight(),
                            location.getZ() + object_bounds.getDepth()});
    viewsheds.add(aViewshed);
  }

  public double getVisibility(ILcdPoint aPoint) {
    double[] origin = {aPoint.getX(), aPoint.getY(), aPoint.getZ()};
    double[] direction = observer.getDirectionToObserver(aPoint);
    double length = observer.getDistanceToObserver(aPoint);
    double visibility = 1;
    // If no box is crossed the result stays 1; once it reaches 0, the remaining viewsheds are not
    // asked.
    for (int i = 0; i < viewsheds.size() && visibility > 0; i++) {
      if (crosses(origin, direction, length, bounds.get(i))) {
        visibility = Math.min(visibility, viewsheds.get(i).getVisibility(aPoint));
      }
    }
    return visibility;
  }

  /**
   * Tells whether the ray crosses the box before the given length (the slab method).
   */
  private static boolean crosses(double[] aOrigin, double[] aDirection, double aLength, double[] aBox) {
    // near starts at 0, so boxes behind the point are ignored, and far starts at the observer
    // distance, so boxes beyond the observer are ignored too; an infinite distance leaves far
    // unlimited.
    double near = 0;
    double far = aLength;
    for (int axis = 0; axis < 3; axis++) {
      double min = aBox[axis];
      double max = aBox[axis + 3];
      // A ray parallel to this axis crosses only if the origin already lies between the box's
      // faces on it.
      if (Math.abs(aDirection[axis]) < 1e-12) {
        if (aOrigin[axis] < min || aOrigin[axis] > max) {
          return false;
        }
      } else {
        // Example: origin x 0, direction x 1 and box x 5 to 6 give t1 5 and t2 6, so near 5 and
        // far 6; with a length of 4, far drops to 4 and the ray misses.
        double t1 = (min - aOrigin[axis]) / aDirection[axis];
        double t2 = (max - aOrigin[axis]) / aDirection[axis];
        near = Math.max(near, Math.min(t1, t2));
        far = Math.min(far, Math.max(t1, t2));
        if (near > far) {
          return false;
        }
      }
    }
    return true;
  }
}
