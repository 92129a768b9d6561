package com.luciad.internal.view.gxy;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.gxy.painter.LabelStamp;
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
 * Paints rotated text labels, optionally with a halo, aligned relative to an anchor point.
 */
public class TLinGridLabel implements ILcdCloneable {

  public enum VerticalPaintDirection {
    ABOVE,
    ALPHANUMERICAL_ABOVE,
    CENTER,
    TEXT_BELOW,
    BELOW
  }

  public enum HorizontalPaintDirection {
    TO_THE_RIGHT,
    CENTER,
    TO_THE_LEFT
  }

  /**
   * Holds the label text, font and colour; each clone gets its own copy so labels do not share
   * state.
   */
  private LabelStamp labelPainter = new LabelStamp();
  private LabelHaloUtil haloPainter = new LabelHaloUtil();

  private boolean useHalo = false;

  private int labelX;
  private int labelY;
  private double fAngle;
  private VerticalPaintDirection verticalDirection = VerticalPaintDirection.ABOVE;
  private HorizontalPaintDirection horizontalDirection = HorizontalPaintDirection.CENTER;
  private int horizontalOffset = 0;
  private int verticalOffset = 0;
  private boolean flipWhenUpsideDown = false;

  /**
   * Creates a new label painter using the given font and foreground color.
   */
  public TLinGridLabel(Color aColor, Font aFont) {
    this();
    setFont(aFont);
    setForeground(aColor);
  }

  public TLinGridLabel() {
    haloPainter.setUseImageCache(false);
    haloPainter.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
  }

  /**
   * Sets the horizontal distance, in pixels, between the label and its anchor point.
   */
  public void setOffsetHorizontal(int aOffsetHorizontal) {
    horizontalOffset = aOffsetHorizontal;
  }

  /**
   * Sets the vertical distance, in pixels, between the label and its anchor point.
   */
  public void setOffsetVertical(int aOffsetVertical) {
    verticalOffset = aOffsetVertical;
  }

  /**
   * When flipWhenUpSideDown is true then adjust the angle to left-to-right reading and correctly position the label.
   *
   * @param aFlipWhenUpsideDown a boolean
   */
  public void setFlipWhenUpsideDown(boolean aFlipWhenUpsideDown) {
    flipWhenUpsideDown = aFlipWhenUpsideDown;
  }

  /**
   * Computes the size of the given label text.
   * Side effect: this replaces the label text used by later paints.
   */
  public void dimensionSFCT(Graphics aGraphics, String aLabel, Dimension aDimensionSFCT) throws TLcdNoBoundsException {
    labelPainter.setLabel(aLabel);
    labelPainter.dimensionSFCT(aGraphics, null, 0, 0, 0, null, aDimensionSFCT);
  }

  /**
   * Paints String aText using graphic aGraphics at position aX,aY and at angle aAngle. verticalDirection is set to VerticalPaintDirection.ALPHANUMERICAL_ABOVE and
   * horizontalDirection is set to HorizontalPaintDirection.TO_THE_RIGHT.
   * aAngle defines a rotation in radians
   */
  public void drawString(Graphics aGraphics, String aText, int aX, int aY, double aAngle) {
    drawString(aGraphics, aText, VerticalPaintDirection.ALPHANUMERICAL_ABOVE, HorizontalPaintDirection.TO_THE_RIGHT, aX, aY, aAngle);
  }

