package com.luciad.model;

/**
 * This class is responsible for formatting {@link ILcdModelReference} instances.
 */
public interface ModelReferenceFormatter {
  /**
   * Formats a given model reference into a string.
   *
   * @param aReference a model reference.
   * @return a formatted string.
   */
  String format(ILcdModelReference aReference);
}
