package com.luciad.internal.format.dbmodel;

import com.luciad.format.database.SpatialElementReader;

/**
 * <p>
 * Abstract base for database readers. {@link #isSupported()} always returns {@code true}.
 * </p>
 */
public abstract class AbstractDatabaseDecoder implements SpatialElementReader {

  /**
   * No availability check is made; subclasses may override this to add one.
   */
  public boolean isSupported() {
    return true;
  }
}
