/*
 * Builds one composite tile set from a model's assets and layers, then forwards every tile set
 * call to it. The constructor creates the grid tile set first and takes its level count and
 * level-0 row and column counts, so the coverage and layer tile sets share its grid. It then adds
 * to that grid set the coverages picked by the flags: the filtered coverage tiles, the layer tiles
 * and an overlay. The coverage and layer tile sets stay as fields so their settings can be read
 * and a model object applied to both.
 */
package com.luciad.earth.metadata.coverage;

import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.AlphaComposite;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Tile set combining the coverage tiles derived from the assets of a model with tiles
 * rendered from that model's layers.
 */
public class MetadataTileSource implements com.luciad.earth.b.g {

  /**
   * Used only to warn about model elements whose coverage type is neither GT nor GR.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( MetadataTileSource.class.getName() );
  /**
   * The target of every delegated call; the constructor adds coverages to it depending on the
   * flags.
   */
  private final com.luciad.earth.b.d.i tileSet;
  /**
   * Package-visible so CoverageFilterTileSet can compare coverages against the ones reported by
   * its settings.
   */
  final com.luciad.earth.b.c.j coverageTiles;
  private final com.luciad.earth.b.b.b layerTiles;

  /**
   * Flags used to indicate precisely which coverages should be visualized in the scene.
   */
  public static final int FLAG_LAYER = 1;
  /**
   * The flags are separate bits that are OR'd together. For example, FLAG_FIRST | FLAG_LAYER is 3,
   * which keeps the first coverage and adds the layer tiles. FLAG_FIRST to FLAG_FOURTH are tested
   * by CoverageFilterTileSet, while FLAG_LAYER and FLAG_OVERLAY are tested in the constructor.
   */
  public static final int FLAG_FIRST = 2;
  public static final int FLAG_SECOND = 4;
  public static final int FLAG_THIRD = 8;
  public static final int FLAG_FOURTH = 16;
  public static final int FLAG_OVERLAY = 32;

  public MetadataTileSource( com.luciad.shape.i bds, int tileSize, com.luciad.model.ILcdModel m, ILcdGXYLayerFactory factory ) throws IOException {
    // Uses a super-sampling of 2, which the next constructor then pairs with FLAG_FIRST |
    // FLAG_LAYER.
    this( bds, tileSize, m, factory, 2 );
  }

  public MetadataTileSource( com.luciad.shape.i bds, int tileSize, com.luciad.model.ILcdModel m, ILcdGXYLayerFactory layerFactory, int superSampling ) throws IOException {
    this( bds, tileSize, m, layerFactory, superSampling, FLAG_FIRST | FLAG_LAYER );
  }

  public MetadataTileSource( com.luciad.shape.i bds, int tileSize, com.luciad.model.ILcdModel m, ILcdGXYLayerFactory layerFactory, int superSampling, int flags ) throws
                                                                                                                                         IOException {
    // Passes a 2 by 2 grid, overlay flags of 17 and an image tile size of 128 to the full
    // constructor.
    this( bds, tileSize, 2, 2, m, layerFactory, superSampling, flags, 17, 128 );
  }

  public MetadataTileSource( com.luciad.shape.i bds, int tileSize, int rowCount, int colCount, com.luciad.model.ILcdModel model, ILcdGXYLayerFactory layerFactory, int superSampling, int flags, int overlayFlags, int imageTileSize )
          throws IOException {
    tileSet = new com.luciad.earth.b.d.i( bds, tileSize, rowCount, colCount );
    // Level count and level-0 grid size come from the grid set, so all derived tile sets have the
    // same pyramid.
    int maxDepth = tileSet.getLevelCount();
    long rows = tileSet.getTileRowCount( 0 );
    long cols = tileSet.getTileColumnCount( 0 );
    // The model reference must be a com.luciad.reference.a, otherwise the cast throws a
    // ClassCastException.
    com.luciad.reference.a geoReference = (com.luciad.reference.a) model.getModelReference();
    coverageTiles = new com.luciad.earth.b.c.j( bds, maxDepth, rows, cols, overlayFlags, imageTileSize, geoReference, model );
    CoverageFilterTileSet depthTiles = new CoverageFilterTileSet( this, coverageTiles, flags );
    // The filtered coverage set is added only if it reports at least one coverage.
    if ( depthTiles.getTileSetCoverageCount() > 0 ) {
      //we've got something worth rendering!
      tileSet.f( depthTiles );
    }
    // Layer tiles are always built, even without FLAG_LAYER, because the overlay, getLayerSettings
    // and applyModel all use them.
    layerTiles = new com.luciad.earth.b.b.b( bds, maxDepth, rows, cols, imageTileSize, geoReference, model, layerFactory );
    // The super-sampling value reaches the layer tiles only through their settings object.
    layerTiles.hk().bp( superSampling );
    if ( ((flags & FLAG_LAYER) == FLAG_LAYER) ) {
      tileSet.f( layerTiles );
    }
    if ( ((flags & FLAG_OVERLAY) == FLAG_OVERLAY) ) {
      // The overlay is based on the layer tiles' first coverage, which is cast to
      // com.luciad.earth.b.f.
      com.luciad.earth.b.b.d overlays = new com.luciad.earth.b.b.d( layerTiles, (com.luciad.earth.b.f) layerTiles.getTileSetCoverage( 0 ) );
      // Draws the coverage set's hJ coverage over the layer image using source-over alpha
      // blending.
      overlays.a( coverageTiles, coverageTiles.hN().hJ(), null, AlphaComposite.SrcOver );
      tileSet.f( overlays );
    }
    // The loop only logs and does not remove unsupported assets from the model. Each element must
    // be a com.luciad.earth.metadata.a_2, or the cast fails.
    Enumeration assets = model.elements();
    while ( assets.hasMoreElements() ) {
      com.luciad.earth.metadata.a_2 nuggs = (com.luciad.earth.metadata.a_2) assets.nextElement();
      if ( nuggs.getCoverageType() != com.luciad.earth.b.j.GT && nuggs.getCoverageType() != com.luciad.earth.b.j.GR ) {
        sLogger.warn( "Unsupported asset [" + nuggs + "], ignoring it.." );
      }
    }
  }

