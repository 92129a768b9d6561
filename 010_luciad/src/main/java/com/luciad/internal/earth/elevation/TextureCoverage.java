/*
 * Wraps another feature coverage and forwards its pixel density, tile size, coverage type and
 * native geo reference. It reports its own name, "Texture", and TILE_TYPE_F as its native format.
 * TextureTileProducer uses the instance as the identity of its added coverage and compares it by
 * reference.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;

class TextureCoverage implements FeatureCoverage {
  private final FeatureCoverage wrapped;

  public TextureCoverage(FeatureCoverage aWrapped) {
    wrapped = aWrapped;
  }

  @Override
  public double getPixelDensity(int aLevel) {
    return wrapped.getPixelDensity(aLevel);
  }

  @Override
  public int getTileHeight(int aLevel) {
    return wrapped.getTileHeight(aLevel);
  }

  @Override
  public int getTileWidth(int aLevel) {
    return wrapped.getTileWidth(aLevel);
  }

  @Override
  public CoverageType getCoverageType() {
    return wrapped.getCoverageType();
  }

  @Override
  public String getName() {
    // TextureTileProducer matches lookups by name against this string.
    return "Texture";
  }

  @Override
  public TileDescriptor getNativeFormat() {
    return CoverageLookup.TILE_TYPE_F;
  }

  @Override
  public ILcdGeoReference getNativeGeoReference() {
    return wrapped.getNativeGeoReference();
  }
}
