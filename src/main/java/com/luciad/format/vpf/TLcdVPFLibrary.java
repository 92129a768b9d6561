package com.luciad.format.vpf;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.internal.format.vpf.table.CoverageTable;
import com.luciad.internal.format.vpf.table.DataQualityTable;
import com.luciad.internal.format.vpf.table.VpfDatabaseInfo;
import com.luciad.internal.format.vpf.table.VpfReferenceLoader;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Represents a VPF library. Each library has a name and optionally a <b>description</b>.
 * </p>
 * <p>
 * A library contains the following entities:
 * </p>
 * <ul>
 * <li>{@link TLcdVPFCoverage coverages}</li>
 * <li>{@link VpfDatabaseInfo LHT}</li>
 * <li>{@link VpfReferenceLoader GRT}</li>
 * </ul>
 * <a name="logging"/>
 * <h3>Logging</h3>
 * <p>
 *   This class has a logger named <code>"com.luciad.format.vpf.TLcdVPFLibrary"</code>.
 * </p>
 *
 *
 * @see VpfDatabaseInfo
 * @see VpfReferenceLoader
 * @see TLcdVPFCoverage
 */
public class TLcdVPFLibrary extends TLcdVPFDatabaseEntity {

  /**
   * Shared by all libraries and replaced by the static and instance trace setters, so a change
   * made through one instance affects logging for every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFLibrary.class.getName());

  private CoverageTable coverageTable;
  private VpfDatabaseInfo lhtTable;
  private VpfReferenceLoader grtTable;
  /**
   * Taken from the constructor as longitude/latitude bounds. The lazily loaded tables below have
   * no effect on it.
   */
  private TLcdLonLatBounds bounds;
  private TileReferenceTable tileReference;
  private ILcdModelReference modelReference;
  private TLcdVPFDataQualityDescriptor dataQualityDescriptor;

  /**
   * Package-level constructor used when a database builds its libraries. The description is left
   * null so that getDescription reads it from the LHT on first use.
   */
  TLcdVPFLibrary(String aSource, VpfInputStreamFactory aInputStreamFactory, TLcdVPFDatabase aDatabase, String aName, TLcdLonLatBounds aBounds)
      throws IOException {
    super(aSource, aInputStreamFactory, aName, null, aDatabase);
    bounds = aBounds;
  }

  /**
   * Returns the path to this library.
   *
   * @return the path to this library
   */
  public String getPathName() {
    return source;
  }

  /**
   * A free string description of the library, as defined in the LHT.
   * Returns the description of the library.
   *
   * @return the library description
   */
  @Override
  public String getDescription() {
    // The description is read from the LHT only once. If the LHT cannot be loaded, the field stays
    // null and every later call tries the load again.
    if (super.getDescription() == null) {
      ensureLhtLoaded();
      if (lhtTable != null) {
        description = lhtTable.getDescription();
      }
    }
    return super.getDescription();
  }

  /**
   * Returns the parent database of the library.
   *
   * @return the parent database
   */
  public TLcdVPFDatabase getDatabase(){
    // The parent is always the database passed to a constructor. The public constructors create
    // their own database from the path.
    return (TLcdVPFDatabase) parent;
  }

  /**
   * Returns all of the coverages contained in this library.
   *
   * @return all of the coverages present in this library
   */
  public TLcdVPFCoverage[] getCoverages() {
    // Each name is resolved again through getCoverage, which caches the result. An entry can still
    // be null when its CAT description or directory cannot be found.
    String[] coverage_names = getCoverageNames();
    TLcdVPFCoverage[] coverages = new TLcdVPFCoverage[coverage_names.length];
    for (int i = 0; i < coverages.length; i++) {
      coverages[i] = getCoverage(coverage_names[i]);
    }
    return coverages;
  }

  /**
   * Returns an array of all the names of the coverages contained in this library.
   *
   * @return an array containing all the coverage names
   */
  public String[] getCoverageNames() {
    // If the CAT is missing or cannot be decoded, the result is an empty array, not null.
    ensureCatLoaded();
    if (coverageTable == null) {
      return new String[0];
    }
    String[] names = coverageTable.getCoverageNames();
    List names_list = new ArrayList();
    for (int i = 0; i < names.length; i++) {
      // Only coverages that have an "fcs" file in their own directory are listed, so names in the
      // CAT that have no matching directory are dropped.
      if (inputStreamFactory.resolveDirectoryPath(source, names[i], "fcs") != null) {
        names_list.add(names[i]);
      }
    }
    String[] names_array = new String[names_list.size()];
    names_list.toArray(names_array);
    return names_array;
  }

