/*
 * Keeps multilevel grid coordinates in a sparse tree of GridCell nodes and answers element, bounds
 * and change queries from that tree. The root sits at level -1, and each cell at level L has a
 * child array sized by the grid's divisions at level L+1. A coordinate with n levels is stored in
 * the cell reached by following its indices at levels 0 to n-1. Bounds queries turn the query
 * rectangle into min and max coordinates, held in two shared scratch fields, then walk the tree
 * over that index range. elementChanged finds an object's current cell path and moves the object
 * when its coordinate no longer matches that path.
 */
package com.luciad.view.map.multilevelgrid;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Vector;

public class TLcdMultilevelGridCoordinateModel
    extends ALcdModel
    implements ILcd2DBoundsIndexedModel {
  /**
   * Used only to warn when a removal reaches a child cell that does not exist.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
      TLcdMultilevelGridCoordinateModel.class.getName());

  /**
   * Supplies the level count and per-level divisions that size every cell's child array and that
   * coordinates are checked against.
   */
  private ILcdMultilevelGrid grid;
  /**
   * Holds coordinates with zero levels; its children are the level-0 cells.
   */
  private GridCell rootCell;
  /**
   * Scratch corners that each bounds query overwrites, so their values are only meaningful during
   * one collect call.
   */
  private TLcdMultilevelGridCoordinate minCoordinate = new TLcdMultilevelGridCoordinate();
  private TLcdMultilevelGridCoordinate maxCoordinate = new TLcdMultilevelGridCoordinate();

  public TLcdMultilevelGridCoordinateModel(ILcdMultilevelGrid aMultilevelGrid,
                                           ILcdModelReference aModelReference) {
    grid = aMultilevelGrid;
    // grid must already be assigned here, because the GridCell constructor reads its level count
    // and divisions.
    rootCell = new GridCell(-1, 0, 0);
    setModelReference(aModelReference);
  }

  public ILcdMultilevelGrid getMultilevelGrid() {
    return grid;
  }

  @Override
  public boolean canAddElement(Object aObject) {
    if (aObject instanceof ILcdMultilevelGridCoordinate) {
      ILcdMultilevelGridCoordinate multilevel_Grid_coordinate = (ILcdMultilevelGridCoordinate) aObject;
      // Only coordinates accepted here are known to fit the tree; addElement itself relies on this
      // check having been made.
      return isValidCoordinate(multilevel_Grid_coordinate);
    }
    return false;
  }

  /**
   * Collects the elements stored at the given grid coordinate.
   * The elements are appended to the given vector.
   *
   * @param aMultilevelGridCoordinate
   *                                  The coordinate for which to collect the elements.
   *                                  Precondition: aMultilevelGridCoordinate must be valid, ie contained by the MultilevelGrid.
   * @param aCollectedObjectsVector the vector to which the elements are appended
   */
  public void elementsAtSFCT(ILcdMultilevelGridCoordinate aMultilevelGridCoordinate, Vector aCollectedObjectsVector) {
    // Walks from the root one level per coordinate index and stops at the first missing cell, in
    // which case nothing is appended.
    int level_count = aMultilevelGridCoordinate.getCoordinateLevelCount();
    boolean cell_ok = true;
    GridCell cell = rootCell;
    for (int level_index = 0; level_index < level_count && cell_ok; level_index++) {
      cell = cell.getChild(
          aMultilevelGridCoordinate.getCoordinate(level_index, 0),
          aMultilevelGridCoordinate.getCoordinate(level_index, 1));
      cell_ok = cell != null; //if we find a null cell, then there are no points in this cell and any deeper level
    }

    if (!cell_ok) {
      return;
    }
    // Only the objects stored at the reached cell are appended, not those of deeper cells; a
    // zero-level coordinate yields the root's own objects.
    Vector objects_vector = cell.getObjects();
    aCollectedObjectsVector.addAll(objects_vector);
  }

  private boolean isValidCoordinate(ILcdMultilevelGridCoordinate aMultilevel_Grid_coordinate) {
    // Rejects coordinates with more levels than the grid, or any index that exceeds that level's
    // division count.
    if (aMultilevel_Grid_coordinate.getCoordinateLevelCount() > grid.getLevelCount()) {
      return false;
    }

    for (int level_index = 0; level_index < aMultilevel_Grid_coordinate.getCoordinateLevelCount(); level_index++) {
      if (aMultilevel_Grid_coordinate.getCoordinate(level_index, 0) > grid.getDivisions(level_index, 0)) {
        return false;
      }
      if (aMultilevel_Grid_coordinate.getCoordinate(level_index, 1) > grid.getDivisions(level_index, 1)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean canRemoveElement(Object aObject) {
    // Accepts any object; removeElement silently ignores anything that is not a grid coordinate.
    return true;
  }

  @Override
  public void removeElement(Object aObject, final int aFireEventMode) {
    if (aObject instanceof ILcdMultilevelGridCoordinate) {
      ILcdMultilevelGridCoordinate multilevelGridCoordinate = (ILcdMultilevelGridCoordinate) aObject;

      // The removal descends along the coordinate and prunes emptied cells; the removal event is
      // fired even if the object was not found.
      rootCell.removeObject(multilevelGridCoordinate);

      elementRemoved(aObject, aFireEventMode);
    }
  }

  @Override
  public void removeAllElements(final int aFireEventMode) {
    // Detaching the root's direct children drops every deeper cell with them.
    rootCell.clear();
    allElementsRemoved(aFireEventMode);
  }

  @Override
  public void addElement(Object aObject, final int aFireEventMode) {
    if (aObject instanceof ILcdMultilevelGridCoordinate) {
      ILcdMultilevelGridCoordinate multilevelGridCoordinate = (ILcdMultilevelGridCoordinate) aObject;

      rootCell.addObject(multilevelGridCoordinate);

      elementAdded(aObject, aFireEventMode);
    }
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunction,
                                     double aPrecisionX,
                                     double aPrecisionY) {

    // Returns 0 without touching the tree when the query misses the grid bounds.
    if (!getBounds().interacts2D(aBounds)) {
      return 0;
    }

    Vector objects_to_handle = new Vector();
    // The strict path clips cells to the query range at every level, while the non-strict path
    // takes whole top-level cells.
    if (aStrictInteract) {
      collectStrictlyInteractingObjects(aBounds, objects_to_handle);
    } else {
      collectInteractingObjects(aBounds, objects_to_handle);
    }

    boolean may_continue = true;
    int objects_handled = 0;
    // Stops as soon as the function returns false; with 5 candidates and false on the 3rd, the
    // count returned is 3, because the rejecting call is counted.
    while (objects_handled < objects_to_handle.size() && may_continue) {
      //now use them as a parameter to the aFunction
      Object object = objects_to_handle.get(objects_handled);
      may_continue = aFunction.applyOn(object);
      objects_handled++;
    }
    return objects_handled;
  }

  private void collectInteractingObjects(ILcdBounds aBounds, Vector aObjectsToHandle) {
    ILcd2DEditableBounds overlap_bounds = aBounds.cloneAs2DEditableBounds();
    // Size of a deepest-level cell: with width 360 and x divisions 4 then 10, this gives 360 / 4 /
    // 10 = 9.
    double smallest_division_x = grid.getBounds().getWidth();
    for (int level_index = 0; level_index < grid.getLevelCount(); level_index++) {
      smallest_division_x /= grid.getDivisions(level_index, 0);
    }
    double smallest_division_y = grid.getBounds().getHeight();
    for (int level_index = 0; level_index < grid.getLevelCount(); level_index++) {
      smallest_division_y /= grid.getDivisions(level_index, 1);
    }

    // Clipping to the model bounds keeps both corners inside the grid, so the coordinate lookups
    // below are not expected to go out of bounds.
    overlap_bounds.setTo2DIntersection(getBounds());
    try {
      ILcd2DEditablePoint temp_point = overlap_bounds.getLocation().cloneAs2DEditablePoint();
      //make sure the first coordinate is included
      if (Math.abs(temp_point.getX() % smallest_division_x) < smallest_division_x * 1e-6) {
        temp_point.translate2D(smallest_division_x / 2, 0);
      }
      if (Math.abs(temp_point.getY() % smallest_division_y) < smallest_division_y * 1e-6) {
        temp_point.translate2D(0, smallest_division_y / 2);
      }
      // The nudged lower-left point gives the minimum corner at full grid depth.
      TLcdMultilevelGridUtil.multilevelCoordinateAtSFCT(
          temp_point,
          grid.getLevelCount(),
          grid,
          (ILcdGeoReference) getModelReference(),
          minCoordinate);
      // The upper-right corner is taken from the unnudged location plus the full width and height.
      temp_point.move2D(overlap_bounds.getLocation());
      temp_point.translate2D(overlap_bounds.getWidth(), overlap_bounds.getHeight());
      TLcdMultilevelGridUtil.multilevelCoordinateAtSFCT(
          temp_point,
          grid.getLevelCount(),
          grid,
          (ILcdGeoReference) getModelReference(),
          maxCoordinate);
    } catch (TLcdOutOfBoundsException e) {
      // Both points come from bounds clipped to the grid, so an out-of-bounds failure is reported
      // as an internal error rather than a checked exception.
      throw new InternalError("This should not happen");
    }
    int level_index = -1;
    int child_level_index = level_index + 1;
    // Only the level-0 indices of the corners are used, so the result is every object under each
    // top-level cell the range touches.
    int min_x = minCoordinate.getCoordinate(child_level_index, 0);
    int min_y = minCoordinate.getCoordinate(child_level_index, 1);
    int max_x = maxCoordinate.getCoordinate(child_level_index, 0);
    int max_y = maxCoordinate.getCoordinate(child_level_index, 1);

    for (int top_level_x = min_x; top_level_x <= max_x; top_level_x++) {
      for (int top_level_y = min_y; top_level_y <= max_y; top_level_y++) {
        GridCell child = rootCell.getChild(top_level_x, top_level_y);
        if (child == null) {
          continue; //this child contains no objects
        }
        // Takes the whole subtree, including objects stored below the top level.
        child.collectAllObjects(aObjectsToHandle);
      }
    }
  }

  private void collectStrictlyInteractingObjects(ILcdBounds aBounds, Vector aObjectsToHandle) {
    double smallest_division_x = grid.getBounds().getWidth();
    for (int level_index = 0; level_index < grid.getLevelCount(); level_index++) {
      smallest_division_x /= grid.getDivisions(level_index, 0);
    }
    double smallest_division_y = grid.getBounds().getHeight();
    for (int level_index = 0; level_index < grid.getLevelCount(); level_index++) {
      smallest_division_y /= grid.getDivisions(level_index, 1);
    }
    // The overlap is taken from the model bounds this time, with the query intersected into it.
    ILcd2DEditableBounds overlap_bounds = getBounds().cloneAs2DEditableBounds();
    overlap_bounds.setTo2DIntersection(aBounds);

    // If the intersection is not inside the model bounds, the whole grid is searched instead, so
    // the coordinate lookups stay in range.
    if (!getBounds().contains2D(overlap_bounds)) {
      //overlap_bounds out of bounds will produce an out of bounds exception
      overlap_bounds = getBounds().cloneAs2DEditableBounds();
    }


    try {
      ILcd2DEditablePoint temp_point = overlap_bounds.getLocation().cloneAs2DEditablePoint();
      //make sure the first coordinate is included
      if (Math.abs(temp_point.getX() % smallest_division_x) < smallest_division_x * 1e-6) {
        temp_point.translate2D(smallest_division_x / 2, 0);
      }
      if (Math.abs(temp_point.getY() % smallest_division_y) < smallest_division_y * 1e-6) {
        temp_point.translate2D(0, smallest_division_y / 2);
      }
      TLcdMultilevelGridUtil.multilevelCoordinateAtSFCT(
          temp_point,
          grid.getLevelCount(),
          grid,
          (ILcdGeoReference) getModelReference(),
          minCoordinate);
      temp_point.move2D(overlap_bounds.getLocation());
      temp_point.translate2D(overlap_bounds.getWidth(), overlap_bounds.getHeight());
      TLcdMultilevelGridUtil.multilevelCoordinateAtSFCT(
          temp_point,
          grid.getLevelCount(),
          grid,
          (ILcdGeoReference) getModelReference(),
          maxCoordinate);
    } catch (TLcdOutOfBoundsException e) {
      throw new InternalError("This should not happen");
    }
    int level_index = -1;
    int child_level_index = level_index + 1;
    GridCell cell = rootCell;

    // Top-level index range; the deeper levels of the same corners are used by
    // collectBoundaryObjects to clip edge cells.
    int min_x = minCoordinate.getCoordinate(child_level_index, 0);
    int min_y = minCoordinate.getCoordinate(child_level_index, 1);
    int max_x = maxCoordinate.getCoordinate(child_level_index, 0);
    int max_y = maxCoordinate.getCoordinate(child_level_index, 1);

    for (int x = min_x; x <= max_x; x++) {
      for (int y = min_y; y <= max_y; y++) {
        GridCell child = cell.getChild(x, y);
        if (child == null) {
          continue; //this child contains no objects
        }
        // A top-level cell's own objects are taken in full, and its children are then visited by
        // collectBoundaryObjects, clipped only where the cell lies on an edge of the range.
        Vector child_objects = child.getObjects();
        for (int object_index = 0; object_index < child_objects.size(); object_index++) {
          aObjectsToHandle.addElement(child_objects.elementAt(object_index));
        }
        //now take into account the corner and edge cells
        collectBoundaryObjects(
            child_level_index,
            child,
            minCoordinate, maxCoordinate,
            x == min_x, x == max_x,
            y == min_y, y == max_y,
            aObjectsToHandle);
      }
    }
  }

  /**
   * Collects the objects on the boundaries between the cells inside the given aBottomRightGridCoordinate, aTopLeftGridCoordinate interval.
   */
  private void collectBoundaryObjects(int aLevelIndex, GridCell aCell,
                                      ILcdMultilevelGridCoordinate aBottomRightGridCoordinate,
                                      ILcdMultilevelGridCoordinate aTopLeftGridCoordinate,
                                      boolean aConsiderBoundariesStartX,
                                      boolean aConsiderBoundariesEndX,
                                      boolean aConsiderBoundariesStartY,
                                      boolean aConsiderBoundariesEndY,
                                      Vector aObjectsCollected) {
    // Cells at the deepest level have no children, so recursion ends here.
    if (aLevelIndex == grid.getLevelCount() - 1) {
      return;
    }

    int aX = aCell.getX();
    int aY = aCell.getY();

    // The first coordinate argument receives minCoordinate and the second maxCoordinate, so aMin
    // values come from the lower corner.
    int aMinX = aBottomRightGridCoordinate.getCoordinate(aLevelIndex, 0);
    int aMinY = aBottomRightGridCoordinate.getCoordinate(aLevelIndex, 1);
    int aMaxX = aTopLeftGridCoordinate.getCoordinate(aLevelIndex, 0);
    int aMaxY = aTopLeftGridCoordinate.getCoordinate(aLevelIndex, 1);
    int child_min_x = aBottomRightGridCoordinate.getCoordinate(aLevelIndex + 1, 0);
    int child_min_y = aBottomRightGridCoordinate.getCoordinate(aLevelIndex + 1, 1);
    int child_max_x = aTopLeftGridCoordinate.getCoordinate(aLevelIndex + 1, 0);
    int child_max_y = aTopLeftGridCoordinate.getCoordinate(aLevelIndex + 1, 1);

    boolean consider_start_boundaries_x = false;
    boolean consider_end_boundaries_x = false;
    boolean consider_start_boundaries_y = false;
    boolean consider_end_boundaries_y = false;

    int start_x, end_x, start_y, end_y;
    // Example with divisions 4x4 then 10x10, min (1,2;3,4) and max (2,2;5,7): for cell (1,2) the
    // children run x 3..9 and y 4..7, and for cell (2,2) x 0..5 and y 4..7.
    if (aX == aMinX && aConsiderBoundariesStartX) {
      start_x = child_min_x;
      consider_start_boundaries_x = true;
    } else {
      start_x = 0;
    }

    if (aX == aMaxX && aConsiderBoundariesEndX) {
      end_x = child_max_x;
      consider_end_boundaries_x = true;
    } else {
      // A side not on the range edge takes every child up to the next level's division count minus
      // one.
      end_x = grid.getDivisions(aLevelIndex + 1, 0) - 1;
    }

    if (aY == aMinY && aConsiderBoundariesStartY) {
      start_y = child_min_y;
      consider_start_boundaries_y = true;
    } else {
      start_y = 0;
    }

    if (aY == aMaxY && aConsiderBoundariesEndY) {
      end_y = child_max_y;
      consider_end_boundaries_y = true;
    } else {
      end_y = grid.getDivisions(aLevelIndex + 1, 1) - 1;
    }
    //we found the range "start_x,...,end_x",... of children for which we want to collect objects recursively

    for (int child_x_index = start_x; child_x_index <= end_x; child_x_index++) {
      // Every existing child in the clipped range is taken; its own children are clipped only if
      // it also lies on a clipped edge.
      for (int child_y_index = start_y; child_y_index <= end_y; child_y_index++) {
        GridCell child = aCell.getChild(child_x_index, child_y_index);
        if (child == null) {
          continue; //no objects in this cell
        }
        Vector child_objects = child.getObjects();
        for (int object_index = 0; object_index < child_objects.size(); object_index++) {
          aObjectsCollected.addElement(child_objects.elementAt(object_index));
        }
        // Edge flags pass only to children on the first or last clipped row or column, so interior
        // children are searched in full.
        collectBoundaryObjects(
            aLevelIndex + 1,
            child,
            aBottomRightGridCoordinate, aTopLeftGridCoordinate,
            consider_start_boundaries_x && (child_x_index == start_x),
            consider_end_boundaries_x && (child_x_index == end_x),
            consider_start_boundaries_y && (child_y_index == start_y),
            consider_end_boundaries_y && (child_y_index == end_y),
            aObjectsCollected);
      }
    }
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunction,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {
    // Minimum sizes and the point flag play no part; the search is the same as the five-argument
    // form.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunction, aPrecisionX, aPrecisionY);
  }

  @Override
  public ILcdBounds getBounds() {
    return grid.getBounds();
  }

  @Override
  public Enumeration elements() {
    // A fresh vector is filled from the tree, so the enumeration does not reflect later additions
    // or removals.
    Vector objects = new Vector();
    rootCell.collectAllObjects(objects);
    return objects.elements();
  }

  @Override
  public void elementChanged(Object aObject,
                             int aFireEventMode) {
    //need to adjust tree
    Vector family_vector = new Vector();
    // The path starts at the root; findObjectPath appends the cells down to the one that currently
    // holds the object.
    family_vector.add(rootCell);
    findObjectPath(aObject, family_vector);
    ILcdMultilevelGridCoordinate multi_level_Grid_coordinate = (ILcdMultilevelGridCoordinate) aObject;
    // The object is in the right place only if the path depth equals its level count and each
    // cell's x and y match its indices at that level.
    boolean coordinate_ok = multi_level_Grid_coordinate.getCoordinateLevelCount() == (family_vector.size() - 1);
    if (coordinate_ok) {
      for (int generation_index = 0; generation_index < family_vector.size() - 1 && coordinate_ok; generation_index++) {
        GridCell cell2D = (GridCell) family_vector.elementAt(generation_index + 1);
        coordinate_ok = ((cell2D.getX() == multi_level_Grid_coordinate.getCoordinate(generation_index, 0))
            && cell2D.getY() == multi_level_Grid_coordinate.getCoordinate(generation_index, 1));
      }
    }
    if (!coordinate_ok) {
      //the coordinate of the object has changed, too expensive to adjust this to new location, so the object is removed and added again
      GridCell cell_containing_object = (GridCell) family_vector.get(family_vector.size() - 1);
      // Level checking is switched off because the coordinate no longer leads to this cell; the
      // object is removed from the cell's own list directly.
      cell_containing_object.removeObjectAt((ILcdMultilevelGridCoordinate) aObject, false);
      if (cell_containing_object.getObjectCount() == 0 && cell_containing_object.getChildCount() == 0) {
        // Only the holding cell is detached from its parent, when it is left with no objects and
        // no children.
        GridCell parent = (GridCell) family_vector.get(family_vector.size() - 2);
        parent.removeChild(cell_containing_object.getX(), cell_containing_object.getY());
      }
      // Re-adding from the root places the object by its new coordinate and creates any cells it
      // needs.
      rootCell.addObject((ILcdMultilevelGridCoordinate) aObject);
    }
    super.elementChanged(aObject, aFireEventMode);
  }

  @Override
  public void elementsChanged(Vector aVector,
                              int aFireEventMode) {
    int event_mode;
    // Each element is re-placed with mode 1 or 2 passed through and any other mode turned into 1;
    // for example, mode 0 becomes 1 here.
    if (aFireEventMode == 2 ||
        aFireEventMode == 1) {
      event_mode = aFireEventMode;
    } else {
      event_mode = 1;
    }
    for (int object_index = 0; object_index < aVector.size(); object_index++) {
      Object object = aVector.elementAt(object_index);
      elementChanged(object, event_mode);
    }
    // The superclass gets the caller's original mode for the whole vector.
    super.elementsChanged(aVector, aFireEventMode);
  }

  @Override
  public void allElementsChanged(int aFireEventMode) {
    Vector all_elements = new Vector();
    // Every stored object goes through elementsChanged, so each tree position is checked again.
    rootCell.collectAllObjects(all_elements);
    elementsChanged(all_elements, aFireEventMode);
  }

  private boolean findObjectPath(Object aObject, Vector aCellAncestors) {
    GridCell parent = (GridCell) aCellAncestors.get(aCellAncestors.size() - 1); //the last cell might be the parent
    if (parent.getObjects().contains(aObject)) {
      return true;
    }

    //will be in one of the children, find it.
    int level = aCellAncestors.size() - 1; //the level of the children

    // Below the deepest level there are no children to search.
    if (level >= grid.getLevelCount()) {
      return false;
    }

    boolean found = false;

    int x_divisions = grid.getDivisions(level, 0);
    int y_divisions = grid.getDivisions(level, 1);
    for (int x_index = 0; x_index < x_divisions && !found; x_index++) {
      for (int y_index = 0; y_index < y_divisions && !found; y_index++) {
        GridCell child = parent.getChild(x_index, y_index);
        if (child == null) {
          continue;
        }
        // Depth-first search: the child is pushed at its path position and popped if the object is
        // not in its subtree, so on success the vector holds the path from the root to the holding
        // cell.
        aCellAncestors.add(level + 1, child);
        found = findObjectPath(aObject, aCellAncestors);
        if (!found) {
          aCellAncestors.remove(level + 1);
        }
      }
    }
    return found;
  }

  /**
   * One tree node; it reads grid from the enclosing model to size its child array.
   */
  private class GridCell {

    /**
     * Coordinates whose level count minus one equals this cell's level.
     */
    private Vector objects;
    /**
     * Indexed [x][y], with null for empty children; the whole array is null at the deepest level.
     */
    private GridCell[][] children;
    private int cellX, cellY;
    private int level;
    /**
     * Number of non-null children, kept by addChild and removeChild and used to decide when a cell
     * can be pruned.
     */
    private int childCount = 0;

    public GridCell(int aLevel, int aX, int aY) {
      level = aLevel;
      cellX = aX;
      cellY = aY;
      objects = new Vector();
      // Level -1 gets a child array sized by level 0's divisions; the last grid level gets none.
      if (aLevel < grid.getLevelCount() - 1) {
        children = new GridCell[grid.getDivisions(aLevel + 1, 0)][grid.getDivisions(aLevel + 1, 1)];
      } else {
        children = null;
      }
    }

    public Vector getObjects() {
      // A shallow copy, so callers can change the returned vector without changing the cell's
      // storage.
      return (Vector) objects.clone();
    }

    public int getObjectCount() {
      return objects.size();
    }

    /**
     * Children are dropped wholesale rather than cleared one by one.
     */
    public void clear() {
      if (children != null) {
        for (int x_index = 0; x_index < children.length; x_index++) {
          GridCell[] children_at_x = children[x_index];
          for (int y_index = 0; y_index < children_at_x.length; y_index++) {
            children_at_x[y_index] = null;
          }
        }
      }
      objects.removeAllElements();
    }

    /**
     * Collect all objects contained in this cell and all subcells.
     *
     * @param aVectorSFCT the vector in which to add all elements
     */
    public void collectAllObjects(Vector aVectorSFCT) {
      // Pre-order: this cell's objects come first, then each child subtree by x and then y.
      aVectorSFCT.addAll(objects);
      if (children == null) {
        return;
      }

      for (int x_index = 0; x_index < children.length; x_index++) {
        GridCell[] children_at_x = children[x_index];
        for (int y_index = 0; y_index < children_at_x.length; y_index++) {
          if (children_at_x[y_index] == null) {
            continue;
          }
          children_at_x[y_index].collectAllObjects(aVectorSFCT);
        }
      }
    }

    public int getX() {
      return cellX;
    }

    public int getY() {
      return cellY;
    }

    public int getLevel() {
      return level;
    }

    public void addObject(ILcdMultilevelGridCoordinate aMultilevelGridCoordinate) {
      // Example: adding (1,2;3,4) at the root (level -1) goes to child (1,2) at level 0, then
      // child (3,4) at level 1, where 2 - 1 equals 1 and the object is stored.
      if (aMultilevelGridCoordinate.getCoordinateLevelCount() - 1 == level) {
        //than this object is contained by this cell
        objects.add(aMultilevelGridCoordinate);
      } else {
        //pass the object 1 level deeper, and let it handle it

        int level = this.level + 1;
        int x = aMultilevelGridCoordinate.getCoordinate(level, 0);
        int y = aMultilevelGridCoordinate.getCoordinate(level, 1);
        // Missing cells on the path are created; this needs the coordinate to have no more levels
        // than the grid.
        addChild(x, y);

        GridCell cell2D = children[x][y];
        cell2D.addObject(aMultilevelGridCoordinate);
      }
    }

    public boolean removeObject(ILcdMultilevelGridCoordinate aMultilevelGridCoordinate) {
      return removeObjectAt(aMultilevelGridCoordinate, true);
    }

    private boolean removeObjectAt(ILcdMultilevelGridCoordinate aMultilevelGridCoordinate, boolean aCheckOnLevel) {
      // With aCheckOnLevel false, the object is removed from this cell whatever its coordinate
      // says.
      if (aMultilevelGridCoordinate.getCoordinateLevelCount() - 1 == level || !aCheckOnLevel) {
        //than this object is contained by this cell
        objects.remove(aMultilevelGridCoordinate);
        return true;
      } else {
        //pass the object 1 level deeper, and let it handle it

        int level = this.level + 1;
        int x = aMultilevelGridCoordinate.getCoordinate(level, 0);
        int y = aMultilevelGridCoordinate.getCoordinate(level, 1);

        GridCell cell2D = children[x][y];
        if (cell2D != null) {
          cell2D.removeObject(aMultilevelGridCoordinate);
          // Each level prunes its emptied child on the way back up, so a whole empty branch is
          // removed.
          if (cell2D.getObjectCount() == 0 && cell2D.getChildCount() == 0) {
            removeChild(x, y);
          }
        } else {
          // A missing child means no object with this coordinate was stored; the tree is left
          // unchanged.
          sLogger.warn("Object " + aMultilevelGridCoordinate + " was not part of this model.");
          return false;
        }
        return true;
      }
    }

    public GridCell getChild(int aX, int aY) {
      // Must not be called on a deepest-level cell, whose children array is null.
      return children[aX][aY];
    }

    public void removeChild(int aX, int aY) {
      if (children[aX][aY] != null) {
        children[aX][aY] = null;
        childCount--;
      }
    }

    public void addChild(int aX, int aY) {
      if (children[aX][aY] == null) {
        children[aX][aY] = new GridCell(level + 1, aX, aY);
        childCount++;
      }
    }

    public int getChildCount() {
      return childCount;
    }
  }
}
