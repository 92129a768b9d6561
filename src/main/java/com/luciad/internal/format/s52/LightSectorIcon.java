package com.luciad.internal.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * This icon draws a light sector: two lines at the begin and end angle and an arc between them.
 * There is a line, an arc and an optional outline stroke.
 * <li>The arc is drawn between the begin and end angle.</li>
 * <li>The length of the line is either a default length or it can be the nominal range.</li>
 */
public class LightSectorIcon implements ILcdIcon {

  /**
   * A radius of 20.
   */
  public static final int DEFAULT_RADIUS = 20;
  /**
   * A radius of 25.
   */
  public static final int EXTENDED_RADIUS = 25;

  /**
   * Default length of the two sector lines in unscaled units, multiplied by displayScale when
   * painting; it is also the initial nominal range.
   */
  private static final int NOMINAL_RADIUS = 25;
  /**
   * Pixels added on every side of the icon, so the two lines still fit inside the bounds when they
   * reach beyond the arc radius.
   */
  private static final int MARGIN = 15;


  private double mapScale;
  private double displayScale;
  private float startAngle;
  private float endAngle;
  private Stroke lineStroke;
  private Color lineColor;
  private Stroke arcStroke;
  private Color arcColor;
  private Stroke outlineStroke;
  private Color outlineColor;
  /**
   * Only the Builder sets this, and it only ever assigns DEFAULT_RADIUS or EXTENDED_RADIUS.
   */
  private int radius = DEFAULT_RADIUS;

  private boolean useNominalRange = false;
  private float nominalRange = NOMINAL_RADIUS;
  private boolean antiAliasing = false;

  /**
   * Returns a double representing the sector start angle in the icon.
   * @return the start angle
   */
  public double getStartAngleAsDouble() {
    return startAngle;
  }

  /**
   * Returns a double representing the sector start angle in the icon.
   * @return the start angle
   */
  public double getStartAngle() {
    return startAngle;
  }

  /**
   * Return a floating point number representing the nominal range of this icon.
   * @return the nominal range
   */
  public double getNominalRange() {
    return nominalRange;
  }

  /**
   * Returns a float representing the sector start angle in the icon.
   * @return the start angle
   */
  public float getStartAngleAsFloat() {
    return startAngle;
  }

  /**
   * Returns a float representing the sector end angle in the icon.
   * @return the end angle
   */
  public float getEndAngle() {
    return endAngle;
  }

  /**
   * Returns the radius of the arc of the sector icon.
   * @return the radius of the arc
   */
  public int getRadius() {
    return radius;
  }

  /**
   * Returns the color with which the outline curve is stroked.
   * @return the color of the outline curve
   */
  public Color getOutlineColor() {
    return outlineColor;
  }

  /**
   * Returns the stroke with which the outline curve is stroked.
   * @return the stroke of the outline curve
   */
  public Stroke getOutlineStroke() {
    return outlineStroke;
  }

  /**
   * Returns the color with which the arc curve is stroked.
   * @return the color of the arc curve
   */
  public Color getArcColor() {
    return arcColor;
  }

  /**
   * Returns the stroke with which the arc curve is stroked.
   * @return the stroke of the arc curve
   */
  public Stroke getArcStroke() {
    return arcStroke;
  }

  /**
   * Returns the color with which the sectored lines are stroked.
   * @return the color of the sectored lines
   */
  public Color getLineColor() {
    return lineColor;
  }

  /**
   * Returns the stroke with which the sectored lines are stroked.
   * @return the stroke of the sectored lines
   */
  public Stroke getLineStroke() {
    return lineStroke;
  }

  /**
   * Returns the scale at which the icon will be painted on screen, without taking
   * symbology, compilation scale or resolution conversion factors into account
   * @return the display scale
   */
  public double getDisplayScale() {
    return displayScale;
  }

  /**
   * Returns the scale of the world or compilation scale of the map.
   * @return the compilation scale or resolution of this TLcdS52LightSectorIcon
   */
  public double getMapScale() {
    return mapScale;
  }

  /**
   * Returns true if this icon is using the nominal range to determine the length of
   * the two line segments, false if it uses the default length.
   * @return whether or not the nominal range is being used to scale the two line segments
   */
  public boolean isUseNominalRange() {
    return useNominalRange;
  }

