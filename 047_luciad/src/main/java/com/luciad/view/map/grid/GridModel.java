/*
 * Stores GridCoordinate elements in a tree of GridNode objects that mirrors the levels of a
 * MultilevelGrid. Each element sits in the node reached by following its cell at each level,
 * starting from the root. Adding, removing and change notifications keep that tree in step with
 * each element's cells, and removal prunes nodes left empty. Bounds queries turn the query
 * rectangle into the grid coordinates of its two corners, use them to pick cells level by level,
 * collect the elements found there and feed them one by one to a function. Because of the casts in
 * those queries, the model reference must be a GeodeticModelReference.
 */
package com.luciad.view.map.grid;

import com.luciad.model.AbstractModel;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A model that uses a MultilevelGrid as a spatial index to store its objects.
 */
public class GridModel extends AbstractModel implements Bounds2DIndexedModel {

  /**
   * Also read by GridNode to size each node's child array, so it must be set before any node is
   * built.
   */
  final MultilevelGrid grid;

  /**
   * Sits at level -1: its children are the level-0 cells, and it holds elements whose coordinate
   * has zero levels.
   */
  private final GridNode rootNode;

  /**
   * Shared with GridNode, which warns through it when an element to remove is not found.
   */
  final static Logger LOGGER = LoggerFactory.getLogger(GridModel.class.getName());

  /**
   * Initializes a new GridModel.
   *
   * @param aGrid           the grid that will be used to index this model.
   * @param aModelReference the model reference of this model
   */
  public GridModel(MultilevelGrid aGrid, ILcdModelReference aModelReference) {
    grid = aGrid;
    // Runs after grid is assigned because the GridNode constructor sizes this root's child array
    // from the grid's level-0 divisions.
    rootNode = new GridNode(this, -1, 0, 0);
    setModelReference(aModelReference);
  }

  /**
   * Returns the grid used by this model
   *
   * @return the grid used by this model
   */
  public MultilevelGrid getMultilevelGrid() {
    return grid;
  }


  /**
   * Only grid coordinates that pass isValid are accepted; addElement does not call this check
   * itself.
   */
  @Override
  public boolean canAddElement(Object aElement) {
    if (aElement instanceof GridCoordinate) {
      GridCoordinate coordinate = (GridCoordinate) aElement;
      return isValid(coordinate);
    }
    return false;
  }

  /**
   * Adds only the elements stored in the exact node named by aObject's cells, not those in its
   * subtree, and adds nothing if any node on the path is missing. For cells (1,2) then (0,3) it
   * walks root, then child(1,2), then child(0,3).
   */
  public void collectElements(GridCoordinate aObject, Vector aVector) {
    int levels = aObject.getLevels();
    boolean cont = true;
    int level;
    GridNode node = rootNode;
    for (level = 0; level < levels && cont; level++) {
      node = node.getChild(aObject.getCell(level, 0),
                           aObject.getCell(level, 1));
      cont = (node != null);
    }
    if (cont) {
      aVector.addAll(node.getElements());
    }
  }