  /**
   * Passes the given value on to the layer tile set and the coverage tile set.
   * @param factory the value to apply
   */
  public void applyModel( com.luciad.earth.model.b factory ) {
    // Applied to the layer tiles first and then to the coverage tiles; nothing is applied to the
    // grid set itself.
    layerTiles.a( factory );
    coverageTiles.a( factory );
  }

  /**
   * Returns the coverage settings object, which CoverageFilterTileSet also queries for the
   * coverages selected by FLAG_FIRST to FLAG_FOURTH.
   */
  public com.luciad.earth.b.c.o getCoverageSettings() {
    return coverageTiles.hN();
  }

  public com.luciad.earth.b.b.l getLayerSettings() {
    return layerTiles.hk();
  }

  /**
   * This and the following overrides pass their arguments unchanged to the grid tile set.
   */
  @Override
  public void produceTile( com.luciad.earth.b.i tileSetCoverage, int level, long row, long column, com.luciad.reference.a geoReference, com.luciad.earth.b.n descriptor, com.luciad.earth.b.o async, com.luciad.earth.b.h listener, Object userData ) {
    tileSet.produceTile( tileSetCoverage, level, row, column, geoReference, descriptor, async, listener, userData );
  }

  @Override
  public void cancelTile( int level, long row, long column, com.luciad.earth.b.i tileSetCoverage, com.luciad.reference.a geoReference, com.luciad.earth.b.n descriptor, com.luciad.earth.b.h listener, Object userData ) {
    tileSet.cancelTile( level, row, column, tileSetCoverage, geoReference, descriptor, listener, userData );
  }

  @Override
  public boolean containsTile( com.luciad.earth.b.i tileSetCoverage, int level, long row, long column, Object userData ) {
    return tileSet.containsTile( tileSetCoverage, level, row, column, userData );
  }

  @Override
  public com.luciad.earth.b.a_2 produceTile( com.luciad.earth.b.i tileSetCoverage, int level, long row, long column, com.luciad.reference.a geoReference, com.luciad.earth.b.n descriptor, Object userData ) throws IOException {
    return tileSet.produceTile( tileSetCoverage, level, row, column, geoReference, descriptor, userData );
  }

  @Override
  public boolean isGeoReferenceSupported( com.luciad.earth.b.i tileSetCoverage, com.luciad.reference.a geoReference ) {
    return tileSet.isGeoReferenceSupported( tileSetCoverage, geoReference );
  }

  @Override
  public boolean isFormatSupported( com.luciad.earth.b.i tileSetCoverage, com.luciad.earth.b.n descriptor ) {
    return tileSet.isFormatSupported( tileSetCoverage, descriptor );
  }

  /**
   * Calls dispose only on the grid tile set; this method does not dispose coverageTiles or
   * layerTiles directly.
   */
  @Override
  public void dispose() {
    tileSet.dispose();
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return tileSet.getBounds();
  }

  @Override
  public int getLevelCount() {
    return tileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount( int i ) {
    // The argument is a level index, the same way it is used for level 0 in the constructor.
    return tileSet.getTileRowCount( i );
  }

  @Override
  public long getTileColumnCount( int i ) {
    return tileSet.getTileColumnCount( i );
  }

  @Override
  public int getTileSetCoverageCount() {
    return tileSet.getTileSetCoverageCount();
  }

  @Override
  public com.luciad.earth.b.i getTileSetCoverage( int i ) {
    return tileSet.getTileSetCoverage( i );
  }

  @Override
  public com.luciad.earth.b.i getTileSetCoverage( String s ) {
    return tileSet.getTileSetCoverage( s );
  }

  @Override
  public boolean containsTileSetCoverage( String s ) {
    return tileSet.containsTileSetCoverage( s );
  }

  @Override
  public void updateTile( com.luciad.earth.b.a_2 tile, com.luciad.earth.b.o executionMode, com.luciad.earth.b.h tileListener, Object userData ) {
    tileSet.updateTile( tile, executionMode, tileListener, userData );
  }

  @Override
  public com.luciad.earth.b.a_2 updateTile( com.luciad.earth.b.a_2 tile, Object userData ) throws IOException {
    return tileSet.updateTile( tile, userData );
  }

}
