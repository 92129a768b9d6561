/*
 * Draws a compass as an ILcdIcon. paintIcon fills and outlines a round dial sized from the icon
 * size, then hands off to paintDialMarks for the ticks and the N, and to paintArrow, which draws
 * each arm through paintArm. Every painting step works on its own copy of the Graphics. The
 * rotations for the dial, the arrow and each arm therefore stack only inside that copy and never
 * reach the caller or the next step. The two rotation fields and all colors are read at paint
 * time, so a change shows on the next repaint.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Icon of a compass: a round dial with tick marks and the letter N, and in its center an arrow
 * whose north point is drawn in its own colors.
 * <p>
 * The dial and the center arrow are turned separately, both in degrees clockwise on screen:
 * {@link #setRotation(double)} turns the dial, {@link #setCenterRotation(double)} turns the arrow.
 * Each arrow half has a lit and a shadowed side, which gives it some depth.
 */
public class CompassIcon implements ILcdIcon {

  /**
   * Both sides count: the dial takes its diameter from the smaller side, so a size that is not
   * square leaves empty margins on the longer axis. The getter and setter copy the Dimension, so
   * callers cannot change the size from outside.
   */
  private Dimension size = new Dimension(64, 64);
  private boolean displayArrow = true;
  private boolean fourSideArrow = false;
  private boolean opaque = true;

  private Color compassFillColor = new Color(245, 245, 245);
  private Color arrowColor = new Color(160, 160, 160);
  private Color arrowColorShadow = new Color(100, 100, 100);
  private Color northArrowColor = new Color(230, 40, 40);
  private Color northArrowColorShadow = new Color(150, 20, 20);
  private Color lineColor = Color.black;

  /**
   * Degrees clockwise, with no range enforced: values such as 450 or -90 go straight through
   * Math.toRadians to Graphics2D.rotate.
   */
  private double rotation = 0;
  private double centerRotation = 0;

  public Dimension getSize() {
    return new Dimension(size);
  }

  public void setSize(Dimension aSize) {
    size = new Dimension(aSize);
  }

  public boolean isDisplayArrow() {
    return displayArrow;
  }

  /**
   * Sets whether the arrow is drawn in the center of the dial.
   */
  public void setDisplayArrow(boolean aDisplayArrow) {
    displayArrow = aDisplayArrow;
  }

  public boolean is4SideArrow() {
    return fourSideArrow;
  }

  /**
   * Sets whether the center arrow also points east and west (a four-pointed star) instead of only
   * north and south.
   */
  public void set4SideArrow(boolean a4SideArrow) {
    fourSideArrow = a4SideArrow;
  }

  public boolean isOpaque() {
    return opaque;
  }

  /**
   * Sets whether the dial is filled with the compass fill color; when not, only its outline and
   * marks are drawn.
   */
  public void setOpaque(boolean aOpaque) {
    opaque = aOpaque;
  }

  public Color getCompassFillColor() {
    return compassFillColor;
  }

  public void setCompassFillColor(Color aCompassFillColor) {
    compassFillColor = aCompassFillColor;
  }

  public Color getArrowColor() {
    return arrowColor;
  }

  public void setArrowColor(Color aArrowColor) {
    arrowColor = aArrowColor;
  }

  public Color getArrowColorShadow() {
    return arrowColorShadow;
  }

  public void setArrowColorShadow(Color aArrowColorShadow) {
    arrowColorShadow = aArrowColorShadow;
  }

  public Color getNorthArrowColor() {
    return northArrowColor;
  }

  public void setNorthArrowColor(Color aNorthArrowColor) {
    northArrowColor = aNorthArrowColor;
  }

  public Color getNorthArrowColorShadow() {
    return northArrowColorShadow;
  }

  public void setNorthArrowColorShadow(Color aNorthArrowColorShadow) {
    northArrowColorShadow = aNorthArrowColorShadow;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color aLineColor) {
    lineColor = aLineColor;
  }

  /**
   * Sets the rotation of the dial (its tick marks and N letter), in degrees clockwise.
   */
  public void setRotation(double aRotation) {
    rotation = aRotation;
  }

