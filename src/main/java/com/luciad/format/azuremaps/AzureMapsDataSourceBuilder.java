/*
 * Collects the settings of an Azure Maps data source step by step and builds it. Every setter
 * rejects null at once and returns the builder so calls can be chained. build fails while no
 * subscription key has been set; the other values fall back to their defaults.
 */
package com.luciad.format.azuremaps;

import java.util.Objects;

/**
 * Builds a {@link TLcdAzureMapsDataSource}: the imagery tile set, in US English, unless set
 * otherwise. A subscription key must be given.
 */
public final class AzureMapsDataSourceBuilder {

  /**
   * The Azure Maps services.
   */
  public static final String DEFAULT_SERVICE_URL = "https://atlas.microsoft.com";

  private String fSubscriptionKey;
  private AzureMapsMapStyle fMapStyle = AzureMapsMapStyle.IMAGERY;
  private String fLanguage = "en-US";
  private String fServiceUrl = DEFAULT_SERVICE_URL;

  /**
   * The constructor is package-private, so only code in this package hands out builders.
   */
  AzureMapsDataSourceBuilder() {
  }

  public AzureMapsDataSourceBuilder subscriptionKey(String aSubscriptionKey) {
    // The key has no default, and build checks for it.
    fSubscriptionKey = Objects.requireNonNull(aSubscriptionKey);
    return this;
  }

  public AzureMapsDataSourceBuilder mapStyle(AzureMapsMapStyle aMapStyle) {
    fMapStyle = Objects.requireNonNull(aMapStyle);
    return this;
  }

  public AzureMapsDataSourceBuilder language(String aLanguage) {
    fLanguage = Objects.requireNonNull(aLanguage);
    return this;
  }

  /**
   * @param aServiceUrl the base URL of the Azure Maps services ({@link #DEFAULT_SERVICE_URL} by default)
   */
  public AzureMapsDataSourceBuilder serviceUrl(String aServiceUrl) {
    fServiceUrl = Objects.requireNonNull(aServiceUrl);
    return this;
  }

  public TLcdAzureMapsDataSource build() {
    // This check throws when a builder is built without subscriptionKey ever being called.
    if (fSubscriptionKey == null) {
      throw new IllegalStateException("An Azure Maps data source needs a subscription key");
    }
    return new TLcdAzureMapsDataSource(fSubscriptionKey, fMapStyle, fLanguage, fServiceUrl);
  }
}
