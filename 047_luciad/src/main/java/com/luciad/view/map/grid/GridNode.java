package com.luciad.view.map.grid;

import java.util.Vector;

/**
 * This class represents a node in a grid.
 */
class GridNode {
  /**
   * Children are indexed by the next level's column and row. The array is null for nodes at the
   * last level.
   */
  private GridNode[][] children;
  private Vector elements;
  final GridModel model;
  private int childCount;
  private int column, row;
  private int level;

  /**
   * Creates new instance of GridNode representing a grid cell at the given level and
   * at the given column and row.
   *
   * @param aModel  the model this node belongs to.
   * @param aLevel  the level
   * @param aColumn the column
   * @param aRow    the row
   */
  public GridNode(GridModel aModel, int aLevel, int aColumn, int aRow) {
    model = aModel;
    childCount = 0;
    level = aLevel;
    column = aColumn;
    row = aRow;
    elements = new Vector();
    // For the root (level -1) this sizes the children by the level-0 divisions.
    if (level < aModel.grid.getLevelCount() - 1) {
      children = new GridNode[aModel.grid.getDivisions(level + 1, 0)][aModel.grid.getDivisions(level + 1, 1)];
    } else {
      children = null;
    }
  }

  /**
   * Returns the elements that this node holds.
   */
  public Vector getElements() {
    // Returns a shallow copy, so callers can modify the result without changing this node.
    return (Vector) elements.clone();
  }

  /**
   * Returns the amount of elements in this node
   *
   * @return the amount of elements
   */
  public int getElementCount() {
    return elements.size();
  }

  public void clear() {
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        GridNode[] row = children[i];
        for (int j = 0; j < row.length; j++) {
          row[j] = null;
        }
      }
    }

    elements.removeAllElements();
  }

  /**
   * Collects all objects recursively in the subtree rooted at this node.
   *
   * @param aVector the container to store the elements in.
   */
  public void collectAll(Vector aVector) {
    aVector.addAll(elements);
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        GridNode[] row = children[i];
        for (int j = 0; j < row.length; j++) {
          if (row[j] != null) {
            row[j].collectAll(aVector);
          }
        }
      }
    }
  }

  /**
   * Gets the column of this logical node in the grid.
   *
   * @return the column
   */
  public int getColumn() {
    return column;
  }

  /**
   * Gets the row of this logical node in the grid.
   *
   * @return the row
   */
  public int getRow() {
    return row;
  }


  /**
   * Gets the level of this logical node in the grid.
   *
   * @return the level
   */
  public int getLevel() {
    return level;
  }

  /**
   * Adds the given GridCoordinate object to this node if the last level of the
   * given cgsrc is the level of this node. If not, the object is
   * added to a child node.
   */
  public void add(GridCoordinate cgsrc) {

    // A coordinate is stored at the node whose level is getLevels()-1. A coordinate with zero
    // levels stays at the root.
    if (cgsrc.getLevels() - 1 == level) {
      elements.add(cgsrc);
    } else {
      int childLevel = level + 1;
      int col = cgsrc.getCell(childLevel, 0);
      int row = cgsrc.getCell(childLevel, 1);
      // Intermediate nodes are created on demand along the coordinate's path.
      addChild(col, row);
      children[col][row].add(cgsrc);
    }
  }

  /**
   * Removes the given object from the subtree rooted at this node.
   *
   * @param aObject the object to remove
   * @return whether the remove succeeded
   */
  public boolean remove(GridCoordinate aObject) {
    return removeFrom(aObject, true);
  }

  /**
   * With aRemoveChildren false, the element is removed from this node's own list only, whatever
   * its cells say.
   */
  final boolean removeFrom(GridCoordinate aObject, boolean aRemoveChildren) {
    if (aObject.getLevels() - 1 == level || !aRemoveChildren) {
      elements.remove(aObject);
    } else {

      int childLevel = level + 1;
      int col = aObject.getCell(childLevel, 0);
      int row = aObject.getCell(childLevel, 1);
      GridNode child = children[col][row];
      if (child != null) {
        child.remove(aObject);
        // A child left with no elements and no children is dropped, so empty branches do not stay
        // in the tree.
        if (child.getElementCount() == 0 && child.getChildCount() == 0) {
          removeChild(col, row);
        }
      } else {
        // If there is no node along the path, nothing is removed and false is returned.
        GridModel.LOGGER.warn("Object " + aObject + " was not part of this model.");
        return false;
      }
    }

    return true;
  }

  /**
   * Must not be called on last-level nodes, which have no children array. Indices must lie within
   * the next level's divisions.
   */
  public GridNode getChild(int col, int row) {
    return children[col][row];
  }

  /**
   * childCount changes only when a slot actually changes, so it counts the non-null children.
   */
  public void removeChild(int col, int row) {
    if (children[col][row] != null) {
      children[col][row] = null;
      childCount--;
    }
  }

  public void addChild(int col, int row) {
    if (children[col][row] == null) {
      children[col][row] = new GridNode(model, level + 1, col, row);
      childCount++;
    }
  }

  /**
   * Returns the amount of children of this node
   *
   * @return the amount of children
   */
  public int getChildCount() {
    return childCount;
  }
}
