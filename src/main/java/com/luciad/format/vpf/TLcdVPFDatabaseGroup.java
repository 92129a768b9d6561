package com.luciad.format.vpf;

import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Provides a mechanism to support the discovery of VPF databases.
 *
 * <h2>Use a Database Group</h2>
 *
 * This class wraps a single directory. Unlike the central VPF class (TLcdVPFDatabase), it can
 * group more than one VPF database together.
 *
 * <p>A directory that contains a DHT file is treated as a single VPF database; otherwise its
 * subdirectories are searched for VPF databases.</p>
 *
 * <blockquote>
 * <b>Find the VPF databases of the VPF database group:</b>
 * <br>
 * The VPF databases of the VPF database group are found via the method:
 * <pre>
 * <code>TLcdVPFDatabase[] databases = databaseGroup.getDatabases();</code>
 * </pre>
 * </blockquote>
 *
 * For example, a directory containing three distinct VPF databases could be organized in the following way:
 * <pre>
 * d:\CADRGDVD1   &nbsp;&nbsp;&nbsp;&lt;- VPF database group root directory
 *    VISUAL1M    &nbsp;&nbsp;&nbsp;&lt;- VPF database directory
 *    VISUAL2M    &nbsp;&nbsp;&nbsp;&lt;- VPF database directory
 *    VISUALTP    &nbsp;&nbsp;&nbsp;&lt;- VPF database directory
 * </pre>
 *
 * The following snippet shows how each of these three databases can be obtained separately:
 *
 * <pre>
 * <code>TLcdVPFDatabase dbMVST;
 * TLcdVPFDatabase dbVITP;
 * TLcdVPFDatabase db1M;
 *
 * TLcdVPFDatabaseGroup dbGroup = new TLcdVPFDatabaseGroup("d:\\CADRGDVD1");
 * TLcdVPFDatabase[] databases = dbGroup.getDatabases();
 * String dbName;
 * for ( int i = 0; i &lt; databases.length; i++ ) {
 *   dbName = databases[i].getName();
 *   if ( dbName.equals("VISUALTP") ) {
 *       dbVITP = databases[i];
 *   }
 *   else if ( dbName.equals("VISUAL2M") ) {
 *      dbMVST = databases[i];
 *   }
 *   else if ( dbName.equals("VISUAL1M") ) {
 *      db1M = databases[i];
 *   }
 * }
 * </code>
 * </pre>
 *
 * A convenient way to view data in a VPF database is to use the {@link TLcdVPFDatabasePanel}.
 */
public class TLcdVPFDatabaseGroup {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdVPFDatabaseGroup.class.getName() );
  private File directory;
  private TLcdVPFDatabase[] databases;

  /**
   * Constructor where the full pathname of the group of VPF databases is
   * specified. The given aPathName should point to the directory that
   * contains the available databases. A leading "file:" is removed, and if the
   * path points to a file, its parent directory is used.
   *
   * @param aPathName the full pathname to the VPF databases
   * @throws TLcdCodecException declared, but not thrown by this constructor.
   * @throws FileNotFoundException when the directory does not exist.
   */
  public TLcdVPFDatabaseGroup( String aPathName ) throws FileNotFoundException, TLcdCodecException {
    // Only the literal prefix is removed, e.g. "file:/data/vpf" becomes "/data/vpf"; nothing is
    // URL-decoded.
    if ( aPathName.startsWith( "file:" ) ) {
      aPathName = aPathName.substring( 5 );
    }
    directory = new File( aPathName );
    // A path to a file, such as a DHT file, is replaced by its directory.
    if ( directory.isFile() ) {
      directory = directory.getParentFile();
    }
    // Existence is checked after the file-to-directory substitution, so a missing file path fails
    // here.
    if ( !directory.exists() ) {
      throw new FileNotFoundException( directory.toString() + " could not be found." );
    }
  }

  /**
   * Return the pathname for this database group.
   *
   * @return the pathname for this database group.
   */
  public String getPathName() {
    return directory.getPath();
  }

  /**
   * Return the name of this database group.
   *
   * @return the name of this database group.
   */
  public String getName() {
    return directory.getName();
  }

  /**
   * Returns the VPF databases found in the directory of this group. They are searched once and cached.
   *
   * @return The databases that were found.
   */
  public TLcdVPFDatabase[] getDatabases() {
    // The search runs once; its result, even an empty array, is cached and returned on later
    // calls.
    if ( databases == null ) {
      databases = findDatabases( directory );
    }
    return databases;
  }

  /**
   * Returns the description of this database group, which is the directory name.
   *
   * @return the description of this database group.
   */
  public String getDescription() {
    return directory.getName();
  }

  /**
   * A directory that holds a DHT file yields exactly one database and its subdirectories are not
   * searched. Otherwise every subdirectory is searched recursively and the results are
   * concatenated in listing order.
   */
  private TLcdVPFDatabase[] findDatabases( File aParent ) {
    TLcdVPFDatabase[] databases = new TLcdVPFDatabase[ 0 ];
    File[] children = aParent.listFiles();
    // listFiles returns null when the path is not a directory or cannot be read; that counts as no
    // databases.
    if ( children == null ) {
      return new TLcdVPFDatabase[ 0 ];
    }
    for ( int i = 0; i < children.length; i++ ) {
      if ( children[ i ].getName().equalsIgnoreCase( "dht" ) ||
           children[ i ].getName().equalsIgnoreCase( "dht." ) ) {
        // databases is still empty at this point, so temp_databases has exactly one slot.
        TLcdVPFDatabase[] temp_databases = new TLcdVPFDatabase[ databases.length + 1 ];
        System.arraycopy( databases, 0, temp_databases, 0, databases.length );
        try {
          // If creation fails the warning is logged and the slot stays null, so callers may
          // receive null entries.
          temp_databases[ temp_databases.length - 1 ] =
              createDatabase( aParent.getPath() );
        }
        catch (TLcdCodecException e) {
          sLogger.warn( "Exception", e );
        }
        catch (FileNotFoundException e) {
          sLogger.warn( "Exception", e );
        }
        return temp_databases;
      }
    }
    for ( int i = 0; i < children.length; i++ ) {
      if ( children[ i ].isDirectory() ) {
        TLcdVPFDatabase[] child_databases = findDatabases( children[ i ] );
        TLcdVPFDatabase[] temp_databases = new TLcdVPFDatabase[ databases.length + child_databases.length ];
        System.arraycopy( databases, 0, temp_databases, 0, databases.length );
        System.arraycopy( child_databases, 0, temp_databases, databases.length, child_databases.length );
        databases = temp_databases;
      }
    }
    return databases;
  }

  /**
   * Create a VPF database from the given pathname.
   *
   * @param aPath a full path name to a VPF database.
   * @exception TLcdCodecException is thrown when there is an error reading the aPath name.
   * @exception FileNotFoundException is thrown when the aPath could not be found.
   * @return a VPF database.
   */
  protected TLcdVPFDatabase createDatabase( String aPath ) throws TLcdCodecException, FileNotFoundException {
    return new TLcdVPFDatabase( aPath );
  }
}
