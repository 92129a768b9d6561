package com.luciad.internal.view.gxy;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.gxy.painter.LabelPainter;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Label that can be painted at specific screen coordinates.
 */
public class TLinGridLabel implements ILcdCloneable {

  public enum VerticalPaintDirection {
    ABOVE,
    ALPHANUMERICAL_ABOVE,
    CENTER,
     TEXT_BELOW,
    BELOW,
  }

  public enum HorizontalPaintDirection {
   TO_THE_RIGHT,
    CENTER,
    TO_THE_LEFT
  }

  private LabelPainter labelPainter;
  private LabelHaloUtil haloUtil;
  private boolean labelHaloEnabled;
  private int anchorX, anchorY;
  private double fAngle;  // in rad

  private VerticalPaintDirection verticalDirection;
  private HorizontalPaintDirection horizontalDirection;
  private int horizontalOffset;
  private int verticalOffset;
  private boolean flipWhenUpsideDown;

  /**
   * Halo bounds and halo painting read anchorX, anchorY and fAngle from the enclosing label, so
   * these must be set before paintWithHalo is called.
   */
  private class LabelHaloUtil extends ALinHaloUtil {
    public double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
      Dimension dim = new Dimension();
      labelPainter.dimensionSFCT(aGraphics, aObject, 0, 0, 0, null, dim);
      Point upperLeft = computeOffset(aGraphics);
      double halo = labelHaloEnabled ? getHaloThickness() : 0;

      double sinAngle = Math.sin(fAngle);
      double cosAngle = Math.cos(fAngle);
      // Rotates the label's upper-left corner, grown outward by the halo, by fAngle about the
      // anchor; adding 0.5 rounds to the nearest pixel. At angle 0, an offset of (-20, -10) and
      // halo 2 give (anchorX - 22, anchorY - 12).
      aRectangle.setLocation(anchorX + (int) ((upperLeft.x - halo) * cosAngle - (upperLeft.y - halo) * sinAngle + 0.5), anchorY + (int) ((upperLeft.x - halo) * sinAngle + (upperLeft.y - halo) * cosAngle + 0.5));
      // The size is not rotated; the halo widens it by its thickness on each side.
      aRectangle.setSize(dim.width + (int) (2.0 * halo), dim.height + (int) (2.0 * halo));

      // The rectangle is rotated by this angle about its located corner.
      return fAngle;
    }

