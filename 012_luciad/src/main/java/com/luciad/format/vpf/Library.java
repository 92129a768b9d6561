package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.util.logging.ILcdLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An object from this class represents a library within a VPF database. The libraries are grouped by
 * the database.
 */
public class Library extends VpfDataset {
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(Library.class.getName());
  private com.luciad.internal.format.vpf.table.a catTable;
  private com.luciad.internal.format.vpf.table.n lhtTable;
  private com.luciad.internal.format.vpf.table.l grtTable;
  private com.luciad.shape.shape2D.TLcdLonLatBounds bounds;
  private TileReferenceLoader tileLibrary;
  private ILcdModelReference fModelReference;
  private VPFMetadata dqTable;

  /**
   * The bounds are given by the caller and are not read from the library tables.
   */
  Library(String aPath,
          TLcdVPFInputStreamFactory aInputStreamFactory,
          VpfDatabase aDatabase,
          String aName,
          com.luciad.shape.shape2D.TLcdLonLatBounds aBounds) throws IOException {
    super(aPath, aInputStreamFactory, aName, null, aDatabase);
    bounds = aBounds;
  }

  /**
   * Returns the physical location of this library, i.e. the path to the library directory.
   */
  public String getLibraryName() {
    return path;
  }

  /**
   * Returns the description of this library, as read from the library header table.
   */
  @Override
  public String getDescription() {
    // The description is read from the LHT on the first call only; after that the stored value is
    // returned.
    if (super.getDescription() == null) {
      ensureLhtLoaded();
      if (lhtTable != null) {
        description = lhtTable.getDescription();
      }
    }
    return super.getDescription();
  }

  /**
   * Retrieves the database this library is part of.
   * @return database of this library.
   */
  public VpfDatabase getDatabase() {
    return (VpfDatabase) parent;
  }

  /**
   * Returns the coverages available within this library.
   * @return an array of coverages.
   */
  public Coverage[] getCoverages() {
    // getCoverage can return null for a name, so the array may contain null entries.
    String[] cov = getCoverageNames();
    Coverage[] coverages = new Coverage[cov.length];
    for (int i = 0; i < coverages.length; i++) {
      coverages[i] = getCoverage(cov[i]);
    }
    return coverages;
  }

  /**
   * Returns the names of the coverages of this library that have a feature class schema table.
   */
  public String[] getCoverageNames() {
    String[] coverages;
    // Without a CAT table the library has no coverages.
    ensureCatLoaded();
    if (catTable == null) {
      return new String[0];
    }
    coverages = catTable.bbK();
    List list = new ArrayList();
    for (int i = 0; i < coverages.length; i++) {
      // A coverage listed in the CAT is left out when it has no fcs file.
      if (inputStreamFactory.p(path, coverages[i], "fcs") != null) {
        list.add(coverages[i]);
      }
    }
    coverages = new String[list.size()];
    list.toArray(coverages);
    return coverages;
  }

  /**
   * Retrieves a coverage from the library by its name in the CAT table, ignoring case.
   * @return an instance of a <code>Coverage</code> if the coverage has been found, or null if not
   * existing
   */
  public Coverage getCoverage(String aName) {
    Coverage coverage;
    ensureCatLoaded();
    if (catTable == null) {
      return null;
    }
    // The spelling from the CAT is used as the cache key, so names that differ only in case share
    // one Coverage.
    aName = findCoverageName(aName);
    coverage = (Coverage) libraryCache.get(aName);
    if (coverage == null) {
      try {
        String description = catTable.DI(aName);
        if (description != null) {
          String cPath = inputStreamFactory.p(path, aName, "fcs");
          if (cPath != null) {
            coverage = new Coverage(
                cPath,
                inputStreamFactory,
                aName,
                description,
                this, catTable.DJ(aName));
            // Only coverages that were created are cached. A failed lookup is tried again on the
            // next call.
            libraryCache.put(aName, coverage);
          } else {
            sLogger.warn("Could not find coverage " + aName + "in library " + getName() + " of database " + getDatabase().getPath());
          }
        }
      } catch (IOException e) {
        sLogger.warn("Exception", e);
      }

    }
    return coverage;
  }

  /**
   * Returns a description of the contents of the tables in this library, or null if the library
   * header table is not available.
   */
  public String getTableDescription() {
    ensureLhtLoaded();
    if (lhtTable == null) {
      return null;
    }
    return lhtTable.Vz();
  }

  /**
   * Returns the count read from the library header table, or 0 if that table is not available.
   */
  public int getRecordCount() {
    ensureLhtLoaded();
    if (lhtTable == null) {
      return 0;
    }
    return lhtTable.KC();
  }

  /**
   * Returns the bounds of this library.
   */
  public com.luciad.shape.i getBounds() {
    return bounds;
  }

