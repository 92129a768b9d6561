/*
 * Holds the four settings with which an Azure Maps tile set is read: subscription key, map style,
 * label language and service base URL, all fixed at construction. Instances come from the builder,
 * and the getters only hand the values back. Two instances are equal exactly when all four values
 * match.
 */
package com.luciad.format.azuremaps;

import com.luciad.model.ILcdDataSource;

import java.util.Objects;

/**
 * A tile set of the Azure Maps Render service, read with a subscription key. Made with
 * {@link #newBuilder()}.
 */
public final class TLcdAzureMapsDataSource implements ILcdDataSource {

  private final String fSubscriptionKey;
  private final AzureMapsMapStyle fMapStyle;
  private final String fLanguage;
  private final String fServiceUrl;

  /**
   * Package-private, so code outside the package gets instances only from the builder; the
   * arguments are stored as given.
   */
  TLcdAzureMapsDataSource(String aSubscriptionKey, AzureMapsMapStyle aMapStyle, String aLanguage, String aServiceUrl) {
    fSubscriptionKey = aSubscriptionKey;
    fMapStyle = aMapStyle;
    fLanguage = aLanguage;
    fServiceUrl = aServiceUrl;
  }

  public static AzureMapsDataSourceBuilder newBuilder() {
    return new AzureMapsDataSourceBuilder();
  }

  public String getSubscriptionKey() {
    return fSubscriptionKey;
  }

  public AzureMapsMapStyle getMapStyle() {
    return fMapStyle;
  }

  /**
   * @return the language of the labels, such as en-US
   */
  public String getLanguage() {
    return fLanguage;
  }

  /**
   * @return the base URL of the Azure Maps services
   */
  public String getServiceUrl() {
    return fServiceUrl;
  }

  @Override
  public String getDescription() {
    // Built from the style's tileset ID alone, so two sources that differ only in key or language
    // get the same description.
    return "Azure Maps " + fMapStyle.getTilesetId();
  }

  @Override
  public boolean equals(Object aObject) {
    // The key is part of equality, so the same style read with two keys counts as two data
    // sources.
    return aObject instanceof TLcdAzureMapsDataSource that && fSubscriptionKey.equals(that.fSubscriptionKey) && fMapStyle == that.fMapStyle &&
           fLanguage.equals(that.fLanguage) && fServiceUrl.equals(that.fServiceUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fSubscriptionKey, fMapStyle, fLanguage, fServiceUrl);
  }
}
