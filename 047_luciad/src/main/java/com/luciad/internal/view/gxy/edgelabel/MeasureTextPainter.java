/*
 * Aligned label painter for one polyline segment. It reads a distance from feature 0 and an
 * azimuth from feature 1 of its object, formats them with the two configured formats and paints
 * the lines with antialiasing. The font border setting is stored as the superclass halo flag.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.util.ILcdFeatured;
import com.luciad.view.graphics.AlignedLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.text.Format;

class MeasureTextPainter extends AlignedLabelPainter {

  private Format distanceFormat;
  private Format azimuthFormat;

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  public void setDistanceFormat( Format aDistanceFormat ) {
    this.distanceFormat = aDistanceFormat;
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  public void setAzimuthFormat( Format aAzimuthFormat ) {
    this.azimuthFormat = aAzimuthFormat;
  }

  public boolean isFontBorder() {
    return isHaloEnabled();
  }

  public void setFontBorder( boolean aFontBorder ) {
    setHaloEnabled( aFontBorder );
  }

  //******************************************************************************************
  //                           Implementation of basic layer and label painter functions              *
  //******************************************************************************************
  @Override
  protected String[] retrieveLabels( int aLabelIndex, ILcdGXYContext aLabelContext ) {
    // Yields zero, one or two lines: both values give the distance line then the azimuth line, and
    // a lone value gives just its own line. A non-featured object gives "n/a". Each format is only
    // called for a non-null value, so a format may stay unset while its value is always null.
    Object object = getObject();
    if ( object instanceof ILcdFeatured ) {
      ILcdFeatured arrFeatures = (ILcdFeatured) object;
      Object getoF = arrFeatures.getFeature( 0 );
      Object getoA = arrFeatures.getFeature( 1 );

      if ( getoF == null && getoA == null ) {
        return new String[ 0 ];
      } else if ( getoF == null ) {
        return new String[] { azimuthFormat.format( getoA ) };
      } else if ( getoA == null ) {
        return new String[] { distanceFormat.format( getoF ) };
      } else {
        return new String[] { distanceFormat.format( getoF ), azimuthFormat.format( getoA ) };
      }
    }
    return new String[] { "n/a" };
  }

  @Override
  public void paintLabel( Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext ) {
    Object object = getObject();
    if ( object instanceof ILcdFeatured ) {
      ILcdFeatured arrFeatures = (ILcdFeatured) object;
      Object getoF = arrFeatures.getFeature( 0 );
      Object getoA = arrFeatures.getFeature( 1 );
      // nothing to paint when there is neither a distance nor an azimuth
      if ( getoF == null && getoA == null ) {
        return;
      }
    }

    // change halo color if necessary
    Color oldHaloColor = getHaloColor();
    // For an unfilled label with a halo, the halo takes the background color for this paint only;
    // oldHaloColor is read first so it can be put back afterwards.
    if ( !isFilled() ) {
      boolean isHalo = isHaloEnabled();
      if ( isHalo ) { setHaloColor( getBackground() ); }
    }

    //paint to an antialiased graphics
    AntialiasState.enableAntialias( aGraphics );
    // AntialiasState keeps the saved hint in one static field, so enable and restore must pair up
    // around this call with no other enable in between.
    super.paintLabel( aGraphics, aLabelIndex, aLabelContext );
    AntialiasState.restoreAntialias( aGraphics );

    // restore haloColor
    if ( !isFilled() ) {
      boolean isHalo = isHaloEnabled();
      if ( isHalo ) { setHaloColor( oldHaloColor ); }
    }
  }

}
