/*
 * Represents one VPF tile, identified by an id, a path and bounds, and lazily loads one geometry
 * table per primitive type: entity node, connected node, edge, face and text. Primitive type codes
 * 6 to 10 choose the table, and count and enumeration requests are delegated to it; when no table
 * applies, they give 0 or an empty enumeration. Loaded tables are kept in a softly referenced
 * cache, so the garbage collector may drop them and they are read again on the next access.
 * Per-table flags remember tables that could not be found or built, so those are never retried.
 * The face table is only built once the edge table exists, and it is given that edge table.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.TileValueReader;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.ShapeLineTable;
import com.luciad.internal.format.vpf.table.VpfCoordinateTable;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Map;

/**
 * Instances of this class represent a single VPF "tile".
 * <p/>
 * A tile contains a set of primitives for each primitive type.
 */
public class TLcdVPFTile implements ILcdBounded {

  /**
   * Shared by all tiles and used only to report tables that fail to load.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFTile.class.getName());

  private int tileId;
  private String tilePath;
  private VpfInputStreamFactory inputStreamFactory;
  private ILcdBounds bounds;
  /**
   * Holds a TableCache, or null before the first table access; if memory runs low the referent can
   * be cleared, and getGeometryCache then installs a new, empty cache.
   */
  private SoftReference geometryCache;
  /**
   * Passed unchanged, together with the join provider, to every table constructor; the tile itself
   * never reads it.
   */
  private Map featureClassToForeignKeyMap;
  private FeatureJoinProvider featureJoinProvider;

  /**
   * Each flag becomes true when its table has no path or its constructor threw. Because the flags
   * live on the tile and not in the soft cache, a missing table stays missing even after the cache
   * is cleared, and none of the shown code resets them.
   */
  private boolean endTableMissing;
  private boolean cndTableMissing;
  private boolean edgTableMissing;
  private boolean facTableMissing;
  private boolean txtTableMissing;

  /**
   * Create a new tile.
   */
  TLcdVPFTile(int aId, String aTilePath, VpfInputStreamFactory aInputStreamFactory, ILcdBounds aBounds,
              Map aFeatureClass2ForeignKeyMap, FeatureJoinProvider aFeatureJoinProvider) {
    tileId = aId;
    tilePath = aTilePath;
    inputStreamFactory = aInputStreamFactory;
    bounds = aBounds;
    featureClassToForeignKeyMap = aFeatureClass2ForeignKeyMap;
    featureJoinProvider = aFeatureJoinProvider;
  }

  // Implementations of ILcdBounded.

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  // Implementations of java.lang.Object.

  /**
   * Returns the path of this tile in the coverage.
   */
  @Override
  public String toString() {
    return tilePath;
  }

  /**
   * Obtain the tile id.
   *
   * @return the tile id.
   */
  public int getId() {
    return tileId;
  }

  /**
   * Return the number of primitives of the specified type.
   */
  int getPrimitiveCount(int aPrimitiveType) throws IOException {
    // Codes map as 6 connected node, 7 entity node, 8 edge, 9 face, 10 text; any other code counts
    // as 0 rather than failing. A table that is absent or failed to load also gives 0.
    switch (aPrimitiveType) {
      case 6:
        return getConnectedNodeCount();
      case 7:
        return getEntityNodeCount();
      case 8:
        return getEdgeCount();
      case 9:
        return getFaceCount();
      case 10:
        return getTextCount();
      default:
        return 0;
    }
  }

  /**
   * Return the total number of connected nodes in this tile.
   */
  int getConnectedNodeCount() throws IOException {
    VpfCoordinateTable cnd_table = getConnectedNodeTable();
    // A null table means no CND file was found or it failed to load; it is reported as an empty
    // tile, not as an error.
    return cnd_table != null ? cnd_table.getPrimitiveCount() : 0;
  }

  /**
   * Return the total number of entity nodes in this tile.
   */
  int getEntityNodeCount() throws IOException {
    VpfCoordinateTable end_table = getEntityNodeTable();
    return end_table != null ? end_table.getPrimitiveCount() : 0;
  }

  /**
   * Return the total number of edges in this tile.
   */
  int getEdgeCount() throws IOException {
    EdgeTable table = getEdgeTable();
    return table != null ? table.getPrimitiveCount() : 0;
  }

  /**
   * Return the total number of faces in this tile.
   */
  int getFaceCount() throws IOException {
    FaceTable table = getFaceTable();
    return table != null ? table.getPrimitiveCount() : 0;
  }

  /**
   * Return the total number of text primitives in this tile.
   */
  int getTextCount() throws IOException {
    ShapeLineTable table = getTextTable();
    return table != null ? table.getPrimitiveCount() : 0;
  }

