package com.luciad.internal.fusion.core;

/**
 * Request to delete an asset source.
 */
public class TLinDeleteAssetSource extends TLinAssetSourceRequest {

  /**
   * Initializes the DeleteAssetSource request with the given parameters.
   * @param aService the service name.
   * @param aVersion the service version.
   * @param aAssetId the asset id.
   * @param aAssetPartIndex the asset part index.
   * @param aRelativePath the relative path.
   */
  public TLinDeleteAssetSource(String aService, String aVersion, String aAssetId, int aAssetPartIndex, String aRelativePath) {
    // The asset id, part index and relative path are passed on unchanged and in that order; this
    // class adds no fields and no checks of its own.
    super(aService, aVersion, aAssetId, aAssetPartIndex, aRelativePath);
  }
}
