package com.luciad.internal.format.vpf;

/**
 * <p>Interface that can be used to compare int values.</p>
 *
 */
public interface IntComparator {

  /**
   * Compare two int values.
   *
   * @param aA the first number to be compared
   * @param aB the second number to be compared
   * @return the result of the comparison.
   */
  public int compare(int aA, int aB);
}
