/*
 * Holds the descriptive values of a point cloud store as a mutable bean, together with string
 * constants used as metadata field names. Scalar fields start at sentinel values until a setter is
 * called: -1 for the version numbers, sizes, depth, level count and voxel size, 0 for the point
 * count, and null for strings and bounds. The processed-file set, the per-level tile count array
 * and the property range map are created once and have no setters. Their getters hand out the live
 * objects, so callers fill them in place.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.Interval;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Metadata of a point cloud store, along with the names of its metadata fields.
 */
public class PointCloudMetadata {
  /**
   * Key strings only: this class never reads them. Some, such as MINIMUM, MAXIMUM, POINTS and
   * TILES, have no matching member here.
   */
  public static final String MAJOR = "major";
  public static final String MINOR = "minor";
  public static final String TYPE = "type";
  public static final String VOXEL_SIZE = "voxelSize";
  public static final String BOUNDS = "bounds";
  public static final String PROCESSED_FILES = "processedFiles";
  public static final String MINIMUM = "minimum";
  public static final String MAXIMUM = "maximum";
  public static final String PROPERTIES = "properties";
  public static final String NAME = "name";
  public static final String TREE_DEPTH = "treeDepth";
  public static final String LEAF_SIZE = "leafSize";
  public static final String POINTS = "points";
  public static final String TILES = "tiles";
  public static final String TILES_PER_LEVEL = "tilesPerLevel";
  public static final String ENCODING = "encoding";

  /**
   * -1 means the version has not been set yet.
   */
  private int major = -1;
  private int minor = -1;
  private String type = null;
  private ILcdBounds bounds = null;
  private int treeDepth = -1;
  private int leafSize = -1;
  /**
   * Stored separately from tilesPerLevel; nothing in this class keeps the two consistent.
   */
  private int levelCount = -1;
  private long voxelSize = -1;
  /**
   * Unlike the other counts this starts at 0, not -1, so an unset point count cannot be told apart
   * from an empty store.
   */
  private int pointCount = 0;
  private String encoding = null;
  private String name = null;
  private final Set<String> processedFiles = new HashSet<>();
  /**
   * Fixed at 32 entries, indexed by level. Indexing level 32 or higher throws
   * ArrayIndexOutOfBoundsException.
   */
  private final int[] tilesPerLevel = new int[32];
  /**
   * Maps a property name to its value interval. Putting a name that is already present replaces
   * its interval.
   */
  private final Map<String, Interval> properties = new HashMap<>();

  public int getMajor() {
    return major;
  }

  public void setMajor(int major) {
    this.major = major;
  }

  public int getMinor() {
    return minor;
  }

  public void setMinor(int minor) {
    this.minor = minor;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public void setBounds(ILcdBounds bounds) {
    this.bounds = bounds;
  }

  public int getTreeDepth() {
    return treeDepth;
  }

  public void setTreeDepth(int treeDepth) {
    this.treeDepth = treeDepth;
  }

  public int getLeafSize() {
    return leafSize;
  }

  public void setLeafSize(int leafSize) {
    this.leafSize = leafSize;
  }

  public int getLevelCount() {
    return levelCount;
  }

  public void setLevelCount(int levelCount) {
    this.levelCount = levelCount;
  }

  public long getVoxelSize() {
    return voxelSize;
  }

  public void setVoxelSize(long voxelSize) {
    this.voxelSize = voxelSize;
  }

  public int getPointCount() {
    return pointCount;
  }

  public void setPointCount(int pointCount) {
    this.pointCount = pointCount;
  }

  /**
   * There is no setter. Writes through the returned array change this object's state directly.
   */
  public int[] getTilesPerLevel() {
    return tilesPerLevel;
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Set<String> getProcessedFiles() {
    return processedFiles;
  }

  public Map<String, Interval> getProperties() {
    return properties;
  }
}