  /**
   * Returns the model reference of this library.
   */
  public ILcdModelReference getModelReference() {
    ensureModelReferenceLoaded();
    return fModelReference;
  }

  /**
   * Returns the data quality table for this library or null if the DQ table is not available.
   */
  public VPFMetadata getDqTable() {
    ensureDqTableLoaded();
    return dqTable;
  }

  /**
   * Returns the library tiles for this library.
   */
  public VpfFeatureClassTables[] getTiles() {
    // Returns null both for an untiled library and when loading the tiles fails.
    try {
      TileReferenceLoader tilesl = getTileLibrary();
      if (tilesl == null) {
        return null;
      }
      return tilesl.loadTiles("", null, null);
    } catch (IOException e) {
      sLogger.error("Error while retrieving tiles from VPF library: ", e);
    }
    return null;
  }

  /**
   * Returns true if this library is tiled. A library is tiled if it has a tile reference table
   * (TILEREF).
   * @return true if this library is tiled
   */
  public boolean isTiled() {
    return getTileLibrary() != null;
  }

  /**
   * Returns the <code>TileLibrary</code> of this library or null if this library contains no tile
   * reference table (TILEREF).
   */
  TileReferenceLoader getTileLibrary() {
    ensureTileLibraryLoaded();
    return tileLibrary;
  }

