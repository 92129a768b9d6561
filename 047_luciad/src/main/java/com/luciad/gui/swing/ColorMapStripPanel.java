/*
 * Paints a color map as a strip, one pixel line per position along its length, over a checkerboard
 * backdrop. The owner's indexToValue maps each position to a value, and the map gives that value's
 * color. getLevelIndexAt does the reverse through valueToIndex, so the click adapter can pick a
 * level. PointerTrackingAdapter and the click adapter both write to the shared hoverPoint. While
 * the map has no color for each level, paintComponent outlines the level interval under the
 * pointer.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.beans.Customizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.luciad.util.ColorMap;

/**
 * The strip panel that shows the actual color map.
 */
class ColorMapStripPanel extends JPanel implements Customizer {

  private final ColorMapHolder owner;
  private final int orientation;
  private final boolean horizontal;
  private final boolean inverted;
  private Paint checkerPaint;

  Point hoverPoint;

  /**
   *  Color map linked to this panel.
   */
  private ColorMap colorMap;

  ColorMapStripPanel(ColorMapHolder owner, int orientation) {
    this.orientation = orientation;
    // Orientations 1 and 2 lay the strip along x and the others along y; 2 and 3 run reversed, so
    // positions shrink as levels rise.
    horizontal = orientation == 1 || orientation == 2;
    inverted = orientation == 3 || orientation == 2;
    this.owner = owner;
    setBorder(BorderFactory.createLineBorder(Color.black, 1));

    // (-1, -1) marks the pointer as outside the strip; the tracking adapter updates this same
    // Point object in place instead of replacing it.
    hoverPoint = new Point(-1, -1);
    addMouseMotionListener(new PointerTrackingAdapter(this, hoverPoint));
    setToolTipText(owner.translate("Click to set a color"));
    createCheckerPaint();
    installClickHandler();
  }

  public ColorMapHolder getOwner() {
    return owner;
  }

  public ColorMap getColorMap() {
    return colorMap;
  }

  public void setColorMap(ColorMap colorMap) {
    this.colorMap = colorMap;
    repaint();
  }

  @Override
  public void setObject(Object object) {
    // Only a ColorMap is accepted; any other object, null included, throws.
    if (object instanceof ColorMap) {
      setColorMap((ColorMap)object);
    } else {
      throw new IllegalArgumentException("Only accepts objects of type TLcdColorMap");
    }
  }

