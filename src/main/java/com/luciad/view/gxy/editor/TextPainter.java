package com.luciad.view.gxy.editor;

import java.awt.Graphics;

/**
 * Internal interface which detaches the task to draw text.
 * Instances can be used for several purposes like painting into the <code>AWT</code> context or measuring.
 */
interface TextPainter {

  /**
   * Draws the given String at the x,y position on the given Graphics.
   * @param g      A Graphics.
   * @param txt    A String.
   * @param x      The x-coordinate of the start point.
   * @param y      The y-coordinate of the bottom of the text.
   */
  void drawText(Graphics g, String txt, int x, int y);


}
