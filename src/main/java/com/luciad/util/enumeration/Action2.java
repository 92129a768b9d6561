package com.luciad.util.enumeration;

/**
 * An action with no parameters and no return value.
 */
public interface Action2 {

  /**
   * Takes no input and returns nothing, so any result must come through side effects.
   */
  public void execute();

}
