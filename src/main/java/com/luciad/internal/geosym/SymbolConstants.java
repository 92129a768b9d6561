/*
 * Holds integer codes for modes and levels, with a private constructor preventing instances;
 * SymbolStyler passes MODE_0, MODE_1 and MODE_2 into style creation.
 */
package com.luciad.internal.geosym;

class SymbolConstants {

  public final static int MODE_0 = 0;
  public final static int MODE_1 = 1;
  public final static int MODE_2 = 2;
  public final static int MODE_3 = 3;
  public final static int MODE_4 = 4;

  public final static int LEVEL_1 = 1;
  public final static int LEVEL_2 = 2;
  public final static int LEVEL_3 = 3;
  public final static int LEVEL_4 = 4;
  public final static int LEVEL_5 = 5;
  public final static int LEVEL_6 = 6;

  private SymbolConstants() {
  }
}
