/*
 * A terrain model that builds an earth tile set on the fly from coverages, referenced models and
 * overlay layers, and holds the state that OtfTerrainTileSource reads and writes while building
 * tile sets. With no coverage and no coverage set, the full constructor fixes bounds and grid
 * counts at once. Otherwise it defers them to initFromTileSet, which copies them from the first
 * tile set it is given; boundsReady records which has happened. The owner-only constructor marks
 * the model source-only, and the tile source then mostly uses its inherited behavior. A display
 * name, when set, replaces the title of both model descriptors.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.mutable.LonLatBounds;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.util.TLcdNoBoundsException;

import java.util.Set;

public class OtfTerrainModel extends TerrainModel {
  /**
   * Built once by OtfTerrainTileSource.buildTileSet and reused on later calls.
   */
  TileSet tileSet;

  /**
   * Elevation and raster coverages of the built TerrainTileSet, which the tile source's coverage
   * getters match by identity.
   */
  ILcdEarthTileSetCoverage primaryCoverage;
  ILcdEarthTileSetCoverage secondaryCoverage;
  /**
   * First coverage of the composite texture tile set, recorded at the end of createTextureTileSet.
   */
  ILcdEarthTileSetCoverage selectedCoverage;
  /**
   * Requested coverage; the tile source replaces it with the matching coverage object found in the
   * base tile set.
   */
  ILcdEarthTileSetCoverage coverage;

  /**
   * Requested texture coverages; createTextureTileSet replaces this with the matching coverages of
   * the base tile set.
   */
  Set coverageSet;

  /**
   * Handed to the owner's provider to get the models of the TerrainTileSet.
   */
  Set referenceSet;

  /**
   * GXY layers, copied through the owner and painted into the texture's layer tile set.
   */
  Set overlaySet;

  boolean hasCoverage;

  private boolean hasCoverageSet;
  /**
   * Once true, initFromTileSet does nothing and createBaseTileSet may be called.
   */
  private boolean boundsReady;

  ILcdBounds fBounds;

  /**
   * Holds -1, like the row and column counts, while bounds are deferred to initFromTileSet.
   */
  int levelCount;

  int rowCount;

  int columnCount;

  /**
   * Base-2 logs, kept even when bounds are deferred; a negative value later defaults to 4 here and
   * to 7 for tileSizeLog2.
   */
  int gridSizeLog2;

  int tileSizeLog2;


  private boolean sourceOnly;
  private String displayName;
  final EarthModelLoader owner;

  /**
   * With a coverage or a non-empty coverage set, the bounds stay null and the level, row and
   * column counts become -1 until initFromTileSet runs. Otherwise the bounds are converted to
   * geodetic and missing counts are defaulted. Example: rows -1 and columns 3 give 3 by 3; both -1
   * give 2 by 2.
   */
  public OtfTerrainModel( EarthModelLoader owner, ILcdEarthTileSetCoverage coverage, Set coverageSet,
                          Set referenceSet, Set overlaySet,
                          int levelCount, int rowCount, int columnCount,
                          int gridSizeLog2, int tileSizeLog2, ILcdBounds bounds, ILcdGeoReference geoRef ) {
    this.owner = owner;
    setName( "OTF Terrain" );

    this.coverage = coverage;
    this.coverageSet = coverageSet;
    this.referenceSet = referenceSet;
    this.overlaySet = overlaySet;
    hasCoverage = this.coverage != null;
    // An empty set counts as no coverage set, which lets the all-in-memory path compute its bounds
    // at once.
    hasCoverageSet = this.coverageSet != null && ( this.coverageSet.size() > 0 );

    this.rowCount = rowCount;
    this.columnCount = columnCount;
    this.gridSizeLog2 = gridSizeLog2;
    this.tileSizeLog2 = tileSizeLog2;

    if ( hasCoverage || hasCoverageSet ) {
      fBounds = null;
      this.levelCount = -1;
      this.columnCount = -1;
      this.rowCount = -1;
      boundsReady = false;
    }
    else
    { // Convert the bounds to a geodetic reference:
      GeoReferenceTransformation trans = new GeoReferenceTransformation( geoRef, new TLcdGeodeticReference() );
      LonLatBounds targ = new LonLatBounds();
      try
      {
        // A failed transformation is only logged at debug level, and fBounds then gets the
        // LonLatBounds as constructed.
        trans.transformBounds( bounds, targ );
      }
      catch( TLcdNoBoundsException pe )
      {
        if ( EarthModelLoader.sLogger.isDebugEnabled() )
        {
          EarthModelLoader.sLogger.debug( "TLcdNoBoundsException", pe );
        }
      }

      fBounds = targ;

      this.levelCount = levelCount;
      if ( ( this.rowCount < 0 ) && ( this.columnCount < 0 ) ) {
        this.rowCount = 2;
        this.columnCount = 2;
      }
      else
      {
        if ( this.rowCount < 0 ) {
          this.rowCount = this.columnCount;
        }
        else if ( this.columnCount < 0 ) {
          this.columnCount = this.rowCount;
        }
      }

      if ( this.gridSizeLog2 < 0 ) {
        this.gridSizeLog2 = 4;
      }
      if ( this.tileSizeLog2 < 0 ) {
        this.tileSizeLog2 = 7;
      }

      boundsReady = true;
    }

    sourceOnly = false;
  }

  /**
   * Counts keep the field default of 0, and boundsReady and hasCoverage stay false, so
   * createBaseTileSet throws for such a model.
   */
  public OtfTerrainModel( EarthModelLoader owner ) {
    this.owner = owner;
    coverage = null;
    coverageSet = null;
    referenceSet = null;
    overlaySet = null;

    sourceOnly = true;
  }

  @Override
  protected TerrainTileSource createCoverage() {
    return new OtfTerrainTileSource( this );
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName( String displayName ) {
    this.displayName = displayName;
  }

  @Override
  protected ILcdModelDescriptor createModelDescriptor( TileSet tileSet, String iconUrl, String title,
                                             ILcdModel parentContext ) {
    return super.createModelDescriptor( tileSet, iconUrl,
                                ( displayName != null ) ? displayName : title,
                                parentContext );
  }

  @Override
  protected ILcdModelDescriptor createElevationModelDescriptor( TileSet tileSet, String iconUrl, String title,
                                                     ILcdModel parentContext ) {
    return super.createElevationModelDescriptor( tileSet, iconUrl,
                                    ( displayName != null ) ? displayName : title,
                                    parentContext );
  }

  @Override
  protected TileSetModel createTileSetModel() {
    return new EarthLayerModel();
  }


  /**
   * Works only after bounds are ready, either from the constructor or from initFromTileSet; before
   * that it throws UnsupportedOperationException.
   */
  public TileSet createBaseTileSet() {
    if ( !boundsReady ) {
      throw new UnsupportedOperationException();
    }

    return new EmptyTileSet( levelCount, rowCount, columnCount, fBounds );
  }


  final boolean isSourceOnly() {
    return sourceOnly;
  }


  /**
   * Does its work only once. With a coverage or coverage set, it copies the bounds, the level
   * count and the level-0 column and row counts from the tile set and defaults negative log sizes;
   * otherwise it only marks bounds ready. Later calls, such as from both buildTileSet and
   * createTextureTileSet, keep the first tile set's values.
   */
  final void initFromTileSet( TileSet tileSet ) {
    if ( !boundsReady ) {
      if ( hasCoverage || hasCoverageSet ) {
        fBounds = tileSet.getBounds();
        levelCount = tileSet.getLevelCount();
        columnCount = (int) tileSet.getTileColumnCount( 0 );
        rowCount = (int) tileSet.getTileRowCount( 0 );

        if ( gridSizeLog2 < 0 ) {
          gridSizeLog2 = 4;
        }
        if ( tileSizeLog2 < 0 ) {
          tileSizeLog2 = 7;
        }
      }

      boundsReady = true;
    }
  }


  /**
   * Coverages count as the same when identical, when equal, or when their name, coverage type and
   * native format all match. Two nulls are the same; one null and one non-null are not. This lets
   * a requested coverage match its counterpart in a newly created base tile set.
   */
  final boolean sameCoverage( ILcdEarthTileSetCoverage ca, ILcdEarthTileSetCoverage cb ) {
    if ( ca == cb ) {
      return true;
    }

    if ( ( ca == null ) || ( cb == null ) ) {
      return false;
    }

    if ( ca.equals( cb ) ) {
      return true;
    }


    return ( ca.getName().equals( cb.getName() ) &&
             ca.getCoverageType().equals( cb.getCoverageType() ) &&
             ca.getNativeFormat().equals( cb.getNativeFormat() ) );
  }

}
