/*
 * Tracks placed labels as per-pixel counts in an integer grid that covers the view bounds, and
 * hands obstacles to a wrapped TLcdLabelConflictChecker. reset sizes and zeroes the grid; until
 * then the grid is empty, so every pixel counts as outside the view. Adding or removing a
 * placement rasterizes its possibly rotated rectangle and adds or subtracts one on each covered
 * in-view pixel, so overlapping labels stack their counts. getConflict rasterizes the candidate
 * the same way, counts its in-view pixels, looks for any occupied pixel, and then merges in the
 * obstacle result from the wrapped checker.
 */
package com.luciad.internal.view.labeling.algorithm;

import com.luciad.internal.view.labeling.TLinRotatedRectangleUtil;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An <code>ILcdLabelConflictChecker</code> implementation that keeps track of label placements using
 * an integer grid with the size of the view.
 */
public class GridLabelConflictChecker implements ILcdLabelConflictChecker {

  /**
   * Placements are never forwarded to this checker, so its answer is only used for overlap with
   * obstacles.
   */
  private TLcdLabelConflictChecker conflictChecker = new TLcdLabelConflictChecker();

  private Set<TLcdLabelPlacement> placements = new HashSet<>();
  /**
   * Indexed as [x - gridX][y - gridY]; each cell holds how many stored placements cover that
   * pixel, and it stays non-negative while removals match additions.
   */
  private int[][] occupancy = null;
  private int gridWidth = 0;
  private int gridHeight = 0;
  private int gridX = 0;
  private int gridY = 0;

  @Override
  public Object clone() {
    try {
      GridLabelConflictChecker clone = (GridLabelConflictChecker) super.clone();
      clone.conflictChecker = conflictChecker.clone();
      // The new set holds the same placement objects, but adding to or removing from one set does
      // not affect the other.
      clone.placements = new HashSet<>(placements);

      clone.gridWidth = gridWidth;
      clone.gridHeight = gridHeight;
      // The grid is copied column by column so that changes on the clone leave the original's
      // counts untouched; gridX and gridY come from super.clone.
      clone.occupancy = new int[gridWidth][gridHeight];

      for (int i = 0; i < gridWidth; i++) {
        System.arraycopy(occupancy[i], 0, clone.occupancy[i], 0, gridHeight);
      }

      return clone;

    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning not supported for this object : " + this);
    }
  }

  /**
   * {@inheritDoc}<br>
   * Throws away all obstacles and all placements, and initializes the occupancy grid
   * to correspond to the given view size.
   */
  public void reset(Rectangle aViewBounds) {
    conflictChecker.reset(aViewBounds);
    placements.clear();
    gridX = aViewBounds.x;
    gridY = aViewBounds.y;

    int size_x = aViewBounds.width;
    int size_y = aViewBounds.height;

    // The array is reallocated only when the size changes; for example, two resets at 800x600
    // reuse the same array, which is why the loop below must zero it.
    if (gridWidth != size_x || gridHeight != size_y) {
      occupancy = new int[size_x][size_y];
      gridWidth = size_x;
      gridHeight = size_y;
    }

    for (int i = 0; i < gridWidth; i++) {
      for (int j = 0; j < gridHeight; j++) {
        occupancy[i][j] = 0;
      }
    }
  }

  public void addLabelObstacle(TLcdLabelObstacle aObstacle) {
    conflictChecker.addLabelObstacle(aObstacle);
  }

  public void removeLabelObstacle(TLcdLabelObstacle aObstacle) {
    conflictChecker.removeLabelObstacle(aObstacle);
  }

  public List<TLcdLabelObstacle> getLabelObstacles() {
    return conflictChecker.getLabelObstacles();
  }

  public void addLabelPlacement(TLcdLabelPlacement aPlacement) {
    placements.add(aPlacement);
    // Each pixel covered by the new label gets +1.
    applyPlacement(aPlacement.getX(), aPlacement.getY(), aPlacement.getWidth(), aPlacement.getHeight(), aPlacement.getSinRotation(), aPlacement.getCosRotation(), 1);
  }

  public void removeLabelPlacement(TLcdLabelPlacement aPlacement) {
    // Counts are decremented only for a placement that was actually stored, so removing an unknown
    // placement, or one that was already removed, leaves the grid unchanged.
    if (placements.remove(aPlacement)) {
      applyPlacement(aPlacement.getX(), aPlacement.getY(), aPlacement.getWidth(), aPlacement.getHeight(), aPlacement.getSinRotation(), aPlacement.getCosRotation(), -1);
    }
  }

  public List<TLcdLabelPlacement> getLabelPlacements() {
    return new ArrayList<>(placements);
  }

