/*
 * Holds the settings with which one Bing Maps imagery set is read: key, map style, culture and
 * service base URL, all fixed at construction. The tile source reads them to build its metadata
 * request. Equality covers all four values, so the same style read with another key or culture is
 * another data source.
 */
package com.luciad.format.bingmaps;

import java.util.Objects;

/**
 * A map style of the Bing Maps service, read with an application ID (key). Made with a
 * {@link TLcdBingMapsDataSourceBuilder}.
 */
public final class TLcdBingMapsDataSource implements ILcdBingMapsDataSource {

  private final String fApplicationID;
  private final ELcdBingMapsMapStyle fMapStyle;
  private final String fCulture;
  private final String fServiceUrl;

  /**
   * Package-private: outside the package the builder makes instances, and it has already rejected
   * null values.
   */
  TLcdBingMapsDataSource(String aApplicationID, ELcdBingMapsMapStyle aMapStyle, String aCulture, String aServiceUrl) {
    fApplicationID = aApplicationID;
    fMapStyle = aMapStyle;
    fCulture = aCulture;
    fServiceUrl = aServiceUrl;
  }

  public String getApplicationID() {
    return fApplicationID;
  }

  public ELcdBingMapsMapStyle getMapStyle() {
    return fMapStyle;
  }

  @Override
  public String getCulture() {
    return fCulture;
  }

  /**
   * @return the base URL of the Bing Maps REST services, whose imagery metadata tells where the tiles are
   */
  public String getServiceUrl() {
    return fServiceUrl;
  }

  @Override
  public String getDescription() {
    // Only the imagery set name appears, so the key never shows in the description.
    return "Bing Maps " + fMapStyle.getImagerySet();
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdBingMapsDataSource that && fApplicationID.equals(that.fApplicationID) && fMapStyle == that.fMapStyle &&
           fCulture.equals(that.fCulture) && fServiceUrl.equals(that.fServiceUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fApplicationID, fMapStyle, fCulture, fServiceUrl);
  }
}
