/*
 * Immutable holder of one request on an asset part source file, built once from service, version,
 * asset id, part index and relative path.
 */
package com.luciad.internal.fusion.core;

/**
 * Request on one source file of an asset part: the file is named by the asset, the index of the
 * part in the asset and its path relative to the part.
 */
public class TLinAssetSourceRequest {

  private final String service;
  private final String version;
  private final String assetId;
  private final int assetPartIndex;
  private final String relativePath;

  /**
   * Stores the values as given; none are checked, so null paths and negative indices are accepted.
   */
  public TLinAssetSourceRequest(String aService, String aVersion, String aAssetId, int aAssetPartIndex, String aRelativePath) {
    service = aService;
    version = aVersion;
    assetId = aAssetId;
    assetPartIndex = aAssetPartIndex;
    relativePath = aRelativePath;
  }

  public String getService() {
    return service;
  }

  public String getVersion() {
    return version;
  }

  public String getAssetId() {
    return assetId;
  }

  public int getAssetPartIndex() {
    return assetPartIndex;
  }

  public String getRelativePath() {
    return relativePath;
  }
}