  /**
   * Returns the coverage with the given name that is contained in this library.
   *
   * @param aCoverageName name of the coverage that should be retrieved
   * @return a coverage with the given name, <code>null</code> if a coverage with the given name
   *         does not exist in this library
   */
  public TLcdVPFCoverage getCoverage(String aCoverageName) {
    // Returns null when the CAT could not be loaded, so callers must check for null before
    // chaining calls.
    ensureCatLoaded();
    if (coverageTable == null) {
      return null;
    }
    // The CAT lookup ignores case, so a name such as "BND" finds the entry "bnd". The name as
    // written in the CAT becomes the cache key, so differently cased requests share one coverage
    // instance.
    aCoverageName = findCoverageName(aCoverageName);
    TLcdVPFCoverage coverage = (TLcdVPFCoverage) libraryCache.get(aCoverageName);
    if (coverage == null) {
      try {
        // A null description means the CAT has no such coverage. In that case nothing is created
        // or logged, and null is returned.
        String description = coverageTable.getDescription(aCoverageName);
        if (description != null) {
          String source = inputStreamFactory.resolveDirectoryPath(this.source, aCoverageName, "fcs");
          if (source != null) {
            // The coverage is cached only after it has been built. A failed attempt is tried again
            // on the next call.
            coverage = new TLcdVPFCoverage(source, inputStreamFactory, aCoverageName, description, this, coverageTable.getLevel(aCoverageName));
            libraryCache.put(aCoverageName, coverage);
          } else {
            sLogger.warn("Could not find coverage " + aCoverageName + "in library " + getName() + " of database " + getDatabase().getPathName());
          }
        }
      } catch (IOException e) {
        // I/O failures are logged and turned into a null return. Callers cannot tell them apart
        // from an unknown name.
        sLogger.warn("Exception", e);
      }
    }
    return coverage;
  }

  /**
   * Returns the product type attribute from the LHT file, which describes the VPF product type of
   * this library.
   *
   * @return the product type of this library
   */
  public String getProductType() {
    // Returns null when the LHT is unavailable.
    ensureLhtLoaded();
    if (lhtTable == null) {
      return null;
    }
    return lhtTable.getProductType();
  }

  /**
   * Returns the scale attribute from the LHT file, indicating the mapping scale of input data for
   * the library.
   *
   * @return the mapping scale of the source data
   */
  public int getScale() {
    // Returns 0 when the LHT is unavailable, so 0 also means "scale unknown".
    ensureLhtLoaded();
    if (lhtTable == null) {
      return 0;
    }
    return lhtTable.getScale();
  }

  /**
   * Returns the spatial limits of this library.
   *
   * @return the bounds of this library
   */
  public ILcdBounds getBounds() {
    // Always the longitude/latitude bounds from construction, whatever the GRT reference is. Use
    // getModelBounds for grid coordinates.
    return bounds;
  }

  /**
   * Returns the model reference, as defined in the geographic reference table (GRT) of this library.
   *
   * @return the model reference
   */
  public ILcdModelReference getModelReference() {
    // May be null when the library has no GRT file. In that case decodeGRT leaves the reference
    // unset and the load is tried again on every call.
    ensureGrtLoaded();
    return modelReference;
  }

  /**
   * Returns the whole collection of the data quality records of the library.
   *
   * @return the data quality descriptor for this library
   */
  public TLcdVPFDataQualityDescriptor getDataQualityDescriptor() {
    // Stays null when the library has no "dqt" file or it cannot be read. Each call then checks
    // again.
    ensureDataQualityDescriptorLoaded();
    return dataQualityDescriptor;
  }

