package com.luciad.model;

/**
 * Formatting a model reference into a string, using a specified format.
 * @see ILcdModelReference
 * @see ILcdModelReferenceParser
 * @see ILcdModelReferenceDecoder
 *
 */
public interface ILcdModelReferenceFormatter {

  /**
   * Returns a string representation of the specified
   * <code>aModelReference</code>.
   * @param aModelReference the model reference that must be formatted.
   * @return a string representation of <code>aModelReference</code>.
   */
  public String formatModelReference(ILcdModelReference aModelReference);

}
