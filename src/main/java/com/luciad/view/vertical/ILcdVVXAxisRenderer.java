package com.luciad.view.vertical;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <p/>
 * Interface defining the methods used by a renderer implementation for rendering of labels and
 * icons on the x-axis.
 */
public interface ILcdVVXAxisRenderer {

  public int getHeight( Graphics aGraphics, TLcdVVJPanel aVV );

  /**
   * Entry i of aXLabelPositionArray is the x pixel of point aStartPointIndex + i, for i below
   * aLength.
   */
  public void paintOnXAxis( int[] aXLabelPositionArray, int aStartPointIndex,
                            int aLength, Rectangle aBounds, Graphics aGraphics,
                            TLcdVVJPanel aVV );
}
