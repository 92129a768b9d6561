package com.luciad.earth.metadata;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * A metadata asset for a raster 3D asset, this object
 * extends the more generic TLcdEarthAsset
 */
public class TLcdEarthRasterAsset extends TLcdEarthAsset implements ILcdEarthRasterAsset {

  private final double pixelDensity;

  /**
   * Creates a new raster asset with the given properties.
   * @param aSourceName the source name.
   * @param aModelDecoder the model decoder.
   * @param aBounds the bounds.
   * @param aCoverageType the coverage type.
   * @param aModificationDate the modification date of the file that represents this asset.
   * @param aPixelDensity a LOD preference for consumers of this asset.
   */
  public TLcdEarthRasterAsset(String aSourceName, ILcdModelDecoder aModelDecoder, ILcdBounds aBounds, ILcdEarthTileSetCoverage.CoverageType aCoverageType, Date aModificationDate, double aPixelDensity) {
    // Raster assets always get sort order 0, so ordering among rasters comes from pixel density
    // instead.
    super(aSourceName, aModelDecoder, aBounds, aCoverageType, aModificationDate,0);
    pixelDensity = aPixelDensity;
  }

  public double getPixelDensity() {
    return pixelDensity;
  }

  @Override
  public int compareTo(Object o) {
    if (o instanceof TLcdEarthRasterAsset) {
      // Ascending by pixel density, unlike the descending sort order of the base class. Against a
      // non-raster asset the base comparison applies, which may break symmetry between mixed
      // types.
      return Double.compare(pixelDensity, ((TLcdEarthRasterAsset)o).getPixelDensity());
    } else {
      return super.compareTo(o);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLcdEarthRasterAsset that = (TLcdEarthRasterAsset) o;

    if (Double.compare(that.pixelDensity, pixelDensity) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds the 64-bit bits into 32, e.g. bits 0x0000000100000002 give 1 ^ 2 = 3. Zero is mapped
    // to 0L explicitly.
    long temp = pixelDensity != +0.0d ? Double.doubleToLongBits(pixelDensity) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
