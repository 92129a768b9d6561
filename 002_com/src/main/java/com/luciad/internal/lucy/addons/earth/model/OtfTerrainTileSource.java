/*
 * A tile source for OtfTerrainModel that picks the raster, elevation and texture tile sets and
 * their coverages, writing what it finds back into the model's fields. A source-only model uses
 * the inherited behavior throughout, except that its texture set is wrapped in a CompositeTileSet.
 * With a requested coverage, the raster and elevation sets are kept only if that coverage is found
 * in them; without one, both share one TerrainTileSet built from the owner's reference models. The
 * texture path layers the matching texture coverages and copied overlay layers into a composite.
 * The coverage getters then pick coverages by identity with the stored primary, secondary or
 * selected coverage, or by equality with the requested ones.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.BasicTileSetCoverage;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.composite.CompositeTileSet;
import com.luciad.earth.tileset.composite.LayerTileSet;
import com.luciad.earth.tileset.terrain.TerrainTileSet;
import com.luciad.earth.util.EarthModelList;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class OtfTerrainTileSource extends TerrainTileSource {
  final OtfTerrainModel terrain;

  OtfTerrainTileSource(OtfTerrainModel terrain) {
    this.terrain = terrain;
  }

  /**
   * With a requested coverage, scans the inherited raster set for a coverage that sameCoverage
   * matches and isCoverageSet accepts. It stores that object back on the model, so
   * getRasterCoverage can match it with equals, and returns the set. Returns null when nothing
   * matches.
   */
  @Override
  protected TileSet createRasterTileSet( TileSet baseTileSet ) {
    if ( terrain.isSourceOnly() ) {
      return super.createRasterTileSet( baseTileSet );
    }

    if ( terrain.hasCoverage ) {
      TileSet baseSet = super.createRasterTileSet( baseTileSet );
      for ( int ii = 0; ii < baseSet.getTileSetCoverageCount(); ++ii ) {
        ILcdEarthTileSetCoverage coverage = baseSet.getTileSetCoverage( ii );
        if ( terrain.sameCoverage( terrain.coverage, coverage ) &&
            isCoverageSet( baseTileSet, coverage ) ) {
          terrain.coverage = coverage;
          return baseSet;
        }
      }

      return null;
    }
    else
    {
      // No single coverage is requested, so raster and elevation both get the same shared
      // TerrainTileSet.
      return buildTileSet( baseTileSet );
    }
  }

  /**
   * Mirrors createRasterTileSet for elevation, testing with isElevationCoverageSet.
   */
  @Override
  protected TileSet createElevationTileSet( TileSet baseTileSet ) {
    if ( terrain.isSourceOnly() ) {
      return super.createElevationTileSet( baseTileSet );
    }

    if ( terrain.hasCoverage ) {
      TileSet baseSet = super.createElevationTileSet( baseTileSet );
      for ( int ii = 0; ii < baseSet.getTileSetCoverageCount(); ++ii ) {
        ILcdEarthTileSetCoverage coverage = baseSet.getTileSetCoverage( ii );
        if ( terrain.sameCoverage( terrain.coverage, coverage ) &&
            isElevationCoverageSet( baseTileSet, coverage ) ) {
          terrain.coverage = coverage;
          return baseSet;
        }
      }

      return null;
    }
    else
    {
      return buildTileSet( baseTileSet );
    }
  }


  /**
   * Builds the TerrainTileSet once and caches it on the model, so raster and elevation calls
   * return the same object. initFromTileSet must run first so the bounds and counts are set.
   * Example: gridSizeLog2 4 and tileSizeLog2 7 pass 1 + 16 = 17 and 128.
   */
  private TileSet buildTileSet( TileSet baseTileSet ) {
    if ( terrain.tileSet == null ) {
      terrain.initFromTileSet( baseTileSet );

      EarthModelList ers = terrain.owner.getLayer().toEarthModels( terrain.referenceSet );
      TerrainTileSet cp =
          new TerrainTileSet( terrain.fBounds, ers,
                                       terrain.levelCount, terrain.rowCount, terrain.columnCount,
                                       1 + ( 1 << terrain.gridSizeLog2 ), 1 << terrain.tileSizeLog2 );

      terrain.tileSet = cp;

      // Kept so getElevationCoverage and getRasterCoverage can match these coverages by identity.
      terrain.primaryCoverage = cp.getElevationCoverage();
      terrain.secondaryCoverage = cp.getRasterCoverage();
    }

    return terrain.tileSet;
  }


  @Override
  protected TileSet createTextureTileSet( TileSet baseTileSet ) {
    TileSet tileSet = super.createTextureTileSet( baseTileSet );
    if ( terrain.isSourceOnly() ) {
      // Combine mode 2 is used here and on every composite built below.
      CompositeTileSet abc = new CompositeTileSet( tileSet, getTextureCoverage( tileSet ) );
      abc.setCombineMode( 2 );
      return abc;
    }

    // First pass: keeps the base-set coverages that match any requested coverage and are texture
    // coverages. The result replaces the requested set, so getTextureCoverage can find them with
    // contains.
    Set s2 = new HashSet();

    for ( Iterator i1 = terrain.coverageSet.iterator(); i1.hasNext(); ) {
      ILcdEarthTileSetCoverage coverage = (ILcdEarthTileSetCoverage) i1.next();
      for ( int ii = 0; ii < baseTileSet.getTileSetCoverageCount(); ++ii ) {
        ILcdEarthTileSetCoverage coverage2 = baseTileSet.getTileSetCoverage( ii );
        if ( terrain.sameCoverage( coverage, coverage2 ) &&
            isTextureCoverageSet( baseTileSet, coverage2 ) ) {
          s2.add( coverage2 );
        }
      }
    }

    terrain.coverageSet = s2;
    // Second pass: collects every texture coverage of the base tile set, requested or not; this
    // set, not the filtered one, drives the composition below.
    s2 = new HashSet();

    for ( int ii = 0; ii < baseTileSet.getTileSetCoverageCount(); ++ii ) {
      ILcdEarthTileSetCoverage coverage = baseTileSet.getTileSetCoverage( ii );
      if ( isTextureCoverageSet( baseTileSet, coverage ) ) {
        s2.add( coverage );
      }
    }

    TileSet ts;
    BasicTileSetCoverage c2;
    // With texture coverages, the inherited texture set gives the grid and its first collected
    // coverage is the primary one. Without any, an EmptyTileSet sized from the base set supplies
    // the grid and there is no primary coverage.
    if ( s2.size() > 0 ) {
      ts = tileSet;
      // HashSet iteration order decides which coverage becomes the primary one.
      c2 = (BasicTileSetCoverage) ( s2.iterator().next() );
      terrain.initFromTileSet( ts );
    }
    else
    {
      terrain.initFromTileSet( baseTileSet );

      ts = new EmptyTileSet( terrain.levelCount, terrain.rowCount, terrain.columnCount, terrain.fBounds );
      c2 = null;
    }

    // The overlay layer set copies the chosen grid's bounds, levels and level-0 rows and columns,
    // with tiles of 1 << tileSizeLog2, border size 1, oversampling 2 and a fully transparent
    // background.
    LayerTileSet lc = new LayerTileSet( ts.getBounds(), ts.getLevelCount(), (int) ts.getTileRowCount( 0 ),
                                           (int) ts.getTileColumnCount( 0 ), 1 << terrain.tileSizeLog2 );
    lc.setBorderSize( 1 );
    lc.setOversampling( 2 );
    lc.setBackgroundColor( new Color( 0xFF, 0xFF, 0xFF, 0x00 ) );

    int ol = 0;
    // Each overlay is cloned through the owner, so this tile set paints its own copy; ol becomes 1
    // once any copy is non-null.
    if ( !terrain.overlaySet.isEmpty() ) {
      for ( Iterator i2 = terrain.overlaySet.iterator(); i2.hasNext(); ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) i2.next();
        ILcdGXYLayer nLayer = terrain.owner.copyLayer( layer );
        if ( nLayer != null ) {
          lc.addLayer( nLayer );
          ol = 1;
        }
      }
    }

    CompositeTileSet abc;
    // There are four cases. With overlays and any texture, or with more than one texture, the
    // primary coverage comes first and the other textures and then the overlays are drawn over it
    // with SrcOver. With overlays only, the composite is the layer set alone. With one texture
    // only, it is just that coverage. With neither, it is an empty composite with the grid's
    // bounds and counts. Example: one texture plus one overlay takes the first case, and the
    // overlay is the only added tile set.
    if ( ( ( ol != 0 ) && ( s2.size() > 0 ) ) || ( s2.size() > 1 ) ) {
      abc = new CompositeTileSet( ts, c2 );

      for ( Iterator i2 = s2.iterator(); i2.hasNext(); ) {
        BasicTileSetCoverage coverage2 = (BasicTileSetCoverage) i2.next();
        if ( coverage2 != c2 ) {
          abc.addTileSet( tileSet, coverage2, null, AlphaComposite.SrcOver );
        }
      }

      if ( ol != 0 ) {
        abc.addTileSet( lc, null, null, AlphaComposite.SrcOver );
      }
    }
    else if ( ol != 0 ) {
      abc = new CompositeTileSet( lc, (BasicTileSetCoverage) lc.getTileSetCoverage( 0 ) );
    }
    else if ( s2.size() > 0 ) {
      abc = new CompositeTileSet( ts, c2 );
    }
    else
    {
      abc = new CompositeTileSet( ts.getBounds(), ts.getLevelCount(),
                                            (int) ts.getTileRowCount( 0 ), (int) ts.getTileColumnCount( 0 ),
                                            1 << terrain.tileSizeLog2, 1 << terrain.tileSizeLog2 );
    }

    abc.setCombineMode( 2 );

    // Recorded so getTextureCoverage can return this coverage by identity.
    terrain.selectedCoverage = abc.getTileSetCoverage( 0 );

    return abc;
  }


  /**
   * Returns the first raster coverage of the base set that is either the TerrainTileSet's raster
   * coverage or equal to the requested coverage; null when there is none.
   */
  @Override
  protected BasicTileSetCoverage getRasterCoverage( TileSet baseTileSet ) {
    if ( terrain.isSourceOnly() ) {
      return super.getRasterCoverage( baseTileSet );
    }


    for ( int ii = 0; ii < baseTileSet.getTileSetCoverageCount(); ++ii ) {
      ILcdEarthTileSetCoverage coverage = baseTileSet.getTileSetCoverage( ii );

      if ( isCoverageSet( baseTileSet, coverage ) &&
           ( ( coverage == terrain.secondaryCoverage ) ||
             ( coverage.equals( terrain.coverage ) ) ) ) {
        return (BasicTileSetCoverage) coverage;
      }
    }

    return null;
  }


  /**
   * Returns the first elevation coverage that is either the TerrainTileSet's elevation coverage or
   * equal to the requested coverage; null when there is none.
   */
  @Override
  protected BasicTileSetCoverage getElevationCoverage( TileSet baseTileSet ) {
    if ( terrain.isSourceOnly() ) {
      return super.getElevationCoverage( baseTileSet );
    }


    for ( int ii = 0; ii < baseTileSet.getTileSetCoverageCount(); ++ii ) {
      ILcdEarthTileSetCoverage coverage = baseTileSet.getTileSetCoverage( ii );
      if ( isElevationCoverageSet( baseTileSet, coverage ) &&
           ( ( coverage == terrain.primaryCoverage ) ||
             ( coverage.equals( terrain.coverage ) ) ) ) {
        return (BasicTileSetCoverage) coverage;
      }
    }

    return null;
  }

  /**
   * Returns the first texture coverage that is the composite's selected coverage or a member of
   * the filtered coverage set; null when there is none.
   */
  @Override
  protected BasicTileSetCoverage getTextureCoverage( TileSet baseTileSet ) {
    if ( terrain.isSourceOnly() ) {
      return super.getTextureCoverage( baseTileSet );
    }

    for ( int ii = 0; ii < baseTileSet.getTileSetCoverageCount(); ++ii ) {
      ILcdEarthTileSetCoverage coverage = baseTileSet.getTileSetCoverage( ii );

      if ( isTextureCoverageSet( baseTileSet, coverage ) &&
           ( ( coverage == terrain.selectedCoverage ) ||
             ( terrain.coverageSet.contains( coverage ) ) ) ) {
        return (BasicTileSetCoverage) coverage;
      }
    }

    return null;
  }
}
