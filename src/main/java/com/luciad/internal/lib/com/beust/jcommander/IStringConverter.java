package com.luciad.internal.lib.com.beust.jcommander;

/**
 * Implemented by classes that convert a string to an object.
 *
 * @param <T> the type of the converted object
 */

public interface IStringConverter<T>
{
  /**
   * @param value The string to convert.
   * @return The converted object.
   */
  T convert(String value);
}
