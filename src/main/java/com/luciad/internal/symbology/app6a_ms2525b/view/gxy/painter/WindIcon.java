package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.util.TLinWindIconUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdConstant;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Icon that displays a wind speed and direction based on an object and an {@link ILinSymbologyStyle}.
 */
public class WindIcon implements ILcdAnchoredIcon {

  /**
   * gp and style are replaced by update, so one instance can be repainted for different objects.
   */
  private Object gp;
  private ILinSymbologyStyle style;
  private final boolean center;
  private final boolean usesObjectOrientation;

  private Color color;

  /**
   * Creates an icon to paint the wind velocity.
   *
   * @param aGP     the object to get the information from.
   * @param aStyle  the style used to look up the speed and direction labels.
   * @param center  whether the icon is centered.
   * @param aPainterUsesObjectOrientation whether the painter uses the orientation of the object
   */
  public WindIcon(Object aGP, ILinSymbologyStyle aStyle, boolean center, boolean aPainterUsesObjectOrientation) {
    this.color = Color.BLACK;
    this.center = center;
    this.usesObjectOrientation = aPainterUsesObjectOrientation;
    update(aGP, aStyle);
  }

  /**
   * Updates the icon with the given object. This allows the icon to be reused instead of recreating it for repainting.
   *
   * @param aGP     the object to get the information from.
   * @param aStyle  the style used to look up the speed and direction labels.
   */
  public void update(Object aGP, ILinSymbologyStyle aStyle) {
    this.gp = aGP;
    this.style = aStyle;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Speed and direction are read at paint time, so they follow the current object and style.
    double angle = getMovementAngle();
    String speedString = TLinSymbologyPainterUtility.getSpeedLabel(gp, style);
    double speed = TLinSymbologyPainterUtility.parseDouble(speedString, gp);

    // The previous anti-aliasing setting is restored after painting.
    Object old = TLinGXYPainterUtil.setAntiAliasing(g, true);
    TLinWindIconUtil.paintAngleSpeedIcon(angle, speed, g, x, y, color, center, true);
    TLinGXYPainterUtil.unSetAntiAliasing(g, old);
  }

  @Override
  public int getIconWidth() {
    // Width and height are equal and depend only on whether the icon is centered.
    return TLinWindIconUtil.getSize(center);
  }

  @Override
  public int getIconHeight() {
    return TLinWindIconUtil.getSize(center);
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // The anchor depends on the direction, so it moves as the direction changes.
    TLinWindIconUtil.anchorPointSFCT(getMovementAngle(), center, aPointSFCT);
  }

  @Override
  public String toString() {
    return "TLcdSymbologyWindIcon{" +
           "Center=" + center +
           ", UseOrientation=" + usesObjectOrientation +
           ", Color=" + color +
           '}';
  }

  @Override
  public Object clone() {
    try {
      // Object.clone is shallow: the copy shares gp, style and color with this icon.
      return super.clone();
    } catch (CloneNotSupportedException exception) {
      throw new RuntimeException(exception);
    }
  }

  /**
   * Returns the movement direction in radians, or 0 when the object is oriented and the painter uses its orientation.
   *
   * @return the angle in radians.
   */
  private double getMovementAngle() {
    // An oriented object painted with its own orientation gets angle 0, and its direction modifier
    // is not read.
    if (gp instanceof ILcdOriented && usesObjectOrientation) {
      return 0;
    }
    String direction = TLinSymbologyPainterUtility.getMovementDirection(gp, style);
    // Example: 90 degrees times pi/180 gives about 1.5708 radians.
    double directionDegrees = TLinSymbologyPainterUtility.parseDouble(direction, gp);
    // degrees to radians
    return directionDegrees * TLcdConstant.DEG2RAD;
  }
}
