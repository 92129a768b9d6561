/*
 * Paints a light sector symbol: two legs from the icon centre at a start and an end angle, and an
 * arc between them, optionally over a separately styled outer arc. Its fields are package-visible
 * and are filled in by the builder in the same package; the class itself exposes only getters.
 * Painting translates and rotates the caller's Graphics2D, then undoes those steps and restores
 * stroke, colour and anti-alias hint. equals and hashCode cover every styling field except the
 * anti-alias flag.
 */
package com.luciad.internal.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

public class LightSectorIcon implements ILcdIcon {

  public static final int SHORT_RADIUS = 20;
  public static final int LONG_RADIUS = 25;

  private static final int LONG_LEG_LENGTH = 25;
  private static final int ICON_MARGIN = 15;

  /**
   * Either SHORT_RADIUS or LONG_RADIUS when set through the builder; it is multiplied by
   * radiusScale both for drawing and for the icon size.
   */
  int radius = SHORT_RADIUS;

  /**
   * When true, leg length is customLength times lengthFactor instead of LONG_LEG_LENGTH times
   * radiusScale.
   */
  boolean useCustomLength = false;
  float customLength = LONG_LEG_LENGTH;
  double lengthFactor;

  //Radius scaling factor
  double radiusScale;

  //Angles
  float startAngle;
  /**
   * Both angles are in degrees and converted with Math.toRadians when painting; the arc extent is
   * endAngle minus startAngle, truncated to whole degrees.
   */
  float endAngle;

  //Leg style
  Stroke legStroke;
  Color legColor;

  //Arc Style
  Stroke arcStroke;
  Color arcColor;

  //Outer arc style
  Stroke outerArcStroke;
  Color outerArcColor;

  boolean antiAliasing = false;

  public double getStartAngleAsDouble(){
    return startAngle;
  }

  //Getters
  public double getStartAngleDouble(){
    return startAngle;
  } 
  public double getCustomLength(){
    return customLength;  
  }
  
  public float getStartAngle() {
    return startAngle;
  }

  public float getEndAngle() {
    return endAngle;
  }

  public int getRadius() {
    return radius;
  }

  public Color getOuterArcColor() {
    return outerArcColor;
  }

  public Stroke getOuterArcStroke() {
    return outerArcStroke;
  }

  public Color getArcColor() {
    return arcColor;
  }

  public Stroke getArcStroke() {
    return arcStroke;
  }

  public Color getLegColor() {
    return legColor;
  }

  public Stroke getLegStroke() {
    return legStroke;
  }

  public double getRadiusScale() {
    return radiusScale;
  }

  public double getLengthFactor() {
    return lengthFactor;
  }

  public boolean getUseCustomLength() {
    return useCustomLength;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    Object oldAntiAliasHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    if (antiAliasing) {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    Stroke oldStroke = g2.getStroke();
    Color oldColor = g2.getColor();

    //set rendering origin in the middle of the icon
    g2.translate(x + getIconWidth() / 2, y + getIconHeight() / 2);

    //draw the legs
    g2.setColor(legColor);
    g2.setStroke(legStroke);
    // Leg length is truncated to whole pixels. Example: radiusScale 1.5 gives 25 * 1.5 = 37.5,
    // drawn as 37; with the custom length on, 30 times factor 0.5 gives 15.
    int legLength = (int) (LONG_LEG_LENGTH * radiusScale);
    if (useCustomLength)
      legLength = (int) (customLength * lengthFactor);
    // Each leg is drawn straight along the y axis after rotating the frame by its angle; the start
    // rotation is undone before the end rotation is applied, so the frame stays rotated by
    // endAngle while the arcs are drawn.
    g2.rotate(Math.toRadians(startAngle));
    g2.drawLine(0, 0, 0, legLength);
    g2.rotate(Math.toRadians(-startAngle));
    g2.rotate(Math.toRadians(endAngle));
    g2.drawLine(0, 0, 0, legLength);

    //draw the arcs
    int r = (int) (radius * radiusScale);
    // The outer arc is optional and painted first, so the regular arc, drawn with the same
    // rectangle and angles, lies on top of it.
    if (outerArcStroke != null) {
      g2.setColor(outerArcColor);
      g2.setStroke(outerArcStroke);
      g2.drawArc(-r, -r, 2 * r, 2 * r, -90, (int) (endAngle - startAngle));
    }

    g2.setColor(arcColor);
    g2.setStroke(arcStroke);
    g2.drawArc(-r, -r, 2 * r, 2 * r, -90, (int) (endAngle - startAngle));

    //reset rendering location: reset rotation and then reset translation.
    g2.rotate(Math.toRadians(-endAngle));
    // Reverses the centring translation; the endAngle rotation is undone just before it, since
    // undoing them in the other order would shift along rotated axes.
    g2.translate(-x - getIconWidth() / 2, -y - getIconHeight() / 2);

    g2.setStroke(oldStroke);
    g2.setColor(oldColor);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAliasHint);
  }

