package com.luciad.view.swing;

import com.luciad.format.DistanceFormat;
import com.luciad.format.ScaleFormat;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.ScaleConversion;
import com.luciad.util.DistanceUnit;
import com.luciad.util.iso19103.TLcdISO19103DistanceMeasure;
import com.luciad.view.MapScale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Objects;

/**
 * A scale bar consists out of a scale indicator in fraction format, e.g. 1:5000, or a map scale bar. A map scale bar
 * consists of a scale indicator (e.g. "1000 km") and a bar beneath
 * the scale indicator than indicates the map scale for the current zoom level and view.
 * <p>
 * You can control the following aspects of the scale bar:
 *  <ul>
 *    <li>the font</li>
 *    <li>the colors of the bar and the text</li>
 *    <li>the norm unit 'system' to use (metric or imperial)</li>
 *    <li>the width and height of the bar</li>
 *    <li>whether the scale is calculated at the center of the map</li>
 *  </ul>
 * Most of these properties are bound bean properties.
 * <p>
 * You can choose the visualization (scale bar or fraction scale).
 */

public abstract class ScaleBar implements ILcdIcon, Cloneable {

  /**
   * Vertical gap between the label text and the bar. It is also counted in the icon height.
   */
  private static final int BAR_BORDER_WIDTH = 1;
  /**
   * Used only in the icon height calculation, as extra room below the bar.
   */
  private static final int LABEL_SPACING = 10;
  /**
   * Width of the barColor border left visible around the segments on every side.
   */
  private static final int SEGMENT_BORDER_WIDTH = 1;
  /**
   * Added to both the icon width and the bar's x position. With 0 it changes neither.
   */
  private static final int MIN_BAR_OFFSET = 0;
  private static final int TEXT_PADDING = 5;

  // Appearance.
  private Color barColor = Color.black;
  private Color alternateBarColor = Color.white;
  /**
   * Package-private because HaloLabelRenderer reads it on every paint, so a new label color needs
   * no hand-off.
   */
  Color labelColor = Color.white;
  Color haloColor = new Color( 40,40,40 );

  /**
   * Must stay declared after haloColor. The renderer's constructor reads haloColor during field
   * initialisation and would otherwise see null.
   */
  private HaloLabelRenderer haloRenderer = new HaloLabelRenderer( this );

  // Size and display.
  private int barWidth = 100;
  private int barHeight = 6;
  private int barSegmentCount = 4;
  private boolean scaleAtCenterOfMap = false;
  private Font font = createDefaultFont();

  // Large scale indicator.
  private DistanceFormat unitFormatter = new DistanceFormat();
  private DistanceUnit distanceUnit = DistanceUnit.METRE;
  private ScaleFormat fractionFormat = new ScaleFormat();
  private ScaleRepresentation scaleRepresentation = ScaleRepresentation.BAR;