  /**
   * Sets the rotation of the center arrow, in degrees clockwise.
   */
  public void setCenterRotation(double aCenterRotation) {
    centerRotation = aCenterRotation;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // One pixel less than the smaller side: a 64x48 icon gives a diameter of 47 and a radius of
    // 23.5. A zero or negative size paints nothing.
    int diameter = Math.min(size.width, size.height) - 1;
    if (diameter <= 0) {
      return;
    }
    // Antialiasing, color, stroke and font are changed only on this copy, and the finally block
    // disposes it even when painting throws.
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      double radius = diameter / 2.0;
      // The center comes from the full width and height rather than the diameter, so the dial sits
      // in the middle of the icon rectangle at (aX, aY).
      double cx = aX + size.width / 2.0;
      double cy = aY + size.height / 2.0;

      Ellipse2D dial = new Ellipse2D.Double(cx - radius, cy - radius, diameter, diameter);
      if (opaque) {
        g.setColor(compassFillColor);
        g.fill(dial);
      }
      g.setColor(lineColor);
      // The stroke grows by one unit per 64 pixels of diameter and is never thinner than 1: a
      // 63-pixel dial gets 1, a 255-pixel dial about 3.98. The copies made in paintDialMarks and
      // paintArm inherit this stroke, so ticks and arrow outlines share its width.
      g.setStroke(new BasicStroke(Math.max(1f, (float) (diameter / 64.0))));
      g.draw(dial);

      paintDialMarks(g, cx, cy, radius);
      if (displayArrow) {
        // The arrow reaches three quarters of the radius, which stays inside the ring of ticks,
        // since the long ticks start at 0.82 of the radius.
        paintArrow(g, cx, cy, radius * 0.75);
      }
    } finally {
      g.dispose();
    }
  }

  /**
   * Tick marks every 30 degrees (long ones on the four cardinal directions) and an N at north.
   */
  private void paintDialMarks(Graphics2D aGraphics, double aCenterX, double aCenterY, double aRadius) {
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      // The rotation turns around the dial center, so the ticks and the N move together; the arrow
      // keeps its own rotation because it paints on a separate copy.
      g.rotate(Math.toRadians(rotation), aCenterX, aCenterY);
      g.setColor(lineColor);
      for (int angle = 0; angle < 360; angle += 30) {
        // Cardinal angles (0, 90, 180, 270) start at 82% of the radius and the others at 90%, so
        // the cardinal ticks are longer. Angle 0 points up because y subtracts cos on a downward
        // screen axis; angle 90 gives (cx + r, cy), to the right, so angles run clockwise.
        double inner = angle % 90 == 0 ? aRadius * 0.82 : aRadius * 0.9;
        double sin = Math.sin(Math.toRadians(angle));
        double cos = Math.cos(Math.toRadians(angle));
        g.draw(new Line2D.Double(aCenterX + sin * inner, aCenterY - cos * inner,
                                 aCenterX + sin * aRadius, aCenterY - cos * aRadius));
      }
      // The font scales with the radius and is at least 6 points: a radius of 31.5 gives
      // round(7.875) = 8.
      int font_size = Math.max(6, (int) Math.round(aRadius / 4));
      g.setFont(new Font("Dialog", Font.BOLD, font_size));
      FontMetrics metrics = g.getFontMetrics();
      String north = "N";
      float text_x = (float) (aCenterX - metrics.stringWidth(north) / 2.0);
      // The N is centered horizontally using stringWidth. Its baseline sits one ascent below the
      // point 0.8 radius above the center, so the top of the letter lines up with the inner ends
      // of the ticks.
      float text_y = (float) (aCenterY - aRadius * 0.8 + metrics.getAscent());
      g.setColor(northArrowColor);
      g.drawString(north, text_x, text_y);
    } finally {
      g.dispose();
    }
  }

  /**
   * The north/south arrow (and east/west arms for a four-sided arrow), each arm split along its
   * axis into a lit and a shadowed half.
   */
  private void paintArrow(Graphics2D aGraphics, double aCenterX, double aCenterY, double aLength) {
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      g.rotate(Math.toRadians(centerRotation), aCenterX, aCenterY);
      // Each arm is a fifth of its length wide on either side of its axis, so it is 0.4 of its
      // length wide at the center. The east and west arms reuse this width at 70% of the length.
      double half_width = aLength / 5;
      // Later arms overlap earlier ones at the center. Painting east and west first, then south,
      // then north puts the north arm on top.
      if (fourSideArrow) {
        paintArm(g, aCenterX, aCenterY, aLength * 0.7, half_width, 90, arrowColor, arrowColorShadow);
        paintArm(g, aCenterX, aCenterY, aLength * 0.7, half_width, 270, arrowColor, arrowColorShadow);
      }
      paintArm(g, aCenterX, aCenterY, aLength, half_width, 180, arrowColor, arrowColorShadow);
      paintArm(g, aCenterX, aCenterY, aLength, half_width, 0, northArrowColor, northArrowColorShadow);
    } finally {
      g.dispose();
    }
  }

  private void paintArm(Graphics2D aGraphics, double aCenterX, double aCenterY, double aLength, double aHalfWidth,
                        double aAngle, Color aColor, Color aShadowColor) {
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      // Before this rotation every arm points up (-y). Angle 180 turns it down and 90 turns it
      // right, on top of the center rotation already on the copy.
      g.rotate(Math.toRadians(aAngle), aCenterX, aCenterY);
      // The half on the negative-x side of the axis gets aColor and the other half the shadow
      // color. Both outlines are drawn after both fills, so neither fill covers the shared axis
      // line.
      GeneralPath lit = new GeneralPath();
      lit.moveTo(aCenterX, aCenterY);
      lit.lineTo(aCenterX, aCenterY - aLength);
      lit.lineTo(aCenterX - aHalfWidth, aCenterY);
      lit.closePath();
      GeneralPath shadow = new GeneralPath();
      shadow.moveTo(aCenterX, aCenterY);
      shadow.lineTo(aCenterX, aCenterY - aLength);
      shadow.lineTo(aCenterX + aHalfWidth, aCenterY);
      shadow.closePath();
      g.setColor(aColor);
      g.fill(lit);
      g.setColor(aShadowColor);
      g.fill(shadow);
      g.setColor(lineColor);
      g.draw(lit);
      g.draw(shadow);
    } finally {
      g.dispose();
    }
  }

  @Override
  public int getIconWidth() {
    return size.width;
  }

  @Override
  public int getIconHeight() {
    return size.height;
  }

  /**
   * super.clone makes a shallow copy. size is copied because Dimension is mutable, while the
   * immutable Color values are shared. The checked exception is rethrown unchecked.
   */
  @Override
  public Object clone() {
    try {
      CompassIcon clone = (CompassIcon) super.clone();
      clone.size = new Dimension(size);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
