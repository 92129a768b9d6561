package com.luciad.internal.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Point sequences over bounds.
 */
public class BoundsPointSequences {

  /**
   * A sequence of points.
   */
  public interface PointSequence {
    /**
     * Returns whether there are remaining points in the sequence.
     *
     * @return whether there are remaining points in the sequence.
     */
    public boolean hasNext();

    /**
     * Retrieves the next point from this sequence and stores it in the given point.
     *
     * @param aPointSFCT the point in which to store the next point.
     *
     * @return {@code true} if the next point will start a new feature, {@code false} if the next
     * point will not, i.e. the next point should be connected to the previous point with a line.
     */
    public boolean nextPoint( ILcd3DEditablePoint aPointSFCT );
  }


  /**
   * A grid point sequence. A grid point sequence returns a sequence of points which divides the
   * inside of the bounds uniformly. Each row of points regarded as 2D will begin a new feature.
   */
  public static class GridPointSequence implements PointSequence {

    private int widthDivisions;
    private double minX;
    private double minY;
    private double minZ;
    private double cellWidth;
    private double cellHeight;
    private double cellDepth;
    private int index;
    private int pointsPerLayer;
    private int pointCount;

    /**
     * Creates a new grid point sequence.
     *
     * @param aWidthDiv  the number of divisions along the x-axis.
     * @param aHeightDiv the number of divisions along the y-axis.
     * @param aDepthDiv  the number of divisions along the z-axis.
     * @param aBounds    the bounds to create a grid for.
     */
    public GridPointSequence( int aWidthDiv, int aHeightDiv, int aDepthDiv, ILcdBounds aBounds ) {
      widthDivisions = aWidthDiv;
      minX = aBounds.getMinX();
      minY = aBounds.getMinY();
      minZ = aBounds.getMinZ();
      // Zero divisions give a zero cell size and a single point along that axis, at its minimum.
      cellWidth = widthDivisions == 0 ? 0 : aBounds.getWidth() / widthDivisions;
      cellHeight = aHeightDiv == 0 ? 0 : aBounds.getHeight() / aHeightDiv;
      cellDepth = aDepthDiv == 0 ? 0 : aBounds.getDepth() / aDepthDiv;

      index = 0;
      pointsPerLayer = ( widthDivisions + 1 ) * ( aHeightDiv + 1 );
      pointCount = ( widthDivisions + 1 ) * ( aHeightDiv + 1 ) * ( aDepthDiv + 1 );
    }

    @Override
    public boolean hasNext() {
      return index < pointCount;
    }

    @Override
    public boolean nextPoint( ILcd3DEditablePoint aPointSFCT ) {
      // x varies fastest, then y, then z. Example: width 2 and height 1 give 6 points per layer,
      // so index 7 maps to x = 1, y = 0, z = 1.
      int z = index / pointsPerLayer;
      int xy = index % pointsPerLayer;
      int x = xy % ( widthDivisions + 1 );
      int y = xy / ( widthDivisions + 1 );
      aPointSFCT.move3D( minX + x * cellWidth, minY + y * cellHeight, minZ + z * cellDepth );

      index++;
      // The first point of every row starts a new feature.
      return x == 0;
    }
  }


  /**
   * A box edge point sequence. Box edge point sequences create a sequence of points along the
   * edges of the bounds. Each box edge segment creates a new 1D feature.
   */
  public static class BoxEdgePointSequence implements PointSequence {

    private final int widthDivisions;
    private final int heightDivisions;
    private final int depthDivisions;
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double cellWidth;
    private final double cellHeight;
    private final double cellDepth;
    private int index;
    private final int pointCount;
    private final int xEdgePointCount;
    private final int yEdgePointCount;
    private final int zEdgePointCount;
    private final int xOffset;
    private final int yOffset;
    private final int zOffset;
    private int xEdgeMultiplier;
    private int yEdgeMultiplier;
    private int zEdgeMultiplier;