  /**
   * Paints String aText using graphic aGraphics at position aX,aY and at angle aAngle. Angle and position are specified in pixels and in radians. The label is
   * horizontally and vertically aligned according to the specified paint direction.
   * aAngle defines a rotation in radians
   */
  public void drawString(Graphics aGraphics, String aText, VerticalPaintDirection aVerticalPaintDirection,
                         HorizontalPaintDirection aHorizontalPaintDirection, int aX, int aY, double aAngle) {
    // Null or empty text paints nothing and leaves the previous alignment and position untouched.
    if (aText == null || "".equals(aText)) return;
    verticalDirection = aVerticalPaintDirection;
    horizontalDirection = aHorizontalPaintDirection;

    // Position and angle are stored in fields because the halo painter reads them back through the
    // callbacks below.
    setPosition(aX, aY, aAngle);
    labelPainter.setLabel(aText);

    if (useHalo) {
      // The halo painter calls back into boundsSFCT and paint, which use the stored position and
      // angle.
      haloPainter.paintWithHalo(null, aGraphics);
    } else {
      paintLabel(aX, aY, aAngle, aGraphics);
    }
  }

  private void setPosition(int aX, int aY, double aAngle) {
    labelX = aX;
    labelY = aY;
    fAngle = aAngle;
  }

  /**
   * Sets font using specified aFont.
   */
  public void setFont(Font aFont) {
    labelPainter.setFont(aFont);
  }

  /**
   * Sets foreground color using specified aForegroundColor.
   */
  public void setForeground(Color aForegroundColor) {
    labelPainter.setForeground(aForegroundColor);
  }

  public Font getFont() {
    return labelPainter.getFont();
  }

  public Color getForeground() {
    return labelPainter.getForeground();
  }

  /**
   * Whether the labels are painted with a halo.
   */
  public boolean isLabelHaloEnabled() {
    return useHalo;
  }

  public void setLabelHaloEnabled(boolean aLabelHaloEnabled) {
    useHalo = aLabelHaloEnabled;
  }

  public int getHaloThickness() {
    return haloPainter.getHaloThickness();
  }

  public void setHaloThickness(int aThickness) {
    haloPainter.setHaloThickness(aThickness);
  }

  public Color getHaloColor() {
    return haloPainter.getHaloColor();
  }

  public void setHaloColor(Color aColor) {
    haloPainter.setHaloColor(aColor);
  }

  private void paintLabel(int aX, int aY, double aAngle, Graphics aGraphics) {
    if (aGraphics instanceof Graphics2D) {
      try {
        // The angle is shifted by full turns, which brings it into [-pi, pi] without changing the
        // direction of the text line.
        while (aAngle < -Math.PI) {
          aAngle += 2 * Math.PI;
        }
        while (aAngle > Math.PI) {
          aAngle -= 2 * Math.PI;
        }
        // With flipping enabled, labels that would read upside down are rotated a half turn so
        // they stay readable.
        boolean flipLabel = flipWhenUpsideDown && (aAngle < -Math.PI / 2 || aAngle > Math.PI / 2);
        if (flipLabel) {
          aAngle += Math.PI;
        }
        aGraphics.translate(aX, aY);
        AffineTransform transform = null;

        if (aAngle != 0.0) {
          transform = ((Graphics2D) aGraphics).getTransform();
          ((Graphics2D) aGraphics).rotate(aAngle);
        }
        try {
          Point compensation = computeOffset(aGraphics);
          if (flipLabel) {
            Dimension dimension = new Dimension();
            labelPainter.dimensionSFCT(aGraphics, null, 0, 0, 0, null, dimension);
            // After a half turn the label's origin is on the opposite corner, so it is moved back
            // by its full size to keep the same footprint.
            aGraphics.translate(-compensation.x - dimension.width, -compensation.y - dimension.height);
            labelPainter.paint(aGraphics, null, 0, 0, 0, null, aX, aY, 0.0);
            aGraphics.translate(compensation.x + dimension.width, compensation.y + dimension.height);
          } else {
            aGraphics.translate(compensation.x, compensation.y);
            labelPainter.paint(aGraphics, null, 0, 0, 0, null, aX, aY, 0.0);
            aGraphics.translate(-compensation.x, -compensation.y);
          }
        } finally {
          // Restoring the saved transform undoes the rotation before the translation is reversed.
          if (aAngle != 0.0) {
            ((Graphics2D) aGraphics).setTransform(transform);
          }
        }
        // The origin translation is undone only when no exception occurs; if the label size cannot
        // be computed, nothing is painted.
        aGraphics.translate(-aX, -aY);
      } catch (TLcdNoBoundsException e1) {
      }
    } else {
      // Without Graphics2D the rotation is applied through the font, and the alignment offsets and
      // flipping are not used.
      aGraphics.setFont(labelPainter.getFont().deriveFont(AffineTransform.getRotateInstance(aAngle)));
      aGraphics.setColor(labelPainter.getForeground());
      aGraphics.drawString(labelPainter.getLabel(), aX, aY);
    }
  }

