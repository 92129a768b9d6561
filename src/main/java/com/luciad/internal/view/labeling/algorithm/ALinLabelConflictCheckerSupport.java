/*
 * Answers whether a candidate label position, given as a possibly rotated rectangle, lies outside
 * the current view or overlaps stored labels or obstacles. Subclasses turn each placement or
 * obstacle into a MyBounds. Stored ones are kept in two maps and also registered in a CellGrid of
 * 50-pixel cells anchored at the view origin, so a query only visits the cells its enclosing
 * rectangle covers. Each candidate is first screened by integer enclosing rectangles and then
 * tested exactly: plain coordinate comparison when nothing is rotated, polygon topology otherwise.
 * reset must run before anything is added or removed, because the grid is first created there.
 */
package com.luciad.internal.view.labeling.algorithm;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.internal.view.labeling.TLinRotatedRectangleUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A label conflict checker that can deal with rotated labels.
 */
public abstract class ALinLabelConflictCheckerSupport<T, S> implements ILcdCloneable {

  /**
   * Cell edge length in view pixels; with 50, a view 120 wide gets 3 columns (two full, one of
   * 20).
   */
  private static final int DEFAULT_CELL_SIZE = 50;
  /**
   * Stored placements keyed by the caller's object; each value is the same MyBounds instance
   * referenced from the grid cells, which is what lets removal find it there.
   */
  private Map<T, MyBounds> placementBounds = new HashMap<T, MyBounds>();
  /**
   * Stored obstacles, kept the same way as the placements.
   */
  private Map<S, MyBounds> obstacleBounds = new HashMap<S, MyBounds>();
  /**
   * Polygon topology engine used whenever a rotated rectangle is involved; each clone gets its own
   * instance.
   */
  private TLinCartesianBasicBinaryTopology topology = new TLinCartesianBasicBinaryTopology();
  /**
   * The view held in label form; reset always sets its rotation to 0 and builds its polygon there
   * for tests against rotated labels.
   */
  private MyBounds viewBounds = new MyBounds();
  /**
   * Null until the first reset; the add, remove and overlap paths dereference it.
   */
  private CellGrid cellGrid;

