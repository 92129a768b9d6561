package com.luciad.format.s52;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Specialized S52 icon which can draw itself with a specific color provider.
 */
interface S52ColoredIcon extends ILcdS52Icon {

  /**
   * Paints the icon with the given color provider.
   *
   * @param aComponent the component to paint on. May be null.
   * @param aGraphics  the graphics context.
   * @param aX         the X position.
   * @param aY         the Y position.
   * @param aColorProvider the color provider used to paint this icon.
   */
  void paintWithColor( Component aComponent, Graphics aGraphics, int aX, int aY, ILcdS52ColorProvider aColorProvider );
}
