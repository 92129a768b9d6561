package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.BinaryIntOperation;
import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.internal.format.vpf.table.AttributeValueLookup;
import com.luciad.internal.format.vpf.table.DataQualityTable;
import com.luciad.internal.format.vpf.table.FeatureClassIndex;
import com.luciad.internal.format.vpf.table.FeatureClassTable;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A <b>TLcdVPFCoverage</b> contains feature classes and feature class attribute tables.
 * A set of coverages makes up a database library.
 */
public class TLcdVPFCoverage extends TLcdVPFDatabaseEntity {

  /**
   * Not final: the trace setters below replace this shared logger for every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdVPFCoverage.class.getName() );

  private FeatureClassIndex featureClassTable;
  private FeatureClassTable featureClassDescriptionTable;
  private AttributeValueLookup charAttributeTable;
  private AttributeValueLookup intAttributeTable;
  private TileIndex tiles;
  private int topologyLevel;
  private Hashtable defaultFeatureClassDescriptions;
  private TLcdVPFDataQualityDescriptor dataQualityDescriptor;
  /**
   * One join per feature class, built on first request and kept for the life of this coverage.
   */
  private FeatureJoinProvider joinProvider = new JoinCache();

  /**
   * The topology level is kept as an int here but exposed as a short by getTopologyLevel.
   */
  TLcdVPFCoverage( String aSource, VpfInputStreamFactory aInputStreamFactory, String aName, String aDescription,
                   TLcdVPFLibrary aParentLibrary, int aTopologyLevel ) throws IOException {
    super( aSource, aInputStreamFactory, aName, aDescription, aParentLibrary );
    topologyLevel = aTopologyLevel;
  }

  /**
   * Returns the full path to the coverage.
   *
   * @return the full path to the coverage.
   */
  public File getPath() {
    return new File( source );
  }

  /**
   * Returns the full path to the coverage.
   *
   * @return the full path to the coverage.
   */
  public String getPathName() {
    return source;
  }

  public TLcdVPFLibrary getLibrary() {
    return (TLcdVPFLibrary) parent;
  }

  /**
   * Returns the feature classes in this coverage.
   * The feature classes are created lazily.
   * If the method fails to create an instance of this class, it returns null.
   * @return array of available feature class entries.
   * @see #getFeatureClass
   */
  public TLcdVPFFeatureClass[] getFeatureClasses() {
    String[] feature_class_names = getFeatureClassNames();
    TLcdVPFFeatureClass[] feature_classes = new TLcdVPFFeatureClass[feature_class_names.length];
    for ( int i = 0; i < feature_classes.length; i++ ) {
      feature_classes[ i ] = getFeatureClass( feature_class_names[ i ] );
    }
    return feature_classes;
  }