  /**
   * Builds a 16x16 gray tile of four 8x8 squares, white on one diagonal and light gray on the
   * other, which TexturePaint repeats across the strip.
   */
  private void createCheckerPaint() {
    int cellSize = 16;
    int halfCellSize = cellSize / 2;
    BufferedImage checkerImage = new BufferedImage(cellSize, cellSize, BufferedImage.TYPE_BYTE_GRAY);
    Graphics g = checkerImage.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, halfCellSize, halfCellSize);
    g.fillRect(halfCellSize, halfCellSize, halfCellSize, halfCellSize);
    g.setColor(Color.lightGray);
    g.fillRect(halfCellSize, 0, halfCellSize, halfCellSize);
    g.fillRect(0, halfCellSize, halfCellSize, halfCellSize);
    g.dispose();
    checkerPaint = new TexturePaint(checkerImage, new Rectangle(0, 0, cellSize, cellSize));
  }

  private void installClickHandler() {
    new ColorMapStripClickAdapter().install(this);
  }

  /**
   * Finds a level index from the specified point. If there is no point
   * at the specified coordinates the return value will be -1.
   *
   * @param point Point coordinates for which level should be located.
   * @return Level index if exists or -1 otherwise.
   */
  public int getLevelIndexAt(Point point) {
    Insets insets = getInsets();
    int height = getHeight() - insets.bottom - insets.top;
    int width = getWidth() - insets.left - insets.right;
    // Coordinates are taken relative to the area inside the border, so px 0 is the first pixel of
    // the strip.
    int px = point.x - insets.left;
    int py = point.y - insets.top;

    int i, j, bvalue, delta;
    int length = horizontal ? width : height;
    bvalue = -1;
    if (horizontal) {
      // Only the axis along the strip is range-checked; the cross axis is not.
      if (px < 0 || px >= length) {
        return -1;
      }
    } else {
      if (py < 0 || py >= length) {
        return -1;
      }
    }

    // The nearest level position wins; the strict < keeps the lower index on ties. For example,
    // levels at pixels 10 and 30 with px 18 give distances 8 and 12, so the result is 0.
    if (colorMap.hasColorForEachLevel()) {
      // Perform the simple search for a nearest label.
      delta = Integer.MAX_VALUE;
      for (i = 0; i < colorMap.getLevelCount(); i++) {
        j = owner.valueToIndex(i, colorMap.getLevel(i), length, colorMap, orientation);
        int d;
        if (horizontal) {
          d = Math.abs(px - j);
        } else {
          d = Math.abs(py - j);
        }
        if (d < delta) {
          delta = d;
          bvalue = i;
        }
      }
    } else {

      // With no colors there is no interval to hit, and the result stays -1.
      if (colorMap.getColorCount() < 1) {
        return bvalue;
      }

      // Perform the search within the label interval.
      for (i = -1; i < colorMap.getColorCount() - 1; i++) {
        double v1, v2;
        int i1, i2, j1, j2;

        if (i == -1) {
          v1 = owner.getActiveInterval().getMin();
          i1 = -1;
        } else {
          v1 = colorMap.getLevel(i);
          i1 = i;
        }
        j1 = owner.valueToIndex(i1, v1, length, colorMap, orientation);
        if (i + 1 < colorMap.getLevelCount()) {
          v2 = colorMap.getLevel(i + 1);
          i2 = i + 1;
          j2 = owner.valueToIndex(i2, v2, length, colorMap, orientation);
        } else {
          if (inverted) {
            j2 = Integer.MIN_VALUE;
          } else {
            j2 = Integer.MAX_VALUE;
          }
        }
        if (horizontal) {
          if ((j1 <= px && px < j2) || (j2 <= px && px < j1)) {
            return i + 1;
          }
        } else {
          if ((j1 <= py && py < j2) || (j2 <= py && py < j1)) {
            return i + 1;
          }
        }
      }
    }
    return bvalue;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Without a map only the background and border are painted.
    if (colorMap == null) {
      return;
    }

    Insets insets = getInsets();
    int height = getHeight() - insets.bottom - insets.top;
    int width = getWidth() - insets.left - insets.right;

    Graphics2D g2 = (Graphics2D)g;
    g2.setPaint(checkerPaint);
    // Filled first, so colors with alpha below 255 show the checker through them.
    g2.fillRect(insets.left, insets.top, width, height);

    int length = horizontal ? width : height;
    double value;
    for (int i = 0; i < length; i++) {
      value = owner.indexToValue(i, length, colorMap, orientation);
      Color color = colorMap.retrieveColor(value);
      // A disabled panel shows the same colors in gray.
      g.setColor(isEnabled() ? color : toGrayscale(color));

      if (horizontal) {
        g.fillRect(insets.left + i, insets.top, 1, height);
      } else {
        g.fillRect(insets.left, insets.top + i, width, 1);
      }
    }

    // paint hover
    boolean mouseInsideStrip = !(hoverPoint.getX() < 0 || hoverPoint.getY() < 0);
    if (mouseInsideStrip && !colorMap.hasColorForEachLevel()) {

      int mouseLocation = (int)(horizontal ? hoverPoint.getX() : hoverPoint.getY());
      value = owner.indexToValue(mouseLocation, length, colorMap, orientation);
      // The start and end come from the lower and upper level around the hovered value, or from
      // the strip's edges when those levels fall outside the map.
      LevelSelection levelSelection = new LevelSelection(value, colorMap);
      int start = getLevelStartPosition(length, levelSelection);
      int end = getLevelEndPosition(length, levelSelection);

      // Swapped because positions decrease along inverted strips.
      if (inverted) {
        int tmp = start;
        start = end;
        end = tmp;
      }

      // A lower level of -1 falls back to color 0. Inverting each channel gives contrast, for
      // example (200, 30, 0) becomes (55, 225, 255).
      Color c = colorMap.getColor(levelSelection.getLowerLevel() < 0 ? 0 : levelSelection.getLowerLevel());
      Color invertedColor = new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
      g2.setColor(isEnabled() ? invertedColor : toGrayscale(invertedColor));

      if (horizontal) {
        // Two rectangles one pixel apart make a two-pixel outline inside the one-pixel border.
        g2.drawRect(start, 1, end - start, height - 1);
        g2.drawRect(start + 1, 2, end - start - 2, height - 3);
      } else {
        g2.drawRect(1, start, width - 1, end - start);
        g2.drawRect(2, start + 1, width - 3, end - start - 2);
      }
    }
  }

  private int getLevelEndPosition(int length, LevelSelection levelSelection) {
    // With no upper level the interval ends at the far edge of the strip: 0 when inverted, length
    // otherwise.
    if (levelSelection.getUpperLevel() >= colorMap.getLevelCount()) { // there is no level
      return inverted ? 0 : length;
    } else {                                                          // there is a level
      return owner.valueToIndex(levelSelection.getUpperLevel(),
                                colorMap.getLevel(levelSelection.getUpperLevel()),
                                length, colorMap, orientation);
    }
  }

  private int getLevelStartPosition(int length, LevelSelection levelSelection) {
    if (levelSelection.getLowerLevel() < 0) { // there are no levels
      return inverted ? length : 0;
    } else {                                  // there is a level
      return owner.valueToIndex(levelSelection.getLowerLevel(),
                                colorMap.getLevel(levelSelection.getLowerLevel()),
                                length, colorMap, orientation);
    }
  }

  private static Color toGrayscale(Color c) {
    // Averages the three channels and keeps alpha, for example (90, 120, 150) becomes 120.
    int i = (c.getRed() + c.getGreen() + c.getBlue()) / 3;
    return new Color(i, i, i, c.getAlpha());
  }

}
