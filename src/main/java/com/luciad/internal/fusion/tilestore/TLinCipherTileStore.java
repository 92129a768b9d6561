/*
 * Wraps a tile store so that a coverage it hands out is wrapped in a TLinCipherCoverage whenever
 * the key provider finds a key for its metadata and the wrapped store.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreWrapper;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.tilestore.coverage.TLinCipherCoverage;

import java.io.IOException;
import java.security.Key;

/**
 * Cipher wrapper around an {@link ALfnTileStore}.
 */
public final class TLinCipherTileStore extends ALfnTileStoreWrapper {

  public TLinCipherTileStore(ALfnTileStore aDelegate) {
    super(aDelegate);
  }

  @Override
  public ALfnCoverage getCoverage(String aID) throws IOException, TLfnServiceException {
    ALfnCoverage coverage = fDelegate.getCoverage(aID);
    // A null coverage, and a coverage for which no key is found, are both returned just as the
    // delegate gave them.
    if (coverage != null) {
      Key key = CipherKeyProvider.getInstance().getKey(coverage.getMetadata(), fDelegate);
      if (key != null) {
        coverage = new TLinCipherCoverage(coverage, key);
      }
    }
    return coverage;
  }
}
