package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the contents of an fcs (feature class schema) file.
 */
public class FeatureClassIndex {

  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(TLcdVPFModelDecoder.class);

  private static final String FEATURE_CLASS_COLUMN = "feature_class";
  private static final String TABLE1_COLUMN = "table1";
  private static final String TABLE1_KEY_COLUMN = "table1_key";
  private static final String TABLE2_COLUMN = "table2";
  private static final String TABLE2_KEY_COLUMN = "table2_key";

  // The feature class of every row of the fcs table.
  private String[] featureClasses;
  // The distinct feature classes that have a primitive table; of equal length as primitiveTypes and secondaryTypes.
  private String[] keys;

  // Primitive type of the primitive table of the feature class.
  private int[] primitiveTypes;

  // Secondary type of the primitive table of the feature class.
  private int[] secondaryTypes;

  // Maps a feature class to the table1_key column of a row linking a primitive table (table1) to the feature table.
  private Map table1KeyColumns = new HashMap();

  // Maps a feature class to the table1_key column of a row linking the feature table (table1) to a primitive table.
  private Map table2KeyColumns = new HashMap();

  // Maps a feature class to the table1_key column of a row linking a join table (table1) to a feature table.
  private Map ringTable1Keys = new HashMap();

  // Maps a feature class to the table2_key column of a row linking a primitive table (table1) to the join table.
  private Map idColumns = new HashMap();

  // Maps a feature class to the name of the join table that links to a feature table.
  private Map ringTableNames = new HashMap();

