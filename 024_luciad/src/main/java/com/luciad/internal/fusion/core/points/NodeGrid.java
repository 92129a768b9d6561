package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.collections.DoubleColumn;
import com.luciad.util.collections.IntArrayList;
import com.luciad.util.collections.IntColumn;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores nodes as quantized integer grid coordinates over a fixed extent. A node is reused when
 * another node has the same grid x, the same grid y and an exactly equal z.
 */
public class NodeGrid {

  private static final ColumnDescriptor xDescriptor = new ColumnDescriptor("x", StorageType.INTEGER, false);
  private static final ColumnDescriptor yDescriptor = new ColumnDescriptor("y", StorageType.INTEGER, false);
  private static final ColumnDescriptor zDescriptor = new ColumnDescriptor("z", StorageType.DOUBLE, false);
  private static final ColumnDescriptor featureBacklinksDescriptor = new ColumnDescriptor("featureBacklinks", StorageType.COMPACT_INTEGER, true);

  public static final double EPSILON = 1E-6;
  public static final TableDescriptor NODE_SCHEMA = new TableDescriptor("NODE", Arrays.asList(
          xDescriptor, yDescriptor, zDescriptor,
          featureBacklinksDescriptor), Collections.<ColumnDescriptor>emptyList());

  private final ILcdGeoReference reference;
  private final IntColumn xs;
  private final IntColumn ys;
  private final DoubleColumn zs;
  private final IntColumn backlinks;
  private final Offsets edges;

  private final double minX;
  private final double minY;
  private final double maxX;
  private final double spanX;
  private final double spanY;
  private final boolean wrapsLongitude;

  /**
   * Maps a grid x value to the indices of the nodes in that column. findNode only searches this
   * index, so every node added through addNode must also be recorded here.
   */
  private Map<Integer, IntArrayList> cells = null;

  /**
   * Creates a new empty NodeGrid
   */
  public NodeGrid(ILcdGeoReference reference, double minX, double minY, double maxX, double maxY) {
    this(new Table(NODE_SCHEMA), reference, minX, minY, maxX, maxY);
  }

  /**
   * Creates a new NodeGrid based on the given Table.
   */
  public NodeGrid(Table nodes, ILcdGeoReference reference, double minX, double minY, double maxX, double maxY) {
    this.reference = reference;
    wrapsLongitude = TLinReferenceUtil.isGeodeticReference(reference);

    // A low longitude is wrapped into [-180, 180) and a high one into (-180, 180]. For the extent
    // -180..180 this keeps maxX at 180, so spanX stays 360 and does not become 0.
    this.minX = wrapLongitudeLow(minX);
    this.minY = minY;
    double maxLongitude = wrapLongitudeHigh(maxX);
    if (maxLongitude >= this.minX) {
      this.maxX = maxLongitude;
    } else {
      //Normalize the maxX to be higher than the minX, in case the wrapped longitudes are on opposite sides of the map.
      this.maxX = maxLongitude + 360.0;
    }

    // Both spans must be non-zero, because the grid conversions divide by them.
    spanX = this.maxX - this.minX;
    spanY = maxY - minY;

    // Column indices follow the order of NODE_SCHEMA. The offsets of column 3 delimit each node's
    // run of feature backlinks.
    xs = (IntColumn) nodes.getColumn(0);
    ys = (IntColumn) nodes.getColumn(1);
    zs = (DoubleColumn) nodes.getColumn(2);
    backlinks = (IntColumn) nodes.getColumn(3);
    edges = nodes.getOffsets(3);
  }

  private void rebuildCells() {
    cells = new LinkedHashMap<Integer, IntArrayList>();
    for (int i = 0; i < xs.size(); i++) {
      addToCell(xs.getInt(i), i);
    }
  }

  private void addToCell(int x, int index) {
    IntArrayList cell = cells.get(x);
    if (cell == null) {
      cell = new IntArrayList();
      cells.put(x, cell);
    }
    cell.add(index);
  }

