package com.luciad.internal.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * This class provides a number of utility classes for various kinds of point sampling. The classes
 * have a common interface for iteration over points to make it easy to add other sampling methods
 * and to apply the same functionality on different kinds of sampling.
 * <p/>
 * Note: these classes are not thread-safe, each thread that wants to use
 * these iterators should have its own instance.
 */
public class SamplePoints {

  /**
   * Holder of the iterator types only; no instances.
   */
  private SamplePoints() {
  }

  /**
   * Implementation of {@link PointIterator} that returns points on a grid.
   */
  public static class GridPoints implements PointIterator {
    private int widthDivisions;
    private double originX, originY, originZ;
    private double stepX, stepY, stepZ;
    private int pointIndex;
    private int pointsPerSlice;
    private int pointCount;

    /**
     * Constructor.
     * @param widthDivisions  the number of divisions along the bound's x-axis
     * @param heightDivisions the number of divisions along the bound's y-axis
     * @param depthDivisions  the number of divisions along the bound's z-axis
     * @param bounds          the bounds object
     */
    public GridPoints(int widthDivisions, int heightDivisions, int depthDivisions, ILcdBounds bounds) {
      this.widthDivisions = widthDivisions;
      originX = bounds.getLocation().getX();
      originY = bounds.getLocation().getY();
      originZ = bounds.getLocation().getZ();
      // Zero divisions give a zero step, so that axis contributes a single coordinate at the
      // origin.
      stepX = this.widthDivisions == 0 ? 0 : bounds.getWidth() / this.widthDivisions;
      stepY = heightDivisions == 0 ? 0 : bounds.getHeight() / heightDivisions;
      stepZ = depthDivisions == 0 ? 0 : bounds.getDepth() / depthDivisions;
      pointIndex = 0;
      pointsPerSlice = (this.widthDivisions + 1) * (heightDivisions + 1);
      pointCount = (this.widthDivisions + 1) *
                   (heightDivisions + 1) *
                   (depthDivisions + 1);
    }

    @Override
    public boolean hasNext() {
      return pointIndex < pointCount;
    }

    @Override
    public boolean nextPoint(ILcd3DEditablePoint aPointSFCT) {
      // Points run x fastest, then y, then z. Example: widthDivisions 2 and heightDivisions 1 give
      // 6 points per slice, and index 7 is z 1, x 1, y 0.
      int z = pointIndex / pointsPerSlice;
      int xy = pointIndex % pointsPerSlice;
      int x = xy % (widthDivisions + 1);
      int y = xy / (widthDivisions + 1);
      aPointSFCT.move3D(originX + x * stepX, originY + y * stepY, originZ + z * stepZ);
      pointIndex++;
      // Each row of constant y and z starts a new feature.
      return x == 0;
    }
  }

  /**
   * Implementation of {@link PointIterator} that returns points along the edges of a box.
   */
  public static class BoxEdgePoints implements PointIterator {
    private final int widthDivisions;
    private final int heightDivisions;
    private final int depthDivisions;
    private final double originX;
    private final double originY;
    private final double originZ;
    private final double stepX;
    private final double stepY;
    private final double stepZ;
    private int pointIndex;
    private final int pointCount;
    private final int xEdgePoints;
    private final int yEdgePoints;
    private final int zEdgePoints;
    private final int xStartIndex;
    private final int yStartIndex;
    private final int zStartIndex;
    private int xEdgeCount;
    private int yEdgeCount;
    private int zEdgeCount;

