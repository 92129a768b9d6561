package com.luciad.internal.format.s52;

/**
 * Constants used in the S-52 creator and the painters.
 */
public class TLinS52Constants {

  public static final int NR_PRIORITIES = 10;
  public static final int NR_FEATURE_TYPES = 3;
  public static final int MAXIMUM_SYMBOL_SIZE = 136;

  // Keys used for the model user objects
  public static final Object KEY_PRIORITIES = new Object();
}