  /**
   * Rejects a coordinate with more levels than the grid has, or with a column or row greater than
   * the division count of its level.
   */
  private boolean isValid(GridCoordinate aObject) {
    if (aObject.getLevels() > grid.getLevelCount()) {
      return false;
    }

    for (int level = 0; level < aObject.getLevels(); level++) {
      if (aObject.getCell(level, 0) > grid.getDivisions(level, 0)) {
        return false;
      }
      if (aObject.getCell(level, 1) > grid.getDivisions(level, 1)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return true;
  }

  /**
   * Fires the removal event for every GridCoordinate, whether or not the tree held it; other
   * objects are ignored without an event.
   */
  @Override
  public void removeElement(Object aElement, int aEventId) {
    if (aElement instanceof GridCoordinate) {
      GridCoordinate ICDTSI = (GridCoordinate) aElement;
      rootNode.remove(ICDTSI);
      elementRemoved(aElement, aEventId);
    }
  }

  /**
   * Empties the root's child slots and its own elements, dropping the whole subtree at once before
   * the single event.
   */
  @Override
  public void removeAllElements(int aEventId) {
    rootNode.clear();
    allElementsRemoved(aEventId);
  }

  /**
   * Non-coordinate objects return early so no add event fires for them.
   */
  @Override
  public void addElement(Object aElement, int aEventId) {
    if (aElement instanceof GridCoordinate) {
      GridCoordinate ICDTSI = (GridCoordinate) aElement;
      rootNode.add(ICDTSI);
    } else {
      return;
    }

    elementAdded(aElement, aEventId);
  }

  /**
   * Returns the number of calls made on aApplicable, including the one that returned false: with
   * five collected elements and a function returning false on the third, the result is 3. aZAbove
   * and aZBelow are not used.
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aContains, ILcdFunction aApplicable, double aZAbove, double aZBelow) {
    // Quick exit when the query misses the grid bounds entirely.
    if (!getBounds().interacts2D(aBounds)) {
      return 0;
    }

    Vector<Object> elementsToApply = new Vector<>();

    if (aContains) {
      collectContained(aBounds, elementsToApply);
    } else {
      collectIntersecting(aBounds, elementsToApply);
    }

    int index = 0;
    boolean apply = true;
    while (index < elementsToApply.size() && apply) {
      apply = aApplicable.applyOn(elementsToApply.get(index));
      index++;
    }

    return index;
  }

  /**
   * Coarse match: takes every element under each level-0 cell touched by the clipped query, so
   * results can include elements outside aBounds.
   */
  private void collectIntersecting(ILcdBounds aBounds, Vector aVector) {
    ILcd2DEditableBounds bounds = aBounds.cloneAs2DEditableBounds();
    // dX and dY become the size of a finest-level cell: width 100 with 10 then 5 divisions gives
    // dX = 100 / 10 / 5 = 2.
    double dX = grid.getBounds().getWidth();
    for (int level = 0; level < grid.getLevelCount(); level++) {
      dX /= (double) grid.getDivisions(level, 0);
    }
    double dY = grid.getBounds().getHeight();
    for (int level = 0; level < grid.getLevelCount(); level++) {
      dY /= (double) grid.getDivisions(level, 1);
    }
    // Clips the query to the grid so both corners map to cells inside it.
    bounds.setTo2DIntersection(getBounds());
    MutableGridCoordinate bottomLeft = grid.newCoordinate();
    MutableGridCoordinate topRight = grid.newCoordinate();
    try {
      ILcd2DEditablePoint testPoint = bounds.getLocation().cloneAs2DEditablePoint();
      // When the lower-left X lies within a millionth of a cell above a multiple of dX, the point
      // moves half a cell right, off that line, before its cell is computed; Y is handled the same
      // way.
      if (Math.abs(testPoint.getX() % dX) < dX * 1e-6) {
        testPoint.translate2D(dX / 2., 0.0);
      }
      if (Math.abs(testPoint.getY() % dY) < dY * 1e-6) {
        testPoint.translate2D(0., dY / 2.);
      }
      // Fills bottomLeft with the cell at every level for the nudged lower-left corner; an
      // out-of-bounds failure becomes an InternalError.
      MultilevelGridUtils.computeGridCoordinates(testPoint, grid.getLevelCount(),
                                                 grid, (GeodeticModelReference) getModelReference(),
                                                 bottomLeft);
      // Reuses the point for the upper-right corner, location plus width and height, which is not
      // nudged.
      testPoint.move2D(bounds.getLocation());
      testPoint.translate2D(bounds.getWidth(), bounds.getHeight());
      MultilevelGridUtils.computeGridCoordinates(testPoint, grid.getLevelCount(),
                                                 grid, (GeodeticModelReference) getModelReference(),
                                                 topRight);
    } catch (TLcdOutOfBoundsException e) {
      throw new InternalError("This should not happen");
    }
    // index of the top grid level
    int gridTypeLevel0 = 0;
    int startCol = bottomLeft.getCell(gridTypeLevel0, 0);
    int startRow = bottomLeft.getCell(gridTypeLevel0, 1);
    int endCol = topRight.getCell(gridTypeLevel0, 0);
    int endRow = topRight.getCell(gridTypeLevel0, 1);
    // Both ends of the ranges are included; level-0 cells with no node are skipped.
    for (int c = startCol; c <= endCol; c++) {
      for (int r = startRow; r <= endRow; r++) {
        GridNode child = rootNode.getChild(c, r);
        if (child != null) {
          child.collectAll(aVector);
        }
      }
    }
  }

  /**
   * Finer than collectIntersecting: below level 0 it descends only into child cells inside the
   * corner range along each edge of that range, while cells strictly inside keep all their
   * children.
   */
  private void collectContained(ILcdBounds aBounds, Vector aVector) {
    double dX = grid.getBounds().getWidth();
    for (int level = 0; level < grid.getLevelCount(); level++) {
      dX /= (double) grid.getDivisions(level, 0);
    }
    double dY = grid.getBounds().getHeight();
    for (int level = 0; level < grid.getLevelCount(); level++) {
      dY /= (double) grid.getDivisions(level, 1);
    }

    ILcd2DEditableBounds bounds = getBounds().cloneAs2DEditableBounds();
    bounds.setTo2DIntersection(aBounds);
    // if the intersection isn't inside the model bounds, use the whole model bounds
    if (!getBounds().contains2D(bounds)) {
      bounds = getBounds().cloneAs2DEditableBounds();
    }

    MutableGridCoordinate bottomLeft = grid.newCoordinate();
    MutableGridCoordinate topRight = grid.newCoordinate();
    try {
      ILcd2DEditablePoint testPoint = bounds.getLocation().cloneAs2DEditablePoint();
      if (Math.abs(testPoint.getX() % dX) < dX * 1e-6) {
        testPoint.translate2D(dX / 2., 0.0);
      }
      if (Math.abs(testPoint.getY() % dY) < dY * 1e-6) {
        testPoint.translate2D(0., dY / 2.);
      }
      MultilevelGridUtils.computeGridCoordinates(testPoint, grid.getLevelCount(),
                                                 grid, (GeodeticModelReference) getModelReference(),
                                                 bottomLeft);
      testPoint.move2D(bounds.getLocation());
      testPoint.translate2D(bounds.getWidth(), bounds.getHeight());
      MultilevelGridUtils.computeGridCoordinates(testPoint, grid.getLevelCount(),
                                                 grid, (GeodeticModelReference) getModelReference(),
                                                 topRight);
    } catch (TLcdOutOfBoundsException e) {
      throw new InternalError("This should not happen");
    }
    // index of the top grid level
    int gridTypeLevel0 = 0;
    GridNode root = rootNode;
    int startCol = bottomLeft.getCell(gridTypeLevel0, 0);
    int startRow = bottomLeft.getCell(gridTypeLevel0, 1);
    int endCol = topRight.getCell(gridTypeLevel0, 0);
    int endRow = topRight.getCell(gridTypeLevel0, 1);
    for (int c = startCol; c <= endCol; c++) {
      for (int r = startRow; r <= endRow; r++) {
        GridNode child = root.getChild(c, r);
        if (child != null) {
          Vector v = child.getElements();
          for (int i = 0; i < v.size(); i++) {
            aVector.addElement(v.elementAt(i));
          }
          // The four flags tell the recursion whether this level-0 cell lies on the left, right,
          // bottom or top edge of the range, so only edge cells have their children clipped.
          collectChildren(gridTypeLevel0, child, bottomLeft, topRight,
                          c == startCol, c == endCol, r == startRow, r == endRow, aVector);
        }
      }
    }
  }

  /**
   * Visits the children of aNode at aLevel + 1, adding each child's own elements and then
   * recursing into it.
   */
  private void collectChildren(int aLevel, GridNode aNode,
                               GridCoordinate aBottomLeft,
                               GridCoordinate aTopRight,
                               boolean aLeftBounds,
                               boolean aRightBounds,
                               boolean aBottomBounds,
                               boolean aTopBounds, Vector aVector) {
    // Nodes on the last level have no child array, so recursion stops here.
    if (aLevel == grid.getLevelCount() - 1) {
      return;
    }

    int col = aNode.getColumn();
    int row = aNode.getRow();
    int startCol0 = aBottomLeft.getCell(aLevel, 0);
    int startRow0 = aBottomLeft.getCell(aLevel, 1);
    int endCol0 = aTopRight.getCell(aLevel, 0);
    int endRow0 = aTopRight.getCell(aLevel, 1);
    int startCol1 = aBottomLeft.getCell(aLevel + 1, 0);
    int startRow1 = aBottomLeft.getCell(aLevel + 1, 1);
    int endCol1 = aTopRight.getCell(aLevel + 1, 0);
    int endRow1 = aTopRight.getCell(aLevel + 1, 1);
    boolean newLeftBounds = false;
    boolean newRightBounds = false;
    boolean newBottomBounds = false;
    boolean newTopBounds = false;
    int sc, ec, sr, er;
    // Only a node on the left edge starts at the corner's column for the next level; any other
    // node starts at column 0. With level-0 columns 2 to 4 and bottomLeft at column 3 on level 1,
    // node 2 scans children from 3 and node 3 scans from 0.
    if (col == startCol0 && aLeftBounds) {
      sc = startCol1;
      newLeftBounds = true;
    } else {
      sc = 0;
    }
    if (col == endCol0 && aRightBounds) {
      ec = endCol1;
      newRightBounds = true;
    } else {
      // Off the right edge, the scan runs to the last child column, the division count minus one.
      ec = grid.getDivisions(aLevel + 1, 0) - 1;
    }
    if (row == startRow0 && aBottomBounds) {
      sr = startRow1;
      newBottomBounds = true;
    } else {
      sr = 0;
    }
    if (row == endRow0 && aTopBounds) {
      er = endRow1;
      newTopBounds = true;
    } else {
      er = grid.getDivisions(aLevel + 1, 1) - 1;
    }
    for (int c = sc; c <= ec; c++) {
      for (int r = sr; r <= er; r++) {
        GridNode child = aNode.getChild(c, r);
        if (child != null) {
          Vector v = child.getElements();
          for (int i = 0; i < v.size(); i++) {
            aVector.addElement(v.elementAt(i));
          }
          // A child keeps an edge flag only when its parent was on that edge and the child is the
          // first or last column or row scanned.
          collectChildren(aLevel + 1, child, aBottomLeft, aTopRight,
                          newLeftBounds && c == sc,
                          newRightBounds && c == ec,
                          newBottomBounds && r == sr,
                          newTopBounds && r == er, aVector);
        }
      }
    }
  }

  /**
   * The extra tolerances and the enclosed-bounds flag are ignored; the query runs as in the
   * five-argument form.
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aContains, ILcdFunction aApplicable, double aZAbove, double aZBelow, double aDX, double aDY, boolean aTestEnclosedBounds) {
    return applyOnInteract2DBounds(aBounds, aContains, aApplicable, aZAbove, aZBelow);
  }

  @Override
  public ILcdBounds getBounds() {
    return grid.getBounds();
  }

  /**
   * Returns an enumeration over a fresh vector, with each node's elements before its children's,
   * so later changes to the tree do not alter it.
   */
  @Override
  public Enumeration elements() {
    Vector v = new Vector();
    rootNode.collectAll(v);
    return v.elements();
  }

  /**
   * Relocates an element whose cells were changed in place; aElement must be a GridCoordinate, or
   * the cast throws ClassCastException.
   */
  @Override
  public void elementChanged(Object aElement, int aEventId) {
    Vector locations = new Vector();

    locations.add(rootNode);
    // Searches the tree by equality for the node holding the element, since its current cells may
    // no longer lead there.
    findPath(aElement, locations);
    GridCoordinate cgrsc = (GridCoordinate) aElement;

    // The stored place still matches if the path depth, excluding the root, equals the level count
    // and every node's column and row equal the element's cells at that level.
    boolean same = cgrsc.getLevels() == locations.size() - 1;
    if (same) {
      int level = 0;
      GridNode node;
      while (level < locations.size() - 1 && same) {
        node = (GridNode) locations.elementAt(level + 1);
        same = node.getColumn() == cgrsc.getCell(level, 0) &&
               node.getRow() == cgrsc.getCell(level, 1);
        level++;
      }
    }
    if (!same) { // location changed, so remove and add
      GridNode node = (GridNode) locations.get(locations.size() - 1);
      // Passing false removes the element from this node's own list without descending, because
      // descending would follow the new cells rather than the old path.
      node.removeFrom(cgrsc, false);

      // Prunes only the holding node when it is left empty and childless; ancestors that become
      // empty are kept.
      if (node.getElementCount() == 0 && node.getChildCount() == 0) {
        GridNode parent = (GridNode) locations.get(locations.size() - 2);
        parent.removeChild(node.getColumn(), node.getRow());
      }
      // Re-inserts by the element's new cells, creating nodes as needed.
      rootNode.add(cgrsc);
    }

    super.elementChanged(aElement, aEventId);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventId) {
    // event ids other than 1 and 2 are passed on to the single elements as 1
    int eventId = (aEventId == 2 || aEventId == 1) ? aEventId : 1;
    for (int i = 0; i < aElements.size(); i++) {
      // Each element is relocated before the batch event goes to the superclass with the original
      // id.
      elementChanged(aElements.elementAt(i), eventId);
    }
    super.elementsChanged(aElements, aEventId);
  }

  /**
   * Snapshots every element first, so relocations made by elementsChanged do not disturb a live
   * node's list.
   */
  @Override
  public void allElementsChanged(int aEventId) {
    Vector v = new Vector();
    rootNode.collectAll(v);
    elementsChanged(v, aEventId);
  }

  /**
   * Depth-first search: aLocations is the path from the root, its last entry is the node being
   * searched, and on success it holds the full path to the node containing aElement. Any node may
   * be visited, so the cost grows with the size of the tree.
   */
  private boolean findPath(Object aElement, Vector aLocations) {
    GridNode node = (GridNode) aLocations.get(aLocations.size() - 1);
    if (node.getElements().contains(aElement)) {
      return true;
    } else {
      // The path length minus one is the grid level of this node's children; the root has level
      // -1, so its children use level 0's divisions.
      int level = aLocations.size() - 1;
      if (level >= grid.getLevelCount()) {
        return false;
      }

      boolean found = false;
      int numCols = grid.getDivisions(level, 0);
      int numRows = grid.getDivisions(level, 1);
      for (int c = 0; c < numCols && !found; c++) {
        for (int r = 0; r < numRows && !found; r++) {
          GridNode child = node.getChild(c, r);
          if (child != null) {
            // Pushes the child and pops it again if its subtree lacks the element, so aLocations
            // always remains a single path.
            aLocations.add(level + 1, child);
            found = findPath(aElement, aLocations);
            if (!found) {
              aLocations.remove(level + 1);
            }
          }
        }
      }
      return found;
    }
  }
}
