package com.luciad.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.iso19103.TLcdISO19103DistanceMeasure;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>This is a base class for implementation of a scale indication, using simple graphical elements like a bar
 * and text. It automatically determines the most relevant "scale-dependent" information for display, using a simple
 * heuristic. Extending classes implement the {@link #retrieveScale()} method to indicate the currently active scale.</p>
 * <p>There are a number of configuration options, accessible by getters/setters for the painted icon specifically (colors,  thickness, segment count, ...)
 * as well as configuration options for the determination of the indicated scale info (units, for example km or m).</p>
 *
 */
public abstract class ALcdScaleIndicator implements ILcdIcon, Cloneable {

  /**
   * This defines the gap between the label and the bar
   */
  private static final int LABEL_GAP = 1;

  /**
   * Reserved space for painting the halo text.
   */
  private static final int TEXT_AREA_HEIGHT = 10;

  /**
   * This defines the width of the border around the bar segments
   */
  private static final int BAR_GAP = 1;

  /**
   * This is a left margin
   */
  private static final int LEFT_MARGIN = 0;

  /**
   * This is a top margin
   */
  private static final int TOP_MARGIN = 5;

  private Color barColor = Color.black;
  private Color alternateBarColor = Color.white;

  private Color labelColor = Color.white;

  private Color fHaloColor = new Color(40, 40, 40);
  private HaloLabelPainter haloPainter = new HaloLabelPainter();

  private int barWidth = 100;
  private int barHeight = 6;

  // the alternated segments counted in this property
  private int barSegmentCount = 4;
  private Font font = createDefaultFont();

  private TLcdDistanceFormat distanceFormat = new TLcdDistanceFormat();

  private TLcdDistanceUnit distanceUnit = TLcdDistanceUnit.METRE_UNIT;

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  public ALcdScaleIndicator() {
    distanceFormat.setMinimumFractionDigits( 0 );
    distanceFormat.setMaximumFractionDigits( 6 );
  }

  public int getIconWidth() {
    // The icon is as wide as the bar plus the left margin; the drawn bar itself may be narrower,
    // see paintIcon.
    return barWidth + LEFT_MARGIN;
  }

  /**
   * The height needs real font metrics, so a scratch image supplies a Graphics when no component
   * is at hand. Without a font the fixed fallback of 45 pixels is used.
   */
  public int getIconHeight() {
    if ( font != null ) {
      Graphics graphics = retrieveGraphics();
      return barHeight + LABEL_GAP + TEXT_AREA_HEIGHT + graphics.getFontMetrics( font ).getHeight();
    }
    return 45;
  }

  public int getBarHeight() {
    return barHeight;
  }

  public void setBarHeight( int aBarHeight ) {
    barHeight = aBarHeight;
  }

  public int getBarWidth() {
    return barWidth;
  }

  public void setBarWidth( int aWidth ) {
    // The check runs before the field is assigned, so a rejected width leaves the old width in
    // place.
    checkSegmentFit( aWidth, barSegmentCount );
    barWidth = aWidth;
  }

  public void setBarColor( Color aColor ) {
    barColor = aColor;
  }

  public Color getBarColor() {
    return barColor;
  }

  public void setAlternateBarColor( Color aColor ) {
    alternateBarColor = aColor;
  }

  public Color getAlternateBarColor() {
    return alternateBarColor;
  }

  public void setDistanceUnit( TLcdDistanceUnit aDistanceUnit ) {
    // An event fires only when the unit really changes; null to null and equal units are ignored,
    // while a switch between null and non-null counts as a change.
    if ( !( distanceUnit == null && aDistanceUnit == null ) && !( distanceUnit != null && distanceUnit.equals( aDistanceUnit ) ) ) {
      TLcdDistanceUnit old = distanceUnit;
      distanceUnit = aDistanceUnit;
      firePropertyChangeEvent( "distanceUnit", old, distanceUnit );
    }
  }

  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  protected void firePropertyChangeEvent( String aPropertyName, Object aOldValue, Object aNewValue ) {
    fPropertyChangeSupport.firePropertyChange( aPropertyName, aOldValue, aNewValue );
  }

  public void setFont( Font aFont ) {
    Font old = font;
    font = aFont;
    firePropertyChangeEvent( "font", old, font );
  }

  /**
   * Sets the color of the text halo.
   * @param aHaloColor the new halo color.
   */
  public void setHaloColor( Color aHaloColor ) {
    Color old = fHaloColor;
    fHaloColor = aHaloColor;
    haloPainter.setHaloColor( fHaloColor );
    firePropertyChangeEvent( "haloColor", old, fHaloColor );
  }

  /**
   * Sets the color of the label text.
   * @param aLabelColor the new label text color.
   */
  public void setLabelColor( Color aLabelColor ) {
    Color old = labelColor;
    labelColor = aLabelColor;
    firePropertyChangeEvent( "labelColor", old, labelColor );
  }

  public Font getFont() {
    return font;
  }

  public Color getHaloColor() {
    return fHaloColor;
  }

  public Color getLabelColor() {
    return labelColor;
  }

  public TLcdDistanceUnit getDistanceUnit() {
    return distanceUnit;
  }

  /**
   * Returns the number of graphical segments/blocks/bars shown.
   * @return the nr of segments
   * @see #setBarSegmentCount(int)
   */
  public int getBarSegmentCount() {
    return barSegmentCount;
  }

  /**
   * Sets the number of graphical segments/blocks/bars to show. This method also alternates
   * the color of the consecutive segments.
   * @param aBarSegmentCount the nr of segments
   * @see #setAlternateBarColor(Color)
   */
  public void setBarSegmentCount( int aBarSegmentCount ) {
    // Validated against the current width first, so an exception leaves the segment count
    // unchanged and fires no event.
    checkSegmentFit( barWidth, aBarSegmentCount );
    int old = barSegmentCount;
    barSegmentCount = aBarSegmentCount;
    firePropertyChangeEvent( "barSegmentCount", old, aBarSegmentCount );
  }

  private void checkSegmentFit( int aWidth, int aBarSegmentCount ) {
    // Each segment needs at least one pixel, and the bar border takes one pixel on each side. For
    // a width of 100, at most 98 segments fit. At least one segment is needed, because drawBar
    // divides by the count.
    if ( ( aBarSegmentCount < 1 ) || aBarSegmentCount + 2 > aWidth ) {
      throw new IllegalArgumentException( "Cannot fit " + aBarSegmentCount + " segments (and a border) into " + aWidth + " pixels. Decrease the segment count or increase the width." );
    }
  }

  public final void paintIcon( Component c, Graphics g, int x, int y ) {
    // The top margin is added before anything is painted, so the label starts 5 pixels below the
    // given y.
    y += TOP_MARGIN;

    // draw the stuff
    Font font = this.font != null ? this.font : g.getFont().deriveFont( Font.PLAIN, 10 );
    g.setFont( font );
    g.setColor( barColor );
    FontMetrics fm = g.getFontMetrics( font );

    double scale = retrieveScale();

    TLcdISO19103DistanceMeasure measure = calculateScaleIndication( scale );
    String label = formatScaleLabel( measure );

    // The chosen round distance is converted to the standard unit and multiplied by the scale to
    // get the bar length in pixels. Rounding down keeps it within barWidth.
    int scale_width = (int) ( measure.getUnitOfMeasure().convertToStandard( measure.getValue() ) * scale );

    int labelHeight = fm.getHeight();
    drawLabel( g, label, x, y, getIconWidth(), labelHeight );

    // The bar is centred under the label. For a bar width of 100 and a bar of 80 pixels, it starts
    // 10 pixels in.
    x += LEFT_MARGIN + ( barWidth - scale_width ) / 2;
    y += LABEL_GAP + labelHeight;

    drawBar( g, x, y, scale_width );
  }

  /**
   * Draws the bar portion of this icon: a bordered bar, divided in segments that alternate between
   * the bar color and the alternate bar color.
   *
   * @param g The graphics object to paint with
   * @param x The x coordinate of the left end of the bar
   * @param y The y coordinate of the top end of the bar
   * @param aBarWidth The bar width
   */
  private void drawBar( Graphics g, int x, int y, int aBarWidth ) {
    Color borderColor = barColor;

    g.setColor( borderColor );
    // Filling the whole rectangle in the bar color first leaves a one pixel border of that color
    // around the segments.
    g.fillRect( x, y, aBarWidth, barHeight );

    // inset the bar
    int barWithoutBorderWidth = aBarWidth - BAR_GAP - BAR_GAP;
    int barWithoutBorderHeight = barHeight - BAR_GAP - BAR_GAP;
    // For an inner width of 98 and 4 segments, this gives 24 pixels per segment with a remainder
    // of 2, so the segments are 25, 25, 24 and 24 pixels wide.
    int barSegmentWidth = barWithoutBorderWidth / barSegmentCount;
    int barWidthRemainder = barWithoutBorderWidth % barSegmentCount;
    int segmentX = x + BAR_GAP;
    int segmentY = y + BAR_GAP;
    boolean alternate = false;
    for ( int i = 0; i < barSegmentCount; i++ ) {

      // the remaining pixels are spread over the first segments
      int segmentWidth = barSegmentWidth + ( barWidthRemainder > 0 ? 1 : 0 );
      barWidthRemainder--;
      g.setColor( barColor );
      g.fillRect( segmentX, segmentY, segmentWidth, barWithoutBorderHeight );
      // Odd segments are painted a second time in the alternate color. Where that color is
      // translucent, it blends over the bar color.
      if ( alternate ) {
        g.setColor( alternateBarColor );
        g.fillRect( segmentX, segmentY, segmentWidth, barWithoutBorderHeight );
      }
      alternate = !alternate;
      segmentX += segmentWidth;
    }
  }

  /**
   * Paints the label text with a halo, with text antialiasing switched on while painting.
   * @param aGraphics the graphics context to paint it with.
   * @param aLabelText the label text to paint.
   * @param aX the x coordinate of the top left corner of the label
   * @param aY the y coordinate of the top left corner of the label
   * @param aWidth the width of the label
   * @param aHeight the height of the label
   */
  private void drawLabel( Graphics aGraphics, String aLabelText, int aX, int aY, int aWidth, int aHeight ) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    // The previous hint is restored in the finally block. A null hint is replaced by the default
    // value, because null cannot be passed back as a hint value.
    Object old_anti_aliasing = g2d.getRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING );
    if ( old_anti_aliasing == null ) {
      old_anti_aliasing = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
    }
    try {
      g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
      haloPainter.paintAt( aLabelText, aX, aY, aWidth, aHeight, g2d );
    } finally {
      g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, old_anti_aliasing );
    }
  }

  /**
   * Method that should be implemented by concrete subclasses: it should return the current scale.
   * This method is invoked each time the icon is painted.
   * @return the current scale.
   */
  protected abstract double retrieveScale();

  /**
   * Assume we have a desired length in whatever unit, this will
   * give us the length rounded down to a 1, 2 or 5 step
   * in the same unit.
   * E.g. the input length 116.42m will become 100, while 649.99ft will become 500ft.
   */
  private double lowerOneTwoFiveStep( double aInput ) {
    // This is the base-10 logarithm. The input must be positive; zero or a negative value gives an
    // infinite or NaN exponent.
    double exponent = Math.log( aInput ) / Math.log( 10 );

    // Round the exponent down to a whole power of ten
    int exponent_as_int = (int) Math.floor( exponent );

    double lowest_value = Math.pow( 10, exponent_as_int );

    // The comparisons are strict, so an input of exactly 500 becomes 200 and an input of exactly
    // 100 stays 100.
    if ( aInput > 5 * lowest_value ) {
      return 5 * lowest_value;
    }
    if ( aInput > 2 * lowest_value ) {
      return 2 * lowest_value;
    }
    return lowest_value;
  }

  /**
   * This will return the width of our display in aDistanceUnit.
   */
  private double widthInUnits( int aMaximumIconPixelWidth, double aScale, TLcdDistanceUnit aDistanceUnit ) {
    // Pixel width divided by the scale gives metres, then division by the metres-per-unit factor
    // gives the unit. This assumes the scale is in pixels per metre.
    return aMaximumIconPixelWidth / aScale / aDistanceUnit.getToMetreFactor();
  }

  /**
   * Returns the value (and unit of measure) to be indicated.  The returned instance can be formatted, using the
   * {@link #formatScaleLabel(com.luciad.util.iso19103.TLcdISO19103DistanceMeasure)} method.
   * @param aScale The calculated scale
   * @return The scale indication.
   */
  protected TLcdISO19103DistanceMeasure calculateScaleIndication( double aScale ) {
    int maxWidth = barWidth;
    TLcdDistanceUnit distance_unit = distanceUnit;
    double ww = widthInUnits( maxWidth, aScale, distance_unit );

    // Upgrade/downgrade distance units if appropriate.
    if ( TLcdDistanceUnit.METRE_UNIT.equals( distance_unit ) && ( ww >= 1000 ) ) {
      distance_unit = TLcdDistanceUnit.KM_UNIT;
    }
    // This test uses the width computed in the original unit, so after a switch from metres to km
    // it cannot switch straight back.
    if ( TLcdDistanceUnit.KM_UNIT.equals( distance_unit ) && ( ww < 1 ) ) {
      distance_unit = TLcdDistanceUnit.METRE_UNIT;
    }
    if ( TLcdDistanceUnit.FT_UNIT.equals( distance_unit ) && ( widthInUnits( maxWidth, aScale, TLcdDistanceUnit.MILE_US_UNIT ) >= 1 ) ) {
      distance_unit = TLcdDistanceUnit.MILE_US_UNIT;
    }
    if ( TLcdDistanceUnit.MILE_US_UNIT.equals( distance_unit ) && ( ww < 1 ) ) {
      distance_unit = TLcdDistanceUnit.FT_UNIT;
    }
    // The width is recomputed because the unit may have changed above.
    ww = widthInUnits( maxWidth, aScale, distance_unit );

    // Round it down to a nice 1, 2 or 5
    double lower_1_2_5_distance = lowerOneTwoFiveStep( ww );
    return new TLcdISO19103DistanceMeasure( lower_1_2_5_distance, distance_unit );
  }

  /**
   * Formats the scale measure (which is normally obtained from {@link #calculateScaleIndication(double)}).
   * @param aMeasure The scale measure to format.
   * @return The formatted String.
   */
  String formatScaleLabel( TLcdISO19103DistanceMeasure aMeasure ) {
    StringBuffer label = new StringBuffer();
    // Only TLcdDistanceUnit can be passed to the distance format. Any other unit of measure fails
    // here, before the shared format is changed.
    if ( ! ( aMeasure.getUnitOfMeasure() instanceof TLcdDistanceUnit ) ) {
      throw new RuntimeException( "This class only supports TLcdDistanceUnit, but got:" + aMeasure.getUnitOfMeasure() );
    }

    TLcdDistanceUnit unit = (TLcdDistanceUnit) aMeasure.getUnitOfMeasure();
    // Setting the program unit and the user unit to the same unit makes the format print the value
    // unchanged. This changes the shared format instance on every call.
    distanceFormat.setProgramUnit( unit );
    distanceFormat.setUserUnit( unit );
    distanceFormat.formatDistance( aMeasure.getValue(), label );
    return label.toString();
  }

  /**
   * Creates a shallow copy of this object.
   * @return a clone of this instance.
   * @see Object#clone()
   */
  public Object clone() {
    try {
      // The clone is shallow, so it shares the distance format with the original, but it gets its
      // own halo painter and property change support.
      ALcdScaleIndicator clone = (ALcdScaleIndicator) super.clone();
      clone.haloPainter = clone.new HaloLabelPainter();
      clone.fPropertyChangeSupport = new PropertyChangeSupport( clone );
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e.getMessage() );
    }
  }

  private static Font createDefaultFont() {
    Object object = new Font( null );
    // The default font size equals the text area height, 10 points.
    return ( (Font) object ).deriveFont( Font.PLAIN, TEXT_AREA_HEIGHT );
  }

  /**
   * An inner class, so it reads the label color of the enclosing indicator at paint time.
   */
  private class HaloLabelPainter extends ALinHaloUtil {
    // Instance variables

    private int textX, textY, fWidth, fHeight;

    // Initializers

    {
      setHaloAlgorithm( TLcdHaloAlgorithm.CONVOLUTION );
      setHaloColor( ALcdScaleIndicator.this.fHaloColor );
      setHaloThickness( 1 );
    }

    HaloLabelPainter() {
    }

    /**
     * The bounds are stored in fields because the halo callbacks receive only the text object and
     * the Graphics.
     */
    public void paintAt( String aText, int aX, int aY, int aWidth, int aHeight, Graphics2D aGraphics ) {
      textX = aX;
      textY = aY;
      fWidth = aWidth;
      fHeight = aHeight;
      paintWithHalo( aText, aGraphics );
    }

    // Implementation of the ALinHaloUtil abstract methods.

    protected double boundsSFCT( Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
      aRectangleSFCT.setBounds( textX, textY, fWidth, fHeight );
      return 0.0;
    }

    protected boolean paint( Object aObject, Graphics aGraphics ) {
      aGraphics.setColor( ALcdScaleIndicator.this.labelColor );
      TLcdAWTUtil.drawString( (String) aObject, 1, aGraphics, textX, textY, fWidth, fHeight );
      return true;
    }
  }

  /**
   * This caches a small image, so that getIconHeight() can measure the font
   * without needing a component to obtain a Graphics instance from.
   */
  private Graphics retrieveGraphics() {
    if ( scratchImage == null ) {
      // The scratch image is created lazily and is transient, so after deserialization it is
      // created again on first use.
      scratchImage = new BufferedImage( 1, 1, BufferedImage.TYPE_4BYTE_ABGR );
    }
    return scratchImage.getGraphics();
  }

  private transient BufferedImage scratchImage;

}