  /**
   * Paints the icon on the given graphics.
   * @param aComponent the awt component which is being painted
   * @param aGraphics the graphics reference to paint on
   * @param aX the x coordinate of the top left corner
   * @param aY the y coordinate of the top left corner
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Assumes a Graphics2D; any other Graphics causes a ClassCastException before anything is
    // changed.
    Graphics2D g2d = (Graphics2D) aGraphics;
    // In Graphics2D we may need to turn on anti-aliasing
    Object oldRenderingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    if (antiAliasing) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    // Save globals of Graphics object
    Stroke old_stroke = g2d.getStroke();
    Color old_color = g2d.getColor();

    // Moves the origin to the icon centre so that the rotations below pivot around the light
    // position. It must be undone with the exact opposite translation further down.
    g2d.translate(aX + getIconWidth() / 2, aY + getIconHeight() / 2);

    // create the sector shape
    g2d.setColor(lineColor);
    g2d.setStroke(lineStroke);
    //paint the lines
    int length = (int) (NOMINAL_RADIUS * displayScale);
    // With the nominal range the line length is scaled by mapScale and displayScale is ignored.
    // For example, a range of 10 at mapScale 3 gives 30 pixels.
    if (useNominalRange) {
      length = (int) (nominalRange * mapScale);
    }
    // A positive Java2D rotation turns +y toward -x. Since the line is drawn along +y, an angle of
    // 0 points straight down the screen.
    g2d.rotate(Math.toRadians(startAngle));

    g2d.drawLine(0, 0, 0, length);

    // The start rotation is undone first so that the net rotation is endAngle rather than
    // startAngle + endAngle.
    g2d.rotate(Math.toRadians(-startAngle));
    g2d.rotate(Math.toRadians(endAngle));
    g2d.drawLine(0, 0, 0, length);

    // Only the arc uses the radius. The lines use the length computed above, so the arc and the
    // line ends do not have to meet.
    int drawing_radius = (int) (radius * displayScale);
    //paint the outline only if the stroke is set
    if (outlineStroke != null) {
      g2d.setColor(outlineColor);
      g2d.setStroke(outlineStroke);
      // In the frame rotated by endAngle, -90 is the direction of the end line. An extent of
      // (endAngle - startAngle) in drawArc's counter-clockwise sense then lands on the start line.
      // The extent is truncated to whole degrees.
      g2d.drawArc(-drawing_radius, -drawing_radius, drawing_radius*2, drawing_radius*2, -90, (int) (endAngle - startAngle));
    }

    // The arc is drawn after the outline so that its stroke lies on top of the outline stroke.
    g2d.setColor(arcColor);
    g2d.setStroke(arcStroke);
    g2d.drawArc(-drawing_radius, -drawing_radius, drawing_radius*2, drawing_radius*2, -90, (int) (endAngle - startAngle));

    //reset back to unrotated coordinate system
    g2d.rotate(Math.toRadians(-endAngle));

    // reset the translation
    g2d.translate(-aX - getIconWidth() / 2, -aY - getIconHeight() / 2);

    // Restore Graphics2D object
    g2d.setStroke(old_stroke);
    g2d.setColor(old_color);
    // The hint is restored even when it was not changed, which is harmless because it is the saved
    // value.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);
  }

  /**
   * Returns the width of this icon in pixels.
   * @return The width of this icon in pixels.
   */
  @Override
  public int getIconWidth() {
    // The size depends on radius and displayScale, not on the line length. For example,
    // displayScale 1.5 and radius 20 give (int) 60.0 + 30 = 90.
    return (int) (2.0 * displayScale * radius) + 2 * MARGIN;
  }

  /**
   * Returns the height of this icon in pixels.
   * @return The height of this icon in pixels.
   */
  @Override
  public int getIconHeight() {
    return (int) (2.0 * displayScale * radius) + 2 * MARGIN;
  }

