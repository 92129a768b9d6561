/*
 * Shared numeric limits and a shared lock object, all as static constants.
 */
package com.luciad.internal.format.s52;

public class SymbolConstants {
  public final static int MAX_LEVEL = 10;
  public final static int MIN_LEVEL = 3;
  public final static int MAX_SIZE = 136;
  public final static Object LOCK = new Object();

}
