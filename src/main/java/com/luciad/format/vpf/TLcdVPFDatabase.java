package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.internal.format.vpf.table.DataQualityTable;
import com.luciad.internal.format.vpf.table.DatabaseHeaderTable;
import com.luciad.internal.format.vpf.table.VpfLibraryBoundsTable;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a mechanism to access some information from an VPF database.
 *
 * <h2>Inspect the database content</h2>
 *
 * A VPF database contains multiple libraries with feature classes. A database can be inspected as
 * follows:
 * <pre>
 * <code>TLcdVPFDatabase db = new TLcdVPFDatabase("C:\VPFCDP1");
 *
 * // Loop through the libraries in the database and print out the feature class names.
 * TLcdVPFLibrary[] libraries = db.getLibraries();
 * for ( int i = 0; i < libraries.length; i++ ) {
 *     TLcdVPFLibrary lib = libraries[i];
 *     System.out.println("Library: " + lib.getName());
 *     TLcdVPFFeatureClass[] fcs = lib.getFeatureClasses();
 *     for ( int j = 0; j < fcs.length; j++ ) {
 *         TLcdVPFFeatureClass fc = fcs[j];
 *         System.out.println("Feature class: " + fc.getName());
 *     }
 * }</code>
 * </pre>
 *
 * Note that if you have access to a {@link com.luciad.view.gxy.ILcdGXYView}, you could simply use the
 * {@link TLcdVPFDatabasePanel} component that visualizes the database in a tree structure.
 *
 * <p>
 * For more information about loading the data, please consult {@link TLcdVPFModelDecoder}
 * and {@link TLcdVPFLayerBuilder}.
 * </p>
 *
 * <h2>Dictionary</h2>
 *
 * <dl>
 * <dt>coverage</dt><dd>Spatial extent of a set of feature classes for which there is preestablished
 * content, such as the set of features in a geographic extent.</dd>
 *
 * <dt>feature</dt><dd>An abstract representation of a real-world entity that can be
 * classified in a feature class.</dd>
 *
 * <dt>feature-based coverage</dt><dd>A coverage that has discrete features with identifiable
 * boundaries and which does not conform to the requirements of a tiled coverage; e.g., standard
 * tiling schemes.</dd>
 *
 * <dt>feature class</dt><dd>The collection of features defined by the same attributes and having
 * the same geometry and topology characteristics.</dd>
 *
 * <dt>library</dt><dd>A thematic or application-based collection of one or more coverages and other
 * data files organized into (and stored in) one or more directories.</dd>
 *
 * <dt>primitive feature</dt><dd>The spatial dimension of a feature class.</dd>
 *
 * <dt>tiled coverage</dt><dd>A coverage with features that do not have discrete boundaries such
 * as mountains and lakes and which uses standard tiling schemes for organizing the data.</dd>
 *
 * <dt>tile </dt><dd>A two-dimensional section of an artifact, such as a map.</dd>
 *
 * <dt>VPF </dt><dd>Vector Product Format.</dd>
 *
 * <dt>VPF database </dt><dd>The collection of two or more interrelated libraries.</dd>
 *
 * </dl>
 *
 * @see TLcdVPFDatabasePanel
 */
public class TLcdVPFDatabase extends TLcdVPFDatabaseEntity implements ILcdFeatured, ILcdFeaturedDescriptor {

  /**
   * Not final because setClassTraceOn and setTraceOn replace it; a single logger is shared by
   * every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdVPFDatabase.class.getName() );

  /**
   * Field index for the Database Name.
   */
  public static final int DATABASE_NAME = 0;

  /**
   * Field index for the Database Description.
   */
  public static final int DATABASE_DESCRIPTION = 1;

  /**
   * Field index for the Originator.
   */
  public static final int ORIGINATOR = 2;

  /**
   * Field index for the Addressee.
   */
  public static final int ADDRESSEE = 3;

  /**
   * Field index for Security Class.
   */
  public static final int SECURITY__CLASS = 4;

  /**
   * Field index for Releasability.
   */
  public static final int RELEASABILITY = 5;

  /**
   * Field index for Edition Number.
   */
  public static final int EDITION_NUMBER = 6;

  /**
   * The field names
   */
  public static final String[] fFeatureNames = {
          "Database Name",
          "Database Description",
          "Originator",
          "Addressee",
          "Security Class",
          "Releasability",
          "Edition Number"
  };

  /**
   * Directory of the database: the constructor either strips a trailing "dht"/"lat" or ensures a
   * trailing separator, e.g. "C:/VPF/dht" and "C:/VPF" both become "C:/VPF/". equals and hashCode
   * depend on it.
   */
  private String pathName;

