/*
 * Draws a text label at a pixel position, optionally rotated and with a halo, through a shared
 * TextLabelStyle renderer. draw stores the text, placement, alignment, position and angle in
 * fields, then either paints directly with drawRotated or hands off to the halo painter. The halo
 * painter reads those same fields back through computeOffset and drawRotated. Because of this
 * shared state, draw calls for different labels must not overlap on one instance, and the last
 * placement and alignment stay in effect for later offset computations.
 */
package com.luciad.internal.view.overlay;

import com.luciad.internal.view.gxy.painter.TextLabelStyle;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

public class LabelPainter implements Buffer3 {

  TextLabelStyle labelRenderer = new TextLabelStyle();
  private HaloLabelPainter halo = new HaloLabelPainter(this);
  boolean haloEnabled = false;

  int x;
  int y;
  double fAngle;

  private VerticalPlacement placement = VerticalPlacement.ABOVE;
  private HorizontalAlignment anchor = HorizontalAlignment.CENTER;

  private int offsetX = 0;
  private int offsetY = 0;
  private boolean flipUpright = false;

  public LabelPainter(Color color, Font font) {
    this();
    setFont(font);
    setForeground(color);
  }

  public LabelPainter() {
    halo.setUseImageCache(false);
    halo.setHaloAlgorithm(HaloAlgorithm.CONVOLUTION);
  }

  public void draw(Graphics g, String text, int x, int y, double fAngle) {
    draw(g, text, VerticalPlacement.ALPHANUMERICAL_ABOVE, HorizontalAlignment.TO_THE_RIGHT, x, y, fAngle);
  }

  public void draw(Graphics g,
                   String text,
                   VerticalPlacement verticalPlacement, HorizontalAlignment aHorizontalAlignmentPosition,
                   int x, int y,
                   double fAngle) {
    // Null or empty text returns before any state changes, so the previous label, placement and
    // position remain.
    if (text == null || "".equals(text)){
      return;
    }
    this.placement = verticalPlacement;
    this.anchor = aHorizontalAlignmentPosition;
    setPosition(x, y, fAngle);
    labelRenderer.setLabel(text);

    if (haloEnabled) {
      halo.paintWithHalo(null, g);
    }
    else {
      drawRotated(x, y, fAngle, g);
    }
  }

