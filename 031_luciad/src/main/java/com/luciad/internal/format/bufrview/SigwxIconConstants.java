/*
 * Holds the constants shared by the SIGWX icon classes. TEXT_OFFSET and ICON_GAP feed the label
 * builder and the cloud icon stack.
 */
package com.luciad.internal.format.bufrview;

import java.awt.Color;

public class SigwxIconConstants {

  public static final double HALF = 0.5;
  public static final com.luciad.util.g DEFAULT_ALIGNMENT = com.luciad.util.g.Van;

  public static final Color DEFAULT_COLOR = Color.BLACK;
  public static final float DEFAULT_ANGLE = 0f;

  public static final int TEXT_OFFSET = -4;
  public static final int ICON_GAP = 2;

  public static final boolean ANTIALIASING = true;

  /**
   * This array is index-paired with BARB_Y_OFFSETS, and both hold 14 entries, so point i is (X[i],
   * Y[i]).
   */
  public static final int[] BARB_X_OFFSETS = new int[] {0, 1, 3, 6, 7, 8, 11, 13, 14, 13, 10, 7, 4, 1};
  public static final int[] BARB_Y_OFFSETS = new int[] {0, 2, 6, 8, 8, 8, 6, 2, 0, 4, 8, 9, 8, 4};

  public static final double SCALE_FACTOR = 0.5;

  public static final int STEP_SIZE = 10;
}