  /**
   * databaseTable is always set once construction succeeds; libraryTable and dataQualityDescriptor
   * stay null until first needed.
   */
  private DatabaseHeaderTable databaseTable;
  private VpfLibraryBoundsTable libraryTable;
  private TLcdVPFDataQualityDescriptor dataQualityDescriptor;

  /**
   * Constructor to create a TLcdVPFDatabase instance from the given full path name.
   * <p/>
   * The following steps are taken to obtain the VPF database directory, based on the name specified:
   * <ol>
   * <li>If the name ends with 'dht' or 'lat' (case-insensitive), these 3 characters are removed.</li>
   * <li>Else, if the name ends with 'dht.' or 'lat.' (case-insensitive), these 4 characters are removed.</li>
   * <li>Else, if the name does not end with a path separator, a '/' is added.</li>
   * <li>The database header table is searched in the resulting path.</li>
   * </ol>
   *
   * @param aSourceName the full pathname.
   * @throws TLcdCodecException if the database header table could not be decoded.
   * @throws FileNotFoundException if no database header table can be found.
   */
  public TLcdVPFDatabase(String aSourceName) throws TLcdCodecException, FileNotFoundException {
    this(aSourceName, new TLcdInputStreamFactory());
  }

  /**
   * Constructor to create a TLcdVPFDatabase instance from the given full path name, using the given {@link com.luciad.io.ILcdInputStreamFactory}
   * to obtain {@link java.io.InputStream InputStreams} for data files in the VPF database.
   * <p/>
   * The following steps are taken to obtain the VPF database directory, based on the name specified:
   * <ol>
   * <li>If the name ends with 'dht' or 'lat' (case-insensitive), these 3 characters are removed.</li>
   * <li>Else, if the name ends with 'dht.' or 'lat.' (case-insensitive), these 4 characters are removed.</li>
   * <li>Else, if the name does not end with a path separator, a '/' is added.</li>
   * <li>The database header table is searched in the resulting path.</li>
   * </ol>
   *
   * @param aSourceName the full pathname.
   * @param aInputStreamFactory the factory that will handle opening {@link java.io.InputStream InputStreams} for database files.
   * @throws TLcdCodecException if the database header table could not be decoded.
   * @throws FileNotFoundException if no database header table can be found.
   */
  public TLcdVPFDatabase( String aSourceName, ILcdInputStreamFactory aInputStreamFactory ) throws TLcdCodecException, FileNotFoundException {
    // Name and description are passed as null here and filled in from the header table further
    // down.
    super( aSourceName, new VpfInputStreamFactory(aInputStreamFactory), null, null, null);
    // Suffix tests are case-insensitive: "C:/VPF/DHT" becomes "C:/VPF/" and "C:/VPF/lat." becomes
    // "C:/VPF/". Stripping leaves the preceding separator in place, so no "/" is appended in those
    // branches.
    if ( aSourceName.toLowerCase().endsWith("dht" ) ||
         aSourceName.toLowerCase().endsWith( "lat" ) ) {
      aSourceName = aSourceName.substring( 0, aSourceName.length() - 3 );
    }
    else if ( aSourceName.toLowerCase().endsWith("dht." ) ||
              aSourceName.toLowerCase().endsWith("lat." ) ) {
      aSourceName = aSourceName.substring( 0, aSourceName.length() - 4 );
    }
    else {
      // Both separator styles are accepted regardless of platform, so "C:\VPF\" is left as is and
      // "C:/VPF" becomes "C:/VPF/".
      if ( !aSourceName.endsWith("/") &&
           !aSourceName.endsWith("\\") &&
           !aSourceName.endsWith( File.separator ) ) {
        aSourceName = aSourceName + "/";
      }
    }
    this.pathName = aSourceName;

    // A null path means no header table was found, which is reported as FileNotFoundException.
    String dht_source = inputStreamFactory.getPath( pathName, "dht" );
    if ( dht_source != null ) {
      try {
        databaseTable = new DatabaseHeaderTable( dht_source, inputStreamFactory );
      }
      catch ( Exception e ) {
        sLogger.error( e.getMessage(), e );
        throw new TLcdCodecException( e.getMessage() );
      }
      // The database name and description come from the header table, overriding the nulls given
      // to the superclass.
      fName = databaseTable.getDatabaseName();
      description = databaseTable.getDatabaseDescription();
    }
    else {
      throw new FileNotFoundException( "Could not find DHT file in directory " + pathName );
    }

  }