  @Override
  public ALinLabelConflictCheckerSupport<T, S> clone() {
    try {
      @SuppressWarnings("unchecked")
      ALinLabelConflictCheckerSupport<T, S> clone = (ALinLabelConflictCheckerSupport<T, S>) super.clone();
      // The maps are new, but their MyBounds values are shared with this instance, matching the
      // shared entries in the copied grid cells.
      clone.placementBounds = new HashMap<T, MyBounds>(placementBounds);
      clone.obstacleBounds = new HashMap<S, MyBounds>(obstacleBounds);
      clone.topology = new TLinCartesianBasicBinaryTopology();
      // A fresh view object filled field by field, so a later reset of the clone leaves this
      // instance's view untouched; its polygon is rebuilt from the copied fields.
      clone.viewBounds = new MyBounds();
      clone.viewBounds.fRotation = viewBounds.fRotation;
      clone.viewBounds.fSinRotation = viewBounds.fSinRotation;
      clone.viewBounds.fCosRotation = viewBounds.fCosRotation;
      clone.viewBounds.fX = viewBounds.fX;
      clone.viewBounds.fY = viewBounds.fY;
      clone.viewBounds.fW = viewBounds.fW;
      clone.viewBounds.fH = viewBounds.fH;
      if (viewBounds.fAxisAlignedBounds != null) {
        clone.viewBounds.fAxisAlignedBounds = new Rectangle(viewBounds.fAxisAlignedBounds);
      }
      if (viewBounds.fPolygon != null) {
        clone.viewBounds.fPolygon = toPolygon(viewBounds);
      }
      clone.cellGrid = null;
      if (cellGrid != null) {
        // The grid copy owns its cell lists, so adds and removes on the clone do not reach this
        // instance's cells.
        clone.cellGrid = cellGrid.copy();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Must fill fX, fY, fW, fH and the three rotation fields; callers overwrite fAxisAlignedBounds.
   * Called by addLabelPlacement and again by getConflict for each query.
   */
  protected abstract MyBounds createPlacementBounds(T aPlacement);

  protected abstract MyBounds createObstacleBounds(S aObstacle);

  /**
   * A rectangle anchored at corner (fX, fY), spanning fW along the rotated direction and fH
   * perpendicular to it, as toPolygon lays out. fRotation is compared with 0 to pick the
   * axis-aligned path, so the sine and cosine must agree with it. fAxisAlignedBounds is the
   * integer enclosing rectangle used for grid indexing and prefiltering; fPolygon caches the
   * corner polygon and is built lazily.
   */
  public static class MyBounds {

    public double fX;
    public double fY;
    public double fW;
    public double fH;
    public double fRotation;
    public double fSinRotation;
    public double fCosRotation;
    public Rectangle fAxisAlignedBounds;
    public ILcdPolygon fPolygon;
  }

  /**
   * Clears all placements and obstacles and makes aViewBounds the view. The grid object is kept
   * and emptied when the size is unchanged; any other size gets a new grid. The origin is written
   * in both cases, so a view that only moves still maps coordinates to the right cells.
   */
  public void reset(Rectangle aViewBounds) {
    placementBounds.clear();
    obstacleBounds.clear();
    viewBounds.fX = aViewBounds.x;
    viewBounds.fY = aViewBounds.y;
    viewBounds.fW = aViewBounds.width;
    viewBounds.fH = aViewBounds.height;
    viewBounds.fRotation = 0;
    viewBounds.fCosRotation = 1;
    viewBounds.fSinRotation = 0;
    viewBounds.fAxisAlignedBounds = new Rectangle(aViewBounds);
    viewBounds.fPolygon = toPolygon(viewBounds);

    if (cellGrid == null ||
        aViewBounds.width != cellGrid.fWidth ||
        aViewBounds.height != cellGrid.fHeight)
    {
      cellGrid = new CellGrid(aViewBounds.width, aViewBounds.height, DEFAULT_CELL_SIZE);
    } else {
      cellGrid.reset();
    }
    cellGrid.fOriginX = aViewBounds.x;
    cellGrid.fOriginY = aViewBounds.y;
  }

  /**
   * The enclosing rectangle must exist before grid insertion because it decides which cells
   * receive the obstacle; fPolygon is cleared so any polygon is rebuilt from the current fields.
   * Adding the same obstacle twice replaces the map entry but leaves the earlier MyBounds in the
   * grid cells.
   */
  public void addLabelObstacle(S aObstacle) {
    MyBounds my_obstacle = createObstacleBounds(aObstacle);

    my_obstacle.fAxisAlignedBounds = new Rectangle();
    TLinRotatedRectangleUtil.getAxisAlignedBounds(my_obstacle.fX,
                                                  my_obstacle.fY,
                                                  my_obstacle.fW,
                                                  my_obstacle.fH,
                                                  my_obstacle.fSinRotation,
                                                  my_obstacle.fCosRotation,
                                                  my_obstacle.fAxisAlignedBounds
    );
    my_obstacle.fPolygon = null;
    obstacleBounds.put(aObstacle, my_obstacle);
    cellGrid.addObstacle(my_obstacle);
  }

  /**
   * The stored MyBounds selects the same cells it was added to, as long as the grid origin has not
   * changed. An obstacle never added, or added before the last reset, makes the map return null
   * and the grid call throw NullPointerException.
   */
  public void removeLabelObstacle(S aObstacle) {
    MyBounds my_obstacle = obstacleBounds.remove(aObstacle);
    cellGrid.removeObstacle(my_obstacle);
  }

  /**
   * A new list of the keys in HashMap order, which is unspecified; changing it does not affect the
   * checker.
   */
  public List<S> getLabelObstacles() {
    return new ArrayList<S>(obstacleBounds.keySet());
  }

  /**
   * Same steps as addLabelObstacle, but into the placement map and the cells' placement lists.
   */
  public void addLabelPlacement(T aPlacement) {
    MyBounds my_bounds = createPlacementBounds(aPlacement);

    my_bounds.fAxisAlignedBounds = new Rectangle();
    TLinRotatedRectangleUtil.getAxisAlignedBounds(my_bounds.fX,
                                                  my_bounds.fY,
                                                  my_bounds.fW,
                                                  my_bounds.fH,
                                                  my_bounds.fSinRotation,
                                                  my_bounds.fCosRotation,
                                                  my_bounds.fAxisAlignedBounds
    );
    my_bounds.fPolygon = null;
    placementBounds.put(aPlacement, my_bounds);
    cellGrid.addBounds(my_bounds);
  }

  /**
   * Same lookup and null behaviour as removeLabelObstacle, on the placement side.
   */
  public void removeLabelPlacement(T aPlacement) {
    MyBounds my_bounds = placementBounds.remove(aPlacement);
    cellGrid.removeBounds(my_bounds);
  }

  public List<T> getLabelPlacements() {
    return new ArrayList<T>(placementBounds.keySet());
  }

  /**
   * Returns null when there is no conflict, otherwise a Conflict with the matching flags. A
   * candidate wholly outside the view gets only the outside flag and skips the grid, so its
   * overlaps are not reported. The candidate is not stored; its enclosing rectangle is computed
   * here because the grid reads it to pick cells.
   */
  public ILcdLabelConflictChecker.Conflict getConflict(T aPlacement) {
    boolean outside_view = false;
    boolean partially_outside_view = false;
    boolean overlap_with_bounds = false;
    boolean overlap_with_obstacles = false;
    MyBounds bounds = createPlacementBounds(aPlacement);
    if (!intersectsView(bounds)) {
      outside_view = true;
    } else {
      if (!isWithinView(bounds)) {
        partially_outside_view = true;
      }
      bounds.fAxisAlignedBounds = new Rectangle();
      TLinRotatedRectangleUtil.getAxisAlignedBounds(bounds.fX,
                                                    bounds.fY,
                                                    bounds.fW,
                                                    bounds.fH,
                                                    bounds.fSinRotation,
                                                    bounds.fCosRotation,
                                                    bounds.fAxisAlignedBounds
      );
      overlap_with_bounds = cellGrid.overlapsBounds(bounds, this);
      overlap_with_obstacles = cellGrid.overlapsObstacles(bounds, this);
    }

    if (outside_view || partially_outside_view || overlap_with_bounds || overlap_with_obstacles) {
      return new ILcdLabelConflictChecker.Conflict(outside_view,
                                                   partially_outside_view,
                                                   overlap_with_bounds,
                                                   overlap_with_obstacles
      );
    } else {
      return null;
    }
  }

  /**
   * The view is never rotated, so an unrotated label takes the plain rectangle test; a rotated one
   * gets its corner polygon cached on its bounds, which isWithinView then reuses.
   */
  private boolean intersectsView(MyBounds aBounds) {
    if (aBounds.fRotation == 0) {
      return intersectsAxisAligned(aBounds, viewBounds);
    } else {
      if (aBounds.fPolygon == null) {
        aBounds.fPolygon = toPolygon(aBounds);
      }
      return intersectsPolygons(aBounds.fPolygon, viewBounds.fPolygon);
    }
  }

  /**
   * A false result after intersectsView returned true is what marks a label as partially outside.
   */
  private boolean isWithinView(MyBounds aBounds) {
    if (aBounds.fRotation == 0) {
      return containsAxisAligned(viewBounds, aBounds);
    } else {
      if (aBounds.fPolygon == null) {
        aBounds.fPolygon = toPolygon(aBounds);
      }
      return containsPolygons(viewBounds.fPolygon, aBounds.fPolygon);
    }
  }

  /**
   * Both polygons are cached on their MyBounds, so a stored placement keeps its polygon for later
   * queries.
   */
  private boolean intersects(MyBounds aBounds1, MyBounds aBounds2) {
    if (aBounds1.fRotation == 0 && aBounds2.fRotation == 0) {
      return intersectsAxisAligned(aBounds1, aBounds2);
    } else {
      if (aBounds1.fPolygon == null) {
        aBounds1.fPolygon = toPolygon(aBounds1);
      }
      if (aBounds2.fPolygon == null) {
        aBounds2.fPolygon = toPolygon(aBounds2);
      }

      return intersectsPolygons(aBounds1.fPolygon, aBounds2.fPolygon);
    }
  }

  /**
   * Strict comparisons make rectangles that only share an edge count as apart: x 0 width 10 and x
   * 10 width 10 give 10 <= 10, so the result is false.
   */
  private boolean intersectsAxisAligned(MyBounds aBounds1, MyBounds aBounds2) {
    return !(aBounds2.fX + aBounds2.fW <= aBounds1.fX ||
             aBounds2.fY + aBounds2.fH <= aBounds1.fY ||
             aBounds2.fX >= aBounds1.fX + aBounds1.fW ||
             aBounds2.fY >= aBounds1.fY + aBounds1.fH);
  }

  private boolean intersectsPolygons(ILcdPolygon aBounds1, ILcdPolygon aBounds2) {
    return topology.checkTopology(aBounds1, aBounds2, 1);
  }

  private boolean containsAxisAligned(MyBounds aBounds1, MyBounds aBounds2) {
    return TLcdCartesian.contains2DSR(aBounds1.fX,
                                      aBounds1.fY,
                                      aBounds1.fW,
                                      aBounds1.fH,
                                      aBounds2.fX,
                                      aBounds2.fY,
                                      aBounds2.fW,
                                      aBounds2.fH
    );
  }

  private boolean containsPolygons(ILcdPolygon aBounds1, ILcdPolygon aBounds2) {
    return topology.checkTopology(aBounds1, aBounds2, 17);
  }

  /**
   * Adds the width vector (w cos, w sin) and the height vector (-h sin, h cos) to the anchor to
   * get the other corners. Example: x 0, y 0, w 10, h 4 at 90 degrees (sin 1, cos 0) gives (0,0),
   * (-4,0), (-4,10), (0,10).
   */
  private ILcdPolygon toPolygon(MyBounds aBounds) {
    double x = aBounds.fX;
    double y = aBounds.fY;
    double w = aBounds.fW;
    double h = aBounds.fH;
    double cos_angle = aBounds.fCosRotation;
    double sin_angle = aBounds.fSinRotation;

    double upper_left_xr = -h * sin_angle;
    double upper_left_yr = h * cos_angle;
    double lower_right_xr = w * cos_angle;
    double lower_right_yr = w * sin_angle;

    ILcd2DEditablePoint p1 = new TLcdXYPoint(x, y);
    ILcd2DEditablePoint p2 = new TLcdXYPoint(x + upper_left_xr, y + upper_left_yr);
    ILcd2DEditablePoint p3 = new TLcdXYPoint(x + upper_left_xr + lower_right_xr, y + upper_left_yr +
                                                                                 lower_right_yr);
    ILcd2DEditablePoint p4 = new TLcdXYPoint(x + lower_right_xr, y + lower_right_yr);

    ILcd2DEditablePoint[] point_array = new ILcd2DEditablePoint[]{
        p1,
        p2,
        p3,
        p4
    };

    ILcd2DEditablePointList point_list = new TLcd2DEditablePointList(point_array, false);

    return new TLcdXYPolygon(point_list);
  }

  /**
   * cells[i][j] covers column i and row j of cellSize squares starting at (fOriginX, fOriginY).
   * Each stored MyBounds is referenced from every cell its enclosing rectangle touches, so add and
   * remove must compute the same range from the same rectangle and origin.
   */
  private static class CellGrid implements ILcdCloneable {

    /**
     * At least 1 and compared with the requested size in reset, so a requested width of 0 is
     * stored as 1, never matches, and the grid is rebuilt on each reset.
     */
    private final int fWidth;
    private final int fHeight;
    private int fOriginX;
    private int fOriginY;
    private int cellSize;
    private int cellCountX;
    private int cellCountY;
    private Cell[][] cells;

    public CellGrid(int aWidth, int aHeight, int aCellSize) {
      fWidth = Math.max(1, aWidth);
      fHeight = Math.max(1, aHeight);
      cellSize = aCellSize;
      // Rounded up below: width 120 with size 50 gives 2, then 3 columns; width 100 stays at 2.
      cellCountX = fWidth / aCellSize;
      cellCountY = fHeight / aCellSize;

      if ((fWidth % aCellSize) > 0) {
        cellCountX++;
      }

      if ((fHeight % aCellSize) > 0) {
        cellCountY++;
      }

      cells = new Cell[cellCountX][cellCountY];

      for (int i = 0; i < cellCountX; i++) {
        for (int j = 0; j < cellCountY; j++) {
          cells[i][j] = new Cell();
        }
      }
    }

    /**
     * Empties each cell but keeps the cell objects and their lists for reuse.
     */
    public void reset() {
      for (Cell[] arr_cells : cells) {
        for (Cell cell : arr_cells) {
          cell.reset();
        }
      }
    }

    public void addBounds(MyBounds aBounds) {
      // Integer division truncates toward zero, so coordinates from −49 to 49 past the view origin
      // all map to cell 0.
      // Clamping folds anything beyond the edges into the border cells, which keeps off-screen
      // labels searchable.
      int x0 = (aBounds.fAxisAlignedBounds.x - fOriginX) / cellSize;
      int y0 = (aBounds.fAxisAlignedBounds.y - fOriginY) / cellSize;
      // The end index uses x plus width, so a rectangle ending exactly on a cell edge also lands
      // in the next cell: x 0, width 50 gives x1 1.
      int x1 = (aBounds.fAxisAlignedBounds.x - fOriginX + aBounds.fAxisAlignedBounds.width) / cellSize;
      int y1 = (aBounds.fAxisAlignedBounds.y - fOriginY + aBounds.fAxisAlignedBounds.height) / cellSize;

      // A rectangle wholly past one edge ends with x0 above x1 and goes into no cell: x -200,
      // width 10 with origin 0 gives x0 0 and x1 -3. One that straddles an edge is kept in the
      // border cells.
      x0 = x0 < 0 ? 0 : x0;
      y0 = y0 < 0 ? 0 : y0;
      x1 = x1 >= cellCountX ? cellCountX - 1 : x1;
      y1 = y1 >= cellCountY ? cellCountY - 1 : y1;

      for (int i = x0; i <= x1; i++) {
        for (int j = y0; j <= y1; j++) {
          Cell cell = cells[i][j];
          cell.addBounds(aBounds);
        }
      }
    }

    /**
     * Same cell range as addBounds, applied to the obstacle lists.
     */
    public void addObstacle(MyBounds aObstacle) {
      int x0 = (aObstacle.fAxisAlignedBounds.x - fOriginX) / cellSize;
      int y0 = (aObstacle.fAxisAlignedBounds.y - fOriginY) / cellSize;
      int x1 = (aObstacle.fAxisAlignedBounds.x - fOriginX + aObstacle.fAxisAlignedBounds.width) / cellSize;
      int y1 = (aObstacle.fAxisAlignedBounds.y - fOriginY + aObstacle.fAxisAlignedBounds.height) / cellSize;

      x0 = x0 < 0 ? 0 : x0;
      y0 = y0 < 0 ? 0 : y0;
      x1 = x1 >= cellCountX ? cellCountX - 1 : x1;
      y1 = y1 >= cellCountY ? cellCountY - 1 : y1;

      for (int i = x0; i <= x1; i++) {
        for (int j = y0; j <= y1; j++) {
          Cell cell = cells[i][j];
          cell.addObstacle(aObstacle);
        }
      }
    }

    /**
     * Must see the same enclosing rectangle and origin as at insertion, or some cells keep a stale
     * reference.
     */
    public void removeBounds(MyBounds aBounds) {
      int x0 = (aBounds.fAxisAlignedBounds.x - fOriginX) / cellSize;
      int y0 = (aBounds.fAxisAlignedBounds.y - fOriginY) / cellSize;
      int x1 = (aBounds.fAxisAlignedBounds.x - fOriginX + aBounds.fAxisAlignedBounds.width) / cellSize;
      int y1 = (aBounds.fAxisAlignedBounds.y - fOriginY + aBounds.fAxisAlignedBounds.height) / cellSize;

      x0 = x0 < 0 ? 0 : x0;
      y0 = y0 < 0 ? 0 : y0;
      x1 = x1 >= cellCountX ? cellCountX - 1 : x1;
      y1 = y1 >= cellCountY ? cellCountY - 1 : y1;

      for (int i = x0; i <= x1; i++) {
        for (int j = y0; j <= y1; j++) {
          Cell cell = cells[i][j];
          cell.removeBounds(aBounds);
        }
      }
    }

    /**
     * Mirrors removeBounds for obstacles, with the same requirement on rectangle and origin.
     */
    public void removeObstacle(MyBounds aObstacle) {
      int x0 = (aObstacle.fAxisAlignedBounds.x - fOriginX) / cellSize;
      int y0 = (aObstacle.fAxisAlignedBounds.y - fOriginY) / cellSize;
      int x1 = (aObstacle.fAxisAlignedBounds.x - fOriginX + aObstacle.fAxisAlignedBounds.width) / cellSize;
      int y1 = (aObstacle.fAxisAlignedBounds.y - fOriginY + aObstacle.fAxisAlignedBounds.height) / cellSize;

      x0 = x0 < 0 ? 0 : x0;
      y0 = y0 < 0 ? 0 : y0;
      x1 = x1 >= cellCountX ? cellCountX - 1 : x1;
      y1 = y1 >= cellCountY ? cellCountY - 1 : y1;

      for (int i = x0; i <= x1; i++) {
        for (int j = y0; j <= y1; j++) {
          Cell cell = cells[i][j];
          cell.removeObstacle(aObstacle);
        }
      }
    }

    /**
     * Returns on the first hit. The cheap rectangle screen runs before the exact test; an entry
     * spanning several cells may be tested once per shared cell, which does not change the answer.
     * The checker is passed in because this nested class is static and the exact test needs the
     * outer instance's topology.
     */
    public boolean overlapsBounds(MyBounds aBounds, ALinLabelConflictCheckerSupport aChecker) {
      int x0 = (aBounds.fAxisAlignedBounds.x - fOriginX) / cellSize;
      int y0 = (aBounds.fAxisAlignedBounds.y - fOriginY) / cellSize;
      int x1 = (aBounds.fAxisAlignedBounds.x - fOriginX + aBounds.fAxisAlignedBounds.width) / cellSize;
      int y1 = (aBounds.fAxisAlignedBounds.y - fOriginY + aBounds.fAxisAlignedBounds.height) / cellSize;

      x0 = x0 < 0 ? 0 : x0;
      y0 = y0 < 0 ? 0 : y0;
      x1 = x1 >= cellCountX ? cellCountX - 1 : x1;
      y1 = y1 >= cellCountY ? cellCountY - 1 : y1;

      for (int i = x0; i <= x1; i++) {
        for (int j = y0; j <= y1; j++) {
          Cell cell = cells[i][j];
          List<MyBounds> bounds_list = cell.getBounds();

          for (int k = 0; k < bounds_list.size(); k++) {
            MyBounds bounds = bounds_list.get(k);
            if (intersectsRect(bounds.fAxisAlignedBounds, aBounds.fAxisAlignedBounds)) {
              if (aChecker.intersects(aBounds, bounds)) {
                return true;
              }
            }
          }
        }
      }

      return false;
    }

    /**
     * Same search as overlapsBounds, over the obstacle lists.
     */
    public boolean overlapsObstacles(MyBounds aBounds, ALinLabelConflictCheckerSupport aChecker) {
      int x0 = (aBounds.fAxisAlignedBounds.x - fOriginX) / cellSize;
      int y0 = (aBounds.fAxisAlignedBounds.y - fOriginY) / cellSize;
      int x1 = (aBounds.fAxisAlignedBounds.x - fOriginX + aBounds.fAxisAlignedBounds.width) / cellSize;
      int y1 = (aBounds.fAxisAlignedBounds.y - fOriginY + aBounds.fAxisAlignedBounds.height) / cellSize;

      x0 = x0 < 0 ? 0 : x0;
      y0 = y0 < 0 ? 0 : y0;
      x1 = x1 >= cellCountX ? cellCountX - 1 : x1;
      y1 = y1 >= cellCountY ? cellCountY - 1 : y1;

      for (int i = x0; i <= x1; i++) {
        for (int j = y0; j <= y1; j++) {
          Cell cell = cells[i][j];
          List<MyBounds> obstacles_list = cell.getObstacles();

          for (int k = 0; k < obstacles_list.size(); k++) {
            MyBounds obstacle = obstacles_list.get(k);
            if (intersectsRect(obstacle.fAxisAlignedBounds, aBounds.fAxisAlignedBounds)) {
              if (aChecker.intersects(aBounds, obstacle)) {
                return true;
              }
            }
          }
        }
      }

      return false;
    }

    /**
     * super.clone copies the sizes and origin; the cell array and each cell's lists are then
     * copied, while the MyBounds entries stay shared.
     */
    public CellGrid copy() {
      try {
        CellGrid clone = (CellGrid) super.clone();
        clone.cells = new Cell[clone.cellCountX][clone.cellCountY];
        for (int i = 0; i < clone.cellCountX; i++) {
          for (int j = 0; j < clone.cellCountY; j++) {
            clone.cells[i][j] = cells[i][j].copy();
          }
        }
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cloning not supported for this object : " + this);
      }
    }

    /**
     * Rectangle.intersects returns false when either rectangle has zero or negative width or
     * height, so such entries never reach the exact test.
     */
    private boolean intersectsRect(Rectangle aBounds1, Rectangle aBounds2) {
      return aBounds1.intersects(aBounds2);
    }

    @Override
    public Object clone() {
      return copy();
    }

    /**
     * Holds the placements and obstacles registered in one grid square; each list is created on
     * its first add, so untouched cells hold none.
     */
    private static class Cell implements ILcdCloneable {

      /**
       * Shared by every cell whose list was never created; callers in this class only read it.
       */
      private static final List<MyBounds> EMPTY_LIST = new ArrayList<MyBounds>(0);

      private List<MyBounds> boundsList;
      private List<MyBounds> obstacleList;

      /**
       * Clears rather than drops the lists so they are reused after a reset.
       */
      public void reset() {
        if (boundsList != null) {
          boundsList.clear();
        }
        if (obstacleList != null) {
          obstacleList.clear();
        }
      }

      public Cell copy() {
        try {
          Cell clone = (Cell) super.clone();
          clone.boundsList = boundsList == null ? null : new ArrayList<MyBounds>(boundsList);
          clone.obstacleList = obstacleList == null ? null : new ArrayList<MyBounds>(obstacleList);
          return clone;
        } catch (CloneNotSupportedException e) {
          throw new RuntimeException("Cloning not supported for this object : " + this);
        }
      }

      public void addObstacle(MyBounds aObstacle) {
        if (obstacleList == null) {
          obstacleList = new ArrayList<MyBounds>(1);
        }

        obstacleList.add(aObstacle);
      }

      public void addBounds(MyBounds aBounds) {
        if (boundsList == null) {
          boundsList = new ArrayList<MyBounds>(1);
        }

        boundsList.add(aBounds);
      }

      /**
       * List.remove drops the first equal entry; MyBounds has no equals of its own, so this
       * matches by identity and removes one reference.
       */
      public void removeObstacle(MyBounds aObstacle) {
        if (obstacleList != null) {
          obstacleList.remove(aObstacle);
        }
      }

      /**
       * Identity match as in removeObstacle; a duplicate reference in the same cell stays behind.
       */
      public void removeBounds(MyBounds aBounds) {
        if (boundsList != null) {
          boundsList.remove(aBounds);
        }
      }

      public List<MyBounds> getBounds() {
        return (boundsList != null) ? boundsList : EMPTY_LIST;
      }

      public List<MyBounds> getObstacles() {
        return (obstacleList != null) ? obstacleList : EMPTY_LIST;
      }

      @Override
      public Object clone() {
        return copy();
      }
    }
  }
}
