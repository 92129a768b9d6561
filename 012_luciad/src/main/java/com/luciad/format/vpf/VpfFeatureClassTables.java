package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.ComparatorFactory;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.internal.format.vpf.ValueReader;
import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.NodeTable;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.TextTable;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.collections.EnumerationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Map;

/**
 * Gives lazy access, by type, to the primitive tables of one feature class: connected node, entity
 * node, edge, face and text. Table type codes 6 to 10 select a table, whether given directly or
 * taken from a VPFTable's index; codes outside that range yield 0, null or an empty enumeration.
 * Each table is opened on first use from a file found by the stream factory. Loaded tables are
 * kept in a VpfTableCache reachable only through a soft reference, so the garbage collector may
 * drop them all and they are reopened on the next request. The synchronized loading getters guard
 * both the cache and the load flags.
 */
public class VpfFeatureClassTables implements ILcdBounded {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VpfFeatureClassTables.class.getName());

  private ILcdBounds fBounds;
  private int featureClassId;
  private String featureClassName;
  private TLcdVPFInputStreamFactory streamFactory;
  /**
   * Soft reference to the VpfTableCache. It is null before first use and may be cleared by the
   * garbage collector.
   */
  private SoftReference tableCache;
  private Map tableOptions;
  private ComparatorFactory vpfContext;
  /**
   * Each flag becomes true once a lookup ends with no table, whether the file was not found or
   * failed to load, so later calls skip the file search. A successful load leaves the flag false.
   */
  private boolean endTableLoaded;
  private boolean cndTableLoaded;
  private boolean edgTableLoaded;
  private boolean facTableLoaded;
  private boolean txtTableLoaded;

  VpfFeatureClassTables(int aFeatureClassId,
                        String aFeatureClassName,
                        TLcdVPFInputStreamFactory aStreamFactory,
                        ILcdBounds aFBounds, Map aTableOptions,
                        ComparatorFactory aParent) {
    featureClassId = aFeatureClassId;
    featureClassName = aFeatureClassName;
    streamFactory = aStreamFactory;
    fBounds = aFBounds;
    tableOptions = aTableOptions;
    vpfContext = aParent;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public String toString() {
    return featureClassName;
  }

  public int getFeatureClassId() {
    return featureClassId;
  }

  /**
   * Codes 6 and 7 both read node tables, cnd and end. For example, code 9 returns the face table's
   * count, which first loads the edge table.
   */
  int getPrimitiveCountByType(int aType) throws IOException {
    switch (aType) {
      case 6:
        return getCndPrimitiveCount();
      case 7:
        return getEndPrimitiveCount();
      case 8:
        return getEdgPrimitiveCount();
      case 9:
        return getFacPrimitiveCount();
      case 10:
        return getTxtPrimitiveCount();
    }
    return 0;
  }

  int getCndPrimitiveCount() throws IOException {
    NodeTable cndTable = getCndTable();
    return cndTable != null ? cndTable.getPrimitiveCount() : 0;
  }

  int getEndPrimitiveCount() throws IOException {
    NodeTable endTable = getEndTable();
    return endTable != null ? endTable.getPrimitiveCount() : 0;
  }

  int getEdgPrimitiveCount() throws IOException {
    EdgeTable edgTable = getEdgTable();
    return edgTable != null ? edgTable.getPrimitiveCount() : 0;
  }

  int getFacPrimitiveCount() throws IOException {
    FaceTable facTable = getFacTable();
    return facTable != null ? facTable.getPrimitiveCount() : 0;
  }

  int getTxtPrimitiveCount() throws IOException {
    TextTable txtTable = getTxtTable();
    return txtTable != null ? txtTable.getPrimitiveCount() : 0;
  }

  int getPrimitiveCount(VPFTable aVPFTable) throws IOException {
    switch (aVPFTable.getIndex()) {
      case 6:
        return getCndPrimitiveCount();
      case 7:
        return getEndPrimitiveCount();
      case 8:
        return getEdgPrimitiveCount();
      case 9:
        return getFacPrimitiveCount();
      case 10:
        return getTxtPrimitiveCount();
    }
    return 0;
  }

  /**
   * Returns the primitive table's own result, or 0 when the VPFTable's index selects no table or
   * the file is absent.
   */
  int applyToFeatures(ILcdBounds bounds, VPFTable aVPFTable,
                      ValueReader aValueReader,
                      double offsetX, double offsetY,
                      boolean addToCache) throws IOException {
    PrimitiveTable lTable;
    lTable = getTable(aVPFTable);
    if (lTable != null) {
      return lTable.applyToFeatures(bounds, aVPFTable, aValueReader,
                                    offsetX, offsetY, addToCache);
    }
    return 0;
  }

  int applyToFeaturesByType(ILcdBounds bounds, int aTableType,
                            ValueReader aValueReader,
                            double offsetX, double offsetY,
                            boolean addToCache) throws IOException {
    PrimitiveTable lTable;
    lTable = getTableByType(aTableType);
    if (lTable != null) {
      // No VPFTable is passed on here, because the type code alone chose the table.
      return lTable.applyToFeatures(bounds, null, aValueReader,
                                    offsetX, offsetY, addToCache);
    }
    return 0;
  }
  
  Enumeration enumerateFeatures(ILcdBounds bounds, VPFTable aVPFTable,
                                ValueReader aValueReader) throws IOException {
    PrimitiveTable lTable;
    lTable = getTable(aVPFTable);
    if (lTable != null) {
      return lTable.enumerateFeatures(bounds, aVPFTable, aValueReader);
    }
    // An unknown index or a missing file gives an empty enumeration, not null.
    return EnumerationUtil.emptyEnumeration();
  }

  PrimitiveTable getTable(VPFTable aVPFTable) {
    switch (aVPFTable.getIndex()) {
      case 6:
        return getCndTable();
      case 7:
        return getEndTable();
      case 8:
        return getEdgTable();
      case 9:
        return getFacTable();
      case 10:
        return getTxtTable();
    }
    return null;
  }

  PrimitiveTable getTableByType(int aType) {
    switch (aType) {
      case 6:
        return getCndTable();
      case 7:
        return getEndTable();
      case 8:
        return getEdgTable();
      case 9:
        return getFacTable();
      case 10:
        return getTxtTable();
    }
    return null;
  }

  /**
   * Only the synchronized getters call this, so the check and replacement of the soft reference
   * run under this object's lock. If the old cache was collected, a new empty one is made and
   * every table must reload.
   */
  private VpfTableCache getOrCreateCache() {
    VpfTableCache tcache = null;
    if (tableCache != null) {
      tcache = (VpfTableCache) tableCache.get();
    }
    if (tcache == null) {
      tcache = new VpfTableCache();
      tableCache = new SoftReference(tcache);
    }
    return tcache;
  }
  
  private synchronized NodeTable getEndTable() {
    NodeTable endTbl;
    VpfTableCache cache = getOrCreateCache();
    endTbl = cache.getEndTable();
    // A cached table is returned as it is. Otherwise loading is tried, unless an earlier attempt
    // already found nothing.
    if (!endTableLoaded && endTbl == null) {
      String aFileName = streamFactory.findFile(featureClassName, "end");
      if (aFileName != null) {
        try {
          endTbl = new NodeTable(aFileName,
                                 streamFactory,
                                 this, tableOptions, vpfContext);
        } catch (Exception ex) {
          sLogger.error("Could not load END table: " + aFileName);
          sLogger.error(ex.getMessage(), ex);
        }
      }
      // The flag records only a failure, while the cache stores the result even when it is null.
      endTableLoaded = (endTbl == null);
      cache.setEndTable(endTbl);
    }
    return endTbl;
  }

  private synchronized NodeTable getCndTable() {
    NodeTable cndTbl;
    VpfTableCache cache = getOrCreateCache();
    cndTbl = cache.getCndTable();
    if (!cndTableLoaded && cndTbl == null) {
      String aFileName = streamFactory.findFile(featureClassName, "cnd");
      if (aFileName != null) {
        try {
          cndTbl = new NodeTable(aFileName,
                                 streamFactory,
                                 this, tableOptions, vpfContext);
        } catch (Exception ex) {
          sLogger.error("Could not load CND table: " + aFileName);
          sLogger.error(ex.getMessage(), ex);
        }
      }
      cndTableLoaded = (cndTbl == null);
      cache.setCndTable(cndTbl);
    }
    return cndTbl;
  }

  private synchronized EdgeTable getEdgTable() {
    EdgeTable edgTbl;
    VpfTableCache cache = getOrCreateCache();
    edgTbl = cache.getEdgTable();
    if (!edgTableLoaded && edgTbl == null) {
      String aFileName = streamFactory.findFile(featureClassName, "edg");
      if (aFileName != null) {
        try {
          edgTbl = new EdgeTable(aFileName,
                                 streamFactory,
                                 this, tableOptions, vpfContext);
        } catch (Exception ex) {
          sLogger.error("Could not load EDG table: " + aFileName);
          sLogger.error(ex.getMessage(), ex);
        }
      }
      edgTableLoaded = (edgTbl == null);
      cache.setEdgTable(edgTbl);
    }
    return edgTbl;
  }

  private synchronized FaceTable getFacTable() {
    FaceTable facTbl;
    VpfTableCache cache = getOrCreateCache();
    facTbl = cache.getFacTable();
    // A face table is tried only when an edge table exists, because the face table is built on it.
    // With no edge table the face flag stays unset, so each call checks the edge table again,
    // which returns null without searching for its file.
    if (!facTableLoaded && facTbl == null && getEdgTable() != null) {
      String aFileName = streamFactory.findFile(featureClassName, "fac");
      if (aFileName != null) {
        try {
          facTbl = new FaceTable(aFileName,
                                 streamFactory,
                                 this, getEdgTable(),
                                 tableOptions, vpfContext);
        } catch (Exception ex) {
          sLogger.error("Could not load FAC table: " + aFileName);
          sLogger.error(ex.getMessage(), ex);
        }
      }
      facTableLoaded = (facTbl == null);
      cache.setFacTable(facTbl);
    }
    return facTbl;
  }

  private synchronized TextTable getTxtTable() {
    TextTable txtTbl;
    VpfTableCache cache = getOrCreateCache();
    txtTbl = cache.getTxtTable();
    if (!txtTableLoaded && txtTbl == null) {
      String aFileName = streamFactory.findFile(featureClassName, "txt");
      if (aFileName != null) {
        try {
          txtTbl = new TextTable(aFileName,
                                 streamFactory,
                                 this, tableOptions, vpfContext);
        } catch (Exception ex) {
          sLogger.error("Could not load TXT table: " + aFileName);
          sLogger.error(ex.getMessage(), ex);
        }
      }
      txtTableLoaded = (txtTbl == null);
      cache.setTxtTable(txtTbl);
    }
    return txtTbl;
  }
}