  /**
   * Returns the tiles of the library.
   *
   * @return an array of tiles of the library. The array will be <code>null</code> if the library
   *         is not tiled or if there is an {@link IOException} while retrieving the tiles.
   *
   */
  public TLcdVPFTile[] getTiles() {
    try {
      TileReferenceTable tile_ref = getTileReference();
      if (tile_ref == null) {
        return null;
      }
      // An empty name and two null arguments are passed to get every tile of the table.
      return tile_ref.getTiles("", null, null); //NOI18N
    } catch (IOException e) {
      sLogger.error("Error while retrieving tiles from VPF library: ", e); //NOI18N
      return null;
    }
  }

  /**
   * Returns <code>true</code> if this library contains tiles.
   *
   * @return <code>true</code> if this library contains tiles, <code>false</code> if not
   *
   */
  public boolean isTiled() {
    // Loading the tile reference is a side effect of this check. A library without a "tileref"
    // directory is tried again on every call.
    return getTileReference() != null;
  }

  /**
   * Returns the tile reference table of this library.
   *
   * @return the tile reference table of this library.
   */
  TileReferenceTable getTileReference() {
    ensureTileReferenceLoaded();
    return tileReference;
  }

  /**
   * The load methods are synchronized so that concurrent first calls decode a table only once. A
   * failed load leaves the field null, and the next call tries again.
   */
  private synchronized void ensureLhtLoaded() {
    if (lhtTable == null) {
      try {
        decodeLHT();
      } catch (TLcdCodecException e) {
        sLogger.error(e.getMessage(), e);
      } catch (FileNotFoundException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureCatLoaded() {
    if (coverageTable == null) {
      try {
        decodeCAT();
      } catch (TLcdCodecException e) {
        sLogger.error(e.getMessage(), e);
      } catch (FileNotFoundException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureTileReferenceLoaded() {
    if (tileReference == null) {
      // Decoding tiles needs the model reference, so this may also trigger the GRT load. Both
      // locks are on this instance, so taking them in nested order is allowed.
      decodeTILEREF();
    }
  }

  private synchronized void ensureGrtLoaded() {
    // The guard is on modelReference, not on grtTable. A GRT that decodes but yields a null
    // reference is decoded again on every call.
    if (modelReference == null) {
      try {
        decodeGRT();
      } catch (TLcdCodecException e) {
        sLogger.error(e.getMessage(), e);
      } catch (FileNotFoundException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureDataQualityDescriptorLoaded() {
    if (dataQualityDescriptor == null) {
      try {
        // Unlike the LHT and CAT, a missing "dqt" file is normal and is not logged.
        String dqt = inputStreamFactory.getPath(source, "dqt"); //NOI18N
        if (dqt != null) {
          DataQualityTable table = new DataQualityTable(dqt, inputStreamFactory);
          dataQualityDescriptor = DataQualityDescriptors.createDataQualityDescriptor(table);
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Constructs a library, given the path name to the database and the library name.
   *
   * @param aPathName the path name to the database that contains the library
   * @param aLibraryName the name of the library
   * @param aBuffer a source buffer corresponding to the specified library
   * @throws TLcdCodecException if there is a problem with decoding
   * @throws FileNotFoundException if the requested database or <code>dht</code> file cannot be found
   */
  public TLcdVPFLibrary(String aPathName, String aLibraryName, ILcdBuffer aBuffer) throws TLcdCodecException, FileNotFoundException {
    // Always asks for a full decode.
    this(aPathName, aLibraryName, aBuffer, true);
  }

  /**
   * Constructs a library, given the path name to the database and the library name.
   *
   * @param aPathName the path name to the database that contains the library
   * @param aLibraryName the name of the library
   * @param aBuffer a source buffer corresponding to the specified library
   * @param aFullDecode whether or not the library should fully be decoded
   * @throws TLcdCodecException if there is a problem with decoding
   * @throws FileNotFoundException if the requested database or <code>dht</code> file cannot be found
   */
  public TLcdVPFLibrary(String aPathName, String aLibraryName, ILcdBuffer aBuffer, boolean aFullDecode) throws TLcdCodecException, FileNotFoundException {
    // Uses a default stream factory on the file system. The buffer argument and the full-decode
    // flag do not affect construction.
    super(aPathName, new VpfInputStreamFactory(new TLcdInputStreamFactory()), aLibraryName, null, null);
    // A separate database is opened from the same path. The library's bounds come from that
    // database's entry for the library name.
    TLcdVPFDatabase database = new TLcdVPFDatabase(aPathName);
    parent = database;

    bounds = database.getLibraryBounds(aLibraryName);
  }

  /**
   * Decodes the library header table (LHT) that exists in every library.
   *
   * @throws TLcdCodecException when there is a problem with decoding
   * @throws FileNotFoundException when the requested library or <code>lht</code> file cannot be found
   */
  public void decodeLHT() throws TLcdCodecException, FileNotFoundException {
    try {
      String source = inputStreamFactory.getPath(this.source, "lht"); //NOI18N
      // Thrown inside the try but not caught there, because FileNotFoundException is declared by
      // this method and is not wrapped in the codec exception.
      if (source == null) {
        throw new FileNotFoundException("Unable to locate LHT file");
      }
      lhtTable = new VpfDatabaseInfo(source, inputStreamFactory);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      // Only the message is kept. The original IOException is logged here but is not attached as a
      // cause.
      throw new TLcdCodecException(e.getMessage());
    }
  }

  /**
   * Decodes the coverage attribute table (CAT) that exists in every library.
   *
   * @throws TLcdCodecException when there is a problem with decoding
   * @throws FileNotFoundException when the requested library or <code>cat</code> file cannot be found
   */
  public void decodeCAT() throws TLcdCodecException, FileNotFoundException {
    try {
      String source = inputStreamFactory.getPath(this.source, "cat"); //NOI18N
      if (source == null) {
        // Propagates unwrapped, for the same reason as in decodeLHT.
        throw new FileNotFoundException("Unable to locate CAT file");
      }
      coverageTable = new CoverageTable(source, inputStreamFactory);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw new TLcdCodecException(e.getMessage());
    }
  }

  /**
   * Decodes the tile reference table (TILEREF) that is only present in tiled libraries.
   */
  public void decodeTILEREF() {
    try {
      // Only tiled libraries have a "tileref" directory. When it is missing, the tile reference
      // stays null, which is what isTiled checks.
      String source = inputStreamFactory.resolveDirectoryPath(this.source, "tileref", "tileref.aft"); //NOI18N
      if (source != null) {
        // Tiles are interpreted in the library's model reference, so the GRT is loaded first.
        tileReference = new TileReferenceTable(source, getModelReference(), inputStreamFactory);
      }
    } catch (IOException e) {
      // Errors are logged only. Callers see the failure as an untiled library.
      sLogger.error(e.getMessage(), e);
    }
  }

  /**
   * Decodes the geographic reference table (GRT).
   *
   * @throws TLcdCodecException when there is a problem with decoding
   * @throws FileNotFoundException when the requested library or <code>grt</code> file cannot be found
   */
  public void decodeGRT() throws TLcdCodecException, FileNotFoundException {
    try {
      String source = inputStreamFactory.getPath(this.source, "grt"); //NOI18N
      // A missing GRT is not an error here, unlike a missing LHT or CAT. The model reference then
      // stays null.
      if (source != null) {
        grtTable = new VpfReferenceLoader(source, inputStreamFactory);
        modelReference = grtTable.getModelReference();
      }
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw new TLcdCodecException(e.getMessage());
    }
  }


  /**
   * Returns the library bounds in the model reference's coordinates. For a grid reference, the
   * longitude/latitude bounds are projected onto the grid using a default geodetic datum.
   */
  ILcdBounds getModelBounds() {
    ILcdModelReference reference = getModelReference();
    ILcd2DEditableBounds bounds;
    if (reference instanceof ILcdGridReference) {
      TLcdGeodetic2Grid transform = new TLcdGeodetic2Grid();
      transform.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
      transform.setXYWorldReference((ILcdXYWorldReference) reference);
      bounds = new TLcdXYBounds();
      try {
        // If the projection cannot produce bounds, a warning is logged and an empty XY bounds
        // object is returned, not null.
        transform.modelBounds2worldSFCT(this.getBounds(), bounds);
      } catch (TLcdNoBoundsException e) {
        sLogger.warn("Exception", e); //NOI18N
      }
    } else {
      // For non-grid references, the stored longitude/latitude bounds object itself is returned,
      // so editing the result changes this library's bounds.
      bounds = (ILcd2DEditableBounds) this.getBounds();
    }
    return bounds;
  }

  /**
   * Inverse of getModelBounds. Grid bounds are converted to longitude/latitude/height bounds, and
   * null is returned when they fall outside the projection's domain.
   */
  ILcdBounds toGeodeticBounds(ILcdBounds aModelBounds) {
    ILcdModelReference reference = getModelReference();
    if (reference instanceof ILcdGridReference) {
      TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds();
      TLcdGeodetic2Grid transform = new TLcdGeodetic2Grid(new TLcdGeodeticReference(new TLcdGeodeticDatum()), (ILcdXYWorldReference) reference);
      try {
        transform.worldBounds2modelSFCT(aModelBounds, bounds);
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
      return bounds;
    } else {
      // For non-grid references, the input is already geodetic and is returned as is.
      return aModelBounds;
    }
  }

  /**
   * Same conversion as getModelBounds, but for any given geodetic bounds. Here a failed projection
   * returns null, not empty bounds.
   */
  ILcdBounds toXYBounds(ILcdBounds aGeodeticBounds) {
    ILcdModelReference reference = getModelReference();
    if (reference instanceof ILcdGridReference) {
      TLcdXYBounds bounds = new TLcdXYBounds();
      TLcdGeodetic2Grid transform = new TLcdGeodetic2Grid(new TLcdGeodeticReference(new TLcdGeodeticDatum()), (ILcdXYWorldReference) reference);
      try {
        transform.modelBounds2worldSFCT(aGeodeticBounds, bounds);
      } catch (TLcdNoBoundsException e) {
        return null;
      }
      return bounds;
    } else {
      return aGeodeticBounds;
    }
  }

  /**
   * Case-insensitive match against the CAT. Returns the CAT's own spelling, or null when nothing
   * matches.
   */
  private String findCoverageName(String aCoverageName) {
    ensureCatLoaded();
    if (coverageTable == null) {
      return null;
    }
    for (String name : coverageTable.getCoverageNames()) {
      if (name.equalsIgnoreCase(aCoverageName)) {
        return name;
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
    if (this == obj) {
      return true;
    } else if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TLcdVPFLibrary that = (TLcdVPFLibrary) obj;
    // Two libraries are equal when they have the same database and name. A library's identity does
    // not depend on which instance was loaded.
    if (!this.getDatabase().equals(that.getDatabase())) {
      return false;
    }
    if (!this.getName().equals(that.getName())) {
      return false;
    }
    return true;

  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, keeping the two methods consistent.
    return getDatabase().hashCode() + 31 * getName().hashCode();
  }

  VpfDatabaseInfo getLhtTable() {
    ensureLhtLoaded();
    return lhtTable;
  }

  /**
   * Loads the GRT on demand. May be null when the library has no GRT file.
   */
  VpfReferenceLoader getGrtTable() {
    ensureGrtLoaded();
    return grtTable;
  }

  /**
   * Sets the class trace indicator. If this indicator is <code>true</code> for a given class,
   * every single instance of this class will emit trace information.
   * <b>Note:</b> The class trace indicator can be overridden on a per-instance basis and will
   * not have any effect if the per-instance trace indicator is set to <code>false</code>.
   * This method is <b>not</b> thread safe.
   *
   * @param aClassTraceOn the class trace indicator
   *
   * @see #setTraceOn
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the logger shared by every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets the per-instance trace indicator. If the per-instance trace indicator is <code>true</code> then this
   * instance will emit trace information, in addition to any instances that may have the
   * class trace indicator set to <code>true</code>.
   * <b>Note:</b> The trace indicator will not have any effect if the {@link #setClassTraceOn(boolean) trace
   * indicator for this class} is set to <code>false</code>.
   *
   * @param aTraceOn this instance's trace indicator
   *
   * @see #setClassTraceOn
   */
  public void setTraceOn(boolean aTraceOn) {
    // Also replaces the static logger, so this setting is visible to other instances as well.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns the class trace indicator.
   *
   * @return the class trace indicator
   */
  static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the per-instance trace indicator.
   *
   * @return the per-instance trace indicator
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
