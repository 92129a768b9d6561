/*
 * A color map whose lookup, when gdG() is false, picks a color by counting the levels below the
 * value and scales that color's alpha by gdD()/255. When gdG() is true, the parent lookup is used.
 */
package com.luciad.internal.lucy.addons.tea;

import java.awt.Color;

class TransparentColorMap extends com.luciad.util.TLcdColorMap {
  public TransparentColorMap( com.luciad.util.K aLevelRangeSource, double[] aLevels, Color[] aColors ) {
    super( aLevelRangeSource, aLevels, aColors );
  }

  @Override
  public Color jr( double aValue ) {
    if ( !gdG() ) {
      int levelIdx = 0;
      // Counts leading levels strictly below the value. With levels {0, 100}, a value of 0 gives
      // index 0, 50 gives 1 and 150 gives 2, so a value equal to a level stays in the lower band.
      for ( int i=0, iMax=getLevelCount(); i<iMax; i++ ) {
        if ( aValue > ne( i ) ) {
          levelIdx = i+1;
        } else {
          break;
        }
      }
      if ( gdD() == 255 ) {
        return gg( levelIdx );
      } else {
        Color c = gg( levelIdx );
        return new Color(
            c.getRed(),
            c.getGreen(),
            c.getBlue(),
            c.getAlpha() * gdD() / 255);
      }
    }
    return super.jr( aValue );
  }
}
