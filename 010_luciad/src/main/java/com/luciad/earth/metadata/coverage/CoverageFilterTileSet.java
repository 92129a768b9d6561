package com.luciad.earth.metadata.coverage;

/**
 * Accepts only those coverages of the owner's coverage tile set that are selected by the flags.
 */
class CoverageFilterTileSet extends com.luciad.earth.b.d.a_2 {

  final int flags;
  final MetadataTileSource owner;

  CoverageFilterTileSet( MetadataTileSource owner, com.luciad.earth.b.g layerSource, int flags ) {
    // fields are set before the super constructor so they are available to it
    this.owner = owner;
    this.flags = flags;
    super( layerSource );
  }

  @Override
  protected boolean a( com.luciad.earth.b.i tileSetCoverage ) {
    // Each flag is tested on its own, so several flags accept several coverages. Coverages are
    // matched by identity.
    if ( (flags & MetadataTileSource.FLAG_FIRST) != 0 ) {
      if ( tileSetCoverage == owner.coverageTiles.hN().hF() ) {
        return true;
      }
    }
    if ( (flags & MetadataTileSource.FLAG_SECOND) != 0 ) {
      if ( tileSetCoverage == owner.coverageTiles.hN().hG() ) {
        return true;
      }
    }
    if ( (flags & MetadataTileSource.FLAG_THIRD) != 0 ) {
      if ( tileSetCoverage == owner.coverageTiles.hN().hH() ) {
        return true;
      }
    }
    if ( (flags & MetadataTileSource.FLAG_FOURTH) != 0 ) {
      if ( tileSetCoverage == owner.coverageTiles.hN().hI() ) {
        return true;
      }
    }
    // Any other coverage is rejected, including one whose flag is off. FLAG_LAYER and FLAG_OVERLAY
    // have no effect here.
    return false;
  }
}
