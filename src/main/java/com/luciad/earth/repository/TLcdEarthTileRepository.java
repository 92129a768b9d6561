package com.luciad.earth.repository;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.repository.codec.ILcdEarthTileSetCoverageCodec;
import com.luciad.earth.repository.codec.TLcdEarthTileSetCoverageCodec;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthIterableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.TLcdEarthTileSetIterationException;
import com.luciad.internal.earth.repository.codec.TLinByteArrayCodec;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinTileDataCodecUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import jdbm.helper.IterationException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A repository of tiles that is persisted to disk. Tiles can be retrieved, added and removed,
 * and coverages can be added to the repository.
 *
 * <p>A new repository can be created from an existing tile set: the directory tree is created and the
 * structure of the tile set (bounds, level count and tile counts per level) is written to disk.</p>
 *
 * <p>To be able to store coverages and their associated tiles, and to resolve them again from the repository,
 * the repository uses one or more <code>ILcdEarthTileDataCodec</code>. These codecs can be added by using the
 * methods <code>addTileDataCodec</code>.</p>
 *
 * <p>After adding one codec, the encoded data format of the other codecs should be compatible with the codecs
 * already present: only one encoded data format is allowed per coverage. When retrieving tiles, the method
 * <code>isFormatSupported</code> can be used to verify if it will be possible to decode.
 * The decoded format of the codec is the format in which tiles will be returned.</p>
 *
 * <p>In order to persist the tile stores to disk, call the method <code>commit</code>. The method
 * <code>dispose</code> closes all tile stores of the repository.</p>
 *
 * <p>In order to load an existing repository from disk, use a constructor without {@link com.luciad.earth.tileset.ILcdEarthTileSet}.
 * Two modes are possible: either using an existing repository in read-only mode, or a repository
 * that is also write-enabled. The write-enabled repository supports adding coverages and tiles.
 * </p>
 *
 * <p>
 * A <code>TLcdEarthTileRepository</code> guards its internal state with a read-write lock, so it can be
 * used from multiple threads.
 * </p>
 */
