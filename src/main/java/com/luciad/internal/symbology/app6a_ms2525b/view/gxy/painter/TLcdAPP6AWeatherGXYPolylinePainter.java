/*
 * Paints rounded polylines whose color and dash pattern can be overridden per symbol ID. Each
 * lookup keys on the ID of the object being painted and falls back to the superclass when the ID
 * has no entry.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.util.HashMap;

/**
 * Painter for polylines whose stroke color and dash pattern depend on the object's symbol code.
 */
class TLcdAPP6AWeatherGXYPolylinePainter extends TLcdSymbologyRoundedPolylineGXYPainter {

  /**
   * Shared by all instances. The keys are IDs from TLinSymbologyPainterUtility.getID and the
   * values are Colors.
   */
  private static HashMap strokeColors = new HashMap();

  private static HashMap dashArrays = new HashMap();

  static {
    strokeColors.put( "3.X.1.4.1", Color.black );
  }

  @Override
  protected Color getColor( ILinSymbologyStyle aObject_style ) {
    String hierarchy = TLinSymbologyPainterUtility.getID( getObject() );
    Color stroke_color = (Color) strokeColors.get( hierarchy );
    if ( stroke_color == null ) {
      return super.getColor( aObject_style );
    }
    return stroke_color;
  }

  @Override
  protected float[] getStrokeDashArray() {
    String hierarchy = TLinSymbologyPainterUtility.getID( getObject() );
    float[] dash_array = (float[]) dashArrays.get( hierarchy );
    if ( dash_array == null ) {
      return super.getStrokeDashArray();
    }
    return dash_array;
  }
}