    public boolean paint(Object aObject, Graphics aGraphics) {
      paintAt(anchorX, anchorY, fAngle, aGraphics);
      return true;
    }
  }

  public TLinGridLabel(Color aColor, Font aFont) {
    this();
    setFont(aFont);
    setForeground(aColor);
  }
  public TLinGridLabel() {
    flipWhenUpsideDown = false;
    horizontalDirection = HorizontalPaintDirection.CENTER;
    verticalDirection = VerticalPaintDirection.ABOVE;
    horizontalOffset = 0;
    verticalOffset = 0;
    labelPainter = new LabelPainter();
    haloUtil = new LabelHaloUtil();
    labelHaloEnabled = false;
    haloUtil.setUseImageCache(false);
    haloUtil.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
  }

  /**
   * Draws a string at the specified anchor position, using alphanumerical-above and to-the-right paint direction.
   */
  public void drawString(Graphics aGraphics, String aText, int aX, int aY, double aAngle) {
    drawString(aGraphics, aText, VerticalPaintDirection.ALPHANUMERICAL_ABOVE, HorizontalPaintDirection.TO_THE_RIGHT, aX, aY, aAngle);
  }

  /**
   * Draws a string at the specified anchor position, using the given paint direction.
   *
   * @param aVerticalPaintDirection a vertical direction specifying the location of aText compared to the given anchor point
   * @param aHorizontalPaintDirection a horizontal direction specifying the location of aText compared to the given anchor point
   *                                                
   * @param aGraphics the graphics to draw with
   * @param aText the text to paint
   * @param aX X anchor coordinate
   * @param aY Y anchor coordinate
   * @param aAngle the rotation angle in radians
   *
   */
  public void drawString(final Graphics aGraphics, final String aText, final VerticalPaintDirection aVerticalPaintDirection, final HorizontalPaintDirection aHorizontalPaintDirection, final int aX, final int aY, final double aAngle) {
    // Null or empty text paints nothing and leaves directions, anchor and label unchanged.
    if (aText != null && !"".equals(aText)) {
      verticalDirection = aVerticalPaintDirection;
      horizontalDirection = aHorizontalPaintDirection;
      // Must come before paintWithHalo, which paints through the anchor fields rather than the
      // arguments.
      setAnchor(aX, aY, aAngle);
      labelPainter.setLabel(aText);
      if (labelHaloEnabled) {
        haloUtil.paintWithHalo(null, aGraphics);
      } else {
        paintAt(aX, aY, aAngle, aGraphics);
      }
    }
  }

  private void setAnchor(int aX, int aY, double aAngle) {
    anchorX = aX;
    anchorY = aY;
    fAngle = aAngle;
  }

  public void setOffsetHorizontal(int aOffsetHorizontal) {
    horizontalOffset = aOffsetHorizontal;
  }

  public void setOffsetVertical(int aOffsetVertical) {
    verticalOffset = aOffsetVertical;
  }

  public boolean isLabelHaloEnabled() {
    return labelHaloEnabled;
  }

  public void setLabelHaloEnabled(boolean aLabelHaloEnabled) {
    labelHaloEnabled = aLabelHaloEnabled;
  }

  public int getHaloThickness() {
    return haloUtil.getHaloThickness();
  }

  public void setHaloThickness(int aThickness) {
    haloUtil.setHaloThickness(aThickness);
  }

  public Color getHaloColor() {
    return haloUtil.getHaloColor();
  }

  public void setHaloColor(Color aColor) {
    haloUtil.setHaloColor(aColor);
  }

  /**
   * Sets the font of this label.
   * @param aFont Font object to be used as new font.
   */
  public void setFont(Font aFont) {
    labelPainter.setFont(aFont);
  }

  public Font getFont() {
    return labelPainter.getFont();
  }

  public void setForeground(Color aForegroundColor) {
    labelPainter.setForeground(aForegroundColor);
  }

  public Color getForeground() {
    return labelPainter.getForeground();
  }

  public void setPadding(int aPadding) {
    labelPainter.setPadding(aPadding);
  }

  public int getPadding() {
    return labelPainter.getPadding();
  }

  /**
   * When flipWhenUpSideDown is true then adjust the angle to left-to-right reading and correctly position the label.
   *
   * @param aFlipWhenUpsideDown a boolean
   */
  public void setFlipWhenUpsideDown(boolean aFlipWhenUpsideDown) {
    flipWhenUpsideDown = aFlipWhenUpsideDown;
  }

  private void paintAt(int aX, int aY, double aAngle, Graphics aGraphics) {
    //draw the label
    if (aGraphics instanceof Graphics2D) {
      try {
        //angle always within 180 deg
        while (aAngle < -Math.PI) {
          aAngle += 2 * Math.PI;
        }
        while (aAngle > Math.PI) {
          aAngle -= 2 * Math.PI;
        }
        // Flips only when enabled and the angle passes ±90°, where the text would read upside
        // down; adding π turns it back upright.
        boolean flipLabel = flipWhenUpsideDown && (aAngle < -Math.PI / 2.0 || aAngle > Math.PI / 2.0);
        if (flipLabel) {
          aAngle = aAngle + Math.PI;
        }
        aGraphics.translate(aX, aY);
        AffineTransform transform = null;
        // The transform is saved and restored only when rotating. The restore happens in finally,
        // so a failed offset computation does not leave the Graphics rotated.
        if (aAngle != 0.0) {
          transform = ((Graphics2D) aGraphics).getTransform();
          ((Graphics2D) aGraphics).rotate(aAngle);
        }
        try {
          Point compensation = computeOffset(aGraphics);
          if (flipLabel) {
            Dimension dimension = new Dimension();
            labelPainter.dimensionSFCT(aGraphics, null, 0, 0, 0, null, dimension);
            // After the half turn, the label is shifted back by its full width and height as well,
            // so its box covers the same area as the unflipped label.
            aGraphics.translate(-compensation.x - dimension.width, -compensation.y - dimension.height);
            labelPainter.paint(aGraphics, null, 0, 0, 0, null, aX, aY, 0.0);
            // Each translation is undone right after painting, so the Graphics returns to its
            // previous state.
            aGraphics.translate(compensation.x + dimension.width, compensation.y + dimension.height);
          } else {
            aGraphics.translate(compensation.x, compensation.y);
            labelPainter.paint(aGraphics, null, 0, 0, 0, null, aX, aY, 0.0);
            aGraphics.translate(-compensation.x, -compensation.y);
          }
        } finally {
          if (aAngle != 0.0) {
            ((Graphics2D) aGraphics).setTransform(transform);
          }
        }
        // After a rotation, setTransform has already restored the state just after translate(aX,
        // aY), so this undo is valid on both paths.
        aGraphics.translate(-aX, -aY);
      } catch (TLcdNoBoundsException e) {
      }
    } else {
      // Without Graphics2D there is only a rotated font: paint directions, offsets, padding,
      // flipping and halo do not apply.
      aGraphics.setFont(labelPainter.getFont().deriveFont(AffineTransform.getRotateInstance(aAngle)));
      aGraphics.setColor(labelPainter.getForeground());
      aGraphics.drawString(labelPainter.getLabel(), aX, aY);
    }
  }

  /**
   * Computes the necessary offset based on the chosen paint directions.
   * @param aGraphics the graphics that will be used for drawing.
   * @return Offset to be applied in both horizontal and vertical component
   * @throws TLcdNoBoundsException if the offset cannot be computed 
   */
  private Point computeOffset(Graphics aGraphics) throws TLcdNoBoundsException {
    // Returns the label's upper-left corner relative to the anchor, in the rotated frame.
    Dimension dimension = new Dimension();
    labelPainter.dimensionSFCT(aGraphics, null, 0, 0, 0, null, dimension);
    FontMetrics metrics = aGraphics.getFontMetrics();
    int yOffset = 0;
    int xOffset = 0;
    switch (verticalDirection) {
      case ABOVE:
        // The bottom edge sits on the anchor. With height 14 and verticalOffset 3, yOffset is -17.
        yOffset = -dimension.height - verticalOffset;
        break;
      case ALPHANUMERICAL_ABOVE:
        // The text baseline sits on the anchor.
        yOffset = - (metrics.getAscent() + metrics.getLeading()) - labelPainter.getPadding() - verticalOffset;
        break;
      case CENTER:
        // CENTER ignores verticalOffset.
        yOffset = -dimension.height/2;
        break;
      case TEXT_BELOW:
        yOffset = -metrics.getLeading() - labelPainter.getPadding() + verticalOffset;
        break;
      case BELOW:
        yOffset = verticalOffset;
        break;
    }

    switch (horizontalDirection) {
      case TO_THE_RIGHT:
        xOffset = horizontalOffset;
        break;
      case CENTER:
        // CENTER ignores horizontalOffset.
        xOffset = -dimension.width/2;
        break;
      case TO_THE_LEFT:
        xOffset = -dimension.width -horizontalOffset;
        break;
    }
    return new Point(xOffset, yOffset);
  }

  /**
   * Side effect: this replaces the label text used by later paints.
   */
  public void dimensionSFCT(Graphics aGraphics, String aLabel, Dimension aDimensionSFCT) throws TLcdNoBoundsException {
    labelPainter.setLabel(aLabel);
    labelPainter.dimensionSFCT(aGraphics, null, 0, 0, 0, null, aDimensionSFCT);
  }

  public Object clone() {
    try {
      TLinGridLabel clone = (TLinGridLabel) super.clone();
      // The inner halo util reads the fields of the label that created it, so the clone needs its
      // own, with this label's halo thickness and color.
      clone.haloUtil = clone.new LabelHaloUtil();
      clone.haloUtil.setUseImageCache(false);
      clone.haloUtil.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
      clone.haloUtil.setHaloThickness(haloUtil.getHaloThickness());
      clone.haloUtil.setHaloColor(haloUtil.getHaloColor());
      clone.labelPainter = (LabelPainter) labelPainter.clone();
      return clone;
    } catch (CloneNotSupportedException e) { //Should never happen, everything is cloneable.
      throw new RuntimeException(e);
    }
  }
}