    /**
     * Creates a new box edge point sequence.
     *
     * @param aWidthDiv  the number of divisions along the x-axis.
     * @param aHeightDiv the number of divisions along the y-axis.
     * @param aDepthDiv  the number of divisions along the z-axis.
     * @param aBounds    the bounds to get the box edges from.
     */
    public BoxEdgePointSequence( int aWidthDiv, int aHeightDiv, int aDepthDiv, ILcdBounds aBounds ) {
      widthDivisions = aWidthDiv;
      heightDivisions = aHeightDiv;
      depthDivisions = aDepthDiv;

      minX = aBounds.getMinX();
      minY = aBounds.getMinY();
      minZ = aBounds.getMinZ();
      cellWidth = widthDivisions == 0 ? 0 : aBounds.getWidth() / widthDivisions;
      cellHeight = heightDivisions == 0 ? 0 : aBounds.getHeight() / heightDivisions;
      cellDepth = depthDivisions == 0 ? 0 : aBounds.getDepth() / depthDivisions;

      index = 0;
      // Counts the parallel edges per axis: 1 if neither other axis has divisions, 2 if one does,
      // 4 if both do. Example: width divisions 2, height 1, depth 0 gives 2 x edges of 3 points
      // each, 6 points in total, and no y or z points.
      xEdgeMultiplier = 1;
      yEdgeMultiplier = 1;
      zEdgeMultiplier = 1;
      if ( widthDivisions > 0 ) {
        yEdgeMultiplier *= 2;
        zEdgeMultiplier *= 2;
      }
      if ( heightDivisions > 0 ) {
        xEdgeMultiplier *= 2;
        zEdgeMultiplier *= 2;
      }
      if ( depthDivisions > 0 ) {
        xEdgeMultiplier *= 2;
        yEdgeMultiplier *= 2;
      }

      xEdgePointCount = ( widthDivisions + 1 ) * xEdgeMultiplier;
      // An axis with n divisions has n - 1 interior points per edge. With 0 or 1 division it
      // contributes nothing, and its branch in nextPoint is never entered, so the division by
      // pointCountPerEdge there is never reached.
      yEdgePointCount = Math.max( 0, heightDivisions - 1 ) * yEdgeMultiplier;
      zEdgePointCount = Math.max( 0, depthDivisions - 1 ) * zEdgeMultiplier;
      xOffset = 0;
      yOffset = 1;
      zOffset = 1;

      pointCount = xEdgePointCount + yEdgePointCount + zEdgePointCount;
    }

    @Override
    public boolean hasNext() {
      return index < pointCount;
    }

    @Override
    public boolean nextPoint( ILcd3DEditablePoint aPointSFCT ) {
      int indexX;
      int indexY;
      int indexZ;
      boolean newFeature;

      // The x edges come first and include the corner points. The y and z edges that follow start
      // at offset 1 and hold only interior points, so no corner is emitted twice.
      if ( index < xEdgePointCount ) {
        int xIndex = index;
        int pointCountPerEdge = xEdgePointCount / xEdgeMultiplier;
        int edgeIndex = xIndex / pointCountPerEdge;
        int edge1 = edgeIndex % 2;
        // edge1 picks the min or max side of the first other axis and edge2 that of the second.
        // With only 2 edges both follow edge1. An axis without divisions is forced to index 0
        // below anyway.
        int edge2 = xEdgeMultiplier == 4 ? edgeIndex / 2 : edge1;
        indexX = xIndex % pointCountPerEdge + xOffset;
        indexY = heightDivisions > 0 ? edge1 * heightDivisions : 0;
        indexZ = depthDivisions > 0 ? edge2 * depthDivisions : 0;
        newFeature = indexX == xOffset;
      } else if ( index < xEdgePointCount + yEdgePointCount ) {
        int yIndex = index - xEdgePointCount;
        int pointCountPerEdge = yEdgePointCount / yEdgeMultiplier;
        int edgeIndex = yIndex / pointCountPerEdge;
        int edge1 = edgeIndex % 2;
        int edge2 = yEdgeMultiplier == 4 ? edgeIndex / 2 : edge1;
        indexX = widthDivisions > 0 ? edge1 * widthDivisions : 0;
        indexY = yIndex % pointCountPerEdge + yOffset;
        indexZ = depthDivisions > 0 ? edge2 * depthDivisions : 0;
        newFeature = indexY == yOffset;
      } else {
        int zIndex = index - xEdgePointCount - yEdgePointCount;
        int pointCountPerEdge = zEdgePointCount / zEdgeMultiplier;
        int edgeIndex = zIndex / pointCountPerEdge;
        int edge1 = edgeIndex % 2;
        int edge2 = zEdgeMultiplier == 4 ? edgeIndex / 2 : edge1;
        indexX = widthDivisions > 0 ? edge1 * widthDivisions : 0;
        indexY = heightDivisions > 0 ? edge2 * heightDivisions : 0;
        indexZ = zIndex % pointCountPerEdge + zOffset;
        newFeature = indexZ == zOffset;
      }
      double x = minX + indexX * cellWidth;
      double y = minY + indexY * cellHeight;
      double z = minZ + indexZ * cellDepth;
      aPointSFCT.move3D( x, y, z );

      index++;
      return newFeature;
    }
  }


