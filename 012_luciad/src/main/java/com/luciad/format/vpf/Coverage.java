package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.ComparatorFactory;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The Coverage class contains a set of methods which provide access to tables that describe
 * spatial features.
 * <p>The <code>Coverage</code> object is normally created by a
 * {@link Library} method.
 * </p>
 */
public class Coverage extends VpfDataset {
  /**
   * Static and not final, so setClassTraceOn and setTraceOn swap the one logger that every
   * Coverage shares, and FeatureJoinProvider uses it too.
   */
  static Logger sLogger = LoggerFactory.getLogger(Coverage.class.getName());
  /**
   * Package-private because FeatureJoinProvider reads it directly. It stays null until
   * loadFeatureClassTable has succeeded once.
   */
  com.luciad.internal.format.vpf.table.FeatureClassIndex featureClassTable;
  private com.luciad.internal.format.vpf.table.FeatureClassAttributeTable featureAttributeTable;
  private com.luciad.internal.format.vpf.table.ValueDescriptionTable characterTable;
  private com.luciad.internal.format.vpf.table.ValueDescriptionTable integerTable;
  private TileCollection tileSet;
  private int libraryNumber;
  /**
   * Fallback feature class descriptions, used when the fca table has none. Built lazily by
   * getDescriptions unless set first.
   */
  private Hashtable descriptions;
  private VPFMetadata metadata;
  /**
   * Holds a reference back to this coverage and keeps one join per feature class for as long as
   * the coverage lives.
   */
  private ComparatorFactory featureJoinProvider = new FeatureJoinProvider(this);


  /**
   * Constructs a Coverage.
   * @param aLibraryPath      a String specifying the path to the Coverage tables.
   */
  Coverage(String aLibraryPath, TLcdVPFInputStreamFactory aInputStreamFactory, String aName, String aDescription, Library aLibrary, int aLibraryNumber) throws IOException {
    super(aLibraryPath, aInputStreamFactory, aName, aDescription, aLibrary);
    this.libraryNumber = aLibraryNumber;
  }

  /**
   * Returns the file of this coverage.
   *
   * @return the file of this coverage
   */
  public File getFile() {
    return new File(path);
  }

  /**
   * Returns the path of this coverage.
   *
   * @return the path of this coverage
   */
  public String getPath() {
    return path;
  }

  /**
   * The constructor hands the owning Library to the superclass, so for coverages built here the
   * parent cast holds.
   */
  public Library getDatabase() {
    return (Library) parent;
  }

  /**
   * One entry per key of the fcs table, in key order. An entry is null wherever getFeatureClass
   * returns null.
   */
  public VPFTable[] getFeatureClasses() {
    String[] names = getFeatureClassNames();
    VPFTable[] classes = new VPFTable[names.length];
    for (int i = 0; i < classes.length; i++) {
      classes[i] = getFeatureClass(names[i]);
    }
    return classes;
  }

  /**
   * Returns the VPF table specified by the given file name (without the
   * directory path).
   *
   * @param aFeatureClassName the file name of the feature class.
   * @return the indicated feature class or <code>null</code>.
   */
  public VPFTable getFeatureClass(String aFeatureClassName) {
    VPFTable featureClass;
    // The lookup ignores case, and the key keeps the spelling stored in fcs, so the cache and file
    // names always use that spelling.
    String key = findFeatureClassName(aFeatureClassName);
    featureClass = (VPFTable) libraryCache.get(key);
    if (featureClass == null) {
      loadFeatureClassTable();
      // A type of -1 means the class is not in fcs. Nothing is then built or cached, so the method
      // returns null and a later call tries again.
      int type = featureClassTable.getPrimitiveType(key);
      try {
        if (type != -1) {
          loadFeatureAttributeTable();
          loadTileSet();
          int secondary = featureClassTable.getSecondaryType(key);
          String description = null;
          // The description comes first from the fca table, then from the default descriptions
          // map, and finally falls back to the key itself.
          if (featureAttributeTable != null) {
            description = featureAttributeTable.getDescription(key);
          }
          if (description == null && getDescriptions() != null) {
            description = (String) getDescriptions().get(key);
          }
          if (description == null) {
            description = key;
          }

          featureClass = new VPFTable(getFeatureClassPath(key, type), inputStreamFactory,
                                      key, description, this, type, secondary);
          // Only successfully built tables are cached, so each one is created once and then
          // shared.
          libraryCache.put(key, featureClass);
        }
      } catch (IOException ex) {
        // An I/O failure is logged and null is returned. Nothing is cached, so the next call
        // retries.
        sLogger.error(ex.getMessage(), ex);
      }
    }
    return featureClass;
  }