  /**
   * The loaders below are synchronized so concurrent callers load each table once. A failed load
   * is logged and the field stays null, so every later call tries again.
   */
  private synchronized void ensureLhtLoaded() {
    if (lhtTable == null) {
      try {
        loadLhtTable();
      } catch (com.luciad.util.ao e) {
        sLogger.error(e.getMessage(), e);
      } catch (FileNotFoundException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureCatLoaded() {
    if (catTable == null) {
      try {
        loadCatTable();
      } catch (com.luciad.util.ao e) {
        sLogger.error(e.getMessage(), e);
      } catch (FileNotFoundException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * A library without a tileref table keeps tileLibrary null, and the lookup is repeated on every
   * call.
   */
  private synchronized void ensureTileLibraryLoaded() {
    if (tileLibrary == null) {
      loadTileLibrary();
    }
  }

  /**
   * A library without a GRT file keeps a null model reference, and the lookup is repeated on every
   * call.
   */
  private synchronized void ensureModelReferenceLoaded() {

    if (fModelReference == null) {
      try {
        loadGrtTable();
      } catch (com.luciad.util.ao e) {
        sLogger.error(e.getMessage(), e);
      } catch (FileNotFoundException e) {
        sLogger.error(e.getMessage(), e);
      }

    }
  }

  private synchronized void ensureDqTableLoaded() {
    if (dqTable == null) {
      try {
        String dqtPath = inputStreamFactory.c(path, "dqt");
        if (dqtPath != null) {
          dqTable = VpfHeaderConverter.createHeader(new com.luciad.internal.format.vpf.table.c(dqtPath, inputStreamFactory));
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  public Library(String aPath, String aName, com.luciad.util.m aSettings) throws com.luciad.util.ao, FileNotFoundException {
    this(aPath, aName, aSettings, true);
  }

  /**
   * aSettings and initTileLib are not used. The parent database is opened from the same path, and
   * the bounds are looked up in it by library name.
   */
  public Library(String aPath, String aName, com.luciad.util.m aSettings, boolean initTileLib) throws com.luciad.util.ao, FileNotFoundException {
    super(aPath, new TLcdVPFInputStreamFactory(new TLcdInputStreamFactory()), aName, null, null);
    VpfDatabase db = new VpfDatabase(aPath);
    this.parent = db;
    this.bounds = db.getLibraryShape(aName);
  }

  /**
   * Loads the LHT table, if possible.
   */
  public void loadLhtTable() throws com.luciad.util.ao, FileNotFoundException {
    // The FileNotFoundException thrown here is an IOException, so the catch below turns it into an
    // ao. Callers therefore see an ao for a missing LHT as well as for a read error. loadCatTable
    // behaves the same way.
    try {
      String lp = inputStreamFactory.c(path, "lht");
      if (lp == null) {
        throw new FileNotFoundException("Unable to locate LHT file");
      }
      lhtTable = new com.luciad.internal.format.vpf.table.n(lp, inputStreamFactory);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw new com.luciad.util.ao(e.getMessage());
    }
  }

  /**
   * Loads the CAT table, if possible.
   */
  public void loadCatTable() throws com.luciad.util.ao, FileNotFoundException {
    try {
      String catPath = inputStreamFactory.c(path, "cat");
      if (catPath == null) {
        throw new FileNotFoundException("Unable to locate CAT file");
      }
      catTable = new com.luciad.internal.format.vpf.table.a(catPath, inputStreamFactory);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw new com.luciad.util.ao(e.getMessage());
    }
  }

  /**
   * Loads the tiles, if possible.
   */
  public void loadTileLibrary() {
    String tftPath;
    try {
      tftPath = inputStreamFactory.p(path, "tileref", "tileref.aft");
      if (tftPath != null) {
        // The tile loader needs the model reference, so this may load the GRT table first.
        tileLibrary = new TileReferenceLoader(tftPath, getModelReference(), inputStreamFactory);
      }
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    }
  }

  /**
   * Loads the GRT table, if possible.
   */
  public void loadGrtTable() throws com.luciad.util.ao, FileNotFoundException {
    try {
      String grtPath = inputStreamFactory.c(path, "grt");
      // A missing GRT file is not an error; the model reference simply stays null.
      if (grtPath != null) {
        grtTable = new com.luciad.internal.format.vpf.table.l(grtPath, inputStreamFactory);
        fModelReference = grtTable.getModelReference();
      }
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw new com.luciad.util.ao(e.getMessage());
    }
  }

  com.luciad.shape.i getModelBounds() {
    com.luciad.shape.shape2D.m bnds;
    ILcdModelReference ref = getModelReference();
    // For a com.luciad.reference.e reference the library bounds are converted with
    // TLcdGeodetic2Grid. If the conversion fails, the new, unfilled aq is returned rather than the
    // library bounds.
    if ((Object) ref instanceof com.luciad.reference.e) {
      TLcdGeodetic2Grid converter = new TLcdGeodetic2Grid();
      converter.setModelReference(new TLcdGeodeticReference(new com.luciad.geodesy.A()));
      converter.c((com.luciad.view.C) (Object) ref);
      bnds = new com.luciad.shape.shape2D.TLcdXYBounds();
      try {
        converter.c(getBounds(), bnds);
      } catch (aL e) {
        sLogger.warn("Exception", e);
      }
    } else {
      bnds = (com.luciad.shape.shape2D.m) getBounds();
    }
    return bnds;
  }

  /**
   * Returns the bounds unchanged for any other reference, and null when the conversion fails.
   */
  com.luciad.shape.i toGeodeticBounds(com.luciad.shape.i aBounds) {
    ILcdModelReference ref = getModelReference();
    if ((Object) ref instanceof com.luciad.reference.e) {
      com.luciad.shape.b.N ret = new com.luciad.shape.b.N();
      TLcdGeodetic2Grid converter = new TLcdGeodetic2Grid(new TLcdGeodeticReference(new com.luciad.geodesy.A()), (com.luciad.view.C) (Object) ref);
      try {
        converter.b(aBounds, ret);
        return ret;
      } catch (aM e) {
        return null;
      }
    }
    return aBounds;
  }

  /**
   * Returns the bounds unchanged for any other reference, and null when the conversion fails.
   */
  com.luciad.shape.i toGridBounds(com.luciad.shape.i aBounds) {
    ILcdModelReference ref = getModelReference();
    if ((Object) ref instanceof com.luciad.reference.e) {
      com.luciad.shape.shape2D.TLcdXYBounds ret = new com.luciad.shape.shape2D.TLcdXYBounds();
      TLcdGeodetic2Grid converter = new TLcdGeodetic2Grid(new TLcdGeodeticReference(new com.luciad.geodesy.A()), (com.luciad.view.C) (Object) ref);
      try {
        converter.c(aBounds, ret);
        return ret;
      } catch (aL e) {
        return null;
      }
    }
    return aBounds;
  }

  /**
   * Matches ignoring case and returns the first match in CAT order. Returns null when nothing
   * matches or there is no CAT table.
   */
  private String findCoverageName(String aName) {
    ensureCatLoaded();
    if (catTable == null) {
      return null;
    }
    String[] coverages = catTable.bbK();
    for (int i = 0; i < coverages.length; i++) {
      if (coverages[i].equalsIgnoreCase(aName)) {
        return coverages[i];
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public boolean equals(Object obj) {
    // Two libraries are equal when they have equal databases and names; hashCode uses the same two
    // values.
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Library library = (Library) obj;
    if (!getDatabase().equals(library.getDatabase())) {
      return false;
    }

    if (!getName().equals(library.getName())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = getDatabase().hashCode();
    // For example, a database hash of 10 and a name hash of 2 give 10 + 31 * 2 = 72.
    result = result + 31 * getName().hashCode();
    return result;
  }

  com.luciad.internal.format.vpf.table.n getLhtTable() {
    ensureLhtLoaded();
    return lhtTable;
  }

  com.luciad.internal.format.vpf.table.l getGrtTable() {
    ensureModelReferenceLoaded();
    return grtTable;
  }


  public static void setClassTraceOn(boolean aIsTraceOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aIsTraceOn);
  }

  public void setTraceOn(boolean aIsTraceOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, this, aIsTraceOn);
  }

  static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

}