  /**
   * super.clone copies the fields shallowly, so strokes are shared with the original. Only the
   * three colors are replaced by new Color instances.
   */
  public LightSectorIcon copy() {
    try {
      LightSectorIcon clone = (LightSectorIcon) super.clone();
      clone.arcColor = new Color(arcColor.getRGB());
      clone.outlineColor = outlineColor != null ? new Color(outlineColor.getRGB()) : null;
      clone.lineColor = new Color(lineColor.getRGB());
      return clone;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public String toString() {
    // The angles are truncated to whole degrees, so 12.7 is shown as 12.
    return "TLcdS52LightSectorIcon[" + (int) startAngle + "°>" + (int) endAngle + "°, " + arcColor + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    LightSectorIcon that = (LightSectorIcon) o;

    if (Double.compare(that.displayScale, displayScale) != 0) {
      return false;
    }
    if (Double.compare(that.mapScale, mapScale) != 0) {
      return false;
    }
    if (Float.compare(that.nominalRange, nominalRange) != 0) {
      return false;
    }
    if (radius != that.radius) {
      return false;
    }
    if (Float.compare(that.startAngle, startAngle) != 0) {
      return false;
    }
    if (Float.compare(that.endAngle, endAngle) != 0) {
      return false;
    }
    if (useNominalRange != that.useNominalRange) {
      return false;
    }
    if (arcColor != null ? !arcColor.equals(that.arcColor) : that.arcColor != null) {
      return false;
    }
    if (outlineColor != null ? !outlineColor.equals(that.outlineColor) : that.outlineColor != null) {
      return false;
    }
    if (outlineStroke != null ? !outlineStroke.equals(that.outlineStroke) : that.outlineStroke != null) {
      return false;
    }
    if (arcStroke != null ? !arcStroke.equals(that.arcStroke) : that.arcStroke != null) {
      return false;
    }
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) {
      return false;
    }
    if (lineStroke != null ? !lineStroke.equals(that.lineStroke) : that.lineStroke != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(mapScale);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(displayScale);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // -0.0f equals +0.0f in this test, so both hash to 0. equals uses Float.compare, which tells
    // them apart, so this only makes two unequal icons share a hash.
    result = 31 * result + (startAngle != +0.0f ? Float.floatToIntBits(startAngle) : 0);
    result = 31 * result + (endAngle != +0.0f ? Float.floatToIntBits(endAngle) : 0);
    result = 31 * result + (lineStroke != null ? lineStroke.hashCode() : 0);
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    result = 31 * result + (arcStroke != null ? arcStroke.hashCode() : 0);
    result = 31 * result + (arcColor != null ? arcColor.hashCode() : 0);
    result = 31 * result + (outlineStroke != null ? outlineStroke.hashCode() : 0);
    result = 31 * result + (outlineColor != null ? outlineColor.hashCode() : 0);
    result = 31 * result + radius;
    result = 31 * result + (useNominalRange ? 1 : 0);
    result = 31 * result + (nominalRange != +0.0f ? Float.floatToIntBits(nominalRange) : 0);
    return result;
  }

  @Override
  public Object clone() {
    // copy wraps every failure in a RuntimeException.
    return copy();
  }

  /**
   * Every setter writes into one icon instance, and build always returns that same instance.
   * Calling a setter after build therefore changes icons that were already built.
   */
  public static class Builder {

    private LightSectorIcon icon = new LightSectorIcon();

    public Builder() {
    }

    public Builder(LightSectorIcon aLightSectorIcon) {
      setArcColor(aLightSectorIcon.getArcColor());
      setOutlineColor(aLightSectorIcon.getOutlineColor());
      setOutlineStroke(aLightSectorIcon.getOutlineStroke());
      setArcStroke(aLightSectorIcon.getArcStroke());
      setDisplayScale(aLightSectorIcon.getDisplayScale());
      setLineColor(aLightSectorIcon.getLineColor());
      setLineStroke(aLightSectorIcon.getLineStroke());

      setMapScale(aLightSectorIcon.getMapScale());
      // nominalRange is stored as a float and the getter only widens it, so this cast is lossless.
      setNominalRange((float) aLightSectorIcon.getNominalRange());
      // Only the two radius constants can be stored, so comparing against EXTENDED_RADIUS is
      // enough to restore the radius.
      setExtendedRadius(aLightSectorIcon.getRadius() == EXTENDED_RADIUS);
      setUseNominalRange(aLightSectorIcon.isUseNominalRange());
      setAngles(aLightSectorIcon.getStartAngleAsFloat(), aLightSectorIcon.getEndAngle());
    }

    public LightSectorIcon build() {
      return icon;
    }

    public void setMapScale(double aMapScale) {
      icon.mapScale = aMapScale;
    }

    public void setDisplayScale(double aDisplayScale) {
      icon.displayScale = aDisplayScale;
    }

    public void setExtendedRadius(boolean aExtendedArcRadius) {
      if (aExtendedArcRadius) {
        icon.radius = EXTENDED_RADIUS;
      } else {
        icon.radius = DEFAULT_RADIUS;
      }
    }

    /**
     * aSector1 becomes the start angle and aSector2 the end angle. They are not reordered.
     */
    public void setAngles(float aSector1, float aSector2) {
      icon.startAngle = aSector1;
      icon.endAngle = aSector2;
    }

    public void setNominalRange(float aNominalRange) {
      icon.nominalRange = aNominalRange;
    }

    public void setUseNominalRange(boolean aUseNominalRange) {
      icon.useNominalRange = aUseNominalRange;
    }

    public void setLineStroke(Stroke aStroke) {
      icon.lineStroke = aStroke;
    }

    public void setArcStroke(Stroke aStroke) {
      icon.arcStroke = aStroke;
    }

    public void setOutlineStroke(Stroke aStroke) {
      icon.outlineStroke = aStroke;
    }

    public void setLineColor(Color aColor) {
      icon.lineColor = aColor;
    }

    public void setArcColor(Color aColor) {
      icon.arcColor = aColor;
    }

    public void setOutlineColor(Color aColor) {
      icon.outlineColor = aColor;
    }

    public void setAntiAliasing(boolean aAntiAliasing) {
      icon.antiAliasing = aAntiAliasing;
    }
  }
}
