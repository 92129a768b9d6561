/*
 * Paints a wind symbol for one object, with its rotation taken from the object's movement
 * direction and its speed read through the style. The drawing, size and anchor are handled by a
 * wind icon utility. getAngle feeds both paintIcon and anchorPointSFCT, so the anchor always
 * matches the painted rotation. setObjectAndStyle lets one instance be reused for many objects
 * without rebuilding it. The color starts as black and is used for every paint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.util.TLinGraphicsSettings;
import com.luciad.internal.util.TLinWindIconUtil;
import com.luciad.util.ILcdOriented;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

public class WindIcon implements ILcdAnchoredIcon {

  private final boolean center;
  private final boolean useOrientation;

  private Object object;
  private ILinMilitarySymbolStyle style;
  private Color color = Color.BLACK;

  public WindIcon( Object aObject, ILinMilitarySymbolStyle aStyle, boolean aCenter, boolean aPainterUsesObjectOrientation ) {
    center = aCenter;
    useOrientation = aPainterUsesObjectOrientation;
    setObjectAndStyle( aObject, aStyle );
  }

  public void setObjectAndStyle( Object aObject, ILinMilitarySymbolStyle aStyle ) {
    object = aObject;
    style = aStyle;
  }

  @Override
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    double angle = getAngle();
    double speed = TLinSymbologyPainterUtility.getSpeed( object, style );
    // if no value, just paint zero
    speed = Double.isNaN( speed ) ? 0.0 : speed;
    // The graphics state is captured before antialiasing is switched on, so the restore at the end
    // gives the caller back its original settings.
    TLinGraphicsSettings gs = new TLinGraphicsSettings( g );
    ( (Graphics2D) g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

    TLinWindIconUtil.paintAngleSpeedIcon( angle, speed, g, x, y, color, center, true );

    gs.restoreGraphicsSettings( g );
  }

  @Override
  public int getIconWidth() {
    // Width and height come from the same call, so the icon is always square, and its size depends
    // only on the center flag.
    return TLinWindIconUtil.getSize( center );
  }

  @Override
  public int getIconHeight() {
    return TLinWindIconUtil.getSize( center );
  }

  @Override
  public void anchorPointSFCT( Point aPointSFCT ) {
    TLinWindIconUtil.anchorPointSFCT( getAngle(), center, aPointSFCT );
  }

  @Override
  public String toString() {
    return "TLcdSymbologyWindIcon{" +
           "Center=" + center +
           ", UseOrientation=" + useOrientation +
           ", Color=" + color +
           '}';
  }

  @Override
  public Object clone() {
    try {
      // If the superclass clone succeeds, the copy is shallow and shares the object and style
      // references with this icon.
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  private double getAngle() {
    if ( object instanceof ILcdOriented && useOrientation ) {
      return 0;
    } else {
      // A direction of 90 degrees becomes about 1.5708 radians. A missing value (NaN) becomes 0,
      // so the symbol is still painted.
      double direction = TLinSymbologyPainterUtility.getMovementDirection( object );
      // if no value, just paint zero
      direction = Double.isNaN( direction ) ? 0.0 : direction;
      // degrees to radians
      return direction * 0.017453292519943295;
    }
  }

}