  /**
   * Returns an array containing the names of the point feature tables
   * in this coverage.
   *
   * @return an array of point feature names.
   */
  public String[] getPointFeatureTableNames() {
    // Type codes are 0 point, 1 line, 2 area, 3 text and 4 composite. getFileName maps the same
    // codes to file extensions.
    return getTableNames(0);
  }

  /**
   * Returns an array containing the names of the line feature tables
   * in this coverage.
   *
   * @return an array of line feature names.
   */
  public String[] getLineFeatureTableNames() {
    return getTableNames(1);
  }

  /**
   * Returns an array containing the names of the area feature tables
   * in this coverage.
   *
   * @return an array of area feature names.
   */
  public String[] getAreaFeatureTableNames() {
    return getTableNames(2);
  }

  /**
   * Returns an array containing the names of the text feature tables
   * in this coverage.
   *
   * @return an array of text feature names.
   */
  public String[] getTextFeatureTableNames() {
    return getTableNames(3);
  }

  public String[] getCompositeFeatureTableNames() {
    return getTableNames(4);
  }

  /**
   * Returns an array containing the descriptions of all the point
   * feature tables in this coverage.
   *
   * @return an array of point feature table descriptions.
   */
  public String[] getPointFeatureDescriptions() {
    // getDescriptionsByType builds every feature class of the coverage just to read its
    // descriptions.
    return getDescriptionsByType(0);
  }

  /**
   * Returns an array containing the descriptions of all the line
   * feature tables in this coverage.
   *
   * @return an array of line feature table descriptions.
   */
  public String[] getLineFeatureDescriptions() {
    return getDescriptionsByType(1);
  }

  /**
   * Returns an array containing the descriptions of all the area
   * feature tables in this coverage.
   *
   * @return an array of area feature table descriptions.
   */
  public String[] getAreaFeatureDescriptions() {
    return getDescriptionsByType(2);
  }

  /**
   * Returns an array containing the descriptions of all the text
   * feature tables in this coverage.
   *
   * @return an array of text feature table descriptions.
   */
  public String[] getTextFeatureDescriptions() {
    return getDescriptionsByType(3);
  }

  public String[] getCompositeFeatureDescriptions() {
    return getDescriptionsByType(4);
  }

  /**
   * Returns this map library's library number.
   *
   * @return this map library's library number.
   */
  public short getLibraryNumber() {
    // The int is narrowed to short, so values above 32767 wrap. For example, 70000 comes back as
    // 4464.
    return (short) this.libraryNumber;
  }

  public VPFMetadata getMetadata() {
    // Returns null when there is no dqt file or it fails to read. The attempt is repeated on every
    // call until it succeeds.
    loadMetadata();
    return metadata;
  }

  /**
   * Sets the default descriptions for the feature classes, overwriting the
   * current ones. These will be used if no description can be found in
   * the feature class attribute table.
   *
   * <p>The format of the hashtable is:</p>
   * <p>
   * {[features table name(1)], [feature description(1)]}<br>
   * ...<br>
   * {[features table name(i)], [feature description(i)]}<br>
   * ...<br>
   * {[features table name(n)], [feature description(n)]}<br>
   * </p>
   *
   * @param aDescriptions A hashtable with String keys and String values.
   */
  public void setDescriptions(Hashtable aDescriptions) {
    // The table is stored by reference, so later changes by the caller are visible here. Passing
    // null brings back the built-in defaults on the next getDescriptions.
    this.descriptions = aDescriptions;
  }

  /**
   * @return the default descriptions used to describe each feature class.
   */
  public Hashtable getDescriptions() {
    if (descriptions == null) {
      initDescriptions();
    }
    return descriptions;
  }

  /**
   * Lazily called by getDescriptions when no descriptions have been set.
   */
  protected void initDescriptions() {
    // Keys are lower case and are matched against the fcs key spelling exactly, unlike
    // getFeatureClass, which ignores case.
    this.descriptions = new Hashtable(20);
    this.descriptions.put("polbnd", "Political Boundaries");
    this.descriptions.put("libref", "Library Reference Boundaries");
    this.descriptions.put("libreft", "Library Reference Text Features");
    this.descriptions.put("tileref", "Tile Outlines");
    this.descriptions.put("tilereft", "Tile Names");
    this.descriptions.put("placenam", "Place Name Point Features");
    this.descriptions.put("dbtxt", "Database Reference Text Features");
    this.descriptions.put("dbref", "Database Reference Area Features");
    this.descriptions.put("dqline", "Data Quality Line Features");
    this.descriptions.put("dqarea", "Data Quality Area Features");
  }