    /**
     * Constructor.
     * @param widthDivisions  the number of divisions along the bound's x-axis
     * @param heightDivisions the number of divisions along the bound's y-axis
     * @param depthDivisions  the number of divisions along the bound's z-axis
     * @param bounds          the bounds object
     */
    public BoxEdgePoints(int widthDivisions, int heightDivisions, int depthDivisions, ILcdBounds bounds) {
      this.widthDivisions = widthDivisions;
      this.heightDivisions = heightDivisions;
      this.depthDivisions = depthDivisions;
      originX = bounds.getLocation().getX();
      originY = bounds.getLocation().getY();
      originZ = bounds.getLocation().getZ();
      stepX = this.widthDivisions == 0 ? 0 : bounds.getWidth() / this.widthDivisions;
      stepY = this.heightDivisions == 0 ? 0 : bounds.getHeight() / this.heightDivisions;
      stepZ = this.depthDivisions == 0 ? 0 : bounds.getDepth() / this.depthDivisions;
      pointIndex = 0;
      xEdgeCount = 1;
      yEdgeCount = 1;
      zEdgeCount = 1;
      // Each axis with divisions doubles the number of edges parallel to the other two axes. With
      // all three set there are 4 edges per axis; a flat box has 2 and a line has 1.
      if (this.widthDivisions > 0) {
        yEdgeCount *= 2;
        zEdgeCount *= 2;
      }
      if (this.heightDivisions > 0) {
        xEdgeCount *= 2;
        zEdgeCount *= 2;
      }
      if (this.depthDivisions > 0) {
        xEdgeCount *= 2;
        yEdgeCount *= 2;
      }
      // Edges along x keep both end points and so hold all eight corners. Edges along y and z
      // start at index 1 with divisions - 1 points, so no corner is emitted twice. Example: 2, 2,
      // 2 gives 12 + 4 + 4 = 20 points.
      xEdgePoints = (this.widthDivisions + 1) * xEdgeCount;
      yEdgePoints = Math.max(0, this.heightDivisions - 1) * yEdgeCount;
      zEdgePoints = Math.max(0, this.depthDivisions - 1) * zEdgeCount;
      xStartIndex = 0;
      yStartIndex = 1;
      zStartIndex = 1;
      pointCount = xEdgePoints + yEdgePoints + zEdgePoints;
    }

    @Override
    public boolean hasNext() {
      return pointIndex < pointCount;
    }

    @Override
    public boolean nextPoint(ILcd3DEditablePoint aPointSFCT) {
      int indexX, indexY, indexZ;
      boolean newFeature;
      if (pointIndex < xEdgePoints) {
        int xIndex = pointIndex;
        int pointCountPerEdge = xEdgePoints / xEdgeCount;
        int edgeIndex = xIndex / pointCountPerEdge;
        int edge1 = edgeIndex % 2;
        // With four edges, edgeIndex picks both offsets. With two, only one of the other axes has
        // divisions, so the shared value sets that axis and the other stays at 0.
        int edge2 = (xEdgeCount == 4 ? edgeIndex / 2 : edge1);
        indexX = xIndex % pointCountPerEdge + xStartIndex;
        indexY = heightDivisions > 0 ? edge1 * heightDivisions : 0;
        indexZ = depthDivisions > 0 ? edge2 * depthDivisions : 0;
        // The first point of each edge starts a new feature.
        newFeature = (indexX == xStartIndex);
      } else if (pointIndex < xEdgePoints + yEdgePoints) {
        int yIndex = pointIndex - xEdgePoints;
        int pointCountPerEdge = yEdgePoints / yEdgeCount;
        int edgeIndex = yIndex / pointCountPerEdge;
        int edge1 = edgeIndex % 2;
        int edge2 = (yEdgeCount == 4 ? edgeIndex / 2 : edge1);
        indexX = widthDivisions > 0 ? edge1 * widthDivisions : 0;
        indexY = yIndex % pointCountPerEdge + yStartIndex;
        indexZ = depthDivisions > 0 ? edge2 * depthDivisions : 0;
        newFeature = (indexY == yStartIndex);
      } else {
        int zIndex = pointIndex - xEdgePoints - yEdgePoints;
        int pointCountPerEdge = zEdgePoints / zEdgeCount;
        int edgeIndex = zIndex / pointCountPerEdge;
        int edge1 = edgeIndex % 2;
        int edge2 = (zEdgeCount == 4 ? edgeIndex / 2 : edge1);
        indexX = widthDivisions > 0 ? edge1 * widthDivisions : 0;
        indexY = heightDivisions > 0 ? edge2 * heightDivisions : 0;
        indexZ = zIndex % pointCountPerEdge + zStartIndex;
        newFeature = (indexZ == zStartIndex);
      }
      double x = originX + indexX * stepX;
      double y = originY + indexY * stepY;
      double z = originZ + indexZ * stepZ;
      aPointSFCT.move3D(x, y, z);
      pointIndex++;
      return newFeature;
    }
  }

  /**
   * Implementation of {@link PointIterator} that returns points on the cross-sections of a grid.
   */
  public static class CrossSectionPoints implements PointIterator {
    private int widthDivisions;
    private int heightDivisions;
    private int depthDivisions;
    private double stepX;
    private double stepY;
    private double stepZ;
    private double originX;
    private double originY;
    private double originZ;
    private int pointIndex;
    private int pointCount;
    private double centerX;
    private double centerY;