  /**
   * Returns the number of primitives of the specified feature class.
   */
  int getPrimitiveCount(TLcdVPFFeatureClass aFeatureClass) throws IOException {
    // Same mapping, keyed on the feature class's primitive type; for example, a class of type 9
    // reports 0 faces when the tile has no edge table, since getFaceTable then returns null.
    switch (aFeatureClass.getPrimitiveType()) {
      case 6:
        return getConnectedNodeCount();
      case 7:
        return getEntityNodeCount();
      case 8:
        return getEdgeCount();
      case 9:
        return getFaceCount();
      case 10:
        return getTextCount();
      default:
        return 0;
    }
  }

  /**
   * Returns the number of primitives of the given feature class that intersect the given bounds.
   * <p/>
   * The <code>aMinSizeX</code> and <code>aMinSizeY</code> parameters are passed on to the primitive table.
   */
  int countPrimitives(ILcdBounds aBounds, TLcdVPFFeatureClass aFeatureClass,
                      TileValueReader aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) throws IOException {
    // A null table covers both an unknown primitive type and a table that could not be loaded;
    // both count as 0 matches.
    PrimitiveTable table = getFeatureClassTable(aFeatureClass);
    if (table != null) {
      return table.countPrimitives(aBounds, aFeatureClass, aFunction, aMinSizeX, aMinSizeY, aIncludePoints);
    } else {
      return 0;
    }
  }

  /**
   * Returns the number of primitive of the given type that intersect the given bounds.
   * <p/>
   * The <code>aMinSizeX</code> and <code>aMinSizeY</code> parameters are passed on to the primitive table.
   */
  int countPrimitivesByType(ILcdBounds aBounds, int aPrimitiveType,
                            TileValueReader aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) throws IOException {
    PrimitiveTable table = getPrimitiveTypeTable(aPrimitiveType);
    if (table != null) {
      // No feature class is passed here, because the count is by primitive type alone rather than
      // by feature class.
      return table.countPrimitives(aBounds, null, aFunction, aMinSizeX, aMinSizeY, aIncludePoints);
    } else {
      return 0;
    }
  }

  /**
   * Returns an enumeration of the primitives of the given feature class that intersect the given bounds.
   */
  Enumeration enumeratePrimitives(ILcdBounds aBounds,
                                  TLcdVPFFeatureClass aFeatureClass, TileValueReader aFunction) throws IOException {
    PrimitiveTable table = getFeatureClassTable(aFeatureClass);
    if (table != null) {
      return table.enumeratePrimitives(aBounds, aFeatureClass, aFunction);
    } else {
      // Returns a shared empty enumeration instead of null, so callers can iterate without a null
      // check.
      return TLcdEmptyEnumeration.getInstance();
    }
  }

  /**
   * Return the primitive table instance for the primitive type of the given feature class.
   * Return null otherwise.
   */
  PrimitiveTable getFeatureClassTable(TLcdVPFFeatureClass aFeatureClass) {
    switch (aFeatureClass.getPrimitiveType()) {
      case 6:
        return getConnectedNodeTable();
      case 7:
        return getEntityNodeTable();
      case 8:
        return getEdgeTable();
      case 9:
        return getFaceTable();
      case 10:
        return getTextTable();
      default:
        return null;
    }
  }

  /**
   * Return a primitive table instance for the given type of primitive. Return null
   * if there is no table available.
   */
  PrimitiveTable getPrimitiveTypeTable(int aPrimitiveType) {
    switch (aPrimitiveType) {
      case 6:
        return getConnectedNodeTable();
      case 7:
        return getEntityNodeTable();
      case 8:
        return getEdgeTable();
      case 9:
        return getFaceTable();
      case 10:
        return getTextTable();
      default:
        return null;
    }
  }

  // Loading tables

  private TableCache getGeometryCache() {
    // Not synchronized itself; it is only reached from the synchronized table loaders, so
    // geometryCache is never replaced concurrently.
    TableCache tableCache = null;
    if (geometryCache != null) {
      // The referent is read once into a local, which then holds a strong reference, so the cache
      // cannot be cleared between this check and its use by the caller.
      tableCache = (TableCache) geometryCache.get();
    }
    if (tableCache == null) {
      tableCache = new TableCache();
      geometryCache = new SoftReference(tableCache);
    }

    return tableCache;
  }

  private synchronized VpfCoordinateTable getEntityNodeTable() {
    TableCache tableCache = getGeometryCache();
    VpfCoordinateTable table = tableCache.getEntityNodeTable();
    // Loads only if this table is not already known to be missing and is not cached; a cached
    // table is returned without touching the factory.
    if (!endTableMissing && table == null) {
      String source = null;
      // A null path means the factory found no END file for this tile, which leads to the missing
      // flag being set below.
      source = inputStreamFactory.getPath(tilePath, "end");
      if (source != null) {
        try {
          table = new VpfCoordinateTable(source, inputStreamFactory, this, featureClassToForeignKeyMap, featureJoinProvider);
        } catch (Exception e) {
          sLogger.error("Could not load END table: " + source);
          sLogger.error(e.getMessage(), e);
        }
      }
      // Set from the outcome and not the path alone, so a failed construction also prevents
      // retries. A null result is stored in the cache too, which is harmless because the flag
      // already prevents lookups.
      endTableMissing = (table == null);
      tableCache.setEntityNodeTable(table);
    }

    return table;
  }

