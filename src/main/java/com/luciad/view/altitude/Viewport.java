package com.luciad.view.altitude;

/**
 * Describes the structure of a ruler: its margins, label width and preferred size.
 *
 */

public interface Viewport {

  // structural constraints

  public int getMarginTop();


  public int getMarginBottom();


  public int getMarginLeft();


  public int getMarginRight();

  public int getLabelWidth(int value);

  // preferred dimensions

  public double getPreferredWidth(boolean bUseEdges);

  public double getPreferredHeight(boolean bUseEdges);
}