  /**
   * Returns the path name of this database.
   *
   * @return the path name of this database.
   */
  public String getPathName() {
    return pathName;
  }

  /**
   * Returns an array of accessible libraries for this database.
   *
   * @return An array of accessible libraries for this database.
   */
  public TLcdVPFLibrary[] getLibraries() {
    return retrieveLibraries();
  }

  /**
   * Returns an array of accessible libraries for this database
   * inside a certain bounding rectangle.
   *
   * @param aBounds the bounds to filter the libraries.
   * @return An array of accessible libraries for this database.
   */
  public TLcdVPFLibrary[] getLibraries( ILcdBounds aBounds ) {
    return retrieveLibraries( aBounds );
  }

  /**
   * Returns the Library Names.
   *
   * @return the names of the accessible libraries.
   */
  public String[] getLibraryNames() {
    // Empty array, never null, when the LAT table cannot be loaded.
    ensureLibraryTableLoaded();
    if ( libraryTable == null ) {
      return new String[]{};
    }
    String[] names = libraryTable.getLibraryNames();
    List names_list = new ArrayList();
    for ( int i = 0; i < names.length; i++ ) {
      // Only names whose library directory with a "cat" file resolves are returned; LAT order is
      // kept.
      if ( inputStreamFactory.resolveDirectoryPath ( pathName, names[i], "cat" ) != null ) {
        names_list.add( names[i] );
      }
    }
    String[] names_array = new String[ names_list.size() ];
    names_list.toArray( names_array );
    return names_array;
  }

  /**
   * Returns the accessible library with the given name.
   *
   * @param aLibraryName a name of an accessible library.
   * @return the accessible library with the given name.
   */
  public TLcdVPFLibrary getLibrary( String aLibraryName ) {
    ensureLibraryTableLoaded();
    if ( libraryTable == null ) {
      return null;
    }
    // The name is replaced by its LAT spelling so the cache holds one entry per library whatever
    // case the caller used; it becomes null if the LAT does not list it.
    aLibraryName = findLibraryNameIgnoreCase( aLibraryName );
    TLcdVPFLibrary library = (TLcdVPFLibrary)libraryCache.get( aLibraryName );
    // Libraries are created once and cached, so repeated calls return the same instance. Null is
    // returned without caching when bounds, the directory, or reading fail, and such a lookup is
    // retried on the next call.
    if ( library == null ) {
      try {
        TLcdLonLatBounds bounds = libraryTable.getBounds( aLibraryName );
        if ( bounds != null ) {
          String source = inputStreamFactory.resolveDirectoryPath( pathName, aLibraryName, "cat" );
          if ( source != null ) {
            library = new TLcdVPFLibrary( source, inputStreamFactory, this, aLibraryName, bounds );
            libraryCache.put( aLibraryName, library );
          }
          else {
            sLogger.warn( "Could not find library " + aLibraryName + "in database " + pathName );
          }
        }
      }
      catch ( IOException e ) {
        sLogger.error( e.getMessage(), e );
      }
    }
    return library;
  }

  /**
   * Returns the geographic bounding rectangle of the library with the given name,
   * as {left, bottom, right, top}.
   *
   * @param aLibraryName a library name.
   * @return the geographic bounding rectangle, or null if it is not available.
   */
  public float[] retrieveLibraryBoundingRectangle( String aLibraryName ) {
    ensureLibraryTableLoaded();
    if ( libraryTable == null ) {
      return null;
    }

    // Converts the bounds to {left, bottom, right, top} as floats, e.g. location (10, 40) with
    // width 5 and height 2 gives {10, 40, 15, 42}.
    float[] bounds_array = new float[4];
    ILcdBounds bounds = libraryTable.getBounds( aLibraryName );
    if ( bounds == null ) {
      return null;
    }

    //Bounds are kept in longitude/latitude, not easting/northing.
    bounds_array[0] = (float) bounds.getLocation().getX(); //Left
    bounds_array[1] = (float) bounds.getLocation().getY(); //Bottom
    bounds_array[2] = (float) ( bounds.getLocation().getX() + bounds.getWidth() ); //Right
    bounds_array[3] = (float) ( bounds.getLocation().getY() + bounds.getHeight() ); //Top
    return bounds_array;
  }

  /**
   * Returns the data quality descriptor.
   *
   * @return The data quality descriptor, or null if no data quality table is available.
   */
  public TLcdVPFDataQualityDescriptor getDataQualityDescriptor() {
    // Stays null when there is no DQT table or it failed to load; loading is retried on each call
    // while it is null.
    ensureDataQualityDescriptorLoaded();
    return dataQualityDescriptor;
  }

