package com.luciad.internal.format.s57;

import com.luciad.format.s57.ShapePart;
import com.luciad.format.s57.S57Surface;

/**
 * Factory class to hide implementation of the {@link Iterable}s
 * used in the S57/SENC model API.
 *
 */
public class S57IterableFactory {

  /**
   * Returns an {@link Iterable} over the entries of the given shape part.
   * @param shapePart the shape part
   * @return the iterable
   */
  public static Iterable<ReferenceEntry> shapePartEntries(ShapePart shapePart) {
    return new RecordIterable(shapePart);
  }

  /**
   * Returns an {@link Iterable} over the entries of the given surface.
   *
   * @param surface the surface
   * @return the iterable
   */
  public static Iterable<ReferenceEntry> surfaceEntries(S57Surface surface) {
    return new FieldIterable(surface);
  }
}
