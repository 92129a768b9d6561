package com.luciad.format.s52;

/**
 * Interface for scalable symbols.
 */
public interface Scalable {

  /**
   * Sets the spacing used to resolve sizes of symbol elements.
   *
   * @param spacing The spacing.
   */
  void setSpacing( double spacing );
}
