package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.generalpath.ContourBuilder;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Identifies the grid cells crossed by the edges of a polygon or polyline.
 * <p>
 * Cell edges are identified by numbers: 0 is the minimum x edge, 1 the maximum y edge, 2 the maximum x edge
 * and 3 the minimum y edge.
 */
class GridCellMarker extends ContourBuilder {

  /**
   * Logs under the ContourBuilder category instead of this class.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ContourBuilder.class);

  private ILcdBounds gridBounds;
  private double cellSize;
  private int[][] cells;
  private int stepsX;
  private int stepsY;

  // state during the traversal
  private boolean firstVertex;
  private double previousX;
  private double previousY;

  public GridCellMarker(ILcdBounds aGridBounds, double aCellSize, int[][] aCells, int aStepsX, int aStepsY) {
    gridBounds = aGridBounds;
    cellSize = aCellSize;
    cells = aCells;
    stepsX = aStepsX;
    stepsY = aStepsY;
  }

  @Override
  protected void beginContour() {
    firstVertex = true;
  }

  @Override
  protected void endContour(boolean aClosed) {
  }

  @Override
  protected void addPoint(double aX, double aY, double aZ) {
    if (firstVertex) {
      // special case handling of the first point of the (sub)path
      previousX = aX;
      previousY = aY;
      firstVertex = false;
    } else {
      try {
        // A failure in one segment is logged and skipped so the remaining segments are still
        // marked.
        markCellsAlongSegment(previousX, previousY, aX, aY);
      } catch (Exception e1) {
        LOGGER.error(e1.getMessage(), e1);
      }
      previousX = aX;
      previousY = aY;
    }
  }

  /**
   * Marks cells[i][j] = 1 for every cell the segment passes through, walking cell by cell from the
   * start point.
   */
  private void markCellsAlongSegment(double aX0, double aY0, double aX1, double aY1) {
    // compute the edge by which to leave the cell
    int horizontal_exit, vertical_exit;
    // A segment with equal x picks exit edge 0, but exitParameter returns MAX_VALUE for it, so
    // only vertical steps occur.
    horizontal_exit = aX1 > aX0 ? 2 : 0;
    vertical_exit = aY1 > aY0 ? 1 : 3;

    // identify the bounds of the cell containing (aX0, aY0)
    double bx0 = gridBounds.getLocation().getX();
    double by0 = gridBounds.getLocation().getY();
    double bx1 = bx0 + cellSize;
    double by1 = by0 + cellSize;
    // Clamps a start exactly on the max grid bound into the last cell; a start below the grid
    // gives a negative index and the loop marks nothing.
    int i = Math.min((int) Math.floor((aX0 - bx0) / cellSize), stepsX - 1);
    int j = Math.min((int) Math.floor((aY0 - by0) / cellSize), stepsY - 1);
    bx0 += i * cellSize;
    bx1 += i * cellSize;
    by0 += j * cellSize;
    by1 += j * cellSize;

    while (i < stepsX && j < stepsY && i >= 0 && j >= 0) {
      // mark the cell (i, j)
      cells[i][j] = 1;

      // find by what edge we'll exit and continue with the neighbor cell across that edge
      double tx = exitParameter(aX0, aY0, aX1, aY1, bx0, by0, bx1, by1, horizontal_exit);
      double ty = exitParameter(aX0, aY0, aX1, aY1, bx0, by0, bx1, by1, vertical_exit);

      // We may pass into other cells through a corner, which then also works-out nicely.
      double t;
      // On a tie the vertical step is taken first, and the horizontal step follows on the next
      // pass, so corner passes still reach the diagonal cell.
      if (tx < ty) {//hor exit first
        t = tx;
        if (horizontal_exit == 2) {
          i++;
          bx0 += cellSize;
          bx1 += cellSize;
        } else {
          i--;
          bx0 -= cellSize;
          bx1 -= cellSize;
        }
      } else { // vertical exit first
        t = ty;
        if (vertical_exit == 1) {
          // going up, we pass into row j+1
          j++;
          by0 += cellSize;
          by1 += cellSize;
        } else { // going down, we pass into row j-1
          j--;
          by0 -= cellSize;
          by1 -= cellSize;
        }
      }
      // if the exit point is beyond the target end, we're done. Do not equal, because otherwise, when passing exactly
      // into the diagonal neighbor, that wouldn't be marked.
      if (t < 1) {
        // continue with the next cell
      } else {
        break;
      }
    }
  }

  /**
   * Returns the exit parameter of a given edge for the edge from <code>(aX0, aY0)</code> to
   * <code>(aX1, aY1)</code> vs. the rectangular cell represented by
   * <code>(xmin, ymin) - (xmax, ymax)</code>.
   * <p/>
   * Note that care is necessary to handle the case where the line exactly falls into a neighbor cell. This
   * is why we do not bound the parameter at 1 here, but let the diagonal neighbor test do it. 
   */
  private static double exitParameter(double x0, double y0, double x1, double y1,
                                      double xmin, double ymin, double xmax, double ymax, int aEdge) {
    // Slope and inverse slope may be infinite or NaN, but each case returns MAX_VALUE before using
    // the one that would be invalid.
    double slope = (y1 - y0) / (x1 - x0);
    double inv_slope = (x1 - x0) / (y1 - y0);
    double ix = 0;
    double iy = 0;
    switch (aEdge) {
      case 0:
        if (Math.abs(x1 - x0) < 1e-10) {
          return Double.MAX_VALUE;
        }
        ix = xmin;
        iy = slope * (xmin - x0) + y0;
        break;
      case 1:
        if (Math.abs(y1 - y0) < 1e-10) {
          return Double.MAX_VALUE;
        }
        ix = x0 + (ymax - y0) * inv_slope;
        iy = ymax;
        break;
      case 2:
        if (Math.abs(x1 - x0) < 1e-10) {
          return Double.MAX_VALUE;
        }
        ix = xmax;
        iy = slope * (xmax - x0) + y0;
        break;
      case 3:
        if (Math.abs(y1 - y0) < 1e-10) {
          return Double.MAX_VALUE;
        }
        ix = x0 + (ymin - y0) * inv_slope;
        iy = ymin;
        break;
      default:
        break;
    }

    return distanceRatio(x0, y0, x1, y1, ix, iy);
  }

  /**
   * Returns the fraction of the segment length from (x0, y0) to the crossing, e.g. a crossing 3
   * units along a 12 unit segment gives 0.25; it can exceed 1.
   */
  private static double distanceRatio(double x0, double y0, double x1, double y1, double xi, double yi) {
    double dx1 = x1 - x0;
    double dy1 = y1 - y0;
    double d1 = dx1 * dx1 + dy1 * dy1;
    double dxi = xi - x0;
    double dyi = yi - y0;
    double di = dxi * dxi + dyi * dyi;
    return Math.sqrt(di / d1);
  }
}