  /**
   * A midline point sequence returning points along the horizontal and vertical center lines of
   * the bounds. A midline sequence consists of two pieces, the horizontal piece and the vertical
   * piece, each starting a new feature.
   */
  public static class MidlinePointSequence implements PointSequence {
    private int widthDivisions;
    private int heightDivisions;
    private int depthDivisions;
    private double cellWidth;
    private double cellHeight;
    private double cellDepth;
    private double firstX;
    private double firstY;
    private double minZ;
    private int index;
    private int pointCount;
    private double centerX;
    private double centerY;

    /**
     * Creates a new midline point sequence.
     *
     * @param aWidthDiv  the number of divisions along the x-axis.
     * @param aHeightDiv the number of divisions along the y-axis.
     * @param aDepthDiv  the number of divisions along the z-axis.
     * @param aBounds    the bounds to retrieve the midlines from.
     */
    public MidlinePointSequence( int aWidthDiv, int aHeightDiv, int aDepthDiv, ILcdBounds aBounds ) {
      widthDivisions = aWidthDiv;
      heightDivisions = aHeightDiv;
      depthDivisions = aDepthDiv;

      cellWidth = widthDivisions == 0 ? 0 : aBounds.getWidth() / widthDivisions;
      cellHeight = heightDivisions == 0 ? 0 : aBounds.getHeight() / heightDivisions;
      cellDepth = depthDivisions == 0 ? 0 : aBounds.getDepth() / depthDivisions;
      // Starting one cell in skips the points on the bounds edge.
      firstX = aBounds.getMinX() + cellWidth;
      firstY = aBounds.getMinY() + cellHeight;
      minZ = aBounds.getMinZ();

      centerX = aBounds.getMinX() + aBounds.getWidth() / 2.0;
      centerY = aBounds.getMinY() + aBounds.getHeight() / 2.0;

      index = 0;
      // Each midline holds its interior points only: width - 1 along centerY and height - 1 along
      // centerX, each repeated for every z level. Example: width 4, height 2, depth 0 gives 3 + 1
      // = 4 points.
      pointCount = ( widthDivisions - 1 + heightDivisions - 1 ) * ( depthDivisions + 1 );
    }

    @Override
    public boolean hasNext() {
      return index < pointCount;
    }

    @Override
    public boolean nextPoint( ILcd3DEditablePoint aPointSFCT ) {
      // z varies slowest; on each level the horizontal piece comes first, then the vertical one.
      int xyIndex = index % ( widthDivisions - 1 + heightDivisions - 1 );
      int zIndex = index / ( widthDivisions - 1 + heightDivisions - 1 );
      double z = minZ + zIndex * cellDepth;

      boolean newFeature = false;
      if ( xyIndex < widthDivisions - 1 ) {
        if ( xyIndex == 0 ) {
          newFeature = true;
        }
        aPointSFCT.move3D( firstX + xyIndex * cellWidth, centerY, z );
      } else {
        if ( xyIndex - widthDivisions + 1 == 0 ) {
          newFeature = true;
        }
        aPointSFCT.move3D( centerX, firstY + ( xyIndex - widthDivisions + 1 ) * cellHeight, z );
      }

      index++;
      return newFeature;
    }
  }


  /**
   * A boundary probe sequence which probes the boundary of two overlapping bounds to enable
   * drawing the destination bounds within the source bounds. Boundary probe sequences require
   * transforming destination points back to the source in order to determine whether a point
   * lies within the source bounds or not.
   * <p/>
   * A boundary probe sequence probes in two directions, one beyond the start of its range and
   * one beyond the end of its range.
   */
  public static class BoundaryProbeSequence implements PointSequence {

    private final Transformation3D transformation;
    private final ILcdBounds sourceBounds;
    private final boolean sourceIs3D;

    private final ILcd3DEditablePoint tempDestinationPoint;
    private final ILcd3DEditablePoint tempSourcePoint;

    private double currentX;
    private double currentY;
    private double currentZ;

    private boolean isFeatureStart = true;

    private final double rangeStart;
    private final double rangeEnd;

    private final double initialStep;

    private double currentStep;
    private double stepSize;