  private void setPosition(int x, int y, double fAngle) {
    this.x = x;
    this.y = y;
    this.fAngle = fAngle;
  }

  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }

  public void setOffsetY(int offsetY) {
    this.offsetY = offsetY;
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean enabled) {
    this.haloEnabled = enabled;
  }

  public int getHaloThickness() {
    return halo.getHaloThickness();
  }

  public void setHaloThickness(int haloThickness) {
    halo.setHaloThickness(haloThickness);
  }

  public Color getHaloColor() {
    return halo.getHaloColor();
  }

  public void setHaloColor(Color color) {
    halo.setHaloColor(color);
  }

  public void setFont(Font font) {
    labelRenderer.setFont(font);
  }

  public Font getFont() {
    return labelRenderer.getFont();
  }

  public void setForeground(Color color) {
    labelRenderer.setForeground(color);
  }

  public Color getForeground() {
    return labelRenderer.getForeground();
  }

  public void setPadding(int padding) {
    labelRenderer.setPadding(padding);
  }

  public int getPadding() {
    return labelRenderer.getPadding();
  }

  public void setFlipUpright(boolean flipUpright) {
    this.flipUpright = flipUpright;
  }

  final void drawRotated(int x, int y, double fAngle, Graphics g) {
    if (g instanceof Graphics2D) {
      try {
        // Normalize angle
        while (fAngle < -Math.PI) {
          fAngle += Math.PI;
        }

        while (fAngle > Math.PI) {
          fAngle -= Math.PI;
        }

        // After the loops the angle lies in [-π, π]. With flipUpright, an angle outside [-π/2,
        // π/2] is turned by π so the text does not read upside down, e.g. 2.5 rad becomes about
        // 5.64 rad, which is the same line facing the other way.
        boolean needToFlip =
            flipUpright && (fAngle < -Math.PI / 2 || fAngle > Math.PI / 2);

        if (needToFlip) {
          fAngle = fAngle + Math.PI;
        }

        // The origin moves to the anchor first so the rotation turns the text about (x, y). The
        // transform saved next includes this translation, so restoring it and then translating by
        // (-x, -y) returns g to its entry state.
        g.translate(x, y);
        AffineTransform tx = null;
        if (fAngle != 0) {
          tx = ((Graphics2D) g).getTransform();
          ((Graphics2D) g).rotate(fAngle);
        }
        try {
          Point offset = computeOffset(g);
          if (needToFlip) {
            // The label is turned by an extra half turn, so shift it by the width
            // and the height of the text before painting, and shift back afterwards
            Dimension bounds = new Dimension();
            labelRenderer.dimensionSFCT(g, null, 0, 0, 0, null, bounds);
            // This places the flipped text over the same box the unflipped offset would give.
            g.translate(-offset.x - bounds.width, -offset.y - bounds.height);
            labelRenderer.paint(g, null, 0, 0, 0, null, x, y, 0);
            g.translate(offset.x + bounds.width, offset.y + bounds.height);
          }
          else {
            g.translate(offset.x, offset.y);
            labelRenderer.paint(g, null, 0, 0, 0, null, x, y, 0);
            g.translate(-offset.x, -offset.y);
          }
        }
        finally {
          if (fAngle != 0) {
            ((Graphics2D) g).setTransform(tx);
          }
        }

        g.translate(-x, -y);
      }
      catch (TLcdNoBoundsException e) {
        ;
      }
    }
    else {
      // Without Graphics2D the text is drawn at (x, y) with a rotated derived font, and placement,
      // alignment, offsets and flipping are not applied.
      g.setFont(labelRenderer.getFont().deriveFont(AffineTransform.getRotateInstance(fAngle)));
      g.setColor(labelRenderer.getForeground());
      g.drawString(labelRenderer.getLabel(), x, y);
    }
  }

  /**
   * Returns the top-left shift of the text box from the anchor, using the renderer's measured size
   * and g's font metrics. For example, ABOVE with text height 20 and offsetY 3 gives -23, BELOW
   * gives 3, and CENTER alignment with width 41 gives -20 by integer division. The sign of each
   * offset is chosen so that it always pushes the text away from the anchor; centered cases ignore
   * it.
   */
  final Point computeOffset(Graphics g) throws TLcdNoBoundsException {
    Dimension aDimension = new Dimension();
    labelRenderer.dimensionSFCT(g, null, 0, 0, 0, null, aDimension);
    FontMetrics fontMetrics = g.getFontMetrics();

    int vertOffset = 0, horOffset = 0;
    switch (placement) {
    case ALPHANUMERICAL_ABOVE: {
      vertOffset = -(fontMetrics.getAscent() + fontMetrics.getLeading()) - labelRenderer.getPadding() - offsetY;
      break;
    }
    case TEXT_BELOW: {
      vertOffset = -fontMetrics.getLeading() - labelRenderer.getPadding() + offsetY;
      break;
    }
    case CENTER: { // center text
      vertOffset = -aDimension.height / 2;
      break;
    }
    case ABOVE: {
      vertOffset = -aDimension.height - offsetY;
      break;
    }
    case BELOW: {
      vertOffset = offsetY;
      break;
    }
    default: {
    }
    }
    switch (anchor) {
    case TO_THE_RIGHT: {
      horOffset = offsetX;
      break;
    }
    case TO_THE_LEFT: {
      horOffset = -aDimension.width - offsetX;
      break;
    }
    case CENTER: { // center text
      horOffset -= aDimension.width / 2;
      break;
    }
    default: {
    }
    }
    return new Point(horOffset, vertOffset);
  }


  /**
   * Overwrites the stored label as a side effect.
   */
  public void measure(Graphics graphics, String label, Dimension bounds) throws TLcdNoBoundsException {
    labelRenderer.setLabel(label);
    labelRenderer.dimensionSFCT(graphics, null, 0, 0, 0, null, bounds);
  }

  @Override
  public Object clone() {
    try {
      LabelPainter clone = (LabelPainter) super.clone();
      // super.clone copies references, so the clone gets a new halo painter bound to itself and
      // its own renderer copy; otherwise the clone's halo would read the original's fields.
      clone.halo = new HaloLabelPainter(clone);
      clone.labelRenderer = (TextLabelStyle) this.labelRenderer.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