  private synchronized VpfCoordinateTable getConnectedNodeTable() {
    TableCache tableCache = getGeometryCache();
    VpfCoordinateTable table = tableCache.getConnectedNodeTable();
    // Same lazy, load-once pattern as the entity node table, for the CND file.
    if (!cndTableMissing && table == null) {
      String source = null;
      source = inputStreamFactory.getPath(tilePath, "cnd");
      if (source != null) {
        try {
          table = new VpfCoordinateTable(source, inputStreamFactory, this, featureClassToForeignKeyMap, featureJoinProvider);
        } catch (Exception e) {
          sLogger.error("Could not load CND table: " + source);
          sLogger.error(e.getMessage(), e);
        }
      }
      cndTableMissing = (table == null);
      tableCache.setConnectedNodeTable(table);
    }

    return table;
  }

  private synchronized EdgeTable getEdgeTable() {
    TableCache tableCache = getGeometryCache();
    EdgeTable table = tableCache.getEdgeTable();
    // Same pattern for the EDG file; the face table below depends on this result.
    if (!edgTableMissing && table == null) {
      String source = null;
      source = inputStreamFactory.getPath(tilePath, "edg");
      if (source != null) {
        try {
          table = new EdgeTable(source, inputStreamFactory, this, featureClassToForeignKeyMap, featureJoinProvider);
        } catch (Exception e) {
          sLogger.error("Could not load EDG table: " + source);
          sLogger.error(e.getMessage(), e);
        }
      }
      edgTableMissing = (table == null);
      tableCache.setEdgeTable(table);
    }

    return table;
  }

  private synchronized FaceTable getFaceTable() {
    TableCache tableCache = getGeometryCache();
    FaceTable table = tableCache.getFaceTable();
    // A face table is only built when an edge table exists. If the edge table is missing, this
    // block is skipped and facTableMissing stays false, but later calls return quickly because
    // getEdgeTable is short-circuited by its own flag.
    if (!facTableMissing && table == null && getEdgeTable() != null) {
      String source = null;
      source = inputStreamFactory.getPath(tilePath, "fac");
      if (source != null) {
        try {
          // The second getEdgeTable call returns the table just cached, because this method's
          // local tableCache keeps the same cache object reachable; the lock is reentrant, so the
          // nested call does not block.
          table = new FaceTable(source, inputStreamFactory, this, getEdgeTable(), featureClassToForeignKeyMap, featureJoinProvider);
        } catch (Exception e) {
          sLogger.error("Could not load FAC table: " + source);
          sLogger.error(e.getMessage(), e);
        }
      }
      facTableMissing = (table == null);
      tableCache.setFaceTable(table);
    }

    return table;
  }

  private synchronized ShapeLineTable getTextTable() {
    TableCache tableCache = getGeometryCache();
    ShapeLineTable table = tableCache.getTextTable();
    if (!txtTableMissing && table == null) {
      String source = null;
      source = inputStreamFactory.getPath(tilePath, "txt");
      if (source != null) {
        try {
          // Text primitives are read as a shape-line table, unlike the nodes, which use the
          // coordinate table class.
          table = new ShapeLineTable(source, inputStreamFactory, this, featureClassToForeignKeyMap, featureJoinProvider);
        } catch (Exception e) {
          sLogger.error("Could not load TXT table: " + source);
          sLogger.error(e.getMessage(), e);
        }
      }
      txtTableMissing = (table == null);
      tableCache.setTextTable(table);
    }

    return table;
  }

  /**
   * A plain holder with one slot per primitive table; being held as a single soft referent, all
   * five tables are dropped together, and a slot can hold null even after a load attempt.
   */
  private static class TableCache {
    VpfCoordinateTable entityNodeTable;
    VpfCoordinateTable connectedNodeTable;
    EdgeTable edgeTable;
    FaceTable faceTable;
    ShapeLineTable textTable;

    public VpfCoordinateTable getConnectedNodeTable() {
      return connectedNodeTable;
    }

    public void setConnectedNodeTable(VpfCoordinateTable aConnectedNodeTable) {
      connectedNodeTable = aConnectedNodeTable;
    }

    public EdgeTable getEdgeTable() {
      return edgeTable;
    }

    public void setEdgeTable(EdgeTable aEdgeTable) {
      edgeTable = aEdgeTable;
    }

    public VpfCoordinateTable getEntityNodeTable() {
      return entityNodeTable;
    }

    public void setEntityNodeTable(VpfCoordinateTable aEntityNodeTable) {
      entityNodeTable = aEntityNodeTable;
    }

    public FaceTable getFaceTable() {
      return faceTable;
    }

    public void setFaceTable(FaceTable aFaceTable) {
      faceTable = aFaceTable;
    }

    public ShapeLineTable getTextTable() {
      return textTable;
    }

    public void setTextTable(ShapeLineTable aTextTable) {
      textTable = aTextTable;
    }
  }
}