    /**
     * Constructor.
     * @param widthDivisions  the number of divisions along the bound's x-axis
     * @param heightDivisions the number of divisions along the bound's y-axis
     * @param depthDivisions  the number of divisions along the bound's z-axis
     * @param bounds          the bounds object
     */
    public CrossSectionPoints(int widthDivisions, int heightDivisions, int depthDivisions, ILcdBounds bounds) {
      this.widthDivisions = widthDivisions;
      this.heightDivisions = heightDivisions;
      this.depthDivisions = depthDivisions;
      stepX = this.widthDivisions == 0 ? 0 : bounds.getWidth() / this.widthDivisions;
      stepY = this.heightDivisions == 0 ? 0 : bounds.getHeight() / this.heightDivisions;
      stepZ = this.depthDivisions == 0 ? 0 : bounds.getDepth() / this.depthDivisions;
      // x and y are shifted one step so only interior points of the two center lines are produced,
      // while z keeps both end levels.
      originX = bounds.getLocation().getX() + stepX;
      originY = bounds.getLocation().getY() + stepY;
      originZ = bounds.getLocation().getZ();
      centerX = bounds.getLocation().getX() + bounds.getWidth() / 2;
      centerY = bounds.getLocation().getY() + bounds.getHeight() / 2;
      pointIndex = 0;
      // One line along x through centerY and one along y through centerX, each with divisions - 1
      // interior points, repeated on depthDivisions + 1 levels. Example: 4, 4, 1 gives (3 + 3) * 2
      // = 12.
      pointCount = (widthDivisions - 1 + (heightDivisions - 1)) * (depthDivisions + 1);
    }

    @Override
    public boolean hasNext() {
      return pointIndex < pointCount;
    }

    @Override
    public boolean nextPoint(ILcd3DEditablePoint aPointSFCT) {
      // z varies slowest: all positions of one level are emitted before moving to the next level.
      int xyIndex = pointIndex % (widthDivisions - 1 + (heightDivisions - 1));
      int zIndex = pointIndex / (widthDivisions - 1 + (heightDivisions - 1));
      double z = originZ + zIndex * stepZ;
      boolean newFeature = false;
      if (xyIndex < widthDivisions - 1) {
        // On every level, the first position of each line reports a new feature.
        if (xyIndex == 0) newFeature = true;
        aPointSFCT.move3D(originX + xyIndex * stepX, centerY, z);
      } else {
        // Indexes past widthDivisions - 2 belong to the line along y, counted again from 0.
        if (xyIndex - widthDivisions + 1 == 0) newFeature = true;
        aPointSFCT.move3D(centerX, originY + (xyIndex - widthDivisions + 1) * stepY, z);
      }
      pointIndex++;
      return newFeature;
    }
  }

  /**
   * Implementation of {@link PointIterator} that searches, beyond both ends of the destination
   * bounds along one axis, for the boundary of the region whose points transform into the
   * source bounds.
   */
  public static class BoundarySearch implements PointIterator {
    private final static int BISECTION_STEPS = 6;
    private final static int EXPANSION_STEPS = 2;
    private final static int MAX_SCALE_COUNT = 10;
    private final static int MIN_SCALE_COUNT = 2;
    private final static double DOUBLING_FACTOR = 2.0;
    private final static double GROWTH_FACTOR = 4.0;
    private final static double SHRINK_FACTOR = 0.25;

    private final Transformation3D transformation;

    private final ILcdBounds sourceBounds;
    private final boolean sourceIs3D;

    private final ILcd3DEditablePoint tempDestinationPoint;
    private final ILcd3DEditablePoint tempSourcePoint;

    private double originX, originY, originZ;

    private boolean isNewFeature = true;

    private final double rangeStart;
    private final double rangeEnd;
    private final double initialStep;
    private double stepSize;

    private double searchStep;
    private double insideBound = Double.NaN;
    private double outsideBound = Double.NaN;

    private int side = 0;
    private final boolean horizontal;

    private final int initialScaleCount;
    private int remainingExpansions;
    private int remainingBisections = BISECTION_STEPS;