  /**
   * Retrieves the feature description associated with a feature ID and a field
   * in the table for the given feature class.
   *
   * @param aTable the table in which to search the feature description.
   * @param aFnStr the name of the feature description field.
   * @param aFtStr the feature ID.
   * @return the description of the feature.
   */
  String getCharacterDescription(VPFTable aTable, String aFnStr, String aFtStr) {
    loadCharacterTable();
    // The value table is keyed by the feature file name, which is the class name plus its type
    // extension, for example "polbnd.aft".
    return characterTable != null ? characterTable.getCharacterDescription(getFeatureFileName(aTable), aFnStr, aFtStr) : null;
  }

  /**
   * Retrieves the feature description associated with a feature ID and a field
   * in the table for the given feature class.
   *
   * @param aTable the table in which to search the feature description.
   * @param aFnStr the name of the feature description field.
   * @param aFtInt the feature ID.
   * @return the description of the feature.
   */
  String getIntegerDescription(VPFTable aTable, String aFnStr, int aFtInt) {
    loadIntegerTable();
    return integerTable != null ? integerTable.getIntegerDescription(getFeatureFileName(aTable), aFnStr, aFtInt) : null;
  }

  /**
   * Retrieves the feature description associated with a feature ID and a field
   * in the table for the given feature class.
   *
   * @param aTable the table in which to search the feature description.
   * @param aFnStr the name of the feature description field.
   * @param aFtInt the feature ID.
   * @return the description of the feature.
   */
  String getIntegerDescription(VPFTable aTable, String aFnStr, short aFtInt) {
    // Java picks this overload over the int one at compile time, from the static type of the id
    // argument.
    loadIntegerTable();
    return integerTable != null ? integerTable.getShortDescription(getFeatureFileName(aTable), aFnStr, aFtInt) : null;
  }

  Map<Integer, String> getIntegerDescriptions(VPFTable aTable, String aFnStr) {
    loadIntegerTable();
    // Null when the coverage has no int.vdt or it could not be read.
    return integerTable != null ? integerTable.getIntegerDescriptions(getFeatureFileName(aTable), aFnStr) : null;
  }

  Map<String, String> getCharacterDescriptions(VPFTable aTable, String aFnStr) {
    loadCharacterTable();
    return characterTable != null ? characterTable.getCharacterDescriptions(getFeatureFileName(aTable), aFnStr) : null;
  }

  ComparatorFactory getFeatureJoinProvider() {
    return featureJoinProvider;
  }

