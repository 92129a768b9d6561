package com.luciad.lucy.addons.print;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.TLcdConstant;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

/**
 * An ILcdIcon which displays a scale bar for the current scale of a view.
 */
@Deprecated
class ScaleIcon implements ILcdIcon {

  /**
   * Unit scheme in which lengths are shown in metric units.
   * The other possible unit scheme uses nautical miles (NM).
   */
  public final static int METRIC = 0;

  /**
   * Unit scheme in which lengths are shown in nautical miles (NM).
   * The other possible unit scheme uses metric units.
   */
  public final static int NAUTICAL = 1;

  // Current units and related stuff
  private int units = METRIC;

  /**
   * Must be set before paintIcon, which calls getScale on it directly.
   */
  private ILcdGXYView gxyView = null;
  private int fWidth = 50;
  private Font font = null;

  public ScaleIcon() {
  }

  public ScaleIcon( ILcdGXYView aView ) {
    gxyView = aView;
  }

  public void setGXYView( ILcdGXYView aView ) {
    gxyView = aView;
  }

  private double getScale() {
    if ( gxyView == null ) {
      throw new NullPointerException( "No view set on TLcdScaleIcon" );
    }
    return gxyView.getScale();
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the Font used to draw the scale label.
   * If not set, the font of the Graphics is used.
   */
  public void setFont( Font aFont ) {
    font = aFont;
  }

  /**
   * Returns the Font used to draw the scale label.
   * If not set, this method returns null.
   */
  public Font getFont() {
    return font;
  }

  public void setIconWidth( int aWidth ) {
    fWidth = aWidth;
  }
  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    // Room for a line of text plus the tick marks, which reach label_height + 5. Without a font
    // the height is fixed at 25, whatever font the Graphics uses.
    if ( font != null ) {
      return ( 6 + font.getSize() );
    }
    return 25;
  }

  public void setUnits( int aUnit ) {
    units = aUnit;
  }

  public int getUnits() {
    return units;
  }

  @Override
  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    Font old_font = null;
    // The Graphics font is saved only when it is actually replaced, and it is restored at the end
    // of paintIcon.
    if ( ( font != null ) && ( font != aGraphics.getFont() ) ) {
      old_font = aGraphics.getFont();
      aGraphics.setFont( font );
    }

    // This local shadows the field and is whichever font the Graphics now uses, so label_height is
    // never taken from a null font.
    Font font = aGraphics.getFont();
    Color old_color = aGraphics.getColor();
    aGraphics.setColor( Color.black );

    double view_scale = gxyView.getScale();
    StringBuffer label = new StringBuffer();

    // fWidth / view_scale is the icon width in metres. For example, fWidth 50 at view scale 0.01
    // gives 5000 m, which is labelled "5 km", and the bar is 5000 * 0.01 = 50 px wide. At 3700 m
    // the label is "1 km" and the bar is 10 px wide.
    int scale_width = (int) ( appendScaleLabel( fWidth / view_scale, label ) * view_scale );

    int label_height = font.getSize();
    TLcdAWTUtil.drawString( label.toString(), 1, aGraphics, aX, aY, fWidth, label_height );
    // Centres the rounded bar horizontally within the icon width.
    aX += ( fWidth - scale_width ) / 2;

    // A left tick, a horizontal bar, then a right tick, all drawn below the label.
    aGraphics.drawLine( aX, aY + label_height - 1, aX, aY + label_height + 5 );
    aGraphics.drawLine( aX + 1, aY + label_height + 2, aX + scale_width - 1, aY + label_height + 2 );
    aGraphics.drawLine( aX + scale_width, aY + label_height - 1, aX + scale_width, aY + label_height + 5 );

    if ( old_font != null ) {
      aGraphics.setFont( old_font );
    }

    aGraphics.setColor( old_color );
  }

  /**
   * Appends the label that represents the scale to the StringBuffer. The width argument is the
   * width of the icon expressed in meters in the view.
   * <p/>
   * A unit is chosen depending on that width (km, m or cm for metric units, NM, m or cm for
   * nautical units), and the width expressed in that unit is rounded down to a nice looking
   * scale. The rounded width is returned, so that the scale bar can be drawn with that width,
   * centered in the icon.
   *
   * @param aIconWidthRealWorld double the width in meters of the icon
   * @param aLabelSFCT          The StringBuffer to which the scale label is appended
   * @return the width in meters represented by the appended scale label
   */
  private double appendScaleLabel( double aIconWidthRealWorld, StringBuffer aLabelSFCT ) {
    double units;
    String units_string;
    int round_scale;

    // in case of metric units
    if ( this.units == METRIC ) {

      // The comparison is strict: exactly 1000 m is still shown in metres.
      if ( aIconWidthRealWorld > 1000 ) {
        units = 1000;
        units_string = "km";
      }
      else if ( aIconWidthRealWorld > 1 ) {
        units = 1;
        units_string = "m";
      }
      else {
        units = 0.01;
        units_string = "cm";
      }
      round_scale = roundToNiceScale( aIconWidthRealWorld / units );
      // in case of nautical miles
    }
    else {
      // The factor MTR2NM is the number of nautical miles per metre, matching units = NM2MTR
      // below.
      double widthInNM = aIconWidthRealWorld * TLcdConstant.MTR2NM;
      if ( widthInNM > 1 ) {
        units = TLcdConstant.NM2MTR;
        units_string = "NM";
        round_scale = roundToNiceScale( widthInNM );
      }
      else {
        // Below 1 NM the metre and centimetre steps are used as in metric mode, but never
        // kilometres.
        if ( aIconWidthRealWorld > 1 ) {
          units = 1;
          units_string = "m";
        }
        else {
          units = 0.01;
          units_string = "cm";
        }
        round_scale = roundToNiceScale( aIconWidthRealWorld / units );
      }

    }

    aLabelSFCT.append( round_scale );
    aLabelSFCT.append( " " );
    aLabelSFCT.append( units_string );

    return round_scale * units;
  }

  /**
   * Returns the largest nice looking scale which is not above the given scale, or 1.
   *
   * @param aScale a double
   * @return a nice looking scale int
   */
  private int roundToNiceScale( double aScale ) {
    // Inputs below 1 still return 1, so the returned width can exceed the input width. Inputs of
    // 10000 or more are capped at 10000.
    return aScale >= 10000 ? 10000 : aScale >= 5000 ? 5000 : aScale >= 2500 ? 2500 : aScale >= 1000 ? 1000 : aScale >= 500 ? 500 : aScale >= 250 ? 250 : aScale >= 100 ? 100 : aScale >= 50 ? 50 : aScale >= 25 ? 25 : aScale >= 10 ? 10 : aScale >= 5 ? 5 : 1;
  }

  @Override
  public Object clone() {
    ScaleIcon scale_icon = new ScaleIcon( gxyView );
    scale_icon.setFont( font );
    scale_icon.setIconWidth( fWidth );
    return scale_icon;
  }
}
