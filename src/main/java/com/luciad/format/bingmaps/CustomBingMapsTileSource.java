/*
 * A tile source for a user-given URL pattern: the culture is filled in once at construction, and
 * each tile URL is the pattern with {quadkey} replaced by the tile's quad key. Its zoom range and
 * tile width are fixed and are not read from any service.
 */
package com.luciad.format.bingmaps;

import com.luciad.internal.format.bingmaps.tilesource.ALinImageTileSource;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

/**
 * The tiles of a custom Bing Maps URL, at zoom levels 1 to 21, 256 pixels wide. Such a URL comes
 * with no imagery providers, so it shows no copyright notices.
 */
final class CustomBingMapsTileSource extends ALinImageTileSource {

  private final String fURIPattern;

  CustomBingMapsTileSource(TLcdCustomBingMapsDataSource aDataSource) {
    super(1, 21, 256);
    fURIPattern = aDataSource.getURIPattern().replace("{culture}", aDataSource.getCulture());
  }

  @Override
  protected URL getTileURL(int aZoom, long aX, long aY) throws IOException {
    return URI.create(fURIPattern.replace("{quadkey}", getQuadKey(aZoom, aX, aY))).toURL();
  }

  @Override
  public Collection<TLcdBingMapsCopyrightHolder> getCopyright(int aMinLevel, int aMaxLevel, ILcdBounds aWGSBounds) {
    // Always empty, whatever levels and bounds are asked.
    return Collections.emptyList();
  }
}