    /**
     * Constructor.
     * @param destinationBounds    the destination bounds to search around
     * @param transformation       the transformation used to map destination points to source points
     * @param sourceBounds         the source bounds the transformed points must lie in
     * @param tempDestinationPoint a pre-allocated destination point for internal use.
     * @param tempSourcePoint      a pre-allocated source point for internal use
     * @param sourceReference3D    true to check containment in the source bounds in 3D, false to check it in 2D
     * @param horizontal           true to search along the x-axis, false to search along the y-axis
     */
    public BoundarySearch(ILcdBounds destinationBounds, Transformation3D transformation, ILcdBounds sourceBounds,
                          ILcd3DEditablePoint tempDestinationPoint, ILcd3DEditablePoint tempSourcePoint,
                          boolean sourceReference3D, boolean horizontal) {
      this.transformation = transformation;
      this.sourceBounds = sourceBounds;
      // These points are overwritten by every probe, so they must not hold values the caller still
      // needs while iterating.
      this.tempDestinationPoint = tempDestinationPoint;
      this.tempSourcePoint = tempSourcePoint;
      this.horizontal = horizontal;
      sourceIs3D = sourceReference3D;
      // Probes start at the center of the destination bounds and move only along the chosen axis;
      // the other two coordinates stay at the center.
      originX = destinationBounds.getLocation().getX() + destinationBounds.getWidth() * 0.5;
      originY = destinationBounds.getLocation().getY() + destinationBounds.getHeight() * 0.5;
      originZ = destinationBounds.getLocation().getZ() + destinationBounds.getDepth() * 0.5;
      if (this.horizontal) {
        rangeStart = destinationBounds.getLocation().getX();
        rangeEnd = rangeStart + destinationBounds.getWidth();
      } else {
        rangeStart = destinationBounds.getLocation().getY();
        rangeEnd = rangeStart + destinationBounds.getHeight();
      }
      initialStep = computeInitialStep(rangeStart, rangeEnd);
      stepSize = initialStep;
      initialScaleCount = countDoublings(horizontal, destinationBounds.getWidth(), destinationBounds.getHeight());
      remainingExpansions = initialScaleCount;
    }

    /**
     * Counts how often the extent along the search axis must double to reach ten times the cross
     * extent, at least 2 and at most MAX_SCALE_COUNT times. Example: width 100 and height 100 give
     * 200, 400, 800, 1600, so 4.
     */
    private static int countDoublings(boolean horizontal, double width, double height) {
      int count = 0;
      double max = (horizontal) ? height : width;
      double min = (horizontal) ? width : height;
      while ((min < max * 10) || count < 2) {
        if (count < MAX_SCALE_COUNT) {
          min *= DOUBLING_FACTOR;
          count++;
        } else break;
      }
      return count;
    }

    /**
     * Gives 5% of the range shrunk twice by SHRINK_FACTOR, which is range / 320; a range of 100
     * gives 0.3125.
     */
    private static double computeInitialStep(double min, double max) {
      double result = (max - min) * 0.05;
      for (int i = 0; i < 2; i++) {
        result *= SHRINK_FACTOR;
      }
      return result;
    }

    /**
     * hasNext is what advances the search, so call it exactly once before each nextPoint. A second
     * call skips a point, and nextPoint on its own returns the previous point again.
     */
    @Override
    public boolean hasNext() {
      return advance();
    }

    @Override
    public boolean nextPoint(ILcd3DEditablePoint aPointSFCT) {
      aPointSFCT.move3D(originX, originY, originZ);
      boolean newFeature = isNewFeature;
      isNewFeature = false;
      return newFeature;
    }

