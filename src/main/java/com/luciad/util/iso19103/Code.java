package com.luciad.util.iso19103;

/**
 * <p>A generalized interface for all code items.</p>
 */
public interface Code {
  /**
   * <p>Get the name of this code item.</p>
   *
   * @return the name of the code item
   */
  public String getName();
}
