package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.internal.format.vpf.table.DataQualityTable;
import com.luciad.internal.format.vpf.table.DatabaseHeaderTable;
import com.luciad.internal.format.vpf.table.LibraryIndexTable;
import com.luciad.internal.util.logging.LoggerTraceUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.Cache;
import com.luciad.util.Featured;
import com.luciad.util.FeaturedDescriptor;
import com.luciad.util.FormatException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides access to a VPF database. Such a database is made up of several libraries.
 * The libraries are indexed in a LAT file. You can access the index through {@link #getLatTable()}.
 *
 * For most purposes, access via the {@link #findLibrariesAt(Bounds)}, {@link #getLibraryNames()}
 * or {@link #getLibrariesAt(Bounds)} methods will be sufficient.
 * For each library, the bounds can be obtained through {@link #getLibraryBounds(String)}.
 * The libraries can then be loaded through {@link #getLibrary(String)}.
 *
 * @see Library
 */
public class VpfDatabase extends VpfDataset implements Featured, FeaturedDescriptor {

  private static Logger sLogger = LoggerFactory.getLogger(VpfDatabase.class.getName());

  /**
   * Index of the name of the database.
   */
  public static final int DATABASE_NAME_INDEX = 0;
  /**
   * Index of the description of the database.
   */
  public static final int DATABASE_DESCRIPTION_INDEX = 1;

  public static final int ORIGINATOR_INDEX = 2;

  public static final int ADDRESSEE_INDEX = 3;

  public static final int SECURITY_CLASS_INDEX = 4;

  public static final int RELEASABILITY_INDEX = 5;

  public static final int EDITION_NUMBER_INDEX = 6;

  /**
   * The names of the features of a VPF database.
   */
  public static final String[] FEATURE_NAMES = new String[]{
          "Database Name", "Database Description",
          "Originator", "Addressee", "Security Class", "Releasability", "Edition Number"
  };

  private String databaseDirectory;
  private DatabaseHeaderTable dhtTable;
  private LibraryIndexTable latTable;
  private VPFMetadata dataQuality;

  /**
   * Creates an index of the libraries available in the database directory <code>pathname</code>.
   * <p/>
   *
   * @param pathname The path of the VPF database.
   * @throws FormatException If the database does not contain proper VPF data.
   * @throws FileNotFoundException If the DHT file could not be found.
   */
  public VpfDatabase(String pathname) throws FormatException, FileNotFoundException {
    this(pathname, new TLcdInputStreamFactory());
  }

  /**
   * Creates an index of the libraries available in the database directory <code>pathname</code>,
   * reading the files through the given input stream factory.
   * <p/>
   *
   * @param pathname            The path of the VPF database.
   * @param aInputStreamFactory The factory used to open the files of the database.
   * @throws FormatException If the database does not contain proper VPF data.
   * @throws FileNotFoundException If the DHT file could not be found.
   */
  public VpfDatabase(String pathname, ILcdInputStreamFactory aInputStreamFactory) throws FormatException, FileNotFoundException {
    // The superclass receives the path exactly as given, while databaseDirectory below holds the
    // normalised form. The name and description stay null until the DHT table has been read.
    super(pathname, new TLcdVPFInputStreamFactory(aInputStreamFactory), null, null, null);

    // A path that points at the header or index file is cut back to its directory, matched
    // case-insensitively. For example, "/data/db/DHT" becomes "/data/db/".
    if (pathname.toLowerCase().endsWith("dht") || pathname.toLowerCase().endsWith("lat")) {
      pathname = pathname.substring(0, pathname.length() - 3);
    } else if (pathname.toLowerCase().endsWith("dht.") || pathname.toLowerCase().endsWith("lat.")) {
      // This is the same as above for the dotted file names. For example, "/data/db/lat." becomes
      // "/data/db/".
      pathname = pathname.substring(0, pathname.length() - 4);
    } else if (!pathname.endsWith("/") && !pathname.endsWith("\\") && !pathname.endsWith(File.separator)) {
      // Any other path gets a trailing separator, so "/data/db" and "/data/db/" give the same
      // databaseDirectory. That matters because equals and hashCode compare it.
      pathname += "/";
    }

    databaseDirectory = pathname;

    //check for file.  To save time, we load the library table only when needed.
    String dhtFile = inputStreamFactory.findFile(databaseDirectory, "dht");
    // Only the DHT table is read when the database is opened. The LAT table is loaded later, on
    // first use, through ensureLatLoaded.
    if (dhtFile != null) {
      try {
        dhtTable = new DatabaseHeaderTable(dhtFile, inputStreamFactory);
      } catch (Exception e) {
        sLogger.error(e.getMessage(), e);
        // Any failure while parsing the DHT is logged and rethrown as a FormatException that
        // carries only the message.
        throw new FormatException(e.getMessage());
      }
      name = dhtTable.getDatabaseName();
      description = dhtTable.getDatabaseDescription();
    } else {
      throw new FileNotFoundException("Could not find DHT file in directory " + databaseDirectory);
    }
  }

  /**
   * Returns the path of the directory of this database.
   */
  public String getPath() {
    return databaseDirectory;
  }

  public Library[] getLibraries() {
    return getAllLibraries();
  }

  public Library[] getLibrariesAt(ILcdBounds aBounds) {
    return findLibrariesAt(aBounds);
  }

  /**
   * Only LAT entries whose library directory contains a "cat" file are returned. The result is an
   * empty array when the LAT table cannot be loaded.
   */
  public String[] getLibraryNames() {
    ensureLatLoaded();
    if (latTable == null) {
      return new String[0];
    }

    String[] lNames = latTable.getLibraryNames();

    List lResult = new ArrayList();
    for (int i = 0; i < lNames.length; i++) {
      if (inputStreamFactory.findDirectory(databaseDirectory, lNames[i], "cat") != null) {
        lResult.add(lNames[i]);
      }
    }
    lNames = new String[lResult.size()];
    lResult.toArray(lNames);
    return lNames;
  }

  /**
   * The name is matched case-insensitively against the LAT, and the cache is keyed by the LAT
   * spelling, so "ABC" and "abc" share one instance. The method returns null when the LAT table is
   * missing, the library has no bounds, its directory is absent or reading fails.
   */
  public Library getLibrary(String libraryName) {
    ensureLatLoaded();
    if (latTable == null) {
      return null;
    }
    libraryName = findLibraryName(libraryName);

    Library library = (Library) libraryCache.get(libraryName);
    if (library == null) {
      //now load this particular library
      try {
        TLcdXYBounds bounds = latTable.getBounds(libraryName);
        if (bounds != null) {
          String lLibraryPath = inputStreamFactory.findDirectory(databaseDirectory, libraryName, "cat");
          if (lLibraryPath != null) {
            library = new Library(lLibraryPath, inputStreamFactory, this, libraryName, bounds);
            // Only a library that was built successfully is cached, so a failed load is tried
            // again on the next call.
            libraryCache.put(libraryName, library);
          } else {
            sLogger.warn("Could not find library " + libraryName + " in database " + databaseDirectory);
          }
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }

    return library;
  }

  /**
   * The result is {minX, minY, maxX, maxY}. For example, location (10, 20) with width 5 and height
   * 3 gives {10, 20, 15, 23}. Unlike getLibrary, the name is passed to the LAT table as given.
   */
  public float[] getLibraryBounds(String lName) {
    ensureLatLoaded();
    if (latTable == null) {
      return null;
    }

    float[] lResult = new float[4];
    ILcdBounds lBounds = latTable.getBounds(lName);
    if (lBounds == null) {
      return null;
    }
    lResult[0] = (float) lBounds.getLocation().getX();
    lResult[1] = (float) lBounds.getLocation().getY();
    lResult[2] = (float) (lBounds.getLocation().getX() + lBounds.getWidth());
    lResult[3] = (float) (lBounds.getLocation().getY() + lBounds.getHeight());
    return lResult;
  }

  /**
   * The result is null when there is no DQT file or it could not be read. In that case the load is
   * retried on each call.
   */
  public VPFMetadata getDataQuality() {
    ensureDataQualityLoaded();
    return dataQuality;
  }

  public int getFeatureCount() {
    return FEATURE_NAMES.length;
  }

  /**
   * Values are read from the DHT table on every call. The indexes follow FEATURE_NAMES.
   */
  public Object getFeature(int index) throws IndexOutOfBoundsException {
    switch (index) {
      case DATABASE_NAME_INDEX:
        return dhtTable.getDatabaseName();
      case DATABASE_DESCRIPTION_INDEX:
        return dhtTable.getDatabaseDescription();
      case ORIGINATOR_INDEX:
        return dhtTable.getOriginator();
      case ADDRESSEE_INDEX:
        return dhtTable.getAddressee();
      case SECURITY_CLASS_INDEX:
        return dhtTable.getSecurityClass();
      case RELEASABILITY_INDEX:
        return dhtTable.getReleasability();
      case EDITION_NUMBER_INDEX:
        return dhtTable.getEditionNumber();
    }
    throw new IndexOutOfBoundsException("" + index);
  }

  public void setFeature(int i, Object aValue) throws IllegalArgumentException {
    throw new IllegalArgumentException("This object is immutable.");
  }

  public boolean canSetFeature(int i) {
    return false;
  }

  /**
   * An out-of-range index gives "?" here, whereas getFeature throws.
   */
  public String getFeatureName(int index) {
    if (index < 0 || index >= FEATURE_NAMES.length) {
      return "?";
    }
    return FEATURE_NAMES[index];
  }

  /**
   * The match is exact and case-sensitive. The method returns -1 when the name is not found.
   */
  public int getFeatureIndex(String s) {
    for (int i = 0; i < FEATURE_NAMES.length; i++) {
      if (FEATURE_NAMES[i].equals(s)) {
        return i;
      }
    }
    return -1;
  }

  public Class getFeatureClass(int i) {
    return String.class;
  }

  TLcdXYBounds getLibraryShape(String name) {
    ensureLatLoaded();
    if (latTable == null) {
      return null;
    }
    return latTable.getBounds(name);
  }

  /**
   * This is synchronized so that concurrent callers do not load the LAT table twice. Failures are
   * logged and swallowed, which leaves latTable null: every caller must check for that, and the
   * next call tries again.
   */
  private synchronized void ensureLatLoaded() {
    if (latTable == null) {
      try {
        loadLibraryTable(false);
      } catch (FormatException ex) {
        sLogger.error(ex.getMessage(), ex);
      } catch (FileNotFoundException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * This is synchronized for the same reason as ensureLatLoaded. A missing DQT file simply leaves
   * dataQuality null.
   */
  private synchronized void ensureDataQualityLoaded() {
    if (dataQuality == null) {
      try {
        String lFile = inputStreamFactory.findFile(databaseDirectory, "dqt");
        if (lFile != null) {
          dataQuality = VpfHeaderConverter.createHeader(new DataQualityTable(lFile, inputStreamFactory));
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * The method returns the LAT spelling of a case-insensitive match, or null when there is none.
   */
  private String findLibraryName(String original) {
    ensureLatLoaded();
    if (latTable == null) {
      return null;
    }
    for (String name : latTable.getLibraryNames()) {
      if (name.equalsIgnoreCase(original)) {
        return name;
      }
    }
    return null;
  }

  /**
   * Creates an index of the libraries available in the database directory <code>pathname</code>.
   * The cache argument is ignored.
   *
   * @param pathname The path of the VPF database.
   * @param aCache   Not used.
   * @throws FormatException If the database does not contain proper VPF data.
   * @throws FileNotFoundException If the DHT file could not be found.
   */
  public VpfDatabase(String pathname, Cache aCache) throws FormatException, FileNotFoundException {
    this(pathname);
  }

  /**
   * Extension point for subclasses; does nothing by default.
   *
   * @throws FormatException If the database does not contain proper VPF data.
   * @throws FileNotFoundException If a required file could not be found.
   */
  protected void onOpen() throws FormatException, FileNotFoundException {
  }

  /**
   * Loads the LAT file that indexes the libraries in this VPF database.
   *
   * @param aStopAtFirst Not used.
   * @throws FormatException If the database does not contain proper VPF data.
   * @throws FileNotFoundException If the LAT file could not be found.
   */
  public void loadLibraryTable(boolean aStopAtFirst) throws FormatException, FileNotFoundException {
    // Each call reads the LAT again and replaces latTable. The method is not synchronized, unlike
    // ensureLatLoaded.
    try {
      //Load the LAT file
      String latFile = inputStreamFactory.findFile(databaseDirectory, "lat");
      if (latFile == null) {
        throw new FileNotFoundException("Could not find LAT file in directory " + databaseDirectory);
      }
      latTable = new LibraryIndexTable(latFile, inputStreamFactory);
    } catch (FileNotFoundException e) {
      // FileNotFoundException is an IOException, so it must be rethrown here to avoid being
      // wrapped as a FormatException by the next catch.
      throw e;
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw new FormatException(e.getMessage());
    }
  }

  /**
   * Get all libraries available in this database.
   */
  public Library[] getAllLibraries() {
    // Entries are null where getLibrary fails for a listed name.
    String[] lNames = getLibraryNames();
    Library[] lLibraries = new Library[lNames.length];
    for (int i = 0; i < lLibraries.length; i++) {
      lLibraries[i] = getLibrary(lNames[i]);
    }
    return lLibraries;
  }

  /**
   * Get the set of libraries that intersect the specified bounds.
   * @param aBounds The bounds.
   */
  public Library[] findLibrariesAt(ILcdBounds aBounds) {
    ensureLatLoaded();
    List lResult = new ArrayList();
    // When the LAT table failed to load, this list is empty, so latTable is never dereferenced
    // while null. aBounds must be non-null, and the result may hold nulls.
    String[] lNames = getLibraryNames();
    for (int i = 0; i < lNames.length; i++) {
      if (aBounds.interacts2D(latTable.getBounds(lNames[i]))) {
        lResult.add(getLibrary(lNames[i]));
      }
    }
    Library[] lLibraries = new Library[lResult.size()];
    lResult.toArray(lLibraries);
    return lLibraries;
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public boolean equals(Object obj) {
    // Two databases are equal only when their normalised directory strings are equal.
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    final VpfDatabase other = (VpfDatabase) obj;
    if (!databaseDirectory.equals(other.databaseDirectory)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return databaseDirectory.hashCode();
  }

  DatabaseHeaderTable getDhtTable() {
    return dhtTable;
  }

  LibraryIndexTable getLatTable() {
    ensureLatLoaded();
    return latTable;
  }

  public static void setClassTraceOn(boolean aOn) {
    sLogger = LoggerTraceUtil.withTrace(sLogger, aOn);
  }

  public void setTraceOn(boolean aOn) {
    // This assigns the static logger, so it changes tracing for every instance, not just this one.
    sLogger = LoggerTraceUtil.withTrace(sLogger, this, aOn);
  }

  static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
