/*
 * Gives access to the tile-store.xml file in a tile store directory through a MetadataCache that
 * keeps the last holder read or written. open must run first: it resolves the file path, then
 * reads the existing file or, when asked to create one, writes new metadata. The getters reuse the
 * cached holder until more than updatePeriodMillis have passed since the last read or write.
 * setMetadata and incrementUpdateSequence always reread the file, change the holder and write it
 * back while holding the cache's monitor.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.io.FileUtils;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.io.TLinFileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class TileStoreMetadataFile {
  /**
   * Reload period in milliseconds, read from a system property with a default of 1000; -1 makes
   * every load reread the file.
   */
  private static final int updatePeriodMillis = Integer.parseInt( System.getProperty( "com.luciad.fusion.tilestore.metadata.updatePeriodMilliSeconds", "1000" ) );

  private final Path tileStoreDir;
  /**
   * Set by open and null before it.
   */
  private Path metadataPath;
  private MetadataCache metadataCache;

  public TileStoreMetadataFile( Path tileStoreDir, TLinEnvironment environment ) {
    this.tileStoreDir = tileStoreDir;
    TileStoreMetadataCodec metadataCodec = new TileStoreMetadataCodec( environment );
    this.metadataCache = new MetadataCache( metadataCodec );
  }

  public void open( boolean create ) throws IOException {
    Path metadataPath = tileStoreDir.resolve( "tile-store.xml" );
    this.metadataPath = FileUtils.resolvePath( metadataPath.toString() );
    if ( !Files.exists( this.metadataPath ) ) {
      if ( !create ) {
        throw new FileNotFoundException( "No Tile Store metadata available: " + metadataPath );
      }
      else {
        Files.createDirectories( tileStoreDir );
        // A new store gets a random UUID as id, its name as abstract, no keywords and update
        // sequence 0.
        String id = UUID.randomUUID().toString();
        String name = "LuciadFusion Tile Store";
        Collection<String> keywords = Collections.emptyList();
        long updateSequence = 0L;
        TileStoreMetadataHolder metadataHolder = new TileStoreMetadataHolder(
            TLfnTileStoreMetadata.newBuilder()
                                 .id( id )
                                 .name( name )
                                 .abstract_( name )
                                 .keywords( keywords )
                                 .build(),
            updateSequence
        );
        this.metadataCache.write( metadataHolder, this.metadataPath );
      }
    }
    else {
      this.metadataCache.read( this.metadataPath );
    }
  }

  public TLfnTileStoreMetadata getMetadata() throws IOException {
    // May return a holder up to updatePeriodMillis old instead of reading the file.
    TileStoreMetadataHolder metadataHolder = metadataCache.load( metadataPath, false );
    return metadataHolder.getMetadata();
  }

  public long getUpdateSequence() throws IOException {
    TileStoreMetadataHolder metadataHolder = metadataCache.load( metadataPath, false );
    return metadataHolder.getUpdateSequence();
  }

  public void setMetadata( TLfnTileStoreMetadata metadata ) throws IOException, TLfnServiceException {
    // Holding the cache's monitor across load and write keeps other setMetadata or
    // incrementUpdateSequence calls on this object from interleaving; alwaysDecode starts from the
    // file's current content.
    synchronized ( metadataCache ) {
      TileStoreMetadataHolder metadataHolder = metadataCache.load( metadataPath, true );
      // This also increments the update sequence.
      metadataHolder.setMetadata( metadata );
      metadataCache.write( metadataHolder, metadataPath );
    }
  }

  public void incrementUpdateSequence() throws IOException {
    synchronized ( metadataCache ) {
      TileStoreMetadataHolder metadataHolder = metadataCache.load( metadataPath, true );
      metadataHolder.incrementUpdateSequence();
      metadataCache.write( metadataHolder, metadataPath );
    }
  }

  @Override
  public String toString() {
    return String.valueOf( tileStoreDir );
  }

  private static class MetadataCache {

    private final TileStoreMetadataCodec codec;
    private TileStoreMetadataHolder cachedHolder;
    /**
     * Time of the last read or write, which load compares with updatePeriodMillis.
     */
    private long lastLoadTime;

    public MetadataCache( TileStoreMetadataCodec codec ) {
      this.codec = codec;
      lastLoadTime = System.currentTimeMillis();
    }

    /**
     * A write also refreshes the cached holder and its time, so a load right after it needs no
     * reread.
     */
    public synchronized void write( TileStoreMetadataHolder metadataHolder, Path source ) throws IOException {
      this.cachedHolder = metadataHolder;
      this.codec.writeMetadata( cachedHolder, source );
      lastLoadTime = System.currentTimeMillis();
    }

    public synchronized void read( Path source ) throws IOException {
      this.cachedHolder = this.codec.readMetadata( source );
      this.lastLoadTime = System.currentTimeMillis();
    }

    public synchronized TileStoreMetadataHolder load( Path source, boolean alwaysDecode ) throws IOException {
      long currentTimeMillis = System.currentTimeMillis();
      boolean periodicUpdate =
          ( ( currentTimeMillis - lastLoadTime ) > updatePeriodMillis ) ||
          ( updatePeriodMillis == -1 );
      if ( periodicUpdate || alwaysDecode ) {
        this.read( source );
      }

      return cachedHolder;
    }
  }
}