  /**
   * All loaders synchronize on this coverage, so each table is built by one thread. On failure the
   * error is logged and the field stays null, so the next call retries.
   */
  private synchronized void loadFeatureClassTable() {
    if (featureClassTable == null) {
      try {
        featureClassTable = new com.luciad.internal.format.vpf.table.FeatureClassIndex(inputStreamFactory.resolvePath(path, "fcs"), inputStreamFactory);
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void loadFeatureAttributeTable() {
    if (featureAttributeTable == null) {
      try {
        // A null path means the file is absent. The coverage then works without an fca table.
        String s = inputStreamFactory.resolvePath(path, "fca");
        if (s != null) {
          featureAttributeTable = new com.luciad.internal.format.vpf.table.FeatureClassAttributeTable(s, inputStreamFactory);
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  TileCollection getTileSet() {
    loadTileSet();
    return tileSet;
  }

  private synchronized void loadTileSet() {
    if (tileSet == null) {
      TileReferenceLoader loader = getDatabase().getTileLibrary();
      try {
        loadFeatureClassTable();
        // A library without a tile library, or the tileref, libref and rference coverages, are
        // read as one untiled set over the library bounds. Every other coverage is loaded per tile
        // through the tile library.
        if (loader == null || getName().equals("tileref") || getName().equals("libref") ||
            getName().equals("rference")) {
          VpfFeatureClassTables tileTables = new VpfFeatureClassTables(0, path, inputStreamFactory, getDatabase().toGridBounds(getDatabase().getBounds()),
                                                                       featureClassTable.getTable1KeyColumns(), featureJoinProvider);
          tileSet = new TileCollection(new VpfFeatureClassTables[]{tileTables});
        } else {
          tileSet = new TileCollection(loader.loadTiles(path, featureClassTable.getTable1KeyColumns(), featureJoinProvider));
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void loadMetadata() {
    if (metadata == null) {
      try {
        String s = inputStreamFactory.resolvePath(path, "dqt");
        if (s != null) {
          metadata = VpfHeaderConverter.createHeader(new com.luciad.internal.format.vpf.table.DataQualityTable(s, inputStreamFactory));
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void loadCharacterTable() {
    if (characterTable == null) {
      try {
        String s = inputStreamFactory.resolvePath(path, "char.vdt");
        if (s != null) {
          characterTable = new com.luciad.internal.format.vpf.table.ValueDescriptionTable(s, inputStreamFactory);

        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void loadIntegerTable() {
    if (integerTable == null) {
      try {
        String s = inputStreamFactory.resolvePath(path, "int.vdt");
        if (s != null) {
          integerTable = new com.luciad.internal.format.vpf.table.ValueDescriptionTable(s, inputStreamFactory);
        }
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private String getFeatureClassPath(String aFeatureClass, int theType) throws FileNotFoundException {
    return inputStreamFactory.resolvePath(path, getFileName(aFeatureClass, theType));
  }

  private String getFeatureFileName(VPFTable featureClass) {
    return getFileName(featureClass.getName(), featureClass.getType());
  }

  /**
   * An unknown type yields null instead of an exception.
   */
  private String getFileName(String aName, int aType) {
    String extension = null;
    switch (aType) {
      case 0:
        extension = ".pft";
        break;
      case 1:
        extension = ".lft";
        break;
      case 2:
        extension = ".aft";
        break;
      case 3:
        extension = ".tft";
        break;
      case 4:
        extension = ".cft";
        break;
      default:
        return null;
    }
    // For example, ("polbnd", 1) gives "polbnd.lft".
    return aName + extension;
  }

  private String[] getFeatureClassNames() {
    loadFeatureClassTable();
    return featureClassTable.getKeys();
  }

  /**
   * Keeps fcs order and returns an empty array when no class has the type.
   */
  private String[] getTableNames(int aFeatureType) {
    loadFeatureClassTable();
    List list = new ArrayList();
    for (int i = 0; i < featureClassTable.featureClassCount(); i++) {
      if (featureClassTable.getPrimitiveTypeAt(i) == aFeatureType) {
        list.add(featureClassTable.getKeyAt(i));
      }
    }
    String[] names = new String[list.size()];
    list.toArray(names);
    return names;
  }

  private String[] getDescriptionsByType(int aType) {
    VPFTable[] classes = getFeatureClasses();
    List list = new ArrayList();
    for (int i = 0; i < classes.length; i++) {
      if (classes[i] != null && classes[i].getType() == aType) {
        list.add(classes[i].getDescription());
      }
    }
    String[] names = new String[list.size()];
    list.toArray(names);
    return names;
  }

  /**
   * Returns the first key that matches ignoring case. Returns null when the fcs table could not be
   * loaded or no key matches.
   */
  private String findFeatureClassName(String featureClassName) {
    loadFeatureClassTable();
    if (featureClassTable == null) {
      return null;
    }
    String[] names = featureClassTable.getKeys();
    for (String name : names) {
      if (name.equalsIgnoreCase(featureClassName)) {
        return name;
      }
    }
    return null;
  }

  public String toString() {
    return getDescription();
  }

  /**
   * Two coverages are equal when they have the same class, owning library and name. The path is
   * not compared, which keeps this consistent with hashCode.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final Coverage that = (Coverage) o;

    if (!getDatabase().equals(that.getDatabase())) {
      return false;
    }
    if (!getName().equals(that.getName())) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    return getDatabase().hashCode() + 31 * getName().hashCode();
  }

  /**
   * Enables or disables trace logging.
   * <p/>
   * This is a class operation and applies to all instances.
   */
  public static void setClassTraceOn(boolean traceOn) {
    sLogger = com.luciad.internal.util.logging.LoggerTracing.setTrace(sLogger, traceOn);
  }

  /**
   * Enables or disables trace logging.
   */
  public void setTraceOn(boolean traceOn) {
    // This also assigns the static logger, so it affects every instance, and isTraceOn reports on
    // that shared logger.
    sLogger = com.luciad.internal.util.logging.LoggerTracing.setTrace(sLogger, this, traceOn);
  }

  /**
   * Checks if trace logging is enabled.
   *
   * @return <code>true</code> if trace logging is enabled, <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
