/*
 * Collects the settings of a Bing Maps data source, starting from the aerial style, US English
 * culture and the public REST base URL, and makes a data source from them on build. Setters return
 * the builder for chaining and reject null at once with a NullPointerException. build can be
 * called again and gives an equal data source when nothing changed.
 */
package com.luciad.format.bingmaps;

import java.util.Objects;

/**
 * Builds a {@link TLcdBingMapsDataSource}: aerial imagery in US English unless set otherwise.
 */
public final class TLcdBingMapsDataSourceBuilder {

  /**
   * The Bing Maps REST services.
   */
  public static final String DEFAULT_SERVICE_URL = "https://dev.virtualearth.net/REST/v1";

  private final String fApplicationID;
  private ELcdBingMapsMapStyle fMapStyle = ELcdBingMapsMapStyle.AERIAL;
  private String fCulture = "en-US";
  private String fServiceUrl = DEFAULT_SERVICE_URL;

  /**
   * @param aApplicationID the Bing Maps key with which the service is read
   */
  public TLcdBingMapsDataSourceBuilder(String aApplicationID) {
    // The key is the only setting without a default, so it is required here.
    fApplicationID = Objects.requireNonNull(aApplicationID, "application ID");
  }

  public TLcdBingMapsDataSourceBuilder mapStyle(ELcdBingMapsMapStyle aMapStyle) {
    fMapStyle = Objects.requireNonNull(aMapStyle);
    return this;
  }

  public TLcdBingMapsDataSourceBuilder culture(String aCulture) {
    fCulture = Objects.requireNonNull(aCulture);
    return this;
  }

  /**
   * @param aServiceUrl the base URL of the Bing Maps REST services ({@link #DEFAULT_SERVICE_URL} by default)
   */
  public TLcdBingMapsDataSourceBuilder serviceUrl(String aServiceUrl) {
    fServiceUrl = Objects.requireNonNull(aServiceUrl);
    return this;
  }

  public TLcdBingMapsDataSource build() {
    return new TLcdBingMapsDataSource(fApplicationID, fMapStyle, fCulture, fServiceUrl);
  }
}
