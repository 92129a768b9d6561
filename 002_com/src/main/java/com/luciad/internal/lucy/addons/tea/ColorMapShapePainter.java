/*
 * Paints contour shapes with a fill and line style chosen from a color map by each contour's
 * maximum altitude. setColorMap must run before setObject. It builds level bounds padded with
 * negative and positive infinity, and one style per color, likewise padded with the colors the map
 * returns at those extremes. setObject finds the band that holds the contour's maximum altitude
 * and applies that band's style as both fill and line style.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtil;

import java.awt.Color;

public class ColorMapShapePainter extends com.luciad.view.gxy.painter.TLcdGXYPointListPainter {
  private double[] levels;
  private com.luciad.view.gxy.bu[] levelStyles;

  public ColorMapShapePainter() {
    super( 1 );
    setLineStyle( new com.luciad.view.gxy.bu( Color.black, Color.blue ) );
  }

  public void setColorMap( com.luciad.util.TLcdColorMap aColorMap ) {
    if (aColorMap != null) {
      // Example: map levels {0, 100} become {-inf, 0, 100, +inf}, so every finite altitude falls
      // inside some band.
      double[] levels = new double[ aColorMap.getLevelCount() + 2 ];
      levels[0] = Double.NEGATIVE_INFINITY;
      levels[levels.length-1] = Double.POSITIVE_INFINITY;
      for ( int i=0; i<aColorMap.getLevelCount(); i++ ) {
        levels[i+1] = aColorMap.getLevel( i );
      }
      setLevels( levels );
      Color[] colors = new Color[aColorMap.getColorCount() + 2];
      colors[0] = aColorMap.retrieveColor( Double.NEGATIVE_INFINITY );
      colors[colors.length-1] = aColorMap.retrieveColor( Double.POSITIVE_INFINITY );
      for ( int i=0; i<aColorMap.getColorCount(); i++ ) {
        colors[i+1] = aColorMap.getColor( i );

        // Scales alpha by master opacity over 255 with integer division. For example, alpha 200
        // with opacity 128 gives 200*128/255 = 100. The two padded end colors keep their alpha
        // unchanged.
        if (aColorMap.getMasterOpacity() != 255  ) {
          colors[i+1] = new Color(
              colors[i+1].getRed(),
              colors[i+1].getGreen(),
              colors[i+1].getBlue(),
              colors[i+1].getAlpha() * aColorMap.getMasterOpacity() / 255);
        }
      }
      setLevelStyles( colors );
    }
  }
   /**
    * Accepts only complex polygons or polypoints that ContourUtil reports as contours. Anything
    * else, including null, is refused, and setObject then does nothing.
    */
   public boolean canSetObject( Object aObject ) {
     if ( ( aObject instanceof com.luciad.shape.ILcdComplexPolygon ) || ( aObject instanceof com.luciad.shape.ILcdPolypoint ) ) {
       return ContourUtil.isContour( aObject );
     }
     return false;
   }

  @Override
  public void setObject( Object aObject ) {
    if ( canSetObject( aObject ) ) {
      ILcdDataObject object = (ILcdDataObject)aObject;
      setMode( aObject instanceof com.luciad.shape.ILcdPolypoint ? 4 : 1 );
      double maxAlt = ContourUtil.getMaxAltitude( object );
      com.luciad.view.gxy.bu matchingStyle = null;
      super.setObject( aObject );
      // Band i covers [levels[i], levels[i+1]), and the last band has no upper bound. With levels
      // {-inf, 0, 100, +inf}, an altitude of 50 matches i = 1, which is the first map color.
      for ( int i=0; i<levels.length; i++ ) {
        if ( ( maxAlt >= levels[i] ) &&
             ( ( i+1 >= levels.length ) ||
               ( maxAlt < levels[i+1] ) ) ) {
          matchingStyle = levelStyles[i];
          break;
        }
      }
      // Reached only when no band matched. A NaN altitude fails every comparison, including the
      // two below, and so ends up white.
      if (matchingStyle == null) {
        if ( maxAlt >= levels[levels.length-1] ) {
          matchingStyle = levelStyles[levelStyles.length-1]; // most likely, just use the last entry
        } else if ( maxAlt < levels[0] ) {
          matchingStyle = levelStyles[0]; // most likely, just use the first entry
        } else {
          matchingStyle = new com.luciad.view.gxy.bu( Color.white, Color.white ); // something went wrong, just use white
        }
      }
      setFillStyle( matchingStyle );
      setLineStyle( matchingStyle );
    }
  }

  private void setLevels( double[] aLevels ) {
    levels = aLevels;
  }

  /**
   * One style per color, each using blue as its second color.
   */
  private void setLevelStyles( Color[] aLevelColors ) {
    levelStyles = new com.luciad.view.gxy.bu[aLevelColors.length];
    for ( int i=0; i<levelStyles.length; i++ ) {
      levelStyles[i] = new com.luciad.view.gxy.bu(aLevelColors[i], Color.blue);
    }
  }
}
