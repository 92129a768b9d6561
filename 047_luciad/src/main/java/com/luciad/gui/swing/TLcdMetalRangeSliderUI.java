/*
 * Range slider UI in Metal style: arrow icons mark the minimum and maximum thumbs, the channel is
 * an outlined groove with a bevel, and the selected range is filled grey with a checkerboard
 * inside. installUI first lets the superclass install, then initialises the four arrow icons.
 * Ticks are drawn at a fixed offset in the slider's foreground colour, or in Metal's control
 * shadow when disabled, and the thumb length grows to leave space for them.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * <p>A UI equivalent to MetalLookAndFeel's JSlider with an additional Range Selection.</p>
 */
public class TLcdMetalRangeSliderUI extends TLcdBasicRangeSliderUI {

  /**
   * One icon reused for every highlight paint; paintHighlight resizes it to the highlight's inner
   * area each time.
   */
  private CheckerboardIcon thumbIcon = new CheckerboardIcon( 7, 12, Color.lightGray, Color.darkGray, Color.gray );
  protected final int tickOffset = 4;

  private TLcdMetalRangeSliderUI( ) {
    verticalMinIcon = new RangeSliderLeftArrowIcon( this );
    verticalMaxIcon = new RangeSliderRightArrowIcon( this );
    horizontalMinIcon = new RangeSliderDownArrowIcon( this );
    horizontalMaxIcon = new RangeSliderUpArrowIcon( this );
  }

  public static ComponentUI createUI( JComponent c ) {
    return new TLcdMetalRangeSliderUI( );
  }

  @Override
  public void installUI( JComponent c ) {
    super.installUI( c );
    // The casts in refreshPainters succeed only while the icon fields still hold the arrow icons
    // set in the constructor; any other icon type there throws ClassCastException.
    refreshPainters();
  }

  private void refreshPainters() {
    ( (RangeSliderLeftArrowIcon) verticalMinIcon ).initIcons();
    ( (RangeSliderDownArrowIcon) horizontalMinIcon ).initIcons();
    ( (RangeSliderRightArrowIcon) verticalMaxIcon ).initIcons();
    ( (RangeSliderUpArrowIcon) horizontalMaxIcon ).initIcons();
  }

  @Override
  public void paintFocus( Graphics g ) {
    // Focus is not painted
  }

  @Override
  protected void paintChannel( Graphics g ) {
    // right and bottom are the last pixels inside the channel: for bounds (10,20,100,6) right is
    // 109 and bottom is 25.
    int bottom = ( channelBounds.y + channelBounds.height ) - 1;
    int left = channelBounds.x;
    int top = channelBounds.y;
    int right = ( channelBounds.x + channelBounds.width ) - 1;

    if ( slider.isEnabled() ) {
      g.setColor( thumbColor );
      g.drawRect( left, top, channelBounds.width - 1, channelBounds.height - 1 );
      // Light lines run one pixel outside the bottom and right edges and the shadow lines one
      // pixel inside the top and left, giving the bevel; with the bounds above, the light bottom
      // line is y = 26 from x = 11 to 110.
      g.setColor( UIManager.getColor( "Slider.highlight" ) );
      g.drawLine( left + 1, bottom + 1, right + 1, bottom + 1 );
      g.drawLine( right + 1, top + 1, right + 1, bottom + 1 );
      g.setColor( UIManager.getColor( "Slider.shadow" ) );
      g.drawLine( left + 1, top + 1, right - 1, top + 1 );
      g.drawLine( left + 1, top + 1, left + 1, bottom - 1 );
    } else {
      // A disabled slider gets only a shadow-coloured outline, with no bevel.
      g.setColor( UIManager.getColor( "Slider.shadow" ) );
      g.drawRect( left, top, channelBounds.width - 1, channelBounds.height - 1 );
    }
  }

  @Override
  protected void paintHighlight( Graphics g ) {
    // Skipped for a disabled slider or a highlight with no area.
    if ( slider.isEnabled() && highlightBounds.width > 0 && highlightBounds.height > 0 ) {
      g.setColor( Color.gray );
      g.fillRect( highlightBounds.x, highlightBounds.y, highlightBounds.width, highlightBounds.height );
      g.setColor( Color.lightGray );
      // A light line along the top and left edges, then the checkerboard inset by one pixel on
      // every side.
      g.drawLine( highlightBounds.x, highlightBounds.y, highlightBounds.x + highlightBounds.width - 1, highlightBounds.y );
      g.drawLine( highlightBounds.x, highlightBounds.y + 1, highlightBounds.x, highlightBounds.y + highlightBounds.height - 1 );
      thumbIcon.setSize( highlightBounds.width - 2, highlightBounds.height - 2 );
      thumbIcon.paintIcon( slider, g, highlightBounds.x + 1, highlightBounds.y + 1 );
    }
  }

  @Override
  protected void drawShortHorizontalTick( Graphics g, Rectangle bounds, int x ) {
    g.setColor( slider.isEnabled() ? slider.getForeground() : MetalLookAndFeel.getControlShadow() );
    g.drawLine( x, tickOffset, x, tickOffset + 4 );
  }

  @Override
  protected void drawLongHorizontalTick( Graphics g, Rectangle bounds, int x ) {
    g.setColor( slider.isEnabled() ? slider.getForeground() : MetalLookAndFeel.getControlShadow() );
    g.drawLine( x, tickOffset, x, tickOffset + 7 );
  }

  @Override
  protected void drawShortVerticalTick( Graphics g, Rectangle bounds, int y ) {
    g.setColor( slider.isEnabled() ? slider.getForeground() : MetalLookAndFeel.getControlShadow() );
    g.drawLine( tickOffset, y, tickOffset + 4, y );
  }

  @Override
  protected void drawLongVerticalTick( Graphics g, Rectangle bounds, int y ) {
    g.setColor( slider.isEnabled() ? slider.getForeground() : MetalLookAndFeel.getControlShadow() );
    g.drawLine( tickOffset, y, tickOffset + 8, y );
  }

  @Override
  public int getThumbLength() {
    // Adds tickOffset plus 1 for horizontal and plus 3 for vertical sliders, so a base thumb
    // length of 11 becomes 16 or 18.
    return slider.getOrientation() == JSlider.HORIZONTAL ? super.getThumbLength() + tickOffset + 1 : super.getThumbLength() + tickOffset + 3;
  }
}
