/*
 * Stores source failures with times and checks them, so that a failure replaced after its expiry
 * is reported again.
 */
package com.luciad.io;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The cache of source failures behind the failure caching input stream factory.
 */
class FailureCacheTest {

  @Test
  void sourceFailingAgainAfterExpiryIsCachedAgain() throws IOException {
    FailureCache cache = new FailureCache();
    cache.store("source", 100, new IOException("first"));
    // A check at time 200 does not throw, so the failure stored at 100 no longer counts.
    cache.checkFailure("source", 200);
    cache.store("source", 300, new IOException("second"));
    // The new failure stored at 300 makes a check at 250 throw.
    assertThrows(IOException.class, () -> cache.checkFailure("source", 250));
  }
}
