/*
 * Paints rounded polygons whose stroke color, fill and dash pattern can be set per symbol ID, read
 * from static maps keyed by TLinSymbologyPainterUtility.getID of the object being painted. Stroke
 * color comes from the first of three sources that gives one: the stroke map, then a Color fill,
 * then the superclass.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;

/**
 * Painter for polygons whose fill color, stroke color and dash pattern depend on the object's symbol code.
 */
class TLcdAPP6AWeatherStyledRoundedPolygonGXYPainter extends TLcdSymbologyRoundedPolygonGXYPainter {

  /**
   * Every value must be a Color, because createFillPaint casts what it reads from this map.
   */
  private static final HashMap fillPaints = new HashMap();

  private static final HashMap strokeColors = new HashMap();

  private static final HashMap dashArrays = new HashMap();

  static {
    strokeColors.put( "3.X.5.1"  , Color.RED );
    // Same RGB as Color.RED on the line above.
    strokeColors.put( "3.X.7.1"  , new Color( 0xff0000 ) );
    strokeColors.put( "3.X.7.5"  , new Color( 0x1a994d ) );
  }
  
  public TLcdAPP6AWeatherStyledRoundedPolygonGXYPainter() {
    // Defaults both values to 2; every constructor passes its arguments unchanged to the
    // superclass.
    this(2,2);
  }
  
  public TLcdAPP6AWeatherStyledRoundedPolygonGXYPainter( int dessous, int dessus ) {
    super(dessous, dessus);
  }
  
  public TLcdAPP6AWeatherStyledRoundedPolygonGXYPainter( int nb, int dessous, int dessus ) {
    super(nb, dessous, dessus);
  }
  
  public TLcdAPP6AWeatherStyledRoundedPolygonGXYPainter( int nb, boolean isPolyline, int dessous, int dessus ) {
    super(nb, isPolyline, dessous, dessus);
  }

  @Override
  protected Paint createFillPaint( int aAnchorX, int aAnchorY ) {
    String hierarchy = TLinSymbologyPainterUtility.getID( getObject() );
    return (Color) fillPaints.get( hierarchy );
  }

  @Override
  protected Color getColor( ILinSymbologyStyle aObject_style ) {
    String hierarchy = TLinSymbologyPainterUtility.getID( getObject() );
    Color stroke_color = (Color) strokeColors.get( hierarchy );
    if ( stroke_color == null ) {
      // The anchor values do not matter here, because createFillPaint ignores them.
      Paint fill = createFillPaint(0, 0);
      if( fill !=null && fill instanceof Color)
        return (Color) fill;
      else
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