  /**
   * Bound properties below fire through this support. Equal non-null old and new values fire no
   * event.
   */
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );
  /**
   * Transient, so it is null again after deserialization. getScratchGraphics recreates it on
   * demand.
   */
  private transient BufferedImage bufferImage;

  public ScaleBar() {
    unitFormatter.setMaximumFractionDigits( 6 );
    unitFormatter.setMinimumFractionDigits( 0 );
  }

  /**
   * Returns the width of this scale bar.
   *
   * @return the width of this scale bar.
   */
  @Override
  public int getIconWidth() {
    // Equals barWidth, because MIN_BAR_OFFSET is 0. The bar itself is often shorter, since its
    // length is rounded down.
    return barWidth + MIN_BAR_OFFSET;
  }

  /**
   * Returns the height of this scale bar.
   *
   * @return the height of this scale bar.
   */
  @Override
  public int getIconHeight() {
    // Label height plus spacing plus bar. With a font 13 pixels high: 6 + 1 + 10 + 13 = 30.
    if ( font != null ) {
      // A 1x1 image supplies font metrics when no component is at hand.
      Graphics g = getScratchGraphics();
      return barHeight + BAR_BORDER_WIDTH + LABEL_SPACING + g.getFontMetrics( font ).getHeight();
    } else {
      // Fixed fallback when no font is set. paintIcon then falls back to a 10 point plain font.
      return 45;
    }
  }

  /**
   * Returns the height of the bar part of the label.
   * @return the height of the bar part of the label
   */
  public int getBarHeight() {
    return barHeight;
  }

  /**
   * Sets the height of the bar part of the label.
   * @param aBarHeight the height in pixels
   */
  public void setBarHeight(int aBarHeight) {
    int oldBarHeight = barHeight;
    barHeight = aBarHeight;
    firePropertyChangeEvent("barHeight", oldBarHeight, barHeight);
  }

  /**
   * Returns the total width of the bar part of the scale indicator in pixels.
   *
   * @return the total width of the bar part.
   */
  public int getBarWidth() {
    return barWidth;
  }

  /**
   * Sets the maximum width of the bar part of the scale indicator in pixels.
   *
   * @param barWidth width of the bar part
   */
  public void setBarWidth(int barWidth) {
    // Checked before any change, so an invalid width leaves the state untouched and fires nothing.
    validateSegmentFit( barWidth, barSegmentCount );
    int oldBarWidth = this.barWidth;
    this.barWidth = barWidth;
    firePropertyChangeEvent("barWidth", oldBarWidth, this.barWidth);
  }

  /**
   * Sets the color that is used to draw the graphic that is displayed as the scale bar.
   *
   * @param aColor the color that is used to draw the graphic as the scale bar.
   */
  public void setBarColor( Color aColor ) {
    Color old = barColor;
    barColor = aColor;
    firePropertyChangeEvent("barColor", old, barColor);
  }

  /**
   * Returns the color that is used to draw the graphic that is displayed as the scale bar.
   *
   * @return the color that is used to draw the graphic.
   */
  public Color getBarColor() {
    return barColor;
  }

  /**
   * Sets the alternate bar color that is used to draw the graphic that is
   * displayed as the scale bar.
   *
   * @param aColor the color that is used to draw the graphic as the scale bar.
   */
  public void setAlternateBarColor( Color aColor ) {
    Color old = alternateBarColor;
    alternateBarColor = aColor;
    firePropertyChangeEvent("alternateBarColor", old, alternateBarColor);
  }

  /**
   * Returns the alternate bar color that is used to draw the graphic that is displayed as the scale bar.
   *
   * @return the color that is used to draw the graphic.
   */
  public Color getAlternateBarColor() {
    return alternateBarColor;
  }

  /**
   * Sets the DistanceUnit in which the scale indicator displays the distances covered by the scale bar.
   *
   * @param aUnit the new DistanceUnit.
   */
  public void setDistanceUnit( DistanceUnit aUnit ) {
    // Null-safe equality. Setting the same unit, or null twice, fires no event.
    if ( ( distanceUnit == null && aUnit == null ) || ( distanceUnit != null && distanceUnit.equals( aUnit ) ) ) {
      return;
    }
    DistanceUnit old = distanceUnit;
    distanceUnit = aUnit;
    firePropertyChangeEvent("distanceUnit", old, distanceUnit);
  }

  /**
   * Returns the ScaleFormat the fraction part of the scale indicator.
   *
   * @return the ScaleFormat the fraction part of the scale indicator
   */
  public ScaleFormat getFractionFormat() {
    return fractionFormat;
  }

  /**
   * Sets the ScaleFormat of the fraction scale indicator.
   *
   * @param aFormat a ScaleFormat
   */
  public void setFractionFormat( ScaleFormat aFormat ) {
    // A null format is not equal, so it reaches requireNonNull and throws before the field is
    // replaced.
    if (!fractionFormat.equals( aFormat )) {
      ScaleFormat old = fractionFormat;
      fractionFormat = Objects.requireNonNull( aFormat );
      firePropertyChangeEvent("fractionFormat", old, fractionFormat);
    }
  }

  /**
   * Returns the way the scale is represented in this ScaleBar.
   *
   * @return the way the scale is represented
   */
  public ScaleRepresentation getScaleRepresentation() {
    return scaleRepresentation;
  }

  /**
   * Sets the way that the scale is represented to an indicator. ScaleRepresentation.BAR displays an SI scale indicator
   * ("5 km") in combination with a bar that illustrated the distance, while ScaleRepresentation.FRACTION creates an
   * indicator in fraction format ("1:50'000").
   *
   * @param aScaleElement element to use to visualize the scale
   */
  public void setScaleRepresentation( ScaleRepresentation aScaleElement ) {
    // Enum constants are unique, so identity comparison suffices.
    if ( scaleRepresentation != aScaleElement ) {
      ScaleRepresentation old = scaleRepresentation;
      scaleRepresentation = aScaleElement;
      firePropertyChangeEvent("scaleRepresentation", old, scaleRepresentation);
    }
  }

  /**
   * Cycles the {@code ScaleRepresentation}.
   */
  public void cycleScaleRepresentation() {
    // Advances to the next constant by ordinal and wraps around. With FRACTION and BAR this
    // toggles between them.
    ScaleRepresentation[] reps = ScaleRepresentation.values();
    int index = getScaleRepresentation().ordinal();
    setScaleRepresentation( reps[ ( index + 1 ) % reps.length ] );
  }

  /**
   * Adds a PropertyChangeListener to this ScaleBar.
   * @param aListener aListener the listener to register
   */
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    changeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes the given PropertyChangeListener from ScaleBar.
   * @param aListener aListener the listener to deregister
   */
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    changeSupport.removePropertyChangeListener( aListener );
  }

  /**
   * Convenience wrapping of the PropertyChangeSupport.fireChangeEvent method.
   * @param aName name of the property to fire change event for
   * @param aOldValue The old value of the property.
   * @param aNewValue The new value of the property.
   */
   protected void firePropertyChangeEvent(String aName, Object aOldValue, Object aNewValue) {
    // Events carry this ScaleBar as source.
    changeSupport.firePropertyChange( aName, aOldValue, aNewValue );
  }

  /**
   * Sets the font used for the scale indicator.
   *
   * @param aFont the font used for the scale indicator.
   * @see #getFont
   * @see #setHaloColor
   */
  public void setFont(Font aFont) {
    Font tmpFont = font;
    font = aFont;
    firePropertyChangeEvent("font", tmpFont, font);
  }

  /**
   * Sets the color of the halo around the scale indicator.
   *
   * @param aColor the color of the halo around the scale indicator.
   * @see #getHaloColor
   * @see #setFont
   */
  public void setHaloColor(Color aColor) {
    Color tmpColor = haloColor;
    haloColor = aColor;
    // The renderer keeps its own copy of the halo color, so it must be updated here. The label
    // color is read at paint time instead.
    haloRenderer.setHaloColor( haloColor );
    firePropertyChangeEvent("haloColor", tmpColor, haloColor);
  }

  /**
   * Sets the color used to draw the text of this scale indicator.
   *
   * @param aColor the color used to draw the text of this scale indicator.
   * @see #getLabelColor
   * @see #setHaloColor
   */
  public void setLabelColor(Color aColor) {
    Color tmpColor = labelColor;
    labelColor = aColor;
    firePropertyChangeEvent("labelColor", tmpColor, labelColor);
  }

  /**
   * Returns the font of this Scale Indicator.
   *
   * @return the font of this Scale Indicator.
   * @see #setFont
   * @see #getHaloColor
   */
  public Font getFont() {
    return font;
  }

  /**
   * Returns the halo color.
   *
   * @return the halo color.
   * @see #setHaloColor
   * @see #getFont
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * Returns the label color.
   *
   * @return the label color.
   * @see #setLabelColor
   * @see #getHaloColor
   */
  public Color getLabelColor() {
    return labelColor;
  }

  /**
   * Returns the unit in which the distance covered by the scale bar is indicated.
   *
   * @return the unit in which the distance covered by the scale bar is indicated
   * @see #setDistanceUnit
   */
  public DistanceUnit getDistanceUnit() {
    return distanceUnit;
  }

  /**
   * Returns the number of graduation segments that the bar of the scale bar is divided into.
   *
   * @return the number of graduation segments that the bar of the scale bar is divided into
   * @see #setBarSegmentCount
   */
  public int getBarSegmentCount() {
    return barSegmentCount;
  }

  /**
   * Sets the number of graduation segments that the bar of the scale bar is divided into.
   *
   * @param segmentCount the number of graduation segments that the bar is divided into
   */
  public void setBarSegmentCount( int segmentCount ) {
    // Checked against the current bar width before the count changes.
    validateSegmentFit( barWidth, segmentCount );
    int oldBarSegmentCount = barSegmentCount;
    barSegmentCount = segmentCount;
    firePropertyChangeEvent("barSegmentCount", oldBarSegmentCount, segmentCount);
  }

  /**
   * Checks whether the number of segments can fit into the given width.
   *
   * @param width total width in which to fit
   * @param segmentCount the number of segments to fit
   * @throws IllegalArgumentException for invalid values.
   */
  private void validateSegmentFit( int width, int segmentCount ) {
    // Each segment needs at least one pixel, plus a one-pixel border on each side. A width of 100
    // therefore allows at most 98 segments.
    if ( segmentCount < 1 ||  segmentCount + 2 * SEGMENT_BORDER_WIDTH > width )
      throw new IllegalArgumentException( "Cannot fit " + segmentCount + " segments (and a border) into " + width + " pixels. " +
                                          "Decrease the segment count or increase the width." );
  }

  /**
   * Paints this scale indicator on the given graphics context and position.
   *
   * @param aC the component to paint the ScaleBar on
   * @param aG the Graphics on which to render the component
   * @param aX the x coordinate at which to render
   * @param aY the y coordinate at which to render
   */
  @Override
  public final void paintIcon(Component aC, Graphics aG, int aX, int aY) {
    // Without a font, a 10 point plain version of the graphics font is used. The font set on the
    // ScaleBar is left null.
    Font useFont = ( font != null ? font : aG.getFont().deriveFont( Font.PLAIN, 10 ) );

    aG.setFont( useFont );
    // The current color and font of aG are left changed after painting.
    aG.setColor(barColor);
    FontMetrics fm = aG.getFontMetrics( useFont );

    switch ( scaleRepresentation ) {
      case FRACTION:
        paintFractionIndicator( aG, aX, aY );
        break;
      case BAR:
        paintBarIndicator( aG, aX, aY, fm );
        break;
      default:
        // Reached only for a representation this switch does not list, such as null.
        throw new IllegalStateException( "unknown scale indicator type: " + scaleRepresentation );
    }
  }

  /**
   * Paints the fraction indicator on the given context, at the given coordinates.
   *
   * @param aG the Graphics on which to render
   * @param aX x coordinate of the rendering position
   * @param aY y coordinate of the rendering position
   */
  private void paintFractionIndicator(Graphics aG, int aX, int aY) {
    String text = getFractionText();
    // The fraction text gets the whole icon area as its bounds.
    drawHaloText(aG, text, aX, aY, getIconWidth(), getIconHeight());
  }

  /**
   * Paints the bar indicator on the given context.
   *
   * @param aG the Graphics on which to render
   * @param aX x coordinate of the rendering position
   * @param aY y coordinate of the rendering position
   * @param aFM the FontMetrics used to draw the text.
   */
  private void paintBarIndicator(Graphics aG, int aX, int aY, FontMetrics aFM ) {
    // dY will keep track of where the next graphic will be painted.
    aY += TEXT_PADDING;

    // The number of pixels per meter.
    double scale = getScale();

    // Find a round number of the correct unit to put into the bar.
    TLcdISO19103DistanceMeasure barLength = createMeasure( scale );
    // Meters times pixels per meter gives pixels. At 0.013 px/m and barWidth 100, 7692 m becomes 5
    // km, which is 65 pixels.
    int pixelLength = (int)( barLength.getUnitOfMeasure().convertToStandard( barLength.getValue( ) ) * scale );
    int textHeight = aFM.getHeight();

    // Draw the text (label).
    String barLengthString = formatMeasure( barLength );
    // The label spans the full icon width, above the bar.
    drawHaloText( aG, barLengthString, aX, aY, getIconWidth(), textHeight );

    // Adjust bar offset.
    aX += MIN_BAR_OFFSET + (int)( ( barWidth - pixelLength ) / 2 );
    // The bar starts one border width below the text. It has already been centered: (100 - 65) / 2
    // moves x right by 17.
    aY += BAR_BORDER_WIDTH + textHeight;

    // Draw the bar.
    paintBarSegments(aG, aX, aY, pixelLength);
  }

  /**
   * Paints barSegmentCount alternating segments inside a barColor frame of pixelLength by
   * barHeight.
   */
  private void paintBarSegments(Graphics aG, int aX, int aY, int pixelLength) {
    Color colorA = barColor;
    Color colorB = alternateBarColor;
    Color curColor = colorA;

    // First paint the surrounding bounding box, as a border, on which
    // all other square elements will paint.
    aG.setColor( barColor );
    // The full rectangle in barColor forms the border. The segments are painted over its interior.
    aG.fillRect(aX, aY, pixelLength, barHeight);

    // The border is removed from both sides in each dimension.
    int innerWidth = pixelLength - 2 * SEGMENT_BORDER_WIDTH;
    int innerHeight = barHeight - 2 * SEGMENT_BORDER_WIDTH;
    int baseSegmentWidth = innerWidth / barSegmentCount;
    // Leftover pixels go one each to the first segments. An inner width of 63 with 4 segments
    // gives 16, 16, 16 and 15.
    int remainder = innerWidth % barSegmentCount;
    int startX = aX + SEGMENT_BORDER_WIDTH;
    int startY = aY + SEGMENT_BORDER_WIDTH;

    for (int i = 0; i < barSegmentCount; i++) {
      int actualWidth = baseSegmentWidth + ( remainder > 0 ? 1 : 0);
      remainder --;

      aG.setColor(barColor);
      aG.fillRect(startX, startY, actualWidth, innerHeight);

      // Every second segment, starting with the second, is overpainted in the alternate color.
      if ( curColor == colorB ) {
        aG.setColor( alternateBarColor );
        aG.fillRect(startX, startY, actualWidth, innerHeight);
      }
      curColor = (curColor == colorA ? colorB : colorA);
      startX += actualWidth;
    }
  }

  /**
   * Text is always drawn anti-aliased. The caller's hint is restored afterwards, even when drawing
   * throws.
   */
  private void drawHaloText(Graphics aG, String text, int aX, int aY, int aBoundsW, int aBoundsH) {
    // Set up the way to draw the text with a halo.
    Graphics2D g2D = (Graphics2D)aG;
    Object aa = g2D.getRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING );
    // A missing hint is restored as the default value rather than null.
    if ( aa == null ) aa = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
    try {
      g2D.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
      haloRenderer.drawLabel(text, aX, aY, aBoundsW, aBoundsH, g2D);
    }
    finally {
      g2D.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, aa );
    }
  }

  /**
   * Returns whether this scale is to be calculated at the center of the map.
   *
   * @return if the scale is to be calculated at the center of the map
   * @see #setScaleAtCenterOfMap
   */
  public boolean isScaleAtCenterOfMap() {
    return scaleAtCenterOfMap;
  }

  /**
   * Sets whether the scale is to be calculated at the center of the map.
   *
   * @param aScaleAtCenterOfMap whether or not to calculate the scale at the center of the map
   * @see #isScaleAtCenterOfMap
   */
  public void setScaleAtCenterOfMap( boolean aScaleAtCenterOfMap ) {
    boolean old = scaleAtCenterOfMap;
    scaleAtCenterOfMap = aScaleAtCenterOfMap;
    firePropertyChangeEvent("scaleAtCenterOfMap", old, scaleAtCenterOfMap);
  }

  /**
   * Returns the current scale, as the number of pixels per meter.
   *
   * @return the current scale in pixels per meter.
   */
  protected abstract double getScale();

  /**
   * Returns the object that is passed along when the current scale is converted to a {@link MapScale}.
   * Returns {@code null} by default.
   *
   * @return the object passed along with the scale conversion, or {@code null}
   */
  protected Object getScaleReference() {
    return null;
  }

  /**
   * Returns the String representing the current scale in fraction format (e.g. "1:100000").
   *
   * @return the String representing the current scale.
   */
  String getFractionText() {
    // The conversion uses the subclass's scale and reference object.
    MapScale scale = ScaleConversion.toMapScale( getScale(), -1, getScaleReference() );
    return fractionFormat.format( scale.getValue() );
  }

  /**
   * Rounds the given value down to a "nice" value, such as 1, 2, 5, 10, 20, 50, 100, etc.
   *
   * @param aValue value to round down
   */
  private double roundToNiceValue(double aValue) {
    // Power of ten at or below the value. 7.69 gives 1 and 350 gives 100.
    double order = Math.pow( 10, (int)Math.floor(Math.log( aValue ) / Math.log(10) ) );

    // The result is never above aValue, so a rounded bar never exceeds barWidth. 7.69 gives 5 and
    // 350 gives 200.
    if ( aValue > 5 * order ) {
      return 5 * order;
    }
    else if ( aValue > 2 * order ) {
      return 2 * order;
    }
    else {
      return order;
    }
  }

  /**
   * Converts a distance in pixels, to a distance in the units used by this scale bar, i.e. the unit of the program.
   *
   * @param aPixelDistance the distance in pixels to calculate the distance in program units for
   * @param aScale How many pixels are used to represent one world unit
   * @param aDistanceUnit    the TLcdDistanceUnit used to calculated the distance to be converted to
   *
   * @return the distance in pixels, expressed in program units.
   */
  private double pixelsToUnits( int aPixelDistance, double aScale, DistanceUnit aDistanceUnit ) {
    // Pixels divided by pixels per meter gives meters, then the unit size. 100 px at 0.01 px/m in
    // kilometres gives 10.
    return ( aPixelDistance / aScale ) / aDistanceUnit.getMetersPerUnit();
  }

  /**
   * Creates a {@link TLcdISO19103DistanceMeasure} instance, indicating how long the
   * bar needs to be in distance terms.
   * @param aScale How many pixels are used to represent one world unit
   *
   * @return a {@link TLcdISO19103DistanceMeasure} instance with the maximum distance to be indicated
   */
  protected TLcdISO19103DistanceMeasure createMeasure( double aScale ) {
    double distUnits;
    double unroundedPart;
    DistanceUnit unit = distanceUnit;

    // Find the 'round' value
    distUnits = pixelsToUnits( barWidth, aScale, unit );
    // Measured in the configured unit. The checks below compare it against that unit, not the unit
    // they switch to.
    unroundedPart = distUnits;
    // Switches to kilometres once the bar covers 1000 m or more.
    if ( DistanceUnit.METRE.equals( unit ) && unroundedPart >= 1000 ) {
      unit = DistanceUnit.KILOMETRE;
    }
    // Only a configured kilometre unit can fall back to metres here. After a switch from metres,
    // unroundedPart is already at least 1000.
    if ( DistanceUnit.KILOMETRE.equals( unit )  && unroundedPart < 1 ) {
      unit = DistanceUnit.METRE;
    }

    // Switches to US miles once the bar covers at least one mile.
    if ( DistanceUnit.FEET.equals( unit ) && pixelsToUnits( barWidth, aScale, DistanceUnit.MILE_US ) >= 1 ) {
      unit = DistanceUnit.MILE_US;
    }
    // Only a configured mile unit falls back to feet when the bar covers less than one mile.
    if ( DistanceUnit.MILE_US.equals( unit ) && unroundedPart < 1 ) {
      unit = DistanceUnit.FEET;
    }

    // Recomputed in the chosen unit, then rounded down to 1, 2 or 5 times a power of ten.
    distUnits = roundToNiceValue( pixelsToUnits( barWidth, aScale, unit ) );

    return new TLcdISO19103DistanceMeasure( distUnits, unit);
  }

  /**
   * Formats the given measure in its own unit.
   *
   * @param aMeasure the measure to format
   */
  String formatMeasure(TLcdISO19103DistanceMeasure aMeasure) {
    StringBuffer barLength = new StringBuffer();

    // Only DistanceUnit measures can be formatted. Other units throw.
    if ( !( aMeasure.getUnitOfMeasure() instanceof DistanceUnit ) ) {
      throw new RuntimeException( "This class only supports TLcdDistanceUnit, but got:" + aMeasure.getUnitOfMeasure() );
    }

    DistanceUnit u = (DistanceUnit) aMeasure.getUnitOfMeasure();
    // Program and display unit are equal, so the value is printed without conversion. The shared
    // formatter is reconfigured on every call.
    unitFormatter.setProgramUnit( u );
    unitFormatter.setDisplayUnit( u );

    unitFormatter.formatDistance( aMeasure.getValue(), barLength );
    return barLength.toString();
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly. The clone shares the formatters with this instance,
      // but gets its own change support and halo renderer.
      ScaleBar copy = (ScaleBar) super.clone();
      copy.changeSupport = new PropertyChangeSupport( copy );
      copy.haloRenderer = new HaloLabelRenderer( copy );
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException( e.getMessage() );
    }
  }

  private static Font createDefaultFont() {
    // A Font built from no attributes, resized to 10 point plain.
    return new Font( (Map<TextAttribute, ?>) null ).deriveFont( Font.PLAIN, 10 );
  }

  private Graphics getScratchGraphics() {
    // Created once and reused for every height query.
    if ( bufferImage == null ) {
       bufferImage = new BufferedImage( 1, 1, BufferedImage.TYPE_4BYTE_ABGR );
    }
    return bufferImage.getGraphics();
  }
}
