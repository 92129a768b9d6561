package com.luciad.earth.metadata;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * Represents metadata for a clipped raster asset.
 * What makes this asset different from a regular raster
 * is that it references a clip source.
 */
public class TLcdEarthClippedRasterAsset extends TLcdEarthRasterAsset {

  /**
   * Clip source and clip decoder may be null; the codec writes them out only when set.
   */
  private final String clipSource;
  private final ILcdModelDecoder clipModelDecoder;

  public TLcdEarthClippedRasterAsset(String aSourceName, ILcdModelDecoder aModelDecoder, ILcdBounds aBounds,
                                     ILcdEarthTileSetCoverage.CoverageType aCoverageType, Date aModificationDate, double aPixelDensity,
                                     String aClipSource, ILcdModelDecoder aClipModelDecoder) {
    // The clip fields take no part in equals or hashCode, so clipped assets that differ only in
    // clip data compare as equal.
    super(aSourceName, aModelDecoder, aBounds, aCoverageType,aModificationDate, aPixelDensity);
    clipSource = aClipSource;
    clipModelDecoder = aClipModelDecoder;
  }

  /**
   * Returns the source name of the clip data file.
   *
   * @return the source name.
   */
  public String getClipSource() {
    return clipSource;
  }

  /**
   * Returns the model decoder used to load the clip data.
   *
   * @return the model decoder.
   */
  public ILcdModelDecoder getClipModelDecoder() {
    return clipModelDecoder;
  }
}
