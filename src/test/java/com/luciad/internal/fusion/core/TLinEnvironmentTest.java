/*
 * Checks that a TLinEnvironment takes and reports a callback thread count of eight, closing the
 * environment in finally so it is released even when the assertion fails.
 */
package com.luciad.internal.fusion.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TLinEnvironmentTest {

  @Test
  void callbackThreadCountGrowsBeyondFour() throws Exception {
    TLinEnvironment environment = new TLinEnvironment();
    try {
      environment.setCallbackThreadCount(8);
      assertEquals(8, environment.getCallbackThreadCount());
    } finally {
      environment.close();
    }
  }
}
