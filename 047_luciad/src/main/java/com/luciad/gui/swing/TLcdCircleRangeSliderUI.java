/*
 * Range slider UI that paints both the channel and the highlight through a JComponent Painter and
 * installs ThumbIcon instances as the four thumb icons. Each region is painted in its own
 * coordinates: the graphics is moved to the region's origin, rotated for vertical sliders, and the
 * painter receives the helper slider2, whose value marks the region being drawn. The painter comes
 * from the UI default for the current track state unless that is a Nimbus region painter, in which
 * case the built-in track painter is used. Subclasses supply the selection and background colours.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Painter;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.AbstractRegionPainter;

/**
 * <p>A range slider UI delegate that paints its track with a slider track painter.</p>
 */
abstract class TLcdCircleRangeSliderUI extends TLcdBasicRangeSliderUI {
  /**
   * Gap from the tick area's origin to where each tick line starts; getThumbLength adds it as
   * well.
   */
  private final int tickOffset = 4;

  private final Painter<JComponent> trackPainter = new SliderTrackPainter( this );

  final JSlider slider2 = new JSlider();

  TLcdCircleRangeSliderUI( ) {

    verticalMinIcon = new ThumbIcon( this );
    verticalMaxIcon = new ThumbIcon( this );
    horizontalMinIcon = new ThumbIcon( this );
    horizontalMaxIcon = new ThumbIcon( this );
  }

  @Override
  public void paintFocus( Graphics g ) {
    // Focus is not painted
  }

  @Override
  protected void paintChannel( Graphics g ) {
    paintRegion( g, true );
  }

  @Override
  protected void paintHighlight( Graphics g ) {
    paintRegion( g, false );
  }

  private void paintRegion( Graphics g, boolean channel ) {
    final Rectangle region = channel ? channelBounds : highlightBounds;
    // make sure the region lies at (0|0)
    final Graphics2D g2 = (Graphics2D) g;
    // Moves the origin to the region so the painter draws from (0,0); the last line undoes it.
    g.translate( region.x, region.y );
    // paint the region
    if ( slider.getOrientation() == JSlider.VERTICAL ) {
      final int height = region.height;
      final int width = region.width;
      // Turns a vertical region into a horizontal strip: after the rotation and the shift by
      // -height, painter point (0,0) lands at the region's bottom-left corner and the painter's
      // width runs upward over the region's height.
      g2.rotate( Math.toRadians( -90 ) );
      g2.translate( -height, 0 );
      paintWithPainter( g2, height, width, channel );
      // Reverses the two transforms in the opposite order before the origin shift is undone.
      g2.translate( height, 0 );
      g2.rotate( Math.toRadians( 90 ) );
    }
    else {
      paintWithPainter( g2, region.width, region.height, channel );
    }
    g.translate( -region.x, -region.y );
  }

  private void paintWithPainter( final Graphics2D g, final int width, final int height, final boolean channel ) {
    int min = channel ? 0 : 100;
    // Marks the region in slider2's value, 0 for the channel and 100 for the highlight, on a 0 to
    // 100 range with extent 1.
    slider2.getModel().setRangeProperties( min, 1, 0, 100, false );
    Painter<JComponent> painter = getTrackPainter( trackPainter );
    if ( painter instanceof AbstractRegionPainter ) {
      // region painters are replaced by our own track painter
      painter = trackPainter;
    }
    painter.paint( g, slider2, width, height );
  }

  Painter<JComponent> getTrackPainter( Painter<JComponent> trackPainter ) {
    // For an enabled slider the key is Slider:SliderTrack[Enabled].backgroundPainter; with no such
    // UI default the given painter is returned.
    return lookupUIDefault( "Slider:SliderTrack[" + getTrackState() + "].backgroundPainter", trackPainter );
  }

  @SuppressWarnings( { "unchecked" } )
  static <T> T lookupUIDefault( String key, final T defaultValue ) {
    Object result = UIManager.get( key );
    if ( result == null )
      result = defaultValue;
    return (T) result;
  }

  final String getTrackState() {
    if ( !slider.isEnabled() ) return "Disabled";

    return "Enabled";
  }

  private Color getTickColor() {
    return lookupUIDefault( "Slider.tickColor", slider.getForeground() );
  }

  @Override
  protected void drawShortHorizontalTick( Graphics g, Rectangle bounds, int x ) {
    g.setColor( getTickColor() );
    g.drawLine( x, tickOffset, x, tickOffset + 4 );
  }

  @Override
  protected void drawLongHorizontalTick( Graphics g, Rectangle bounds, int x ) {
    g.setColor( getTickColor() );
    g.drawLine( x, tickOffset, x, tickOffset + 7 );
  }

  @Override
  protected void drawShortVerticalTick( Graphics g, Rectangle bounds, int y ) {
    g.setColor( getTickColor() );
    g.drawLine( tickOffset, y, tickOffset + 4, y );
  }

  @Override
  protected void drawLongVerticalTick( Graphics g, Rectangle bounds, int y ) {
    g.setColor( getTickColor() );
    g.drawLine( tickOffset, y, tickOffset + 8, y );
  }

  @Override
  public int getThumbLength() {
    // Lengthens the thumb to leave room for the ticks: a base length of 11 becomes 16 for a
    // horizontal slider and 18 for a vertical one.
    return slider.getOrientation() == JSlider.HORIZONTAL ? super.getThumbLength() + tickOffset + 1 : super.getThumbLength() + tickOffset + 3;
  }

  abstract Color getSelectionColor( Color color );

  abstract Color getBackgroundColor( );
}
