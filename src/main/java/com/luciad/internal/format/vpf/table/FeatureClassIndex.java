package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Index over a VPF feature class schema (FCS) table. It records, per lowercased feature class
 * name, the primitive type it is built on and the key columns used to link feature tables, join
 * tables and primitive tables.
 */
public class FeatureClassIndex {

  private static final String TABLE2_KEY_COLUMN = "table2_key";
  private static final String TABLE2_COLUMN = "table2";
  private static final String TABLE1_KEY_COLUMN = "table1_key";
  private static final String TABLE1_COLUMN = "table1";
  private static final String FEATURE_CLASS_COLUMN = "feature_class";

  private String[] featureClasses;
  private String[] rowFeatureClasses;
  private int[] featureTypes;
  private int[] featureCodes;
  /**
   * The four key maps and joinTables are keyed by lowercased feature class name. When a class has
   * several matching rows, the last matching row wins.
   */
  private Map tableOneKeys = new HashMap();
  private Map tableTwoKeys = new HashMap();
  private Map joinKeys = new HashMap();
  private Map joinTargetKeys = new HashMap();
  private Map joinTables = new HashMap();

  /**
   * Analyzes the FCS VPF table
   * @param aSource    The FCS source
   * @param aInputStreamFactory The provider to retrieve files
   * @throws java.io.IOException Thrown on source analyzing errors.
   */
  public FeatureClassIndex( String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable( aSource, aInputStreamFactory );

      // retrieve all information from the FCS table into a set of local string arrays
      rowFeatureClasses = new String[table.getRowCount()];
      int col_feature_class = table.getColumnIndex( FEATURE_CLASS_COLUMN );
      int col_table1 = table.getColumnIndex( TABLE1_COLUMN );
      int col_table1_key = table.getColumnIndex( TABLE1_KEY_COLUMN );
      int col_table2 = table.getColumnIndex( TABLE2_COLUMN );
      int col_table2_key = table.getColumnIndex( TABLE2_KEY_COLUMN );
      String[] table1s = new String[table.getRowCount()];
      String[] table1_keys = new String[table.getRowCount()];
      String[] table2s = new String[table.getRowCount()];
      String[] table2_keys = new String[table.getRowCount()];
      int i = 0;
      while( table.nextRow() ) {
        // Only the feature class name is trimmed, while the table names and keys are only
        // lowercased. Trailing padding in table1 or table2 would therefore make the equality tests
        // below fail.
        rowFeatureClasses[i] = table.getText( col_feature_class ).trim().toLowerCase();
        table1s[i] = table.getText( col_table1 ).toLowerCase();
        table1_keys[i] = table.getText( col_table1_key ).toLowerCase();
        table2s[i] = table.getText( col_table2 ).toLowerCase();
        table2_keys[i] = table.getText( col_table2_key ).toLowerCase();
        i++;
      }

      // remove duplicates
      Map feature_class_names = new HashMap();
      for( int i1 = 0; i1 < rowFeatureClasses.length; i1++ ) {
        feature_class_names.put( rowFeatureClasses[i1], this );
      }

      // create return arrays
      featureClasses = new String[feature_class_names.size()];
      featureTypes = new int[feature_class_names.size()];
      featureCodes = new int[feature_class_names.size()];

      // now analyze the arrays
      int counter = 0;
      for( int i1 = 0; i1 < rowFeatureClasses.length; i1++ ) {
        // Row of the form primitive.key -> <class>.<ext>.id, for example "edg" with key "edg_id"
        // -> "roads.lft" with key "id". It stores the primitive-side key column under "roads".
        if( ( table1s[i1].equals( "cnd" ) ||
          table1s[i1].equals( "end" ) ||
          table1s[i1].equals( "edg" ) ||
          table1s[i1].equals( "fac" ) ||
          table1s[i1].equals( "txt" ) ) && table2s[i1].equals( rowFeatureClasses[i1] + getFeatureTableExtension( table1s[i1] ) ) && table2_keys[i1].equals( "id" ) ) {
          tableOneKeys.put( rowFeatureClasses[i1], table1_keys[i1] );
        }
        // Reverse direction, <class>.<ext> -> primitive.id. The key recorded is table1_key, which
        // is the column in the feature table.
        if( table1s[i1].equals( rowFeatureClasses[i1] + getFeatureTableExtension( table2s[i1] ) ) && ( table2s[i1].equals( "cnd" ) ||
                                                                                                      table2s[i1].equals( "end" ) ||
                                                                                                      table2s[i1].equals( "edg" ) ||
                                                                                                      table2s[i1].equals( "fac" ) ||
                                                                                                      table2s[i1].equals( "txt" ) ) && table2_keys[i1].equals( "id" ) ) {
          tableTwoKeys.put( rowFeatureClasses[i1], table1_keys[i1] );
        }

        // Primitive id -> <class>.<joinext>, for example "fac".id -> "lakes.ajt". It stores the
        // join table's key column.
        if( ( table1s[i1].equals( "cnd" ) ||
              table1s[i1].equals( "end" ) ||
              table1s[i1].equals( "edg" ) ||
              table1s[i1].equals( "fac" ) ||
              table1s[i1].equals( "txt" ) ) && table1_keys[i1].equals( "id" ) && table2s[i1].equals( rowFeatureClasses[i1] + getJoinTableExtension( table1s[i1] ) ) ) {
          joinTargetKeys.put( rowFeatureClasses[i1], table2_keys[i1] );
        }

        // Any join table pointing at any feature table's id. The join table name is remembered so
        // getJoinTable can return it.
        if( isJoinTable( table1s[i1] ) && isFeatureTable( table2s[i1] ) && table2_keys[i1].equals( "id" ) ) {
          joinKeys.put( rowFeatureClasses[i1], table1_keys[i1] );
          joinTables.put( rowFeatureClasses[i1], table1s[i1] );
        }

        // Because of the removal below, only the first row of each class that references a
        // primitive sets its type and code. Later rows of that class are skipped, and counter
        // never exceeds the array size.
        if( feature_class_names.containsKey( rowFeatureClasses[i1] ) && ( ( table1s[i1].equals( "cnd" ) ||
                                                                           table1s[i1].equals( "end" ) ||
                                                                           table1s[i1].equals( "edg" ) ||
                                                                           table1s[i1].equals( "fac" ) ||
                                                                           table1s[i1].equals( "txt" ) ) || ( table2s[i1].equals( "cnd" ) ||
                                                                                                              table2s[i1].equals( "end" ) ||
                                                                                                              table2s[i1].equals( "edg" ) ||
                                                                                                              table2s[i1].equals( "fac" ) ||
                                                                                                              table2s[i1].equals( "txt" ) ) ) ) {
          boolean found = false;
          // The order of checks matters when table1 and table2 name different primitives: cnd
          // beats end, which beats edg, then fac, then txt. The feature types are 0 for point, 1
          // for line, 2 for area and 3 for text. Codes 6 to 10 follow the same order.
          if( table1s[i1].equals( "cnd" ) || table2s[i1].equals( "cnd" ) ) {
            featureTypes[counter] = 0;
            featureCodes[counter] = 6;
            found = true;
          }
          else if( table1s[i1].equals( "end" ) || table2s[i1].equals( "end" ) ) {
            featureTypes[counter] = 0;
            featureCodes[counter] = 7;
            found = true;
          }
          else if( table1s[i1].equals( "edg" ) || table2s[i1].equals( "edg" ) ) {
            featureTypes[counter] = 1;
            featureCodes[counter] = 8;
            found = true;
          }
          else if( table1s[i1].equals( "fac" ) || table2s[i1].equals( "fac" ) ) {
            featureTypes[counter] = 2;
            featureCodes[counter] = 9;
            found = true;
          }
          else if( table1s[i1].equals( "txt" ) || table2s[i1].equals( "txt" ) ) {
            featureTypes[counter] = 3;
            featureCodes[counter] = 10;
            found = true;
          }
          if( found ) {
            feature_class_names.remove( rowFeatureClasses[i1] );
            featureClasses[counter++] = rowFeatureClasses[i1];
          }
        }
      }
    }
    finally {
      // Closed even when the constructor fails partway through.
      if( table != null ) {
        table.closeInputStream();
      }
    }
  }

  public int getFeatureClassCount() {
    return featureClasses.length;
  }

  public String getFeatureClassName( int aIndex ) {
    return featureClasses[aIndex];
  }

  public int getFeatureType( int aIndex ) {
    return featureTypes[aIndex];
  }

  /**
   * Returns the internal array, not a copy, so callers must not modify it.
   */
  public String[] getFeatureClassNames() {
    return featureClasses;
  }

  public int getFeatureTypeByName( String aFeatureClassName ) {
    int index = getIndex( aFeatureClassName );
    if( index != -1 ) {
      return featureTypes[index];
    }
    return -1;
  }

  /**
   * Returns -1 for an unknown name. A class that has a null slot cannot be found by name.
   */
  public int getFeatureCodeByName( String aFeatureClassName ) {
    int index = getIndex( aFeatureClassName );
    if( index != -1 ) {
      return featureCodes[index];
    }
    return -1;
  }

  /**
   * The returned maps are the live internal maps.
   */
  public Map getTableOneKeys() {
    return tableOneKeys;
  }

  public Map getTableTwoKeys() {
    return tableTwoKeys;
  }

  public Map getJoinKeys() {
    return joinKeys;
  }

  public Map getJoinTargetKeys() {
    return joinTargetKeys;
  }

  public String getJoinTable( String aFeatureClass ) {
    return (String)joinTables.get( aFeatureClass );
  }

  /**
   * Linear scan. Matching is case-sensitive, so the caller must pass the lowercased name.
   */
  private int getIndex( String aFeatureClassName ) {
    for( int i = 0; i < featureClasses.length; i++ ) {
      if( aFeatureClassName.equals( featureClasses[i] ) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @return the original feature classes. This variable contains duplicates
   */
  public String[] getRowFeatureClasses() {
    return rowFeatureClasses;
  }

  /**
   * Returns the feature table extension, given the source for a primitive table.
   *
   * @param aPrimitiveTable a primitive table
   * @return The feature table extension, or an empty string if the extension cannot be determined.
   */
  private static String getFeatureTableExtension( String aPrimitiveTable ) {
    if( aPrimitiveTable.equals( "cnd" ) ) {
      // A PFT table relates to a CND node table, which holds the points
      return ".pft";
    }
    else if( aPrimitiveTable.equals( "end" ) ) {
      // A PFT table relates to a node table, the END table, which holds the points
      return ".pft";
    }
    else if( aPrimitiveTable.equals( "edg" ) ) {
      // An LFT table relates to a EDG table, which holds line features
      return ".lft";
    }
    else if( aPrimitiveTable.equals( "fac" ) ) {
      // An AFT table relates to a FAC table, which holds area features
      return ".aft";
    }
    else if( aPrimitiveTable.equals( "txt" ) ) {
      // A TFT table relates to a TXT table, which holds text features
      return ".tft";
    }
    return "";
  }

  /**
   * Returns the join table extension, given the source for a primitive table.
   *
   * @param aPrimitiveTable a primitive table
   * @return The join table extension, or an empty string if the extension cannot be determined.
   */
  private static String getJoinTableExtension( String aPrimitiveTable ) {
    if( aPrimitiveTable.equals( "cnd" ) ) {
      // A PJT table relates to a CND node table, which holds the points
      return ".pjt";
    }
    else if( aPrimitiveTable.equals( "end" ) ) {
      // A PJT table relates to a node table, the END table, which holds the points
      return ".pjt";
    }
    else if( aPrimitiveTable.equals( "edg" ) ) {
      // An LJT table relates to a EDG table, which holds line features
      return ".ljt";
    }
    else if( aPrimitiveTable.equals( "fac" ) ) {
      // An AJT table relates to a FAC table, which holds area features
      return ".ajt";
    }
    else if( aPrimitiveTable.equals( "txt" ) ) {
      // A TJT table relates to a TXT table, which holds text features
      return ".tjt";
    }
    return "";
  }

  /**
   * Also accepts the .cft and .cjt suffixes, which the primitive-specific extension methods never
   * produce.
   */
  private static boolean isFeatureTable( String aTable ) {
    return aTable.endsWith( ".pft" ) ||
           aTable.endsWith( ".lft" ) ||
           aTable.endsWith( ".aft" ) ||
           aTable.endsWith( ".tft" ) ||
           aTable.endsWith( ".cft" );
  }

  private static boolean isJoinTable( String aTable ) {
    return aTable.endsWith( ".pjt" ) ||
           aTable.endsWith( ".ljt" ) ||
           aTable.endsWith( ".ajt" ) ||
           aTable.endsWith( ".tjt" ) ||
           aTable.endsWith( ".cjt" );
  }

}