  /**
   * Constructs a helper object for the Fcs (feature class schema) table.
   *
   * @param aDirectory the location of the fcs file.
   * @param aFactory   the factory for the input streams.
   * @throws IOException when fcs file can not be read or interpreted correctly.
   */
  public FeatureClassIndex(String aDirectory, TLcdVPFInputStreamFactory aFactory) throws IOException {
    // Declared outside the try so the finally block can close it; it stays null if the reader
    // cannot be opened, hence the check before closing.
    TableReader fcsReader = null;
    try {
      fcsReader = new TableReader(aDirectory, aFactory);

      final int rowCount = fcsReader.getRowCount();

      int fcIndex = fcsReader.columnIndex(FEATURE_CLASS_COLUMN);
      int table1Index = fcsReader.columnIndex(TABLE1_COLUMN);
      int table1KeyIndex = fcsReader.columnIndex(TABLE1_KEY_COLUMN);
      int table2Index = fcsReader.columnIndex(TABLE2_COLUMN);
      int table2KeyIndex = fcsReader.columnIndex(TABLE2_KEY_COLUMN);

      List fcList = new ArrayList(rowCount);
      List tableList = new ArrayList(rowCount);
      List tableKeyList = new ArrayList(rowCount);
      List altTableList = new ArrayList(rowCount);
      List altTableKeyList = new ArrayList(rowCount);

      while (fcsReader.nextRow()) {
        // Feature class names are trimmed and lowercased; the other columns are only lowercased.
        // The literal comparisons below are therefore case-insensitive.
        fcList.add(fcsReader.getString(fcIndex).trim().toLowerCase());
        tableList.add(fcsReader.getString(table1Index).toLowerCase());
        tableKeyList.add(fcsReader.getString(table1KeyIndex).toLowerCase());
        altTableList.add(fcsReader.getString(table2Index).toLowerCase());
        altTableKeyList.add(fcsReader.getString(table2KeyIndex).toLowerCase());
      }

      // A mismatch only logs a warning; all arrays below are sized from the rows actually read.
      if (fcList.size() != rowCount) {
        LOG.warn("Row count in defined in the header of the FCS table does not match the actual row count.");
      }

      // Determine the number of different feature classes in this fcs table.
      featureClasses = (String[])fcList.toArray(new String[fcList.size()]);
      // Used as a set of distinct feature class names (the value is irrelevant). Its size fixes
      // the length of keys and the type arrays.
      Map fcMap = new HashMap();
      for (int i = 0; i < featureClasses.length; i++) {
        fcMap.put(featureClasses[i], this);
      }

      // This array will define the position and names of all feature classes
      keys = new String[fcMap.size()];
      // Classes that never name a primitive table get no slot, so the trailing entries of keys
      // stay null and their types stay 0.
      primitiveTypes = new int[fcMap.size()];
      secondaryTypes = new int[fcMap.size()];
      // The next free position in the keys and type arrays
      int featureClassNumber = 0;

      // Each row is tested against several independent patterns and may match more than one. A
      // later row for the same class overwrites the earlier map entry. Example for the first
      // pattern: table1 "edg", table2 "road.lft", table2_key "id" maps "road" to its table1_key
      // value.
      for (int i = 0; i < featureClasses.length; i++) {
        // Look if table1 is a primitive table (cnd, end, edg, fac or txt) linked to the feature table of this feature class
        if ((((String)tableList.get(i)).equals("cnd") || ((String)tableList.get(i)).equals("end") ||
             ((String)tableList.get(i)).equals("edg") || ((String)tableList.get(i)).equals("fac") ||
             ((String)tableList.get(i)).equals("txt")) &&
            ((String)altTableList.get(i)).equals(featureClasses[i] + getTable1Extension((String)tableList.get(i))) &&
            ((String)altTableKeyList.get(i)).equals("id")) {
          // If so, remember the key column of table1.
          this.table1KeyColumns.put(featureClasses[i], tableKeyList.get(i));
        }

        // Look if table1 is the feature table of this feature class linked to a primitive table
        if (((String)tableList.get(i)).equals(featureClasses[i] + getTable1Extension((String)altTableList.get(i)))
            && (((String)altTableList.get(i)).equals("cnd") || ((String)altTableList.get(i)).equals("end")
                || ((String)altTableList.get(i)).equals("edg")
                || ((String)altTableList.get(i)).equals("fac")
                || ((String)altTableList.get(i)).equals("txt"))) {
          // Example: table1 "road.lft", table2 "edg", table2_key "id" maps "road" to the
          // table1_key value.
          if (((String)altTableKeyList.get(i)).equals("id")) {
            // If so, remember the key column of table1.
            this.table2KeyColumns.put(featureClasses[i], tableKeyList.get(i));
          }
        }

        if (((String)tableList.get(i)).equals("cnd") || ((String)tableList.get(i)).equals("end") ||
            ((String)tableList.get(i)).equals("edg") || ((String)tableList.get(i)).equals("fac") ||
            ((String)tableList.get(i)).equals("txt")) {
          if (((String)tableKeyList.get(i)).equals("id")) {
            // Example: table1 "edg", table1_key "id", table2 "road.ljt" maps "road" to the
            // table2_key value.
            if (((String)altTableList.get(i)).equals(featureClasses[i] + getTable2Extension((String)tableList.get(i)))) {
              this.idColumns.put(featureClasses[i], altTableKeyList.get(i));
            }
          }
        }

        // Look if table1 is a join table and table2 a feature table
        if (isSecondaryExtension((String)tableList.get(i)) && isPrimaryExtension((String)altTableList.get(i))) {
          // Only the suffixes are checked here, not that the table names start with this feature
          // class.
          if (((String)altTableKeyList.get(i)).equals("id")) {
            // If so, remember the key column and the name of the join table.
            this.ringTable1Keys.put(featureClasses[i], tableKeyList.get(i));
            this.ringTableNames.put(featureClasses[i], tableList.get(i));
          }
        }

        // If this is a feature class defined in the fcs file that has not been marked 'associated' yet
        if (fcMap.containsKey(featureClasses[i]) &&
            (((String)tableList.get(i)).equals("cnd") || ((String)tableList.get(i)).equals("end") ||
             ((String)tableList.get(i)).equals("edg") || ((String)tableList.get(i)).equals("fac") ||
             ((String)tableList.get(i)).equals("txt") || ((String)altTableList.get(i)).equals("cnd") ||
             ((String)altTableList.get(i)).equals("end") || ((String)altTableList.get(i)).equals("edg") ||
             ((String)altTableList.get(i)).equals("fac") || ((String)altTableList.get(i)).equals("txt"))
          ) {
          // This point is reached only for the first row of a class that names a primitive table
          // in either column, because the class is then removed from fcMap.
          boolean foundGeometryTable = false;
          // filter out the pure thematic feature classes
          if (((String)tableList.get(i)).equals("cnd") || ((String)altTableList.get(i)).equals("cnd")) {
            // When both columns name primitives, the first match in the order cnd, end, edg, fac,
            // txt wins. cnd and end share primitive type 0 and differ only in secondary type.
            primitiveTypes[featureClassNumber] = 0;
            secondaryTypes[featureClassNumber] = 6;

            foundGeometryTable = true;
          } else if (((String)tableList.get(i)).equals("end") || ((String)altTableList.get(i)).equals("end")) {
            primitiveTypes[featureClassNumber] = 0;
            secondaryTypes[featureClassNumber] = 7;
            foundGeometryTable = true;
          } else if (((String)tableList.get(i)).equals("edg") || ((String)altTableList.get(i)).equals("edg")) {
            primitiveTypes[featureClassNumber] = 1;
            secondaryTypes[featureClassNumber] = 8;
            foundGeometryTable = true;
          } else if (((String)tableList.get(i)).equals("fac") || ((String)altTableList.get(i)).equals("fac")) {
            primitiveTypes[featureClassNumber] = 2;
            secondaryTypes[featureClassNumber] = 9;
            foundGeometryTable = true;
          } else if (((String)tableList.get(i)).equals("txt") || ((String)altTableList.get(i)).equals("txt")) {
            primitiveTypes[featureClassNumber] = 3;
            secondaryTypes[featureClassNumber] = 10;
            foundGeometryTable = true;
          }

          if (foundGeometryTable) {
            // Removing the class prevents later rows from taking a second slot. The key order
            // follows the first qualifying row of each class.
            fcMap.remove(featureClasses[i]);
            keys[featureClassNumber] = featureClasses[i];
            featureClassNumber++;
          }
        }
      }
    } finally {
      if (fcsReader != null) {
        fcsReader.close();
      }
    }
  }