    private double insideValue = Double.NaN;
    private double outsideValue = Double.NaN;
    private int searchDirection = 0;

    private final boolean horizontal;
    private final int initialDoublings;
    private int remainingDoublings;

    private int bisectionsLeft = 6;

    /**
     * Creates a new boundary probe sequence.
     *
     * @param aDestinationBounds    the destination bounds to transform to.
     * @param aTransformation       the transformation to use.
     * @param aSourceBounds         the source bounds to transform from.
     * @param aTempDestinationPoint a temporary destination point.
     * @param aTempSourcePoint      a temporary source point.
     * @param aSourceReference3D    {@code true} if the source references is 3D, {@code false}
     *                              otherwise.
     * @param aHorizontal           {@code true} if the boundary should be probed along the
     *                              x-axis, {@code false} if the boundary should be probed along the
     *                              y-axis.
     */
    public BoundaryProbeSequence( ILcdBounds aDestinationBounds, Transformation3D aTransformation, ILcdBounds aSourceBounds,
                                  ILcd3DEditablePoint aTempDestinationPoint, ILcd3DEditablePoint aTempSourcePoint, boolean aSourceReference3D,
                                  boolean aHorizontal ) {
      transformation = aTransformation;
      sourceBounds = aSourceBounds;
      tempDestinationPoint = aTempDestinationPoint;
      tempSourcePoint = aTempSourcePoint;
      horizontal = aHorizontal;
      sourceIs3D = aSourceReference3D;

      // Probing starts from the centre of the destination bounds. Only the probed coordinate
      // changes later; the other two keep these centre values.
      currentX = aDestinationBounds.getMinX() + aDestinationBounds.getWidth() * 0.5;
      currentY = aDestinationBounds.getMinY() + aDestinationBounds.getHeight() * 0.5;
      currentZ = aDestinationBounds.getMinZ() + aDestinationBounds.getDepth() * 0.5;

      if ( horizontal ) {
        rangeStart = aDestinationBounds.getMinX();
        rangeEnd = rangeStart + aDestinationBounds.getWidth();
      } else {
        rangeStart = aDestinationBounds.getMinY();
        rangeEnd = rangeStart + aDestinationBounds.getHeight();
      }

      initialStep = computeInitialStep( rangeStart, rangeEnd );
      currentStep = initialStep;

      initialDoublings = countDoublings( aHorizontal, aDestinationBounds.getWidth(), aDestinationBounds.getHeight() );
      remainingDoublings = initialDoublings;
    }

    private static int countDoublings( boolean aHorizontal, double aWidth, double aHeight ) {
      int count = 0;
      double max = aHorizontal ? aHeight : aWidth;
      double min = aHorizontal ? aWidth : aHeight;

      // Doubles the probed-axis extent until it reaches ten times the other extent, with at least
      // 2 and at most 10 doublings. Example: equal width and height of 1 goes 2, 4, 8, 16, giving
      // 4.
      while ( ( min < max * 10.0 || count < 2 ) && count < 10 ) {
        min *= 2.0;
        count++;
      }

      return count;
    }

    private static double computeInitialStep( double aMin, double aMax ) {
      // The step is 5% of the range, then quartered twice, which is range / 320. Example: a range
      // of 640 gives a step of 2.
      double result = ( aMax - aMin ) * 0.05;
      for ( int i = 0; i < 2; i++ ) {
        result *= 0.25;
      }
      return result;
    }

    @Override
    public boolean hasNext() {
      // Computes the next point and advances the search, so each call moves the state on. Call it
      // exactly once before each nextPoint; nextPoint only reports the point found here.
      return findBoundary();
    }

    @Override
    public boolean nextPoint( ILcd3DEditablePoint aPointSFCT ) {
      aPointSFCT.move3D( currentX, currentY, currentZ );
      boolean featureStart = isFeatureStart;
      isFeatureStart = false;
      return featureStart;
    }

