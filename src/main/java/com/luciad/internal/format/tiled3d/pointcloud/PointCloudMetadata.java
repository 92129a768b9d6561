package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Metadata model of an lpc file.
 */
public class PointCloudMetadata {

  /**
   * Field key names. Nothing in this class reads them.
   */
  public static final String KEY_MAJOR = "major";
  public static final String KEY_MINOR = "minor";
  public static final String KEY_TYPE = "type";
  public static final String KEY_VOXEL_SIZE = "voxelSize";
  public static final String KEY_BOUNDS = "bounds";
  public static final String KEY_PROCESSED_FILES = "processedFiles";
  public static final String KEY_MINIMUM = "minimum";
  public static final String KEY_MAXIMUM = "maximum";
  public static final String KEY_PROPERTIES = "properties";
  public static final String KEY_NAME = "name";
  public static final String KEY_TREE_DEPTH = "treeDepth";
  public static final String KEY_LEAF_SIZE = "leafSize";
  public static final String KEY_POINTS = "points";
  public static final String KEY_TILES = "tiles";
  public static final String KEY_TILES_PER_LEVEL = "tilesPerLevel";
  public static final String KEY_ENCODING = "encoding";

  /**
   * Major version of the LPC format.
   */
  private int major = -1;
  /**
   * Minor version of the LPC format.
   */
  private int minor = -1;
  /**
   * The type describes what kind of data this LPC contains.
   */
  private String type = null;

  /**
   * null until set. The int and long fields use -1 for unset, except processedFileCount, which
   * starts at 0.
   */
  private ILcdBounds bounds = null;

  /**
   * The tree depth, the maximum index depth in the Octree
   */
  private int treeDepth = -1;
  /**
   * The leaf size, the width/height/depth of the deepest nodes in the Octree.
   */
  private int leafSize = -1;
  /**
   * The voxel size the store was created with, -1 when unknown.
   */
  private int voxelSize = -1;
  /**
   * The count of all tiles in the LPC.
   */
  private int tileCount = -1;
  /**
   * The total amount of points in the LPC.
   */
  private long pointCount = -1;
  /**
   * The number of processed files.
   */
  private int processedFileCount = 0;

  /**
   * optional field containing the encoding of the tile binary data.
   */
  private String encoding = null;

  private String name = null;

  /**
   * Returned as is by getProcessedFiles, so callers add to it directly. Being a set, a file name
   * added twice is kept once.
   */
  private final Set<String> processedFiles = new HashSet<>();

  /**
   * Fixed at 32 slots and never reallocated. The getter returns this array itself, so callers fill
   * in the counts directly on it. Indexes 32 and above do not exist.
   */
  private final int[] tilesPerLevel = new int[32];

  /**
   * Returned as is by getProperties; callers fill it directly.
   */
  private final Map<String, ILcdInterval> properties = new HashMap<>();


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

  public int getVoxelSize() {
    return voxelSize;
  }

  public void setVoxelSize(int voxelSize) {
    this.voxelSize = voxelSize;
  }

  public int getLeafSize() {
    return leafSize;
  }

  public void setLeafSize(int leafSize) {
    this.leafSize = leafSize;
  }

  public int getTileCount() {
    return tileCount;
  }

  public void setTileCount(int tileCount) {
    this.tileCount = tileCount;
  }

  public long getPointCount() {
    return pointCount;
  }

  public void setPointCount(long pointCount) {
    this.pointCount = pointCount;
  }

  public int getProcessedFileCount() {
    return processedFileCount;
  }

  public void setProcessedFileCount(int processedFileCount) {
    // Stored independently of processedFiles; nothing here keeps this count equal to that set's
    // size.
    this.processedFileCount = processedFileCount;
  }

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

  public Map<String, ILcdInterval> getProperties() {
    return properties;
  }
}
