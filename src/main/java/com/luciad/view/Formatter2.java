package com.luciad.view;

/**
 * Formatter interface for {@link BoundsSource} objects.
 */
public interface Formatter2 {

  /**
   * Returns a string representation of the given <code>boundsSource</code>.
   *
   * @param boundsSource A bounds source.
   * @return The String representation of the bounds source.
   * @throws IllegalArgumentException When the bounds source cannot be formatted.
   */
  String format(BoundsSource boundsSource) throws IllegalArgumentException;
}
