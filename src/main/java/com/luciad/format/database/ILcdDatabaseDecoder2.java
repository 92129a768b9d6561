package com.luciad.format.database;

import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This interface adds the ability to load objects using a filter on the
 * feature's bounds to {@link ILcdDatabaseDecoder}.
 */
public interface ILcdDatabaseDecoder2 extends ILcdDatabaseDecoder{

  /**
   * Returns the objects with bounds overlapping the given feature filter.
   * This is similar to <code><pre>
   * decodeObjectKeys( aBounds )
   * </pre></code> and <code><pre>
   * decodeObjects( keys )
   * </pre></code>,
   * but one would typically expect these methods to be implemented in a more efficient way.
   * @param aBounds The region of interest
   * @return the objects.
   * @throws IOException in case of an input/output error.
   */
  Enumeration decodeObjects( ILcdBounds aBounds ) throws IOException;
}
