package com.luciad.view.altitude;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Interface that describes how symbols on a ruler should be rendered.
 *
 */

public interface RulerRenderer {

  /// reference point alignment flags ///////////////////////////////////////////

  int FLAG_NONE = 0;
  int FLAG_DEFAULT = FLAG_NONE;

  /**
   * Each alignment flag is a separate bit, so flags combine with |.
   */
  int FLAG_LEFT = 1;
  int FLAG_RIGHT = 2;
  int FLAG_TOP = 4;
  int FLAG_BOTTOM = 8;
  int FLAG_CENTER = 16;

  /**
   * FLAG_ALL covers the four edges but not FLAG_CENTER.
   */
  int FLAG_ALL = FLAG_LEFT | FLAG_RIGHT | FLAG_TOP | FLAG_BOTTOM;

  ////////////////////////////////////////////////////////////////////////////
  // drawing primitives //

  /**
   * Returns the size of the symbol for a given point.
   *
   * @param index Index of the point.
   *
   * @return the preferred size of the indicated symbol.
   */
  public Dimension getSymbolSize(int index);

  /**
   * Paint a bounds symbol.
   *
   * @param g    Graphics context.
   * @param loc  Location.
   * @param w    Width
   * @param h    Height
   * @param size Size
   */
  public void paintBounds(Graphics g, AltitudeModel loc, int w, int h, Rectangle size);

  /**
   * Returns the number of symbols.
   *
   * @return The number of symbols.
   */
  public int getSymbolCount();

  /**
   * Returns the offset of the symbol for the given index.
   *
   * @param index Index of the point.
   *
   * @return The offset of the symbol.
   */
  public int getSymbolOffset(int index) throws IndexOutOfBoundsException;

  // PAINT methods //

  /**
   * Paint a label.
   *
   * @param g          Graphics context.
   * @param ruler      Location.
   * @param mode       Direction.
   * @param width      Width
   * @param height     Height
   * @param locIndex   Index.
   * @param size       size.
   * @param ixDataBase offset.
   */
  void paintLabel(Graphics g, AltitudeModel ruler, int mode, int width, int height, int locIndex, int size, int ixDataBase);

  /**
   * paints the indicated symbol at the given x,y position.
   *
   * @param g          Graphics context.
   * @param ruler      Location.
   * @param index      Index.
   * @param x          the x position
   * @param y          the y position
   */
  public void paintSymbolAt(Graphics g, AltitudeModel ruler, int index, int x, int y) throws IndexOutOfBoundsException;

  /**
   * Paints the indicated symbol translated and rotated.
   *
   * @param g          Graphics context.
   * @param ruler      Location.
   * @param mode       Direction.
   * @param width      Width
   * @param height     Height
   * @param locIndex   Index.
   * @param size       size.
   * @param ixDataBase offset.
   * @param ptx        the pixel offsets
   * @param pty        the pixel offsets
   * @param radAngle   the angle for the rotation
   */
  public void paintSymbolTransformed(Graphics g,
                                     AltitudeModel ruler,
                                     int mode,
                                     int width,
                                     int height,
                                     int locIndex,
                                     int size,
                                     int ixDataBase,
                                     int ptx,
                                     int pty,
                                     int radAngle
  );

  /**
   * paints the indicated symbol as a polygon.
   *
   * @param g          Graphics context.
   * @param ruler      Location.
   * @param mode       Direction.
   * @param width      Width
   * @param height     Height
   * @param locIndex   Index.
   * @param size       size.
   * @param xPoints    the x values of the polygon
   * @param yPoints    the y values of the polygon
   */
  public void paintSymbolPolygon(Graphics g,
                                 AltitudeModel ruler,
                                 int mode,
                                 int width,
                                 int height,
                                 int locIndex,
                                 int size,
                                 int[] xPoints,
                                 int[] yPoints);


  /**
   * Unlike paintSymbolTransformed, which takes an int angle, this takes the angle as a double.
   */
  void paintRotatedSymbol(Graphics g,
                          AltitudeModel ruler,
                          int mode,
                          int width,
                          int height,
                          int locIndex,
                          int size,
                          int ixDataBase,
                          double angleDB
  );

  /**
   * Takes the same arguments as paintBounds.
   */
  void paintOverlay(Graphics g, AltitudeModel loc, int w, int h, Rectangle size);

  /**
   * Paints a highlight.
   *
   * @param g
   */
  public void paintHighlight(Graphics g);

  /**
   * Paints a selection symbol.
   *
   * @param g
   */
  public void paintSelection(Graphics g);
}
