package com.luciad.internal.fusion.tilestore.metadata;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;

public final class TLinCoverageMetadataUtil {

  private TLinCoverageMetadataUtil() {
  }

  /**
   * <p>Returns {@code true} when the specified {@link ALfnCoverageMetadata} indicates that all of its assets are complete.</p>
   *
   * @param aCoverageMetadata the {@link ALfnCoverageMetadata} to test
   * @return {@code true} when the specified {@link ALfnCoverageMetadata} indicates that all of its assets are complete, {@code false} otherwise
   * @throws NullPointerException when the specified {@link ALfnCoverageMetadata} is {@code null}.
   */
  public static boolean isComplete(ALfnCoverageMetadata aCoverageMetadata) {
    // Only the exact status "INCOMPLETE" counts. Any other status, including null, counts as
    // complete, and metadata without assets is complete.
    for (ALfnCoverageMetadata.AssetInfo assetInfo : aCoverageMetadata.getAssetInfos()) {
      if ("INCOMPLETE".equals(assetInfo.getStatus())) {
        return false;
      }
    }
    return true;
  }

}