public class TLcdEarthTileRepository implements ILcdEarthEditableTileSet, ILcdEarthIterableTileSet
{

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthTileRepository.class.getName() );

  public static final String ROOT_FILENAME = "tilerepository.cfg";
  public static final String METADATA_FILENAME = "tilerepository_metadata.xml";

  // The codecs that have been added by the user to convert between different
  // formats within this repository.
  private final TLinTileDataCodecUtil userCodecs = new TLinTileDataCodecUtil();

  // The codecs that are required to make the repository tiles available in their native formats.
  private final TLinTileDataCodecUtil decodingCodecs = new TLinTileDataCodecUtil();

  private final ArrayList<ILcdEarthTileSetCoverage> coverages = new ArrayList<ILcdEarthTileSetCoverage>();
  private final HashMap<String, CoverageInfo> coverageInfos = new HashMap<String, CoverageInfo>();
  private boolean disposed = false;
  private ILcdModelReference fModelReference;
  private ILcdBounds fBounds;
  private int levelCount;
  private String repositoryName;
  private boolean readOnly = false; // read-write by default
  private long[] tileColumnCounts; // number of columns in each level
  private long[] tileRowCounts; // number of rows in each level
  private final ILcdEarthTileSetCoverageCodec coverageCodec; // for creating coverage metadata
  private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

  /**
   * Default constructor.
   * @param aCoverageCodec a custom codec that will be used to encode
   * the tileset coverage meta-data. The same coverage codec must be used
   * everytime that a tileset will be loaded from disk.
   */
  private TLcdEarthTileRepository( ILcdEarthTileSetCoverageCodec aCoverageCodec )
  {
    coverageCodec = aCoverageCodec;
  }

  /**
   * Creates a tile repository in read-write mode (i.e. with write operations available).
   * <p/>
   * This constructor can be used to create empty
   * tile repositories on disk. The repository directory will be created if needed
   * and the structure of the tile set will be written to it. This constructor will use the default
   * serializing scheme to store the coverage structure of the tile set to disk when necessary.
   * 
   * @param aRepositoryName the directory name of the repository that will be created
   * @param aTileSet the non-<code>null</code> tile set from which to create the repository
   * 
   * @throws IOException when the tile set cannot be created
   */
  public TLcdEarthTileRepository( String aRepositoryName, ILcdEarthTileSet aTileSet ) throws IOException
  {
    this( new TLcdEarthTileSetCoverageCodec() );
    createStructure( aRepositoryName, aTileSet );
  }

  /**
   * Creates a tile repository that refers to an existing (path of an) existing tile repository on disk.
   * 
   * @param aRepositoryName the name of an existing repository root path
   * @param aReadOnly <code>true</code> if this repository will not support any write operations;
   * <code>false</code> if write operations (e.g. to {@link #addTileSetCoverage(com.luciad.earth.tileset.ILcdEarthTileSetCoverage) add coverages},
   * and {@link #addTile(com.luciad.earth.tileset.ALcdEarthTile, Object) add tiles}) are available.
   * @throws IOException when the configuration files are missing or contains invalid properties
   */
  public TLcdEarthTileRepository( String aRepositoryName,
                                  boolean aReadOnly ) throws IOException
  {
    this( new TLcdEarthTileSetCoverageCodec() );
    loadStructure( aRepositoryName, aReadOnly );
  }

  /**
   * Creates a tile repository in read-write mode (i.e. with write operations available).
   * <p/>
   * This constructor can be used to create empty
   * tile repositories on disk. The repository directory will be created if needed
   * and the structure of the tile set will be written to it.
   *
   * @param aRepositoryName the directory name of the repository that will be created
   * @param aTileSet the non-<code>null</code> tile set from which to create the repository
   * @param aCoverageCodec a custom codec that will be used to encode
   * the tileset coverage meta-data. The same coverage codec must be used
   * everytime that a tileset will be loaded from disk.
   * @throws IOException when the tile set cannot be created
   */
  public TLcdEarthTileRepository( String aRepositoryName,
                                  ILcdEarthTileSet aTileSet,
                                  ILcdEarthTileSetCoverageCodec aCoverageCodec ) throws IOException
  {
    this( aCoverageCodec );
    createStructure( aRepositoryName, aTileSet );
  }

  /**
   * Creates a tile repository that refers to an existing (path of an) existing tile repository on disk.
   * @param aRepositoryName the name of an existing repository root path
   * @param aCoverageCodec a custom codec that will be used to decode
   * the tileset coverage meta-data. The same coverage codec must be used
   * everytime that a tileset will be loaded from disk.
   * @param aReadOnly <code>true</code> if this repository will not support any write operations;
   * <code>false</code> if write operations (e.g. to {@link #addTileSetCoverage(com.luciad.earth.tileset.ILcdEarthTileSetCoverage) add coverages},
   * and {@link #addTile(com.luciad.earth.tileset.ALcdEarthTile, Object) add tiles}) are available.
   * @throws IOException when the configuration files are missing or contains invalid properties
   */
  public TLcdEarthTileRepository( String aRepositoryName,
                                  ILcdEarthTileSetCoverageCodec aCoverageCodec,
                                  boolean aReadOnly ) throws IOException
  {
    this( aCoverageCodec );
    loadStructure( aRepositoryName, aReadOnly );
  }


  /**
   * Adds a <code>ILcdEarthTileDataCodec</code> to this repository that will be used for all coverages
   * with which the codec is compatible.
   * @param aTileDataCodec the codec that can encode/decode the tiles
   */
  public void addTileDataCodec( ILcdEarthTileDataCodec aTileDataCodec )
  {
    // Add the codec to all compatible coverages
    Lock lock = readWriteLock.writeLock();
    lock.lock();
    try {
      for ( int i = 0; i < getTileSetCoverageCount(); ++i ) {
        ILcdEarthTileSetCoverage coverage = getTileSetCoverage( i );
        if ( isCodecCompatible( coverage.getName(), aTileDataCodec ) ) {
          addTileDataCodec( coverage.getName(), aTileDataCodec );
        }
      }
    } finally {
      lock.unlock();
    }
  }

  public void addTileDataCodec( String aCoverageName, ILcdEarthTileDataCodec aTileDataCodec )
  {
    Lock lock = readWriteLock.writeLock();
    lock.lock();
    try {
      String failReason = findCodecConflict( aCoverageName, aTileDataCodec );
      if ( failReason != null ) {
        throw new IllegalArgumentException( failReason );
      }
      userCodecs.addTileDataCodec( aCoverageName, aTileDataCodec );
    } finally {
      lock.unlock();
    }
  }

  private boolean isCodecCompatible( String aCoverageName, ILcdEarthTileDataCodec aTileDataCodec )
  {
    return findCodecConflict( aCoverageName, aTileDataCodec ) == null;
  }

  private String findCodecConflict( String aCoverageName, ILcdEarthTileDataCodec aTileDataCodec )
  {
    ILcdEarthTileSetCoverage coverage = getTileSetCoverage( aCoverageName );
    if ( coverage != null &&
         !TLinTileDataCodecUtil.canEncodeTo( aTileDataCodec, coverage.getNativeFormat() ) ) {
      // Cannot use codec as it will not be decodable to coverage native format.
      return "Codec [" + aTileDataCodec + "] is not compatible with coverage [" +
             coverage.getName() + "]" + "; coverage native format is [" +
             coverage.getNativeFormat() + "]";
    }
    // pick arbitrary codec to keep a single encoding format in the tilerepository.
    Collection<? extends ILcdEarthTileDataCodec> codecs =
            userCodecs.getTileDataCodecs( aCoverageName );
    ILcdEarthTileDataCodec firstCodec = !codecs.isEmpty() ?
                                        codecs.iterator().next() :
                                        null;
    if ( firstCodec != null &&
         !TLinTileDataCodecUtil.canEncodeTo( aTileDataCodec, firstCodec.getEncodedDataFormat() ) ) {
      // same encoded format for all tiles required.
      return "Codec [" + aTileDataCodec +
             "] is not compatible with previously added codecs; previous " +
             "codec encoded format is [" + firstCodec.getEncodedDataFormat() + "]";
    }
    return null;
  }

  public boolean removeTileDataCodec( ILcdEarthTileDataCodec aTileDataCodec )
  {
    Lock lock = readWriteLock.readLock();
    lock.lock();
    try {
      boolean ret = false;
      for ( int i = 0; i < getTileSetCoverageCount(); i++ ) {
        ret |= removeTileDataCodec( getTileSetCoverage( i ).getName(), aTileDataCodec );
      }
      return ret;
    } finally {
      lock.unlock();
    }
  }

  public boolean removeTileDataCodec( String aCoverageName, ILcdEarthTileDataCodec aTileDataCodec )
  {
    return userCodecs.removeTileDataCodec( aCoverageName, aTileDataCodec );
  }

  public Collection<ILcdEarthTileDataCodec> getTileDataCodecs( String aCoverageName )
  {
    return userCodecs.getTileDataCodecs( aCoverageName );
  }

  /**
   * Loads the structure parameters and coverage information of an existing repository from disk
   * and opens the tile stores of its coverages.
   */
  private void loadStructure( String aRepositoryName, boolean aReadOnly ) throws IOException
  {
    repositoryName = aRepositoryName;
    readOnly = aReadOnly;
    Properties structureProps = new Properties();
    int coverageCount = 0;
    try (InputStream stream =
                 new BufferedInputStream( new FileInputStream( new File( repositoryName + '/' + ROOT_FILENAME ) ) ) ) {
      structureProps.load( stream );
      // Level count of the repository.
      levelCount = Integer.valueOf( structureProps.getProperty( "levelCount" ) );
      // Row and column count per level.
      tileColumnCounts = new long[levelCount];
      tileRowCounts = new long[levelCount];
      for ( int l = 0; l < levelCount; ++l ) {
        tileColumnCounts[l] = ( Long.valueOf(
                structureProps.getProperty( "level" + l + ".tileColumnCount" ) ) );
        tileRowCounts[l] = ( Long.valueOf(
                structureProps.getProperty( "level" + l + ".tileRowCount" ) ) );
      }
      // Only the 2D part of the bounds is read back; the "boundsZ" and "boundsDepth" values that
      // saveStructure writes are ignored on load.
      fBounds = new TLcdXYBounds(
              Double.parseDouble( structureProps.getProperty( "boundsX" ) ),
              Double.parseDouble( structureProps.getProperty( "boundsY" ) ),
              Double.parseDouble( structureProps.getProperty( "boundsWidth" ) ),
              Double.parseDouble( structureProps.getProperty( "boundsHeight" ) ) );
      coverageCount =
              Integer.valueOf( structureProps.getProperty( "coverageCount" ) );
    }

    // load the tileset coverages.
    for ( int i = 0; i < coverageCount; ++i ) {
      // Coverage files are addressed by index ("coverage0.cfg", "coverage1.cfg", ...), not by
      // name, so the order of coverages must match the order in which they were added and saved.
      String coverageBase = repositoryName + "/" + "coverage" + i;
      File f = new File( coverageBase + ".cfg" );
      String coverageName = structureProps.getProperty( "coverageName" + i );
      try (InputStream input = new BufferedInputStream( new FileInputStream( f ) ) ) {
        if ( coverageCodec != null ) {
          ILcdEarthTileSetCoverage coverage = coverageCodec.decodeTileSetCoverage( input );
          // The store is opened before the coverage is registered, so a coverage whose store
          // cannot be opened is never added to the lists.
          ILcdEarthTileStore store = openCoverageStore( coverageBase );
          store.open();
          coverages.add( coverage );
          coverageInfos.put( coverage.getName(),
                             new CoverageInfo( coverage, store ) );
          // Every loaded coverage gets a pass-through byte codec for its native format, so its
          // tiles can be returned as stored even when no user codec has been added.
          decodingCodecs.addTileDataCodec( coverage.getName(),
                                           new TLinByteArrayCodec( coverage.getNativeFormat().getFormatName() ) );
        } else {
          // With a null coverage codec, the coverage is skipped, but its configuration file has
          // already been opened.
          sLogger.warn( "No decoders found for coverage " + coverageName + ", skipping." );
        }
      }
    }
  }

  /**
   * Creates the repository directory and writes the structure of the given tile set to it.
   */
  private void createStructure( String aRepositoryName, ILcdEarthTileSet aTileSet ) throws IOException
  {
    repositoryName = aRepositoryName;
    // create the root directory.
    File dirs = new File( repositoryName );
    // An existing directory is reused as is; only a failed creation of a missing directory is an
    // error.
    if ( !dirs.exists() && !dirs.mkdirs() ) {
      // failure to create tilestore directories
      throw new IOException( "Could not create necessary directories in path " +
                             repositoryName );
    }
    // copy the structure of the tile set.
    fBounds = new TLcdXYBounds( aTileSet.getBounds() );
    levelCount = aTileSet.getLevelCount();
    tileColumnCounts = new long[levelCount];
    tileRowCounts = new long[levelCount];
    for ( int l = 0; l < levelCount; l++ ) {
      tileColumnCounts[l] = aTileSet.getTileColumnCount( l );
      tileRowCounts[l] = aTileSet.getTileRowCount( l );
    }
    // The structure file is written at once, with a coverage count of zero, so a directory created
    // here can be reopened by a load constructor straight away.
    saveStructure();
  }

  private void saveStructure() throws IOException
  {
    Properties props = new Properties();
    try (BufferedOutputStream stream = new BufferedOutputStream(
            new FileOutputStream(
                    new File( repositoryName + "/" + ROOT_FILENAME ) ) ) ) {
      // set the level count in the structure.
      props.setProperty( "levelCount", String.valueOf( levelCount ) );
      ILcdBounds bounds = fBounds;
      props.setProperty( "boundsX", String.valueOf( bounds.getLocation().getX() ) );
      props.setProperty( "boundsY", String.valueOf( bounds.getLocation().getY() ) );
      props.setProperty( "boundsZ", String.valueOf( bounds.getLocation().getZ() ) );
      props.setProperty( "boundsWidth", String.valueOf( bounds.getWidth() ) );
      props.setProperty( "boundsHeight", String.valueOf( bounds.getHeight() ) );
      props.setProperty( "boundsDepth", String.valueOf( bounds.getDepth() ) );
      // The coverage count and names are taken from the in-memory list, so this file is rewritten
      // every time a coverage is added, to keep it in step with the coverage files.
      props.setProperty( "coverageCount", String.valueOf( coverages.size() ) );
      for ( int i = 0; i < coverages.size(); i++ ) {
        props.setProperty( "coverageName" + i, getTileSetCoverage( i ).getName() );
      }
      // set the tile count per level.
      for ( int l = 0; l < levelCount; ++l ) {
        props.setProperty( "level" + l + ".tileColumnCount",
                           String.valueOf( tileColumnCounts[l] ) );
        props.setProperty( "level" + l + ".tileRowCount",
                           String.valueOf( tileRowCounts[l] ) );
      }
      props.store( stream, "Repository structure" );
    }
  }

  @Override
  public void commit() throws IOException
  {
    // Only the read lock is taken: committing changes the stores, not the coverage maps, and each
    // store is wrapped in a SynchronizedTileStore.
    Lock lock = readWriteLock.readLock();
    lock.lock();
    try {

      for ( CoverageInfo coverageInfo : coverageInfos.values() ) {
        coverageInfo.store.commit();
      }
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void dispose()
  {
    Lock lock = readWriteLock.writeLock();
    lock.lock();
    try {
      Exception exception = null;
      // Every store is closed even if an earlier one fails; only the first failure is kept and
      // rethrown after the state has been cleared.
      for ( CoverageInfo coverageInfo : coverageInfos.values() ) {
        try {
          coverageInfo.store.close();
        } catch ( Exception e ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Dispose failed for coverage [" + coverageInfo + "]", e );
          }
          // close other stores as well, if any.
          if ( exception == null ) {
            exception = e;
          }
        }
      }
      // Only the user codecs are cleared; the decoding codecs stay, but every lookup after this
      // point fails in findCoverageInfo because disposed is set.
      userCodecs.clear();
      coverageInfos.clear();
      coverages.clear();
      fBounds = null;
      disposed = true;
      if ( exception != null ) {
        // The repository counts as disposed even when this exception is thrown, so a second
        // dispose finds no stores left to close.
        throw new RuntimeException( exception );
      }
    } finally {
      lock.unlock();
    }
  }

  @Override
  protected void finalize() throws Throwable
  {
    try {
      // dispose is called again on collection even after an explicit dispose; with the maps
      // already cleared, that call does nothing.
      dispose();
    } catch ( RuntimeException x ) {
      sLogger.debug( "Failed to close repository " + repositoryName, x );
    }
    super.finalize();
  }

  @Override
  public int getTileSetCoverageCount()
  {
    Lock lock = readWriteLock.readLock();
    lock.lock();
    try {
      return coverages.size();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public int getLevelCount()
  {
    return levelCount;
  }

  @Override
  public long getTileRowCount( int aLevel )
  {
    return tileRowCounts[aLevel];
  }

  @Override
  public long getTileColumnCount( int aLevel )
  {
    return tileColumnCounts[aLevel];
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage,
                           int aLevel,
                           long aTileX,
                           long aTileY,
                           ILcdGeoReference aGeoReference,
                           TLcdEarthTileFormat aFormat,
                           TLcdEarthTileOperationMode aMode,
                           ILcdEarthTileSetCallback aCallback,
                           Object aContext )
  {
    // the tile is produced synchronously and handed to the callback.
    ALcdEarthTile earthTile;
    // Runs synchronously on the calling thread; the operation mode is ignored.
    try {
      earthTile = produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext );
    } catch ( IOException e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Producing tile failed", e );
      }
      TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e );
      return;
    }
    if ( earthTile != null ) {
      aCallback.tileAvailable( earthTile, aContext );
    } else {
      // The tile was not available in the repository.
      aCallback.tileNotAvailable( aLevel, aTileX, aTileY, aCoverage,
                                  aGeoReference, aFormat, aContext, null, null );
    }
  }

  @Override
  public ILcdBounds getBounds()
  {
    return fBounds;
  }

  // ------------------------------------------------------------------------ 
  // Customized methods
  // ------------------------------------------------------------------------ 

  /**
   * Returns the name of the repository, i.e. the full repository directory.
   */
  public String getRepositoryName()
  {
    return repositoryName;
  }

  /**
   * Returns whether this instance of <code>TLcdEarthTileRepository</code> provides read-only access to this tile set.
   */
  public boolean isReadOnly()
  {
    return readOnly;
  }

  @Override
  public boolean containsTileSetCoverage( String aCoverageName )
  {
    Lock lock = readWriteLock.readLock();
    lock.lock();
    try {
      return coverageInfos.containsKey( aCoverageName );
    } finally {
      lock.unlock();
    }
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( String aCoverageName )
  {
    CoverageInfo coverageInfo = findCoverageInfo( aCoverageName );
    return coverageInfo != null ? coverageInfo.coverage : null;
  }

  @Override
  public void addTileSetCoverage( ILcdEarthTileSetCoverage aCoverage ) throws IOException
  {
    addTileSetCoverage( aCoverage, aCoverage.getName(), aCoverage.getNativeGeoReference() );
  }

  @Override
  public void addTileSetCoverage( ILcdEarthTileSetCoverage aCoverage,
                                  String aTargetName,
                                  ILcdGeoReference aTargetReference ) throws IOException
  {
    Lock lock = readWriteLock.writeLock();
    lock.lock();
    try {
      if ( readOnly ) {
        throw new IOException( "Cannot add coverages to a read-only repository." );
      }

      // Names are unique per repository; a second coverage with the same target name is rejected
      // before any file is written.
      if ( coverageInfos.containsKey( aTargetName ) ) {
        throw new IllegalArgumentException( "Coverage already added [" + aCoverage + "]" );
      }

      // The new coverage takes the next free index, which is also its file name, so indexes stay
      // dense from 0.
      int i = coverages.size();
      String coverageBase = repositoryName + "/" + "coverage" + i;

      // Make sure a codec is available for the target coverage
      ILcdEarthTileDataCodec codec = findCodecByName( aTargetName, null, null );
      if ( codec == null ) {
        throw new IllegalArgumentException(
                "Please add a tile codec before adding coverages." );
      }

      // The metadata is written, then read back, so the registered coverage is the decoded form,
      // which is what later loads from disk will see.
      try (OutputStream output = new BufferedOutputStream( new FileOutputStream( coverageBase + ".cfg" ) ) ) {
        // write the coverage meta-data.
        coverageCodec.encodeTileSetCoverageAs( aCoverage,
                                               aTargetName,
                                               aTargetReference,
                                               this,
                                               codec.getEncodedDataFormat(),
                                               output );
      }

      // reopen the written repository coverage and add it as a coverage.    
      ILcdEarthTileStore store = openCoverageStore( coverageBase );
      store.open();
      try (BufferedInputStream input = new BufferedInputStream( new FileInputStream( coverageBase + ".cfg" ) ) ) {
        ILcdEarthTileSetCoverage coverage = coverageCodec.decodeTileSetCoverage( input );
        coverages.add( coverage );
        // The key is the target name, while the decoding codec is registered under the name of the
        // decoded coverage; these are assumed to be equal.
        coverageInfos.put( aTargetName, new CoverageInfo( coverage, store ) );
        decodingCodecs.addTileDataCodec( coverage.getName(),
                                         new TLinByteArrayCodec( coverage.getNativeFormat().getFormatName() ) );
      }
      // Saved last, so the structure only counts a coverage after its metadata file and store
      // exist.
      saveStructure();
    } finally {
      lock.unlock();
    }
  }

  private SynchronizedTileStore openCoverageStore( String aCoverageBase ) throws IOException
  {
    // synchronized, batching and locking wrappers around the JDBM store of the coverage.
    return new SynchronizedTileStore( new BatchingTileStore(
            new LockingTileStore( aCoverageBase + ".lock", readOnly,
                                  new JdbmTileStore( aCoverageBase, readOnly ) ) ) );
  }

  /**
   * Returns the tile set coverage at the specified index.
   * @return the coverage at the specified index.
   */
  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( int aIndex )
  {
    Lock lock = readWriteLock.readLock();
    lock.lock();
    try {
      return coverages.get( aIndex );
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void updateTile( final ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    try {
      ALcdEarthTile earthTile = updateTile( aTile, aContext );
      if ( earthTile != null ) {
        aCallback.tileAvailable( earthTile, aContext );
      } else {
        aCallback.tileNotAvailable( aTile.getLevel(), aTile.getTileX(), aTile.getTileY(),
                                    aTile.getTileSetCoverage(), aTile.getGeoReference(), aTile.getDataFormat(),
                                    aContext, null, null );
      }
    } catch ( IOException e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Updating tile failed", e );
      }
      TLinEarthTileSetUtil.reportTileOperationException( aTile.getTileSetCoverage(), aTile.getLevel(),
              aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(),
              aCallback, aContext, e );
    }
  }

  @Override
  public void cancelTile( int aLevel,
                          long aTileX,
                          long aTileY,
                          ILcdEarthTileSetCoverage aCoverage,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext )
  {
    // Tiles are produced synchronously, so there is never a pending request to cancel.
    return;
  }

  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage,
                               int aLevel, long aX, long aY, Object aContext )
  {
    return getTileStore( aCoverage ).contains( aLevel, aX, aY );
  }

  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException
  {
    ILcdEarthTileStore store = getTileStore( aEarthTile.getTileSetCoverage() );
    ILcdEarthTileStore.TileValue value = store.get( aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY() );
    // a tile that is no longer stored is decoded as not available.
    if ( value != null && aEarthTile.getCreationDate().getTime() >= value.timeStamp.getTime() ) {
      return aEarthTile;
    }
    return decodeTile( aEarthTile.getTileSetCoverage(),
                       aEarthTile.getGeoReference(),
                       aEarthTile.getLevel(),
                       aEarthTile.getTileX(),
                       aEarthTile.getTileY(),
                       value,
                       aEarthTile.getDataFormat() );
  }

  @Override
  public void addTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException
  {
    // This is an IllegalArgumentException, unlike the IOException thrown by addTileSetCoverage in
    // read-only mode.
    if ( readOnly ) {
      throw new IllegalArgumentException( "Cannot add tiles to a read-only repository." );
    }
    // find the coverage as added in the repository by its name.
    String coverageName = aEarthTile.getTileSetCoverage().getName();
    // The coverage is looked up by name, so a tile carrying another instance of an equally named
    // coverage is accepted; an unknown name makes getTileStore throw.
    ILcdEarthTileSetCoverage coverage = getTileSetCoverage( coverageName );
    ILcdEarthTileStore store = getTileStore( coverage );
    // The codec is looked up as native format to tile format, and then used in the encoding
    // direction.
    ILcdEarthTileDataCodec codec = findCodec( coverage, aEarthTile.getDataFormat() );
    if ( !TLinReferenceUtil.equalForTransformation( aEarthTile.getGeoReference(),
                                                    coverage.getNativeGeoReference() ) ) {
      throw new IllegalArgumentException(
              "Cannot store tiles that are not in the coverage's native georeference.\n" +
              "Repository coverage reference: " + coverage.getNativeGeoReference() +
              " Actual tile reference: " + aEarthTile.getGeoReference() );
    }
    if ( codec == null ) {
      throw new IllegalArgumentException(
              "Cannot encode tile; no codec available for coverage " +
              aEarthTile.getTileSetCoverage().getName() +
              " and format " + aEarthTile.getDataFormat() );
    }
    // serialize the tile data using the codec.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try {
      codec.encodeTileData( aEarthTile.getData(), stream );
    } finally {
      stream.close();
    }
    byte[] tileData = stream.toByteArray();
    stream = new ByteArrayOutputStream();
    try {
      Properties props = new Properties();
      props.setProperty( "boundsX", String.valueOf( aEarthTile.getBounds().getLocation().getX() ) );
      props.setProperty( "boundsY", String.valueOf( aEarthTile.getBounds().getLocation().getY() ) );
      props.setProperty( "boundsZ", String.valueOf( aEarthTile.getBounds().getLocation().getZ() ) );
      props.setProperty( "boundsWidth", String.valueOf( aEarthTile.getBounds().getWidth() ) );
      props.setProperty( "boundsHeight", String.valueOf( aEarthTile.getBounds().getHeight() ) );
      props.setProperty( "boundsDepth", String.valueOf( aEarthTile.getBounds().getDepth() ) );
      // The write time is stored only as a property; decoding reads just the bounds, and the
      // timestamp used in updateTile comes from the store's value.
      props.setProperty( "modificationDate", Long.toString( System.currentTimeMillis() ) );
      props.store( stream, "Tile format" );
      stream.close();
    } finally {
      stream.close();
    }
    byte[] tileProperties = stream.toByteArray();
    // The properties and data are passed as two separate byte arrays so the bounds can be read
    // without decoding the data.
    store.put( aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY(), tileProperties, tileData );
  }

  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage,
                                    int aLevel,
                                    long aX,
                                    long aY,
                                    ILcdGeoReference aGeoReference,
                                    TLcdEarthTileFormat aFormat,
                                    Object aContext ) throws IOException
  {
    ILcdEarthTileStore store = getTileStore( aCoverage );
    ILcdEarthTileStore.TileValue value = store.get( aLevel, aX, aY );
    return decodeTile( aCoverage, aGeoReference, aLevel, aX, aY, value, aFormat );
  }

  @Override
  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference )
  {
    // find the coverage as added in the repository by its name.
    String coverageName = aCoverage.getName();
    ILcdEarthTileSetCoverage coverage = getTileSetCoverage( coverageName );
    // the tiler supports a single georeference
    return TLinReferenceUtil.equalForTransformation( coverage.getNativeGeoReference(), aGeoReference );
  }

  @Override
  public boolean isFormatSupported( ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat )
  {
    return findCodec( aCoverage, aFormat ) != null;
  }

  private ILcdEarthTileDataCodec findCodec( ILcdEarthTileSetCoverage aCoverage,
                                            TLcdEarthTileFormat aDecodedFormat )
  {
    return findCodecByName( aCoverage.getName(), aCoverage.getNativeFormat(), aDecodedFormat );
  }

  private ILcdEarthTileDataCodec findCodecByName( String aCoverageName,
                                                  TLcdEarthTileFormat aEncodedFormat,
                                                  TLcdEarthTileFormat aDecodedFormat )
  {
    // Always try user-created decoders first.
    ILcdEarthTileDataCodec codec = userCodecs.findOneCodec( aCoverageName, aEncodedFormat,
                                                            aDecodedFormat );

    if ( codec == null ) {
      // If no user codecs found, fall back to the native format codecs.
      codec = decodingCodecs.findOneCodec( aCoverageName, aEncodedFormat, aDecodedFormat );
    }
    return codec;
  }

  /**
   * Decodes the retrieved bytes into a tile.
   * @param aCoverage the coverage for which to return a tile.
   * @param aGeoReference the requested georeference for the decoding (must be the georeference of the coverage)
   * @param aLevel the level of the tile
   * @param aX the X position of the tile
   * @param aY the Y position of the tile
   * @param aValue the retrieved bytes from the store
   * @return the decoded tile, or <code>null</code> when <code>aValue</code> is <code>null</code>
   * @throws IOException when decoding fails
   */
  private ALcdEarthTile decodeTile( ILcdEarthTileSetCoverage aCoverage,
                                    ILcdGeoReference aGeoReference,
                                    int aLevel, long aX, long aY,
                                    ILcdEarthTileStore.TileValue aValue, TLcdEarthTileFormat aFormat ) throws IOException
  {
    if ( aValue != null ) {
      // find the coverage as added in the repository by its name.
      String coverageName = aCoverage.getName();
      ILcdEarthTileSetCoverage coverage = getTileSetCoverage( coverageName );
      ILcdEarthTileDataCodec codec = findCodec( coverage, aFormat );
      if ( codec == null ) {
        throw new IllegalArgumentException(
                "Cannot decode tile; no codec available for layer/format " +
                coverageName + "/" + aFormat );
      }
      // Tiles are only served in the native georeference; no reprojection takes place.
      if ( !TLinReferenceUtil.equalForTransformation(
              coverage.getNativeGeoReference(), aGeoReference ) ) {
        throw new IllegalArgumentException(
                "Cannot retrieve tile; tile coverage '" + coverage + '/' +
                coverageName + "' does not support georeference " + aGeoReference );
      }

      // in order to construct the tile, we need to read the bounds from the tile properties.
      InputStream tileStream = new ByteArrayInputStream( aValue.properties );
      TLcdXYZBounds tileBounds;
      try {
        Properties p = new Properties();
        p.load( tileStream );
        tileBounds = new TLcdXYZBounds(
                Double.parseDouble( p.getProperty( "boundsX" ) ),
                Double.parseDouble( p.getProperty( "boundsY" ) ),
                Double.parseDouble( p.getProperty( "boundsZ" ) ),
                Double.parseDouble( p.getProperty( "boundsWidth" ) ),
                Double.parseDouble( p.getProperty( "boundsHeight" ) ),
                Double.parseDouble( p.getProperty( "boundsDepth" ) ) );
      } finally {
        tileStream.close();
      }

      // read the tile data itself.
      InputStream tileStreamData = new ByteArrayInputStream( aValue.data );
      try {
        Object data = codec.decodeTileData( tileStreamData );

        ILcdGeoReference ref = coverage.getNativeGeoReference();

        // Always provide tile in native geo reference.
        return new TLinEarthMinNoDataTile( tileBounds, data, aLevel, aX, aY, coverage, ref, codec.getDecodedTileFormat(), aValue.timeStamp);
      } finally {
        tileStreamData.close();
      }
    }
    return null;
  }

  private ILcdEarthTileStore getTileStore( ILcdEarthTileSetCoverage aCoverage )
  {
    CoverageInfo coverageInfo = findCoverageInfo( aCoverage.getName() );
    if ( coverageInfo == null ) {
      throw new IllegalArgumentException( "Not a coverage of this tileset [" + aCoverage.getName() + "]" );
    }
    return coverageInfo.store;
  }

  private CoverageInfo findCoverageInfo( String aCoverageName )
  {
    Lock lock = readWriteLock.readLock();
    lock.lock();
    try {
      // Every lookup by name passes through here, so any use after dispose fails with
      // IllegalStateException instead of returning stale data.
      if ( disposed ) {
        // repository closed.
        throw new IllegalStateException( "Repository closed" );
      }
      CoverageInfo coverageInfo = coverageInfos.get( aCoverageName );
      return coverageInfo;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Removing coverages is not supported.
   * @param aCoverage the coverage that must be removed
   * @throws UnsupportedOperationException always
   */
  @Override
  public void removeTileSetCoverage( ILcdEarthTileSetCoverage aCoverage ) throws IOException
  {
    throw new UnsupportedOperationException( "Cannot remove tileset coverages." );
  }

  @Override
  public void removeTile( ALcdEarthTile aTile, Object aContext ) throws IOException
  {
    getTileStore( aTile.getTileSetCoverage() ).remove( aTile.getLevel(), aTile.getTileX(), aTile.getTileY() );
  }

  @Override
  public Iterator<ALcdEarthTile> iterator( ILcdEarthTileSetCoverage aCoverage,
                                           ILcdGeoReference aGeoReference,
                                           TLcdEarthTileFormat aFormat )
  {
    // find the coverage as added in the repository by its name.
    ILcdEarthTileSetCoverage coverage = getTileSetCoverage( aCoverage.getName() );
    // Besides a matching name, the coverage must be equal to the registered instance; this is
    // stricter than the name-only lookups elsewhere.
    if ( coverage == null || !coverage.equals( aCoverage ) ) {
      throw new IllegalArgumentException( "Not a coverage of this tileset [" + aCoverage.getName() + "]" );
    }
    if ( !isFormatSupported( aCoverage, aFormat ) ) {
      throw new IllegalArgumentException( "Not a supported format [" + aFormat + "] for coverage [" + aCoverage.getName() + "]" );
    }
    if ( !isGeoReferenceSupported( aCoverage, aGeoReference ) ) {
      throw new IllegalArgumentException( "Not a supported georeference [" + aGeoReference + "] for coverage [" + aCoverage.getName() + "]" );
    }
    ILcdEarthTileStore store = getTileStore( aCoverage );
    // A store that does not implement IterableTileStore is rejected here.
    if ( store instanceof IterableTileStore ) {
      IterableTileStore iterStore = (IterableTileStore) store;
      return new TileIterator( aCoverage, aFormat, iterStore );
    } else {
      throw new IllegalStateException( "Tile store is not iterable." );
    }
  }

  public void setModelReference( ILcdModelReference aModelReference )
  {
    fModelReference = aModelReference;

    // make sure that the bounds are compatible with the model reference
    if ( fBounds != null ) {
      boolean geodetic = TLinReferenceUtil.isGeodeticReference( aModelReference );
      boolean boundsGeodetic = fBounds instanceof TLcdLonLatBounds;
      if ( geodetic != boundsGeodetic ) {
        fBounds = geodetic ? new TLcdLonLatBounds( fBounds ) : new TLcdXYBounds( fBounds );
      }
    }
  }

  public ILcdModelReference getModelReference()
  {
    return fModelReference;
  }

  /**
   * Iterator implementation to iterate over tiles of the repository.
   */
  private class TileIterator implements Iterator
  {

    private final ILcdEarthTileSetCoverage coverage;
    private final IterableTileStore tileStore;
    private final Iterator tileIterator;
    private JdbmTileStore.TileKey currentEntry;
    private TLcdEarthTileFormat format;

    public TileIterator( ILcdEarthTileSetCoverage aCoverage,
                         TLcdEarthTileFormat aFormat,
                         IterableTileStore aTileStore )
    {
      coverage = aCoverage;
      tileStore = aTileStore;
      tileIterator = tileStore.iterator();
      currentEntry = null;
      format = aFormat;
    }

    @Override
    public boolean hasNext()
    {
      try {
        return tileIterator.hasNext();
      } catch ( IterationException e ) {
        // Store errors surface through Iterator methods as unchecked iteration exceptions; for
        // hasNext the tile is not known yet.
        throw new TLcdEarthTileSetIterationException( e.getException(), null );
      }
    }

    public ALcdEarthTile nextTile()
    {
      try {
        // currentEntry is cleared first, so that a failure in next() reports no tile and a later
        // remove() is rejected.
        currentEntry = null;
        currentEntry = (JdbmTileStore.TileKey) tileIterator.next();
        ILcdEarthTileStore.TileValue value = tileStore.get( currentEntry.level, currentEntry.x, currentEntry.y );
        return decodeTile( coverage, coverage.getNativeGeoReference(), currentEntry.level,
                           currentEntry.x, currentEntry.y, value, format );
      } catch ( IterationException e1 ) {
        throw new TLcdEarthTileSetIterationException( e1.getException(), currentTile() );
      } catch ( IOException e1 ) {
        throw new TLcdEarthTileSetIterationException( e1, currentTile() );
      }
    }

    private TLcdEarthTile currentTile()
    {
      if ( currentEntry != null ) {
        // This builds only a placeholder that identifies the failing position, with no bounds,
        // data or timestamp.
        return new TLcdEarthTile( null, null, currentEntry.level, currentEntry.x, currentEntry.y, coverage, coverage.getNativeGeoReference(), format, null );
      } else {
        return null;
      }
    }

    @Override
    public void remove()
    {
      if ( currentEntry == null ) {
        throw new IllegalStateException(
                "Cannot remove last tile." +
                "'next()' must be called before invoking 'remove()'" );
      }
      try {
        tileStore.remove( currentEntry.level, currentEntry.x, currentEntry.y );
        // Cleared after removal, so each next() allows at most one remove(), as Iterator requires.
        currentEntry = null;
      } catch ( IterationException e1 ) {
        throw new TLcdEarthTileSetIterationException( e1.getException(), currentTile() );
      }
    }

    @Override
    public Object next()
    {
      return nextTile();
    }
  }

  private static class CoverageInfo
  {
    final ILcdEarthTileSetCoverage coverage;
    final ILcdEarthTileStore store;

    public CoverageInfo( ILcdEarthTileSetCoverage aCoverage, ILcdEarthTileStore aTileStore )
    {
      coverage = aCoverage;
      store = aTileStore;
    }

    @Override
    public String toString()
    {
      return coverage != null ? coverage.getName() : null;
    }
  }
}
