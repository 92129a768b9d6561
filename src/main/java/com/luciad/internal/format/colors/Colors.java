/*
 * Shared colour constants and a default size value, held as static fields for use elsewhere.
 */
package com.luciad.internal.format.colors;

import java.awt.Color;

public class Colors {

  public static final Color brownColor = new Color(126, 86, 0);
  public static final Color amberColor = new Color(174, 119, 0);
  public static final Color blackColor = Color.black;
  public static final Color blueColor = new Color(0, 90, 226);
  public static final Color darkBlueColor = new Color(0, 58, 144);
  public static final double defaultSize = 10;

}
