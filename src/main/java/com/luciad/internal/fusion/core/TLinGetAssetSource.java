/*
 * Adds nothing to its base; service, version, asset id, part index and relative path all go to
 * super.
 */
package com.luciad.internal.fusion.core;

public class TLinGetAssetSource extends TLinAssetSourceRequest {

  public TLinGetAssetSource(String aService, String aVersion, String aAssetId, int aAssetPartIndex, String aRelativePath) {
    super(aService, aVersion, aAssetId, aAssetPartIndex, aRelativePath);
  }
}
