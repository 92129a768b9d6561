package com.luciad.view;

/**
 * Allows the xy reference to be provided to a user as a human readable description.
 *
 * @see ILcdXYWorldReferenceParser
 */
public interface ILcdXYWorldReferenceFormatter {

  /**
   * Provides either a human readable label or a persistent handle in string form for the given xy reference.
   *
   * @param aReferenceToFormat The reference to format.
   * @return A non-null string
   * @throws IllegalArgumentException If it is not possible to represent the reference as a string.
   */
  String formatXYWorldReference( ILcdXYWorldReference aReferenceToFormat ) throws IllegalArgumentException;
}
