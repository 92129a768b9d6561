/*
 * Holds a URL pattern and a culture for reading Bing Maps tiles from any server. The tile source
 * fills in {culture} once and {quadkey} for each tile. The pattern doubles as the description, and
 * equality covers both values.
 */
package com.luciad.format.bingmaps;

import java.util.Objects;

/**
 * Bing Maps tiles read from a URL pattern: {quadkey} stands for the quad key of a tile and
 * {culture}, if present, for the culture. Made with a {@link TLcdCustomBingMapsDataSourceBuilder}.
 */
public final class TLcdCustomBingMapsDataSource implements ILcdBingMapsDataSource {

  private final String fURIPattern;
  private final String fCulture;

  /**
   * Package-private; the builder, which rejects null, makes instances.
   */
  TLcdCustomBingMapsDataSource(String aURIPattern, String aCulture) {
    fURIPattern = aURIPattern;
    fCulture = aCulture;
  }

  public String getURIPattern() {
    return fURIPattern;
  }

  @Override
  public String getCulture() {
    return fCulture;
  }

  @Override
  public String getDescription() {
    return fURIPattern;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdCustomBingMapsDataSource that && fURIPattern.equals(that.fURIPattern) && fCulture.equals(that.fCulture);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fURIPattern, fCulture);
  }
}
