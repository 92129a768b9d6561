/*
 * Renders a number, taken from the first element of the parameter array, as text with a
 * configurable font, color and java.text.Format, and reports the icon size as the measured size of
 * that text. Every entry point formats the value first and then asks getDimension for the size.
 * getDimension reuses the last measured Dimension when the whole parameter array equals the
 * previous one, and otherwise measures on a per-thread offscreen Graphics2D. paintIcon draws with
 * the caller's Graphics but still takes its size from that offscreen measurement.
 */
package com.luciad.format.raster;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Arrays;

/**
 * Icon that displays a numeric value in the icon image.
 * The parameters passed to the icon methods are interpreted by position:
 * <ul>
 *     <li>position 0: the number to display</li>
 * </ul>
 */
public class TLcdNumericParameterizedIcon implements ILcdParameterizedIcon {

  private Color color = Color.black;
  private Font font = null;
  private Format format;

  /**
   * Each thread gets its own Graphics2D on a 1x1 image, so text can be measured without a screen
   * component and without threads sharing one Graphics object.
   */
  private ThreadLocal<Graphics2D> threadGraphics = new ThreadLocal<Graphics2D>() {
    @Override
    protected Graphics2D initialValue() {
      Image image = new BufferedImage( 1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE );
      return (Graphics2D) image.getGraphics();
    }
  };
  /**
   * Single-entry cache of the last parameter array and its size; it is replaced as a whole object,
   * so a reader never pairs a new array with an old dimension.
   */
  private LastQueriedDimension lastQueried = null;

  public TLcdNumericParameterizedIcon() {
    format = createDecimalFormat();
  }

  public Font getFont() {
    return font;
  }

  public void setFont( Font aFont ) {
    font = aFont;
  }

  public Color getColor() {
    return color;
  }

  public void setColor( Color aColor ) {
    color = aColor;
  }

  public Format getFormat() {
    return format;
  }

  public void setFormat( Format aFormat ) {
    format = aFormat;
  }

  /**
   * A dot groups thousands and a comma separates decimals; the pattern allows no fraction digits,
   * but the later call raises the maximum to one, so 1234.56 formats as "1.234,6" and 1000 as
   * "1.000".
   */
  private DecimalFormat createDecimalFormat() {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setGroupingSeparator( '.' );
    symbols.setDecimalSeparator( ',' );
    DecimalFormat decimalFormat = new DecimalFormat( "#,##0", symbols );
    decimalFormat.setGroupingSize( 3 );
    decimalFormat.setGroupingUsed( true );
    decimalFormat.setMaximumFractionDigits( 1 );
    return decimalFormat;
  }


  @Override
  public void anchorPointSFCT( double[] aParameters, Point aPointSFCT ) {
    String text = format.format( aParameters[ 0 ] );
    Dimension dimension = getDimension( text, aParameters );
    // The anchor is the center of the text box, e.g. a 40x14 text gives (20, 7).
    aPointSFCT.setLocation( dimension.getWidth() / 2.0, dimension.getHeight() / 2.0 );
  }

  @Override
  public void paintIcon( Graphics aGraphics, int aX, int aY, double[] aParameters ) {
    String text = format.format( aParameters[ 0 ] );

    Font old_font = null;
    if ( this.font != null ) {
      old_font = aGraphics.getFont();
      aGraphics.setFont( this.font );
    }

    FontMetrics fm = aGraphics.getFontMetrics();
    Dimension image_dimension = getDimension( text, aParameters );
    int offsetx = 0;
    // drawString positions the baseline, so it is placed half the measured height plus the descent
    // below aY; with height 14 and descent 3 the baseline lands 10 pixels below aY.
    int offsety = fm.getDescent() + image_dimension.height / 2;

    aGraphics.setColor( this.color );
    aGraphics.drawString( text, aX + offsetx, aY + offsety );

    // Restored only when a font was configured, since the caller's font was replaced only in that
    // case.
    if ( old_font != null ) {
      aGraphics.setFont( old_font );
    }
  }

  @Override
  public int getWidth( double[] aParameters ) {
    String text = format.format( aParameters[ 0 ] );
    return getDimension( text, aParameters ).width;
  }

  @Override
  public int getHeight( double[] aParameters ) {
    String text = format.format( aParameters[ 0 ] );
    return getDimension( text, aParameters ).height;
  }

  private Dimension getDimension( String aText, double[] aValues ) {
    // Read into a local once so the check and the return use the same entry even if another thread
    // replaces the field meanwhile.
    LastQueriedDimension lastQueriedDimension = lastQueried;
    if ( lastQueriedDimension != null && lastQueriedDimension.getLastQueriedDimension() != null ) {
      if ( Arrays.equals( aValues, lastQueriedDimension.getLastQueriedValues() ) ) {
        return lastQueriedDimension.getLastQueriedDimension();
      }
    }

    Dimension dimension = measureText( aText );
    // The array is cloned so later changes the caller makes to its own array cannot alter the
    // cached key.
    lastQueried = new LastQueriedDimension( aValues.clone(), dimension );
    return dimension;
  }

  private Dimension measureText( final String aText ) {
    Graphics2D graphics = threadGraphics.get();
    graphics.setFont( font );
    FontMetrics fm = graphics.getFontMetrics();
    double labelWidth = fm.stringWidth( aText );
    // Height is the leading plus the font height, and both doubles are truncated toward zero by
    // the casts.
    double labelHeight = fm.getLeading() + fm.getHeight();
    int width = (int) labelWidth;
    int height = (int) labelHeight;
    return new Dimension( width, height );
  }

  private static class LastQueriedDimension {
    private final double[] values;
    private final Dimension dimension;

    public LastQueriedDimension( double[] aLastQueriedValues, Dimension aLastQueriedDimension ) {
      this.values = aLastQueriedValues;
      this.dimension = aLastQueriedDimension;
    }

    public double[] getLastQueriedValues() {
      return values;
    }

    public Dimension getLastQueriedDimension() {
      return dimension;
    }
  }
}
