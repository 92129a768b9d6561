/*
 * Draws a color map as a bar over a checkerboard, painting one line of pixels per position with
 * the color of the level the customizer's pixelToLevel gives for it. The orientation fixes both
 * axis and direction: values 1 and 2 make the bar horizontal, values 2 and 3 make it inverted. A
 * single button-1 click is mapped through indexAt to a color index and passed to the customizer's
 * editColorAt. The map arrives through setColorMap or the Customizer setObject hook, and until
 * then painting shows only the panel background.
 */
package com.luciad.gui.swing;

import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.Customizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ColorBarComponent extends JPanel implements Customizer {
  private final TLcdColorMapCustomizer customizer;
  private final int fOrientation;
  private final boolean horizontal;
  private final boolean inverted; // Left to right/top to bottom reverse order of colors when true.
  /**
   * Null until set; paintComponent then draws nothing beyond the background.
   */
  private TLcdColorMap colorMap;
  private Paint checkerPaint;

  public ColorBarComponent(TLcdColorMapCustomizer
                           aColorMapCustomizer, int aOrientation) {
    fOrientation = aOrientation;
    horizontal = aOrientation == 1 || aOrientation == 2;
    inverted = aOrientation == 3 || aOrientation == 2;
    customizer = aColorMapCustomizer;
    setBorder(BorderFactory.createLineBorder(Color.black, 1));
    createCheckerboard();
    installMouseHandler();
  }

  public TLcdColorMapCustomizer getCustomizer() {
    return customizer;
  }

  public TLcdColorMap getColorMap() {
    return colorMap;
  }

  public void setColorMap(TLcdColorMap aColorModel) {
    colorMap = aColorModel;
    repaint();
  }

  public void setObject(Object aBean) {
    if (aBean instanceof TLcdColorMap) {
      setColorMap((TLcdColorMap) aBean);
    } else {
      throw new IllegalArgumentException("Only accepts objects of type TLcdColorMap");
    }
  }

  /**
   * Builds a 16x16 gray image of four 8x8 squares, white on the diagonal and light gray off it,
   * which the TexturePaint tiles from the origin.
   */
  private void createCheckerboard() {
    int size=16;
    int half_size=size/2;
    BufferedImage image  = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, half_size, half_size);
    g.fillRect(half_size, half_size, half_size, half_size);
    g.setColor(Color.lightGray);
    g.fillRect(half_size, 0, half_size, half_size);
    g.fillRect(0, half_size, half_size, half_size);
    g.dispose();
    checkerPaint = new TexturePaint(image, new Rectangle(0, 0, size, size));
  }

  private void installMouseHandler() {
    new ColorBarMouseHandler().attach(this);
  }

  /**
   * Works in the area inside the insets and returns -1 for points outside it along the bar's axis;
   * the cross axis is not checked.
   */
  public int indexAt(Point aPoint) {
    Insets insets = getInsets();
    int height = getHeight() - insets.bottom - insets.top;
    int width = getWidth() - insets.left - insets.right;
    int x = aPoint.x - insets.left;
    int y = aPoint.y - insets.top;
    int max_pixel = horizontal ? width : height;
    int color_index = -1;
    if (horizontal) {
      if (x < 0 || x >= max_pixel) {
        return -1;
      }
    } else {
      if (y < 0 || y >= max_pixel) {
        return -1;
      }
    }

    // In gradient mode the index of the level whose pixel lies nearest along the axis is returned;
    // on a tie the lower index stays, since only a strictly smaller distance replaces the match.
    if (colorMap.isGradient()) {
      // Find the level closest to the point.
      int closest_match = Integer.MAX_VALUE;
      for (int index = 0; index < colorMap.getLevelCount(); index++) {
        int pixel = customizer.levelToPixel(index, colorMap.getLevel(index), max_pixel, colorMap, fOrientation);
        int delta;
        if (horizontal) {
          delta = Math.abs(x - pixel);
        } else {
          delta = Math.abs(y - pixel);
        }
        if (delta < closest_match) {
          closest_match = delta;
          color_index = index;
        }
      }
    } else if (colorMap.getColorCount() >= 1) {
      // Find the range that the point lies between.
      for (int index = -1; index < colorMap.getColorCount()-1; index++) {
        double level;
        int levelIndex;
        if (index == -1) {
          level = customizer.getDisplayInterval().getMin();
          levelIndex = -1;
        } else {
          level = colorMap.getLevel(index);
          levelIndex = index;
        }
        int previous_pixel = customizer.levelToPixel(levelIndex, level, max_pixel, colorMap, fOrientation);

        int next_pixel;
        if (index+1 < colorMap.getLevelCount()) {
          next_pixel = customizer.levelToPixel(index+1, colorMap.getLevel(index+1), max_pixel, colorMap, fOrientation);
        } else {
          // Past the last level the band is open-ended toward the far edge; for inverted bars
          // MIN_VALUE keeps the reversed comparison matching.
          next_pixel = inverted ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }
        if (horizontal) {
          if ((previous_pixel <= x && x < next_pixel) ||
              (next_pixel     <= x && x < previous_pixel)) {
            return index + 1;
          }
        } else {
          if ((previous_pixel <= y && y < next_pixel) ||
              (next_pixel     <= y && y < previous_pixel)) {
            return index + 1;
          }
        }
      }
    }
    return color_index;
  }

  protected void paintComponent(Graphics aGraphics) {
    super.paintComponent(aGraphics);
    if (colorMap != null) {
      Insets insets = getInsets();
      int height = getHeight() - insets.bottom - insets.top;
      int width = getWidth() - insets.left - insets.right;
      ((Graphics2D) aGraphics).setPaint(checkerPaint);
      aGraphics.fillRect(insets.left, insets.top, width, height);

      // Draw all the pixels of the color bar.
      int max_pixel = horizontal ? width : height;
      // One retrieveColor call per pixel along the axis, each filling a one-pixel line across the
      // full cross-axis extent, so the cost grows with the bar's length.
      for (int pixel = 0; pixel < max_pixel; pixel++) {
        double level = customizer.pixelToLevel(pixel, max_pixel, colorMap, fOrientation);
        aGraphics.setColor(colorMap.retrieveColor(level));

        // Draw a line of pixels throughout the bar
        if (horizontal) {
          aGraphics.fillRect(insets.left+pixel, insets.top, 1, height);
        } else {
          aGraphics.fillRect(insets.left, insets.top + pixel, width, 1);
        }
      }
    }
  }

  /**
   * Attached once by the constructor; it reacts only to clicks.
   */
  private static class ColorBarMouseHandler implements MouseListener {
    private ColorBarComponent colorBar;

    public void attach(ColorBarComponent aColorBarComponent) {
      colorBar = aColorBarComponent;
      colorBar.addMouseListener(this);
    }

    public void detach() {
      colorBar.removeMouseListener(this);
      colorBar = null;
    }

    public void mouseClicked(MouseEvent e) {
      if (!colorBar.isEnabled()) {
        return;
      }
      // Points outside every band give -1 and the click is ignored.
      if (e.getClickCount() == 1 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
        int index = colorBar.indexAt(e.getPoint());
        if (index != -1) {
          colorBar.getCustomizer().editColorAt(index);
        }
      }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
  }
}