  /**
   * Returns the number of different feature classes in this table.
   */
  public int featureClassCount() {
    // This includes any trailing null slots left for classes without a primitive table.
    return keys.length;
  }

  /**
   * Returns the key at the indicated index position in the mapping tables.
   */
  public String getKeyAt(int index) {
    return keys[index];
  }

  /**
   * Returns the primitive type of the primitive table in the feature class associated with the index.
   */
  public int getPrimitiveTypeAt(int index) {
    return primitiveTypes[index];
  }

  /**
   * Returns an array with the names of the feature classes that have a primitive table.
   */
  public String[] getKeys() {
    // Returns the internal array, not a copy; changing it changes what the lookups below return.
    return keys;
  }

  /**
   * Returns the primitive type of a feature class table.
   * If the primitive table is not present for the feature class of the given key -1 is returned.
   *
   * @param aKey one of the names of the different feature classes.
   */
  public int getPrimitiveType(String aKey) {
    // Returns -1 when the key has no slot.
    int pos = this.indexOfKey(aKey);
    if (pos != -1) {
      return primitiveTypes[pos];
    } else {
      return -1;
    }
  }

  /**
   * Returns the secondary type of the primitive table in a feature class.
   *
   * @param aKey one of the names of the different feature classes.
   * @return a secondary type ID. Returns -1 if no secondary type is available.
   */
  public int getSecondaryType(String aKey) {
    int pos = this.indexOfKey(aKey);
    if (pos != -1) {
      return secondaryTypes[pos];
    } else {
      return -1;
    }
  }

  /**
   * Returns a map from feature class name to the table1_key column of the row linking a primitive table
   * to the feature table.
   */
  public Map getTable1KeyColumns() {
    // The returned maps are the live internal maps.
    return this.table1KeyColumns;
  }

  /**
   * Returns a map from feature class name to the table1_key column of the row linking the feature table
   * to a primitive table.
   */
  public Map getTable2KeyColumns() {
    return this.table2KeyColumns;
  }

  /**
   * Returns a map from feature class name to the table1_key column of the row linking a join table
   * to a feature table.
   */
  public Map getRingTable1Keys() {
    return this.ringTable1Keys;
  }

  /**
   * Returns a map from feature class name to the table2_key column of the row linking a primitive table
   * to the join table.
   */
  public Map getIdColumns() {
    return this.idColumns;
  }

  /**
   * Returns the name of the join table for a specific feature class.
   *
   * @param aFaceTableName the name of the feature class
   * @return default null, if not found
   */
  public String getRingTableName(String aFaceTableName) {
    // Returns null when no row linked a join table to a feature table for this class.
    return (String)ringTableNames.get(aFaceTableName);
  }

  /**
   * Returns the index position of the supplied key in the mapping tables.
   * If the key is not found -1 will be returned.
   */
  private int indexOfKey(String aKey) {
    // Linear scan with exact matching. Keys are stored trimmed and lowercased, so callers must
    // pass names in that form. A null aKey throws NullPointerException when keys is non-empty.
    for (int i = 0; i < keys.length; i++) {
      if (aKey.equals(keys[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the feature class of every row in the fcs file
   *
   * @return a string array with all feature classes defined in the fcs file
   */
  public String[] getFeatureClassNames() {
    return featureClasses;
  }


  /**
   * Maps a primitive name to its feature table suffix, e.g. "edg" gives ".lft". cnd and end share
   * ".pft". Any other name gives "", so appending the result leaves the bare class name.
   */
  private static String getTable1Extension(String aPrimitiveName) {
    if (aPrimitiveName.equals("cnd")) {
      return ".pft";
    } else if (aPrimitiveName.equals("end")) {
      return ".pft";
    } else if (aPrimitiveName.equals("edg")) {
      return ".lft";
    } else if (aPrimitiveName.equals("fac")) {
      return ".aft";
    } else if (aPrimitiveName.equals("txt")) {
      return ".tft";
    } else {
      return "";
    }
  }

  /**
   * The join-table counterpart of getTable1Extension, e.g. "fac" gives ".ajt".
   */
  private static String getTable2Extension(String aPrimitiveName) {
    if (aPrimitiveName.equals("cnd")) {
      return ".pjt";
    } else if (aPrimitiveName.equals("end")) {
      return ".pjt";
    } else if (aPrimitiveName.equals("edg")) {
      return ".ljt";
    } else if (aPrimitiveName.equals("fac")) {
      return ".ajt";
    } else if (aPrimitiveName.equals("txt")) {
      return ".tjt";
    } else {
      return "";
    }
  }

  /**
   * Matches by suffix only. It also accepts ".cft", which getTable1Extension never produces.
   */
  private static boolean isPrimaryExtension(final String aString) {
    return aString.endsWith(".pft") ||
           aString.endsWith(".lft") ||
           aString.endsWith(".aft") ||
           aString.endsWith(".tft") ||
           aString.endsWith(".cft");
  }

  private static boolean isSecondaryExtension(final String aString) {
    return aString.endsWith(".pjt") ||
           aString.endsWith(".ljt") ||
           aString.endsWith(".ajt") ||
           aString.endsWith(".tjt") ||
           aString.endsWith(".cjt");
  }
}