    /**
     * Direction 0 probes below rangeStart and direction 1 probes beyond rangeEnd. Each direction
     * runs three phases: find a first inside point, double the step outward until a point falls
     * outside, then bisect between the last inside and first outside values. Every point it
     * accepts maps into the source bounds.
     */
    private boolean findBoundary() {
      // A zero-width or near-zero range gives a zero or tiny step, so no points are produced.
      if ( currentStep < 1e-12 ) {
        //No need to probe that far.
        return false;
      }

      if ( searchDirection > 1 ) {
        //We have been round in both directions.
        return false;
      }

      if ( Double.isNaN( insideValue ) ) {
        double small_delta = currentStep;
        double x = currentX;
        double y = currentY;
        double z = currentZ;
        double new_value;
        if ( searchDirection == 0 ) {
          new_value = rangeStart - small_delta;
        } else {
          new_value = rangeEnd + small_delta;
        }
        if ( horizontal ) {
          x = new_value;
        } else {
          y = new_value;
        }
        boolean inside_bounds = testPoint( x, y, z );
        if ( inside_bounds ) {
          // Grows the offset by 4 up to twice. On the first outside result it divides by 4 again,
          // keeping the last offset known to be inside.
          for ( int i = 0; i < 2; i++ ) {
            small_delta *= 4.0;
            if ( searchDirection == 0 ) {
              new_value = rangeStart - small_delta;
            } else {
              new_value = rangeEnd + small_delta;
            }
            if ( horizontal ) {
              x = new_value;
            } else {
              y = new_value;
            }
            inside_bounds = testPoint( x, y, z );
            if ( !inside_bounds ) {
              small_delta *= 0.25;
              break;
            }
          }
          if ( searchDirection == 0 ) {
            new_value = rangeStart - small_delta;
          } else {
            new_value = rangeEnd + small_delta;
          }
          if ( horizontal ) {
            currentX = new_value;
          } else {
            currentY = new_value;
          }
          // Seeds the doubling phase at twice the accepted offset.
          stepSize = small_delta * 2.0;
          insideValue = new_value;
          return true;
        } else {
          // Nothing inside the bounds. Go for a different attempt.
          advanceSearchDirection();
          // Recursion here is bounded because searchDirection only grows and stops the search
          // above 1.
          return findBoundary();
        }
      } else if ( Double.isNaN( outsideValue ) ) {
        // Caps the outward walk at initialDoublings steps. A boundary never found this way
        // abandons the direction.
        if ( remainingDoublings == 0 ) {
          advanceSearchDirection();
          return findBoundary();
        }
        remainingDoublings--;
        double new_value;
        if ( searchDirection == 0 ) {
          new_value = insideValue - stepSize;
        } else {
          new_value = insideValue + stepSize;
        }
        if ( horizontal ) {
          currentX = new_value;
        } else {
          currentY = new_value;
        }
        boolean inside_bounds = testPoint( currentX, currentY, currentZ );
        if ( inside_bounds ) {
          insideValue = new_value;
          stepSize *= 2.0;
          return true;
        } else {
          outsideValue = new_value;
          // An outside point is never returned; recursion goes straight on to bisection.
          return findBoundary();
        }
      } else if ( bisectionsLeft > 0 ) {
        // Six halvings shrink the inside/outside interval by 64. Example: an interval of 6.4
        // narrows to 0.1.
        bisectionsLeft--;
        double new_value = insideValue + ( outsideValue - insideValue ) * 0.5;
        if ( horizontal ) {
          currentX = new_value;
        } else {
          currentY = new_value;
        }
        boolean inside_bounds = testPoint( currentX, currentY, currentZ );
        if ( inside_bounds ) {
          insideValue = new_value;
          return true;
        } else {
          outsideValue = new_value;
          return findBoundary();
        }
      } else {
        advanceSearchDirection();
        return findBoundary();
      }
    }

    /**
     * Resets every per-direction value so the next direction starts from scratch.
     */
    private void advanceSearchDirection() {
      insideValue = Double.NaN;
      outsideValue = Double.NaN;
      searchDirection++;
      bisectionsLeft = 6;
      remainingDoublings = initialDoublings;
      // A new branch in the search effectively exits the previous one. Pretend that we're at the
      // start of a new feature here.
      isFeatureStart = true;
      currentStep = initialStep;
    }

    private boolean testPoint( double aX, double aY, double aZ ) {
      try {
        tempDestinationPoint.move3D( aX, aY, aZ );
        transformation.destinationPoint2sourceSFCT( tempDestinationPoint, tempSourcePoint );
        if ( !isSourceContaining() ) {
          return false;
        }
        return true;
      } catch ( TLcdOutOfBoundsException e1 ) {
        return false;
      }
    }

    private boolean isSourceContaining() {
      // With a 2D source the z of the back-transformed point is ignored.
      if ( sourceIs3D ) {
        return sourceBounds.contains3D( tempSourcePoint );
      } else {
        return sourceBounds.contains2D( tempSourcePoint );
      }
    }

  }
}
