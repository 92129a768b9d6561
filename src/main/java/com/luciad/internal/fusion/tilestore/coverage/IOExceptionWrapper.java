package com.luciad.internal.fusion.tilestore.coverage;

import java.io.IOException;

/**
 * Used to wrap an {@link IOException} in a RuntimeException before throwing it to the outside world.
 */
class IOExceptionWrapper extends RuntimeException {

  /**
   * Carries an IOException through callbacks that cannot throw checked exceptions. Callers unwrap
   * it with getCause().
   */
  IOExceptionWrapper(IOException cause) {
    super(cause);
  }
}
