package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.util.TLinTileMessageDigestFactory;

/**
 * Utility class for getting an {@link ILinTileMessageDigestFactory} based on the given metadata,
 * or <code>null</code> if no message digest should be calculated.
 */
public class TLinTileMessageDigestFactoryProvider {

  public static ILinTileMessageDigestFactory getTileMessageDigestFactory(ALfnCoverageMetadata aCoverageMetadata) {
    String messageDigestAlgorithm = aCoverageMetadata.getMessageDigestAlgorithm();
    // A null algorithm in the metadata yields a null factory, meaning no digest is calculated, so
    // callers must check for null.
    return messageDigestAlgorithm != null ? new TLinTileMessageDigestFactory(messageDigestAlgorithm) : null;
  }
}