  /**
   * Returns the specified feature class entry. If the entry is not available, it returns null.
   *
   * @param aFeatureClassName the name of the feature class. Note that the class name is case independent.
   * @return feature class entry if found, otherwise null.
   * @see TLcdVPFFeatureClass
   */
  public TLcdVPFFeatureClass getFeatureClass( String aFeatureClassName ) {
    // Swaps in the table's own spelling so cache keys and file names match it; yields null when no
    // name matches.
    aFeatureClassName = findFeatureClassName( aFeatureClassName ); // retrieve correct case
    // The cache is keyed by the resolved name, so "ROADL" and "roadl" share one entry.
    TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) libraryCache.get( aFeatureClassName );
    if ( feature_class != null ) {
      return feature_class;
    }
    ensureFeatureClassTable();
    int type = featureClassTable.getFeatureTypeByName( aFeatureClassName );
    try {
      // -1 means the name is not in the table; null is returned and nothing is cached.
      if ( type != -1 ) {
        ensureFeatureClassDescriptionTable();
        ensureTiles();
        int primitive_type = featureClassTable.getFeatureCodeByName( aFeatureClassName );

        String description = null;

        // Description fallback order: the fca table, then the default map, then the bare name, so
        // the description is never null.
        if ( featureClassDescriptionTable != null ) {
          description = featureClassDescriptionTable.getDescription( aFeatureClassName );
        }

        if ( description == null && getDefaultFeatureClassDescriptions() != null ) {
          description = (String) getDefaultFeatureClassDescriptions().get( aFeatureClassName );
        }

        if ( description == null ) {
          description = aFeatureClassName;
        }

        feature_class = new TLcdVPFFeatureClass(
            getFeatureClassPath( aFeatureClassName, type ),
            inputStreamFactory,
            aFeatureClassName,
            description,
            this,
            type, primitive_type );
        // Cached only after construction succeeds; an IOException is logged, null is returned, and
        // the next call tries again.
        libraryCache.put( aFeatureClassName, feature_class );
      }
    } catch ( IOException e1 ) {
      sLogger.error(e1.getMessage(), e1);
    }
    return feature_class;
  }

  /**
   * Returns the name of the point feature classes in this coverage.
   * @return the names of point feature classes in this coverage.
   */
  public String[] getPointFeatureClassesName() {
    // Type codes 0 to 4 are point, line, area, text and complex, the same codes
    // getFeatureClassFileName maps to table suffixes.
    return getFeatureClassNamesByType( 0 );
  }

  /**
   * Returns the name of the line feature classes in this coverage.
   * @return the names of line feature classes in this coverage.
   */
  public String[] getLineFeatureClassesName() {
    return getFeatureClassNamesByType( 1 );
  }

  /**
   * Returns the name of the area feature classes in this coverage.
   * @return the names of area feature classes of this coverage.
   */
  public String[] getAreaFeatureClassesName() {
    return getFeatureClassNamesByType( 2 );
  }

  /**
   * Returns the name of the text feature classes in this coverage.
   * @return the names of text feature classes of this coverage.
   */
  public String[] getTextFeatureClassesName() {
    return getFeatureClassNamesByType( 3 );
  }

  /**
   * Returns the name of complex feature classes in this coverage.
   * @return the names of complex feature classes of this coverage.
   */
  public String[] getComplexFeatureClassesName() {
    return getFeatureClassNamesByType( 4 );
  }

  public String[] getPointFeatureClassesDescription() {
    return getFeatureClassDescriptionsByType( 0 );
  }

  public String[] getLineFeatureClassesDescription() {
    return getFeatureClassDescriptionsByType( 1 );
  }

  public String[] getAreaFeatureClassesDescription() {
    return getFeatureClassDescriptionsByType( 2 );
  }

  public String[] getTextFeatureClassesDescription() {
    return getFeatureClassDescriptionsByType( 3 );
  }

  public String[] getComplexFeatureClassesDescription() {
    return getFeatureClassDescriptionsByType( 4 );
  }

  /**
   * The narrowing cast keeps only the low 16 bits, so a level outside the short range would come
   * back altered.
   */
  public short getTopologyLevel() {
    return (short) topologyLevel;
  }

  /**
   * Returns the data quality descriptor for this coverage.
   *
   * @return the data quality descriptor for this coverage.
   */
  public TLcdVPFDataQualityDescriptor getDataQualityDescriptor() {
    ensureDataQualityDescriptor();
    return dataQualityDescriptor;
  }

  /**
   * Set the default feature class descriptions to be used when the
   * feature class description entry is missing.
   */
  public void setDefaultFeatureClassDescriptions( Hashtable aName2DescriptionMap ) {
    // Passing null makes the next getter call rebuild the built-in defaults.
    defaultFeatureClassDescriptions = aName2DescriptionMap;
  }

  public Hashtable getDefaultFeatureClassDescriptions() {
    // Built lazily; an override of initDefaultFeatureClassDescriptions must assign the field,
    // because this getter returns the field.
    if ( defaultFeatureClassDescriptions == null ) {
      initDefaultFeatureClassDescriptions();
    }
    return defaultFeatureClassDescriptions;
  }

  /**
   * Keys are lower-case feature class names; lookups use the name as spelled in the feature class
   * table.
   */
  protected void initDefaultFeatureClassDescriptions() {
    defaultFeatureClassDescriptions = new Hashtable( 20 );
    defaultFeatureClassDescriptions.put( "polbnd", "Political Boundaries" );
    defaultFeatureClassDescriptions.put( "libref", "Library Reference Boundaries" );
    defaultFeatureClassDescriptions.put( "libreft", "Library Reference Text Features" );
    defaultFeatureClassDescriptions.put( "tileref", "Tile Outlines" );
    defaultFeatureClassDescriptions.put( "tilereft", "Tile Names" );
    defaultFeatureClassDescriptions.put( "placenam", "Place Name Point Features" );
    defaultFeatureClassDescriptions.put( "dbtxt", "Database Reference Text Features" );
    defaultFeatureClassDescriptions.put( "dbref", "Database Reference Area Features" );
    defaultFeatureClassDescriptions.put( "dqline", "Data Quality Line Features" );
    defaultFeatureClassDescriptions.put( "dqarea", "Data Quality Area Features" );
  }

  String getCharAttribute( TLcdVPFFeatureClass aFeatureClass, String aAttribute, String aValue ) {
    ensureCharAttributeTable();
    return (charAttributeTable != null)
           ? charAttributeTable.getStringValueDescription( getFeatureClassFile( aFeatureClass ),
                                                           aAttribute,
                                                           aValue )
           : null;
  }

  String getIntAttribute( TLcdVPFFeatureClass aFeatureClass, String aAttribute, int aValue ) {
    ensureIntAttributeTable();
    return (intAttributeTable != null)
           ? intAttributeTable.getIntValueDescription( getFeatureClassFile( aFeatureClass ),
                                                       aAttribute,
                                                       aValue )
           : null;
  }

  String getShortAttribute( TLcdVPFFeatureClass aFeatureClass, String aAttribute, short aValue ) {
    ensureIntAttributeTable();
    return (intAttributeTable != null)
           ? intAttributeTable.getShortValueDescription( getFeatureClassFile( aFeatureClass ),
                                                         aAttribute,
                                                         aValue )
           : null;
  }

  Map<Integer, String> getIntAttributeMap( TLcdVPFFeatureClass aFeatureClass, String aAttribute ) {
    ensureIntAttributeTable();
    // Returns null rather than an empty map when no int.vdt table could be loaded.
    return (intAttributeTable != null)
           ? intAttributeTable.getIntDescriptions( getFeatureClassFile( aFeatureClass ), aAttribute )
           : null;
  }

  Map<String, String> getCharAttributeMap( TLcdVPFFeatureClass aFeatureClass, String aAttribute ) {
    ensureCharAttributeTable();
    return (charAttributeTable != null)
           ? charAttributeTable.getStringDescriptions( getFeatureClassFile( aFeatureClass ), aAttribute )
           : null;
  }

  FeatureJoinProvider getJoinProvider() {
    return joinProvider;
  }

  /**
   * Synchronized lazy load; after an IOException the field stays null and the next call retries.
   */
  private synchronized void ensureFeatureClassTable() {
    if ( featureClassTable == null ) {
      try {
        featureClassTable = new FeatureClassIndex( inputStreamFactory.getPath( source, "fcs" ), inputStreamFactory );
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureFeatureClassDescriptionTable() {
    if ( featureClassDescriptionTable == null ) {
      try {
        String fcaPath = inputStreamFactory.getPath( source, "fca" );
        // A null path means the coverage has no fca file; descriptions then fall back to the
        // defaults or the name.
        if ( fcaPath != null ) {
          featureClassDescriptionTable = new FeatureClassTable( fcaPath, inputStreamFactory );
        }
      } catch ( IOException e1 ) {
        sLogger.error(e1.getMessage(), e1);
      }
    }
  }

  TileIndex getTiles() {
    // ensure that the tiles are available
    ensureTiles();
    return tiles;
  }

  private synchronized void ensureTiles() {
    if ( tiles == null ) {
      // get tiles from the tile reference table
      TileReferenceTable tile_ref = getLibrary().getTileReference();
      try {
        // Loaded first because both branches need the table one keys.
        ensureFeatureClassTable();
        if ( tile_ref != null && !getName().equals( "tileref" ) && !getName().equals( "libref" ) &&
             !getName().equals( "rference" ) ) {
          tiles = new TileIndex( tile_ref.getTiles( source, featureClassTable.getTableOneKeys(), joinProvider ) );
        } else {
          TLcdVPFTile single_tile = new TLcdVPFTile(
              0, source, inputStreamFactory,
              getLibrary().toXYBounds( getLibrary().getBounds() ),
              featureClassTable.getTableOneKeys(),
              joinProvider );
          tiles = new TileIndex( new TLcdVPFTile[]{single_tile} );
        }
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureDataQualityDescriptor() {
    if ( dataQualityDescriptor == null ) {
      try {
        String dqt = inputStreamFactory.getPath( source, "dqt" );
        if ( dqt != null ) {
          DataQualityTable table = new DataQualityTable( dqt, inputStreamFactory );
          // Stays null when the coverage has no dqt file, so getDataQualityDescriptor can return
          // null.
          dataQualityDescriptor = DataQualityDescriptors.createDataQualityDescriptor( table );
        }
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureCharAttributeTable() {
    if ( charAttributeTable == null ) {
      try {
        String path = inputStreamFactory.getPath( source, "char.vdt" );
        if ( path != null ) {
          charAttributeTable = new AttributeValueLookup( path, inputStreamFactory );
        }
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private synchronized void ensureIntAttributeTable() {
    if ( intAttributeTable == null ) {
      try {
        String path = inputStreamFactory.getPath( source, "int.vdt" );
        if ( path != null ) {
          intAttributeTable = new AttributeValueLookup( path, inputStreamFactory );
        }
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
      }
    }
  }

  private String getFeatureClassPath( String aFeatureClassName, int aType ) throws FileNotFoundException {
    return inputStreamFactory.getPath( source, getFeatureClassFileName( aFeatureClassName, aType ) );
  }

  /**
   * The file name comes from the class's name and type, e.g. name "roadl" with type 1 gives
   * "roadl.lft".
   */
  private String getFeatureClassFile( TLcdVPFFeatureClass aFeatureClass ) {
    return getFeatureClassFileName( aFeatureClass.getName(), aFeatureClass.getType() );
  }

  private String getFeatureClassFileName( String aFeatureClassName, int aType ) {
    // types: 0 point, 1 line, 2 area, 3 text, 4 complex
    switch ( aType ) {
      case 0:
        return aFeatureClassName + ".pft";
      case 1:
        return aFeatureClassName + ".lft";
      case 2:
        return aFeatureClassName + ".aft";
      case 3:
        return aFeatureClassName + ".tft";
      case 4:
        return aFeatureClassName + ".cft";
      default:
        // An unknown type yields null, and that null is what getFeatureClassPath passes on to
        // getPath.
        return null;
    }
  }

  private String[] getFeatureClassNames() {
    ensureFeatureClassTable();
    return featureClassTable.getFeatureClassNames();
  }

  /**
   * Names come back in feature class table order; an empty array when no class has the type.
   */
  private String[] getFeatureClassNamesByType( int aType ) {
    ensureFeatureClassTable();
    List names = new ArrayList();
    for ( int i = 0; i < featureClassTable.getFeatureClassCount(); i++ ) {
      if ( featureClassTable.getFeatureType( i ) == aType ) {
        names.add( featureClassTable.getFeatureClassName( i ) );
      }
    }
    String[] names_array = new String[ names.size() ];
    names.toArray( names_array );
    return names_array;
  }

  /**
   * Creates and caches every feature class of the coverage, not only those of the requested type.
   */
  private String[] getFeatureClassDescriptionsByType( int aType ) {
    TLcdVPFFeatureClass[] feature_classes = getFeatureClasses();
    List descriptions = new ArrayList();
    for ( int i = 0; i < feature_classes.length; i++ ) {
      if ( feature_classes[ i ] != null && feature_classes[ i ].getType() == aType ) {
        descriptions.add( feature_classes[ i ].getDescription() );
      }
    }
    String[] descriptions_array = new String[ descriptions.size() ];
    descriptions.toArray( descriptions_array );
    return descriptions_array;
  }

  /**
   * Find the feature class name via a case-independent name.
   *
   * @param aFeatureClassName the case-independent name of the feature class.
   * @return the feature class name, or, <code>null</code> if the feature class could not be found
   * (e.g. it does not exist).
   */
  private String findFeatureClassName( String aFeatureClassName ) {
    ensureFeatureClassTable();
    if ( featureClassTable == null ) {
      return null;
    }
    // The first case-insensitive match wins if two names differ only in case.
    for ( String name : featureClassTable.getFeatureClassNames() ) {
      if ( name.equalsIgnoreCase( aFeatureClassName ) ) {
        return name;
      }
    }

    return null;
  }

  @Override
  public String toString() {
    return getDescription();
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    TLcdVPFCoverage that = (TLcdVPFCoverage) o;

    // Equality rests on the parent library and the name only; hashCode below uses the same two
    // values.
    if ( !getLibrary().equals( that.getLibrary() ) ) return false;
    if ( !getName().equals( that.getName() ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // E.g. library hash 7 and name hash 3 give 7 + 31 * 3 = 100.
    return getLibrary().hashCode() + 31 * getName().hashCode();
  }

  private class JoinCache implements FeatureJoinProvider {

    private Map joinCache = new HashMap();

    @Override
    public BinaryIntOperation create ( TLcdVPFFeatureClass aFeatureClass ) {
      BinaryIntOperation join = (BinaryIntOperation) joinCache.get( aFeatureClass );
      if ( join == null ) {
        // A class listed in table two joins straight to primitives through that key; otherwise it
        // goes through a separate join table.
        String direct_primitive_key =
            (String) featureClassTable.getTableTwoKeys().get( aFeatureClass.getName() );
        if ( direct_primitive_key != null ) {
          join = new TileFeatureJoin(
              aFeatureClass,
              direct_primitive_key
          );
        } else {
          String primitive_join_key =
              (String) featureClassTable.getJoinTargetKeys().get( aFeatureClass.getName() );
          String feature_join_key =
              (String) featureClassTable.getJoinKeys().get( aFeatureClass.getName() );
          try {
            join = new FeatureTileIndex(
                inputStreamFactory.getPath( source, featureClassTable.getJoinTable( aFeatureClass.getName() ) ),
                inputStreamFactory,
                feature_join_key,
                primitive_join_key
            );
          } catch ( IOException e ) {
            sLogger.error("Error while creating feature join: ", e);
            // Returns null without caching, so a later call for the same class tries again.
            return null;
          }
        }
        joinCache.put( aFeatureClass, join );
      }
      return join;
    }
  }

  /**
   * Activates class level tracing<p>
   * When set to <code>true</code> then the messages of the class (and all of its instances)
   * are logged, otherwise not.
   * </p><p>
   * Trace messages are logged at the {@link com.luciad.util.logging.ILcdLogger.Level#TRACE} level
   * using the {@link ILcdLogger}.
   * </p><p>
   * Please check that the logger for {@link #getClass()} is enabled for
   * {@link com.luciad.util.logging.ILcdLogLevel#TRACE} level.
   * <p/>
   *
   * @param aClassTraceOn <code>true</code> means messages of the class wil be logged,
   *                      <code>false</code> means messages of the class will not be logged
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the static logger, so the change applies to every coverage.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Activates instance level tracing<p>
   * When set to <code>true</code> then the messages of this instance
   * are logged, otherwise not.
   * </p><p>
   * Trace messages are logged at the {@link com.luciad.util.logging.ILcdLogger.Level#TRACE} level
   * using the {@link ILcdLogger}.
   * </p><p>
   * Please check that the logger for {@link #getClass()} is enabled for
   * {@link com.luciad.util.logging.ILcdLogLevel#TRACE} level.
   * <p/>
   *
   * @param aTraceOn <code>true</code> means messages of this instance wil be logged,
   *                 <code>false</code> means messages of the class will not be logged
   */
  public void setTraceOn( boolean aTraceOn ) {
    // The result is written to the static field, so the logger it returns is the one all coverages
    // use afterwards.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns the trace status of this instance<p>
   * <p/>
   * Trace messages are logged at the {@link com.luciad.util.logging.ILcdLogger.Level#TRACE} level
   * using the {@link ILcdLogger}.
   * </p><p>
   * Please check that the logger for {@link #getClass()} is enabled for
   * {@link com.luciad.util.logging.ILcdLogLevel#TRACE} level.
   * <p/>
   *
   * @return <code>true</code> means messages of this instance will be logged,
   *         <code>false</code> means messages of the class will not be logged
   */
  public boolean isTraceOn() {
    // Reads the shared static logger, so it reports the last trace setting made by any coverage or
    // the class.
    return sLogger.isTraceEnabled();
  }
}