  public int getIconWidth() {
    // Square icon: the scaled diameter plus a 15-pixel margin on each side, truncated to int.
    // Example: radius 20 and scale 1.0 give 40 + 30 = 70; a scale left at 0 gives 30.
    return (int) (2 * radiusScale * radius) + ICON_MARGIN * 2;
  }

  public int getIconHeight() {
    return (int) (2 * radiusScale * radius) + ICON_MARGIN * 2;
  }

  /**
   * Field-by-field clone in which the three colours are rebuilt from their RGB values while the
   * strokes stay shared with the original; any exception is rethrown unchecked.
   */
  public LightSectorIcon copy() {
    try {
      LightSectorIcon clone = (LightSectorIcon) super.clone();
      clone.arcColor = arcColor == null ? null : new Color(arcColor.getRGB());
      clone.outerArcColor = outerArcColor == null ? null : new Color(outerArcColor.getRGB());
      clone.legColor = legColor == null ? null : new Color(legColor.getRGB());
      return clone;
    } catch (Exception _e) {
      throw new RuntimeException(_e);
    }
  }

  public String toString() {
    return "TLcdS52LightSectorIcon[" + (int) startAngle + "°>" + (int) endAngle + "°, " + arcColor + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LightSectorIcon that = (LightSectorIcon) o;

    if (Double.compare(that.radiusScale, radiusScale) != 0) return false;
    if (Double.compare(that.lengthFactor, lengthFactor) != 0) return false;
    if (Float.compare(that.customLength, customLength) != 0) return false;
    if (radius != that.radius) return false;
    if (Float.compare(that.startAngle, startAngle) != 0) return false;
    if (Float.compare(that.endAngle, endAngle) != 0) return false;
    if (useCustomLength != that.useCustomLength) return false;
    if (arcColor != null ? !arcColor.equals(that.arcColor) : that.arcColor != null) return false;
    if (outerArcColor != null ? !outerArcColor.equals(that.outerArcColor) : that.outerArcColor != null) return false;
    if (outerArcStroke != null ? !outerArcStroke.equals(that.outerArcStroke) : that.outerArcStroke != null)
      return false;
    if (arcStroke != null ? !arcStroke.equals(that.arcStroke) : that.arcStroke != null) return false;
    if (legColor != null ? !legColor.equals(that.legColor) : that.legColor != null) return false;
    if (legStroke != null ? !legStroke.equals(that.legStroke) : that.legStroke != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(lengthFactor);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(radiusScale);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // Zero angles hash to 0 explicitly, so +0.0 and -0.0 share a hash even though equals tells
    // them apart through Float.compare.
    result = 31 * result + (startAngle != +0.0f ? Float.floatToIntBits(startAngle) : 0);
    result = 31 * result + (endAngle != +0.0f ? Float.floatToIntBits(endAngle) : 0);
    result = 31 * result + (legStroke != null ? legStroke.hashCode() : 0);
    result = 31 * result + (legColor != null ? legColor.hashCode() : 0);
    result = 31 * result + (arcStroke != null ? arcStroke.hashCode() : 0);
    result = 31 * result + (arcColor != null ? arcColor.hashCode() : 0);
    result = 31 * result + (outerArcStroke != null ? outerArcStroke.hashCode() : 0);
    result = 31 * result + (outerArcColor != null ? outerArcColor.hashCode() : 0);
    result = 31 * result + radius;
    result = 31 * result + (useCustomLength ? 1 : 0);
    result = 31 * result + (customLength != +0.0f ? Float.floatToIntBits(customLength) : 0);
    return result;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, so callers get the same colour-rebuilding clone.
    return copy();
  }
}