  public Conflict getConflict(TLcdLabelPlacement aPlacement) {
    int in_view_count = 0;
    int total_count = 0;

    int x = aPlacement.getX();
    int y = aPlacement.getY();
    int w = aPlacement.getWidth();
    int h = aPlacement.getHeight();
    double rotation = aPlacement.getRotation();

    boolean overlap_with_bounds = false;

    // For an unrotated label, every pixel of the rectangle belongs to it: a label at (10,5) of
    // size 3x2 covers x 10..12 and y 5..6, giving a total_count of 6.
    if (rotation == 0) {
      total_count = w * h;
      for (int i = x; i < x+w; i++) {
        for (int j = y; j < y+h; j++) {
          boolean within_bounds = isInView(i, j);
          if (within_bounds) {
            in_view_count++;
          }
          if(within_bounds) {
            if (occupancy[i - gridX][j - gridY] > 0) {
              overlap_with_bounds = true;
            }
          }
        }
      }
    } else {
      double sin_angle = aPlacement.getSinRotation();
      double cos_angle = aPlacement.getCosRotation();

      Rectangle aligned_bounds = new Rectangle();
      TLinRotatedRectangleUtil.getAxisAlignedBounds(x, y, w, h, sin_angle, cos_angle, aligned_bounds);
      // For a rotated label, the scan covers its axis-aligned bounds but only counts pixels that
      // isPixelInLabel accepts, so total_count is the rasterized area rather than w*h.
      for (int i = aligned_bounds.x; i < aligned_bounds.x+aligned_bounds.width; i++) {
        for (int j = aligned_bounds.y; j < aligned_bounds.y+aligned_bounds.height; j++) {
          boolean within_bounds = isInView(i, j);
          boolean pixel_in_label = isPixelInLabel(i, j, x, y, w, h, sin_angle, cos_angle);
          if (within_bounds && pixel_in_label) {
            if (occupancy[i - gridX][j - gridY] > 0) {
              overlap_with_bounds = true;
            }
          }
          if (pixel_in_label) {
            total_count++;
            if (within_bounds) {
              in_view_count++;
            }
          }
        }
      }
    }

    Conflict conflict = conflictChecker.getConflict(aPlacement);
    boolean overlap_with_obstacle = (conflict != null && conflict.isOverlapWithLabelObstacles());
    // A label whose pixels all lie outside the view, or a zero-area label, counts as fully
    // outside; with 6 pixels of which 4 are in view, only partially_outside_view is set.
    boolean outside_view = (in_view_count == 0);
    boolean partially_outside_view = (!outside_view && in_view_count < total_count);
    if(overlap_with_bounds || outside_view || partially_outside_view || overlap_with_obstacle) {
      return new Conflict(outside_view, partially_outside_view, overlap_with_bounds, overlap_with_obstacle);
    } else {
      // A null result means none of the four conflict kinds apply.
      return null;
    }
  }

  /**
   * aDiff is +1 when adding and -1 when removing; pixels outside the view are skipped, so they are
   * never counted.
   */
  private void applyPlacement(int aX, int aY, int aWidth, int aHeight, double aSinRotation, double aCosRotation, int aDiff) {
    Rectangle axis_aligned_bounds = new Rectangle();
    TLinRotatedRectangleUtil.getAxisAlignedBounds(aX, aY, aWidth, aHeight, aSinRotation, aCosRotation, axis_aligned_bounds);
    for (int i = axis_aligned_bounds.x; i < axis_aligned_bounds.x+axis_aligned_bounds.width; i++) {
      for (int j = axis_aligned_bounds.y; j < axis_aligned_bounds.y+axis_aligned_bounds.height; j++) {
        if (isInView(i, j) && isPixelInLabel(i, j, aX, aY, aWidth, aHeight, aSinRotation, aCosRotation)) {
          occupancy[i - gridX][j - gridY] += aDiff;
        }
      }
    }
  }

  /**
   * The bounds are half-open: gridX is inside and gridX + gridWidth is outside.
   */
  private boolean isInView(int i, int j) {
    return i >= gridX && i < gridX + gridWidth && j >= gridY && j < gridY + gridHeight;
  }

  // Rotates the pixel into the label's own frame and tests it against the unrotated label rectangle.
  private boolean isPixelInLabel(int aI, int aJ, int aX, int aY, int aWidth, int aHeight, double aSinAngle, double aCosAngle) {
    // Example: with sin 1 and cos 0, the pixel (aX, aY+2) gives rx 2 and ry 0, so it lies inside
    // when aWidth is greater than 2 and aHeight is greater than 0.
    double nx = aI - aX;
    double ny = aJ - aY;
    double rx = nx*aCosAngle + ny*aSinAngle;
    double ry = ny*aCosAngle - nx*aSinAngle;

    return rx >= 0 && rx < aWidth && ry >= 0 && ry < aHeight;
  }

}