  /**
   * Adds a new node with the given location and featureBacklinks to this grid, unless a node already exists at the same
   * grid location with the same Z value. If such a node already exists, it is used together with the additional featureBacklinks.
   *
   * @param x             x-coordinate of node.
   * @param y             y-coordinate of node.
   * @param z             z-coordinate of node.
   * @param backlinks     IDs of features that use this node.
   * @return the ID of the node that was either found or added to this grid.
   */
  public int addNode(double x, double y, double z, int... backlinks) {
    // Rebuild the cell index when it is missing.
    if (cells == null) {
      rebuildCells();
    }

    int gridX = toGridX(x);
    int gridY = toGridY(y);

    int idx = findNode(gridX, gridY, z);
    if (idx < 0) {
      xs.addInt(gridX);
      ys.addInt(gridY);
      zs.addDouble(z);
      // appendEntry must return the same index as the row just appended to xs, ys and zs, since
      // getX, getY, getZ and the cell index all use it.
      idx = edges.appendEntry();
      addToCell(gridX, idx);
    } else {
      // Positions the offsets on the existing node, so the backlinks below are added to that
      // node's run.
      edges.seek(idx);
    }

    for (int backlink : backlinks) {
      this.backlinks.insertInt(edges.addValue(), backlink);
    }

    return idx;
  }

  private int findNode(int gridX, int gridY, double z) {
    IntArrayList nodes = cells.get(gridX);
    if (nodes != null) {
      for (int i = 0; i < nodes.size(); i++) {
        int idx = nodes.getInt(i);
        int oyIdx = ys.getInt(idx);
        double zIdx = zs.getDouble(idx);
        // z is compared exactly and is not quantized. 0.0 matches -0.0, and a NaN z never matches,
        // so it always creates a new node.
        if (gridY == oyIdx && z == zIdx) {
          return idx;
        }
      }
    }
    return -1;
  }

  public double getX(int idx) {
    return gridToX(xs.getInt(idx));
  }

  public double getY(int idx) {
    return gridToY(ys.getInt(idx));
  }

  public double getZ(int idx) {
    return zs.getDouble(idx);
  }

  /**
   * Returns the start offset of the node's backlink run; pass offsets in that run to getBacklink.
   */
  public int getFeatureLink(int node) {
    return edges.getStartOffsetAt(node);
  }

  /**
   * Returns the end offset of the node's backlink run, not the number of backlinks.
   */
  public int getFeatureLinkCount(int node) {
    return edges.getEndOffsetAt(node);
  }

  public int getBacklink(int featurelink) {
    return backlinks.getInt(featurelink);
  }

  public int size() {
    return xs.size();
  }

  public ILcdGeoReference getReference() {
    return reference;
  }

  /**
   * This only subtracts 360, so longitudes below -180 are returned unchanged.
   */
  private double wrapLongitudeLow(double x) {
    if (wrapsLongitude) {
      while (x >= 180.0) {
        x -= 360.0;
      }
      return x;
    } else {
      return x;
    }
  }

  private double wrapLongitudeHigh(double x) {
    if (wrapsLongitude) {
      while (x > 180.0) {
        x -= 360.0;
      }
      return x;
    } else {
      return x;
    }
  }

  /**
   * Moves an out-of-extent longitude to whichever of x or x + 360 lies nearer the extent. Example:
   * extent 170..190 and x = -175 give diff1 = 345 and diff2 = -5, so x becomes 185.
   */
  private double wrapLongitude(double x) {
    if (!wrapsLongitude || x >= minX && x <= maxX) {
      return x;
    } else {
      x = wrapLongitudeLow(x);
      if (x < minX) {
        double diff1 = minX - x;
        double diff2 = (x + 360) - maxX;
        if (diff2 < diff1) {
          x += 360.0;
        }
      }
      return x;
    }
  }

  // Maps the coordinate onto the full int range across the grid's extent.
  private int toGridX(double x) {
    x = wrapLongitude(x);
    // minX maps to -Integer.MAX_VALUE, maxX maps to Integer.MAX_VALUE and the midpoint maps to 0.
    // A grid step is spanX / (2 * Integer.MAX_VALUE). Coordinates outside the extent saturate at
    // the int limits when cast.
    return (int) Math.rint(((x - minX) * 2.0 * Integer.MAX_VALUE / spanX) - Integer.MAX_VALUE);
  }

  private int toGridY(double y) {
    return (int) Math.rint(((y - minY) * 2.0 * Integer.MAX_VALUE / spanY) - Integer.MAX_VALUE);
  }

  private double gridToX(int x) {
    // The result is wrapped back into (-180, 180], so a node stored at 190 reads back as -170.
    return wrapLongitudeHigh((x + (double) Integer.MAX_VALUE) / (2.0 * Integer.MAX_VALUE) * spanX + minX);
  }

  private double gridToY(int y) {
    return (y + (double) Integer.MAX_VALUE) / (2.0 * Integer.MAX_VALUE) * spanY + minY;
  }
}