    // Returns true if there is another point, false if there is not
    private boolean advance() {
      // Each step moves the origin to the next probe that maps into the source bounds. Probes that
      // land outside are recorded but never returned. Each side runs three phases: find an inside
      // point just past the range, walk outward until a probe fails, then bisect between the last
      // inside and first outside value.
      if (stepSize < 1E-12) return false;
      // Side 0 searches below rangeStart and side 1 above rangeEnd; after both, the iterator is
      // exhausted.
      if (side > 1) return false;
      if (Double.isNaN(insideBound)) {
        double new_value;
        double small_delta = stepSize;
        double x = originX;
        double y = originY;
        double z = originZ;
        if (side == 0) {
          new_value = rangeStart - small_delta;
        } else {
          new_value = rangeEnd + small_delta;
        }
        if (horizontal) x = new_value;
        else y = new_value;
        boolean inside_bounds = isValidAt(x, y, z);
        if (inside_bounds) {
          // Grow a bit until we are outside the shape
          for (int i = 0; i < EXPANSION_STEPS; i++) {
            small_delta *= GROWTH_FACTOR;
            if (side == 0) {
              new_value = rangeStart - small_delta;
            } else {
              new_value = rangeEnd + small_delta;
            }

            if (horizontal) {
              x = new_value;
            } else {
              y = new_value;
            }

            inside_bounds = isValidAt(x, y, z);

            // Outside the shape; this is start point of the search
            if (!inside_bounds) {
              // Undo the last growth, so small_delta is back at the last distance that was still
              // inside.
              small_delta *= SHRINK_FACTOR;
              break;
            }
          }

          // If no probe failed within EXPANSION_STEPS, small_delta is the last inside distance, so
          // in both cases new_value is inside. Example: a step of 0.3125 grows to 1.25, then 5.
          if (side == 0) {
            new_value = rangeStart - small_delta;
          } else {
            new_value = rangeEnd + small_delta;
          }

          if (horizontal) originX = new_value;
          else originY = new_value;
          // The outward walk starts at twice the inside distance and doubles after each success.
          searchStep = small_delta * 2;
          insideBound = new_value;
          return true;
        } else {
          // The first probe past the range is already outside, so there is no boundary to follow
          // on this side.
          nextSide();
          return advance();
        }
      } else if (Double.isNaN(outsideBound)) {
        // Outward steps are limited to initialScaleCount. If none leaves the source region, this
        // side is abandoned without bisecting.
        if (remainingExpansions == 0) {
          nextSide();
          return advance();
        } else {
          remainingExpansions--;
        }

        double new_value;
        if (side == 0) {
          new_value = insideBound - searchStep;
        } else {
          new_value = insideBound + searchStep;
        }
        if (horizontal) originX = new_value;
        else originY = new_value;
        boolean inside_bounds = isValidAt(originX, originY, originZ);
        if (inside_bounds) {
          insideBound = new_value;
          searchStep *= 2;
        } else {
          // The outside probe is not returned; recursing goes straight to bisection.
          outsideBound = new_value;
          return advance();
        }
        return true;
      } else {
        // At most BISECTION_STEPS midpoints per side, each halving the gap between insideBound and
        // outsideBound.
        if (remainingBisections > 0) {
          remainingBisections--;
        } else {
          nextSide();
          return advance();
        }
        double new_value;
        new_value = insideBound + (outsideBound - insideBound) * 0.5;
        if (horizontal) originX = new_value;
        else originY = new_value;
        boolean inside_bounds = isValidAt(originX, originY, originZ);
        if (inside_bounds) {
          insideBound = new_value;
        } else {
          outsideBound = new_value;
          return advance();
        }
        return true;
      }
    }

    private void nextSide() {
      insideBound = Double.NaN;
      outsideBound = Double.NaN;
      side++;
      remainingBisections = BISECTION_STEPS;
      remainingExpansions = initialScaleCount;
      isNewFeature = true;
      stepSize = initialStep;
    }

    private boolean isValidAt(double x, double y, double z) {
      try {
        tempDestinationPoint.move3D(x, y, z);
        transformation.destinationPoint2sourceSFCT(tempDestinationPoint, tempSourcePoint);
        if (!isInsideSource()) return false;
        return true;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }

    private boolean isInsideSource() {
      if (sourceIs3D) return sourceBounds.contains3D(tempSourcePoint);
      else return sourceBounds.contains2D(tempSourcePoint);
    }
  }

  /**
   * Decides when there are more objects to be returned and ensures that they can be returned in order.
   */
  public interface PointIterator {
    /**
     * Returns <code>true</code> if the PointIterator has more objects.
     * @return <code>true</code> if the PointIterator has more objects; <code>false</code> otherwise
     */
    public boolean hasNext();

    /**
     * Returns the next point in the PointIterator.
     * The implementation can decide whether the next point means a continuation of an existing sampling feature, or the beginning of a new one.
     * @param aPointSFCT will be filled with a point with the coordinates of the next point in the valid bounds of the PointIterator, if a next exist
     * @return true if the returned <code>aPointSFCT</code> is the start of a new sampling feature, or false if it is a continuation of an existing one
     */
    public boolean nextPoint(ILcd3DEditablePoint aPointSFCT);
  }
}
