package com.luciad.model.cluster;

import com.luciad.internal.util.aR;
import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This strategy will cluster the objects onto grid cells.
 */
class GridClusterStrategy implements ClusterStrategy {

  /**
   * Bounds each grid side so width times height cannot exceed Integer.MAX_VALUE, which keeps the
   * int cell index from overflowing.
   */
  private static final int MAX_GRID_SIZE = (int) Math.sqrt(Integer.MAX_VALUE);

  /**
   * A cell holds either a single ClusterElement or, once a second element arrives, a ClusterGroup.
   */
  private final Map<Integer, Object> cells = new HashMap<>();
  private i gridBounds;
  private double cellWidth;
  private double cellHeight;
  private int gridWidth;

  /**
   * Puts every element that has no group yet into a grid cell. It will generate one cluster per
   * cell with at least <code>context.getMinPointCount()</code> objects in it.
   *
   * @param all all the points to cluster.
   * @param groups the existing groups.
   * @param context the context to create clusters with.

   * @return a list of clusters.
   */
  @Override
  public Collection<ClusterGroup> cluster(Collection<ClusterElement> all, Collection<ClusterGroup> groups, ClusterContext context) {
    //remove all small clusters, their elements lose their group
    Collection<ClusterGroup> result = dropSmallGroups(groups, context);

    //cluster all ungrouped points
    cells.clear();
    //add the ungrouped points
    i bounds = computeBounds(all);
    // The grid is slightly enlarged so points on the maximum edge still fall inside the last
    // column and row.
    gridBounds = new TLcdXYBounds(bounds.getLocation(), bounds.getWidth() * 1.00001, bounds.getHeight() * 1.00001);
    double cellSizeH = context.getDistance();
    double cellSizeV = context.getDistance();
    // The clamp keeps at least one column and one row, even when the bounds are smaller than the
    // cell size or are empty.
    gridWidth = (int) aR.clamp(bounds.getWidth() / cellSizeH, 1d, Integer.MAX_VALUE);
    int gridHeight = (int) aR.clamp(bounds.getHeight() / cellSizeV, 1d, Integer.MAX_VALUE);
    // When the grid would be too large, the ungrouped points are left unclustered and only the
    // kept groups are returned.
    if (gridWidth > MAX_GRID_SIZE || gridHeight > MAX_GRID_SIZE) {
      //best effort
      return result;
    }
    // Cells are a little larger than the cluster distance because the grid is stretched to fill
    // the enlarged bounds.
    cellWidth = gridBounds.getWidth() / (gridWidth);
    cellHeight = gridBounds.getHeight() / (gridHeight);
    for (ClusterElement node : all) {
      if (node.getGroup() != null) {
        // already clustered
        continue;
      }
      addToCell(node);
    }
    // collect the grouped/ungrouped result
    return collectGroups(result, context);
  }

  private Collection<ClusterGroup> dropSmallGroups(Collection<ClusterGroup> groups, ClusterContext context) {
    Collection<ClusterGroup> result = new ArrayList<>();
    for (ClusterGroup group : groups) {
      int pointCount = group.getPointCount();
      // Groups below the minimum are dissolved here, so their elements are gridded again with the
      // other ungrouped points.
      if (pointCount < context.getMinPointCount()) {
        //release the elements of the group
        for (ClusterElement node : group.getElements()) {
          node.setGroup(null);
        }
      } else {
        result.add(group);
      }
    }
    return result;
  }

  private static i computeBounds(Collection<ClusterElement> all) {
    TLcdXYBounds bounds = new TLcdXYBounds();
    for (ClusterElement node : all) {
      bounds.setToIncludePoint2D(node.getPoint());
    }
    return bounds;
  }

  private void addToCell(ClusterElement clusterElement) {
    int x = columnOf(clusterElement.getPoint().getX());
    int y = rowOf(clusterElement.getPoint().getY());
    int cellIndex = cellIndex(x, y);
    Object content = this.cells.get(cellIndex);
    if (content instanceof ClusterGroup) {
      ((ClusterGroup) content).addElement(clusterElement);
    } else if (content instanceof ClusterElement) {
      //only occupied by one point yet, make a group
      ClusterGroup newGroup = new ClusterGroup();
      cells.put(cellIndex, newGroup);
      newGroup.addElement(((ClusterElement) content));
      newGroup.addElement(clusterElement);
    } else {
      //cell is empty
      this.cells.put(cellIndex, clusterElement);
    }
  }

  private int columnOf(double x) {
    // A zero cell size means all points share this coordinate, so everything maps to column 0.
    if (cellWidth == 0) {
      return 0;
    }
    return (int) ((x - gridBounds.getLocation().getX()) / cellWidth);
  }

  private int rowOf(double y) {
    if (cellHeight == 0) {
      return 0;
    }
    return (int) ((y - gridBounds.getLocation().getY()) / cellHeight);
  }

  /**
   * The index is row-major; with gridWidth 10, column 3 and row 2 give index 23.
   */
  private int cellIndex(int x, int y) {
    return (y * gridWidth + x);
  }

  private List<ClusterGroup> collectGroups(Collection<ClusterGroup> result, ClusterContext context) {
    List<ClusterGroup> resultList = new ArrayList<>();
    for (Object o : this.cells.values()) {
      // A cell holding a single element produces no group, and that element stays ungrouped.
      if (!(o instanceof ClusterGroup)) {
        //a single point in the cell, no group
        continue;
      }
      ClusterGroup group = (ClusterGroup) o;
      if (group.getElements().size() >= context.getMinPointCount()) {
        resultList.add(group);
      } else {
        //too small make singular
        for (ClusterElement clusterElement : group.getElements()) {
          clusterElement.setGroup(null);
        }
      }
    }
    resultList.addAll(result);
    return resultList;
  }
}