  /**
   * Adapts the label to the halo painter: it reports the rotated, halo-expanded bounds and paints
   * the label at the stored position.
   */
  private class LabelHaloUtil extends ALinHaloUtil {
    @Override
    public double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
      // Compute bounds
      Dimension dim = new Dimension();
      labelPainter.dimensionSFCT(aGraphics, aObject, 0, 0, 0, null, dim);
      Point upperLeft = computeOffset(aGraphics);

      double halo = useHalo ? getHaloThickness() : 0.;
      double sinAngle = Math.sin(fAngle);
      double cosAngle = Math.cos(fAngle);
      // The upper left corner offset, extended by the halo thickness, is rotated by the label
      // angle about the anchor and rounded to the nearest pixel.
      aRectangle.setLocation(labelX + (int) ((upperLeft.x - halo) * cosAngle - (upperLeft.y - halo) * sinAngle + 0.5),
                             labelY + (int) ((upperLeft.x - halo) * sinAngle + (upperLeft.y - halo) * cosAngle + 0.5));
      aRectangle.setSize(dim.width + (int) (2. * halo), dim.height + (int) (2. * halo));

      // The angle is returned so the halo painter can draw the rectangle rotated.
      return fAngle;
    }

    @Override
    public boolean paint(Object aObject, Graphics aGraphics) {
      paintLabel(labelX, labelY, fAngle, aGraphics);
      return true;
    }
  }

  /**
   * Returns the label's upper left corner relative to the anchor point for the current alignment,
   * in unrotated coordinates.
   */
  private Point computeOffset(Graphics aGraphics) throws TLcdNoBoundsException {
    Dimension dimension = new Dimension();
    labelPainter.dimensionSFCT(aGraphics, null, 0, 0, 0, null, dimension);

    FontMetrics metrics = aGraphics.getFontMetrics();
    int yOffset = 0;
    int xOffset = 0;

    switch (verticalDirection) {
      case ABOVE:
        yOffset = -dimension.height - verticalOffset;
        break;
      case ALPHANUMERICAL_ABOVE:
        // Offsets by ascent and leading rather than the full height, so the text baseline lands
        // near the anchor point.
        yOffset = -(metrics.getAscent() + metrics.getLeading()) - labelPainter.getPadding() - verticalOffset;
        break;
      case CENTER:
        // Centered directions ignore the configured offsets.
        yOffset = -dimension.height / 2;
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
        xOffset = -dimension.width / 2;
        break;
      case TO_THE_LEFT:
        xOffset = -dimension.width - horizontalOffset;
        break;
    }

    return new Point(xOffset, yOffset);
  }

  @Override
  public Object clone() {
    try {
      TLinGridLabel clone = (TLinGridLabel) super.clone();
      // A new halo helper is created so its callbacks refer to the clone's fields and not to the
      // original's.
      clone.haloPainter = clone.new LabelHaloUtil();
      clone.haloPainter.setUseImageCache(false);
      clone.haloPainter.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
      clone.haloPainter.setHaloThickness(haloPainter.getHaloThickness());
      clone.haloPainter.setHaloColor(haloPainter.getHaloColor());
      clone.labelPainter = (LabelStamp) labelPainter.clone();
      return clone;
    } catch (CloneNotSupportedException e1) {
      throw new RuntimeException(e1);
    }
  }
}
