package com.luciad.util.enumeration;

/**
 * An interface representing an action that must be performed when the enumeration
 * is finalized.
 */

public interface ILcdFinalizeAction {

  /**
   * Called when the enumeration is finalized.
   */
  void execute();

}