  // Implementation of ILcdFeatured and ILcdFeaturedDescriptor.
  public int getFeatureCount() {
    // The count comes from fFeatureNames, so the switch in getFeature must cover the same indices
    // 0 to 6.
    return fFeatureNames.length;
  }

  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    switch ( aIndex ) {
      case DATABASE_NAME:
        // databaseTable is non-null here because the constructor throws when it cannot be read.
        return databaseTable.getDatabaseName();
      case DATABASE_DESCRIPTION:
        return databaseTable.getDatabaseDescription();
      case ORIGINATOR:
        return databaseTable.getOriginator();
      case ADDRESSEE:
        return databaseTable.getAddressee();
      case SECURITY__CLASS:
        return databaseTable.getSecurityClass();
      case RELEASABILITY:
        return databaseTable.getReleasability();
      case EDITION_NUMBER:
        return databaseTable.getEditionNumber();
      default:
        throw new IndexOutOfBoundsException( "" + aIndex );
    }
  }

  public void setFeature( int aIndex, Object aFeature )
          throws IllegalArgumentException {
    throw new IllegalArgumentException( "This object is immutable." );
  }

  public boolean canSetFeature( int aIndex ) {
    return false;
  }

  public String getFeatureName( int aIndex ) {
    // Out-of-range indices give "?" instead of throwing, unlike getFeature.
    if ( aIndex >= 0 && aIndex < fFeatureNames.length ) {
      return fFeatureNames[ aIndex ];
    }
    return "?";
  }

  public int getFeatureIndex( String aName ) {
    for ( int i = 0; i < fFeatureNames.length; i++ ) {
      // Exact, case-sensitive match against fFeatureNames; -1 when the name is unknown.
      if ( fFeatureNames[ i ].equals( aName ) ) {
        return i;
      }
    }
    return -1;
  }

  public Class getFeatureClass( int aIndex ) {
    // Every field is reported as String, for any index without a range check.
    return String.class;
  }

  // Package visible methods
  TLcdLonLatBounds getLibraryBounds( String aLibraryName ) {
    ensureLibraryTableLoaded();
    if ( libraryTable == null ) {
      return null;
    }
    return libraryTable.getBounds( aLibraryName );
  }

  // Private methods
  synchronized private void ensureLibraryTableLoaded() {
    // Synchronized so concurrent first calls decode the LAT only once. On failure the error is
    // logged and libraryTable stays null, so every later call tries again and logs again.
    if ( libraryTable == null ) {
      try {
        decodeLAT( false );
      }
      catch ( TLcdCodecException e ) {
        sLogger.error( e.getMessage(), e );
      }
      catch ( FileNotFoundException e ) {
        sLogger.error( e.getMessage(), e );
      }
    }
  }

  synchronized private void ensureDataQualityDescriptorLoaded() {
    // Same lazy, retry-on-failure loading as ensureLibraryTableLoaded, guarded by the same lock.
    if ( dataQualityDescriptor == null ) {
      try {
        // Try to create a data quality descriptor if the DQT table exists.
        String dqt = inputStreamFactory.getPath( pathName, "dqt" );
        if ( dqt != null ) {
          DataQualityTable table = new DataQualityTable( dqt, inputStreamFactory );
          dataQualityDescriptor = DataQualityDescriptors.createDataQualityDescriptor( table );
        }
      }
      catch ( IOException e ) {
        sLogger.error( e.getMessage(), e );
      }
    }
  }

  private String findLibraryNameIgnoreCase( String aLibraryName ) {
    ensureLibraryTableLoaded();
    if ( libraryTable == null ) {
      return null;
    }
    // Returns the name as spelled in the LAT table, matched case-insensitively.
    String[] latLibraryNames = libraryTable.getLibraryNames();
    for ( String  latLibraryName : latLibraryNames ) {
      if ( latLibraryName.equalsIgnoreCase( aLibraryName ) ) {
        return latLibraryName;
      }
    }
    return null;
  }


  /**
   * Constructor to create a TLcdVPFDatabase instance from the given full path name.
   * The buffer is not used.
   *
   * @param aSourceName the full pathname of this database.
   * @param aBuffer an input buffer, ignored.
   * @throws TLcdCodecException if the database header table could not be decoded.
   * @throws FileNotFoundException if no database header table can be found.
   */
  public TLcdVPFDatabase( String aSourceName, ILcdBuffer aBuffer ) throws TLcdCodecException, FileNotFoundException {
    // The buffer argument is dropped; this is identical to the single-argument constructor.
    this( aSourceName );
  }

  //Parsing methods
  protected void decodeDHT() throws TLcdCodecException, FileNotFoundException {
    //The DHT file is already decoded in the constructor.
  }

  /**
   * Decodes the library attribute table associated with this database.
   *
   * @param aInitLibs not used.
   * @throws TLcdCodecException if an error occurs during decoding
   * @throws FileNotFoundException if the required decoding file does
   *                                       not exist
   */
  public void decodeLAT( boolean aInitLibs ) throws TLcdCodecException, FileNotFoundException {
    try {
      // Public and unconditional: calling it again re-reads the LAT and replaces libraryTable, but
      // libraries already in libraryCache are kept.
      String latSource = inputStreamFactory.getPath( pathName, "lat" );
      if ( latSource == null ) {
        throw new FileNotFoundException( "Could not find LAT file in directory " + pathName );
      }
      libraryTable = new VpfLibraryBoundsTable( latSource, inputStreamFactory );
    }
    catch ( FileNotFoundException e ) {
      // FileNotFoundException is an IOException, so without this clause it would be wrapped by the
      // next catch; callers get it unchanged.
      throw e;
    }
    catch ( IOException e ) {
      sLogger.error( e.getMessage(), e );
      throw new TLcdCodecException( e.getMessage() );
    }
  }

  // Methods that actually get the objects
  public TLcdVPFLibrary[] retrieveLibraries() {
    // Entries may be null when getLibrary fails for a listed name, e.g. when the LAT has no bounds
    // for it.
    String[] library_names = getLibraryNames();
    TLcdVPFLibrary[] libraries = new TLcdVPFLibrary[library_names.length];
    for ( int i = 0; i < libraries.length; i++ ) {
      libraries[i] = getLibrary( library_names[i] );
    }
    return libraries;
  }

  /**
   * Retrieves a <code>TLcdVPFLibrary</code> array containing those
   * <code>TLcdVPFLibrary</code> whose bounds interact with the given
   * <code>ILcdBounds</code> <code>aBounds</code>.
   */
  public TLcdVPFLibrary[] retrieveLibraries( ILcdBounds aBounds ) {
    ensureLibraryTableLoaded();
    List libraries = new ArrayList();
    // When the LAT cannot be loaded this array is empty, so libraryTable is never dereferenced
    // while null.
    String[] names = getLibraryNames();
    for ( int i = 0; i < names.length; i++ ) {
      ILcdBounds bounds = libraryTable.getBounds( names[i] );
      if ( aBounds.interacts2D( bounds ) ) {
        libraries.add( getLibrary( names[i] ) );
      }
    }
    TLcdVPFLibrary[] libraries_array = new TLcdVPFLibrary[libraries.size()];
    libraries.toArray( libraries_array );
    return libraries_array;
  }

  /**
   * Returns the name of this database.
   *
   * @return the name of this database.
   */
  public String toString() {
    return getName();
  }

  /**
   * Compares its two objects for equality.
   *
   * @param o the reference object with which to compare.
   * @return true if this object is the same as the argument; false otherwise.
   */
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    TLcdVPFDatabase that = (TLcdVPFDatabase) o;

    // Equality rests on pathName alone, so two instances for the same directory are equal even
    // with different stream factories; hashCode uses the same field.
    if ( !pathName.equals( that.pathName ) ) return false;

    return true;
  }


  /**
   * Returns the hash code of the underlying path name.
   *
   * @return the hash code of the underlying path name.
   */
  public int hashCode() {
    return pathName.hashCode();
  }

  DatabaseHeaderTable getDatabaseTable() {
    return databaseTable;
  }

  VpfLibraryBoundsTable getLibraryTable() {
    ensureLibraryTableLoaded();
    return libraryTable;
  }

  /**
   * Sets the detailed log mode for this class on or off.
   * If set on, all instances and subclasses will report detailed messages.
   *
   * @param aClassTraceOn the true for detailed report; false for no detailed report.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the static logger, which affects every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Enables or disables detailed trace messages for this instance.
   *
   * @param aTraceOn the true for detailed report; false for no detailed report.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Although called on an instance, this reassigns the static logger shared by all instances.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether detailed reporting is set for this class.
   *
   * @return true if detailed reporting is set; false otherwise.
   */
  static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns whether detailed reporting is set for this instance.
   *
   * @return true if detailed reporting is set; false otherwise.
   */
  public boolean isTraceOn() {
    // Reads the same static logger as isClassTraceOn, so it reflects the last setting made through
    // either method.
    return sLogger.isTraceEnabled();
  }
}
