/*
 * Collects a URL pattern, which is required, and a culture that starts as US English, and makes a
 * custom data source from them; null values are rejected at once with a NullPointerException.
 */
package com.luciad.format.bingmaps;

import java.util.Objects;

/**
 * Builds a {@link TLcdCustomBingMapsDataSource}, in US English unless set otherwise.
 */
public final class TLcdCustomBingMapsDataSourceBuilder {

  private final String fURIPattern;
  private String fCulture = "en-US";

  /**
   * @param aURIPattern the tile URL, with a {quadkey} and an optional {culture} placeholder
   */
  public TLcdCustomBingMapsDataSourceBuilder(String aURIPattern) {
    fURIPattern = Objects.requireNonNull(aURIPattern, "URI pattern");
  }

  public TLcdCustomBingMapsDataSourceBuilder culture(String aCulture) {
    fCulture = Objects.requireNonNull(aCulture);
    return this;
  }

  public TLcdCustomBingMapsDataSource build() {
    return new TLcdCustomBingMapsDataSource(fURIPattern, fCulture);
  }
}
