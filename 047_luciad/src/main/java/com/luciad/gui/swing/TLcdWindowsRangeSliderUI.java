/*
 * Windows-style delegate for the range slider: the slider's look-and-feel registration maps the
 * plain "Windows" look and feel (no active XP theme) to this class name, and UIManager then calls
 * the static createUI. The overrides compute three rectangles that depend on each other: the track
 * takes its offset and thickness from the minimum thumb's size, the thumbs are placed on the
 * track, and the highlight fills the gap between the thumbs. So the highlight is only correct once
 * the thumbs have been laid out. The painting methods then draw the track bevel and the
 * highlighted range from those rectangles.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Windows look and feel delegate for <code>TLcdRangeSlider</code>.
 */
public class TLcdWindowsRangeSliderUI extends TLcdBasicRangeSliderUI {

  /**
   * These four icon instances are static, so every slider using this delegate shares them; the
   * constructor copies them into the inherited icon fields.
   */
  static private VerticalRangeSliderIcon trackLayout = new VerticalRangeSliderIcon();
  static private VerticalRangeSliderAltIcon thumbLayout = new VerticalRangeSliderAltIcon();
  static private HorizontalRangeSliderAltIcon trackPainter = new HorizontalRangeSliderAltIcon();
  static private HorizontalRangeSliderIcon thumbPainter = new HorizontalRangeSliderIcon();

  /**
   * The constructor is private, so instances come only from createUI.
   */
  private TLcdWindowsRangeSliderUI() {
    horizontalAltIcon = trackPainter;
    verticalIcon = trackLayout;
    horizontalIcon = thumbPainter;
    verticalAltIcon = thumbLayout;

  }

  /**
   * The component argument is not used; each call returns a fresh delegate, so per-slider
   * rectangle state is never shared.
   */
  public static ComponentUI createUI( JComponent c ) {
    return new TLcdWindowsRangeSliderUI();
  }

  /**
   * Computes the bounding rectangle for the selction area between the two
   * thumb rectangles. This method must be called any time the range
   * minimum or maximum values or the layout properties are changed.
   */
  @Override
  protected void computeHighlightRect() {
    // Horizontal: the highlight starts one pixel past the minimum thumb's right edge and ends just
    // before the maximum thumb. For example, a minimum thumb at x 40 with width 11 and a maximum
    // thumb at x 80 give x 51 and width 29.
    if ( slider.getOrientation() == TLcdRangeSlider.HORIZONTAL ) {
      highlightRect.x = rangeMinimumThumbRect.x + rangeMinimumThumbRect.width;
      highlightRect.y = trackRect.y - 2;
      highlightRect.width = rangeMaximumThumbRect.x - highlightRect.x;
      // With a 21-pixel-high thumb this gives 21 / 3 - 1 = 6 pixels.
      highlightRect.height = rangeMinimumThumbRect.height / 3 - 1;
    } else {
      highlightRect.x = trackRect.x - 2;
      highlightRect.y = rangeMaximumThumbRect.y + rangeMaximumThumbRect.height;
      highlightRect.width = rangeMinimumThumbRect.width / 3 - 1;
      highlightRect.height = rangeMinimumThumbRect.y - highlightRect.y;
    }
  }

  /**
   * Computes the bounding rectangle for the range thumbs. This method must
   * be called any time the range minimum or maximum values or the layout
   * properties are changed.
   */
  @Override
  protected void layoutThumbs() {
    if ( slider.getOrientation() == TLcdRangeSlider.HORIZONTAL ) {
      // The computed position is added to trackRect.x, so the track rectangle must be laid out
      // before the thumbs.
      int rminmax = trackRect.x + xPositionForValue( slider.getModel().getRangeMinimum() );
      int rmaxmax = trackRect.x + xPositionForValue( slider.getModel().getRangeMaximum() );

      // The minimum thumb ends exactly at its value pixel. For example, rminmax 50 and width 11
      // give x 40, so the thumb spans 40..50. The maximum thumb starts at its own pixel, so the
      // two thumbs sit on opposite sides of the selected range.
      rangeMinimumThumbRect.x = rminmax - rangeMinimumThumbRect.width + 1;
      rangeMinimumThumbRect.y = trackRect.y - 9;

      rangeMaximumThumbRect.x = rmaxmax;
      rangeMaximumThumbRect.y = trackRect.y - 9;

    } else {
      int rminmax = trackRect.y + yPositionForValue( slider.getModel().getRangeMinimum() );
      int rmaxmax = trackRect.y + yPositionForValue( slider.getModel().getRangeMaximum() );

      // Vertical: the minimum thumb hangs below its value pixel, and the maximum thumb's bottom
      // edge lands on its value pixel.
      rangeMinimumThumbRect.x = trackRect.x - 9;
      rangeMinimumThumbRect.y = rminmax;

      rangeMaximumThumbRect.x = trackRect.x - 9;
      rangeMaximumThumbRect.y = rmaxmax - rangeMaximumThumbRect.height + 1;
    }
  }

  /**
   * Computes the bounding rectangle for the track area. This method must
   * be called any time the range minimum or maximum values or the layout
   * properties are changed.
   */
  @Override
  protected void computeTrackRect() {
    if ( slider.getOrientation() == TLcdRangeSlider.HORIZONTAL ) {
      trackRect.x = contentRect.x + trackBuffer;
      // Integer arithmetic: a 21-pixel thumb puts the track 21 / 2 - 2 = 8 pixels below the
      // content top, and the track is 21 * 4 / 21 = 4 pixels thick.
      trackRect.y = contentRect.y + ( rangeMinimumThumbRect.height / 2 ) - 2;
      trackRect.width = contentRect.width - trackBuffer * 2;
      trackRect.height = ( rangeMinimumThumbRect.height * 4 ) / 21;
    } else {
      trackRect.x = contentRect.x + ( rangeMinimumThumbRect.width / 2 ) - 1;
      trackRect.y = contentRect.y + trackBuffer;
      trackRect.width = ( rangeMinimumThumbRect.width * 4 ) / 21;
      trackRect.height = contentRect.height - trackBuffer * 2;
    }
  }

  /**
   * Draws the track border.
   */
  @Override
  protected void paintTrack( Graphics g ) {


    int trackLeft = trackRect.x;
    int trackTop = trackRect.y;
    int trackBottom = trackRect.y + trackRect.height;
    int trackRight = trackRect.x + trackRect.width;

    if ( slider.getOrientation() == TLcdRangeSlider.HORIZONTAL ) {

      // The four one-pixel rows at trackTop through trackTop+3 (gray, black, light gray, white)
      // form a sunken bevel. They are drawn at fixed offsets whatever trackRect.height is.
      g.setColor( Color.gray );
      g.drawLine( trackLeft, trackTop, trackRight - 1, trackTop );
      g.drawLine( trackLeft, trackTop + 1, trackLeft, trackTop + 2 );

      g.setColor( Color.black );
      g.drawLine( trackLeft + 1, trackTop + 1, trackRight - 2, trackTop + 1 );

      g.setColor( Color.lightGray );
      g.drawLine( trackLeft + 1, trackTop + 2, trackRight - 1, trackTop + 2 );
      g.drawLine( trackRight - 1, trackTop + 1, trackRight - 1, trackTop + 1 );

      g.setColor( Color.white );
      g.drawLine( trackLeft, trackTop + 3, trackRight - 1, trackTop + 3 );
      g.drawLine( trackRight, trackTop + 3, trackRight, trackTop );
    } else {
      g.setColor( Color.gray );
      g.drawLine( trackLeft, trackTop, trackLeft, trackBottom - 1 );
      g.drawLine( trackLeft, trackTop, trackLeft + 2, trackTop );

      g.setColor( Color.black );
      g.drawLine( trackLeft + 1, trackTop + 1, trackLeft + 1, trackBottom - 2 );

      g.setColor( Color.lightGray );
      g.drawLine( trackLeft + 2, trackTop + 1, trackLeft + 2, trackBottom - 1 );
      g.drawLine( trackLeft + 1, trackBottom - 1, trackLeft + 1, trackBottom - 1 );

      g.setColor( Color.white );
      g.drawLine( trackLeft + 3, trackTop, trackLeft + 3, trackBottom );
      g.drawLine( trackLeft, trackBottom, trackLeft + 2, trackBottom );
    }

  }

  /**
   * Draws highlighted range.
   */
  @Override
  protected void paintRangeHighlight( Graphics g ) {

    // Nothing is drawn for a disabled slider, for an empty range, or when the thumbs touch, since
    // the highlight would then have zero width.
    if ( slider.isEnabled() ) {
      if ( slider.getModel().getRangeMinimum() != slider.getModel().getRangeMaximum() ) {
        if ( slider.getOrientation() == TLcdRangeSlider.HORIZONTAL ) {
          if ( rangeMinimumThumbRect.x + rangeMinimumThumbRect.width != rangeMaximumThumbRect.x ) {
            // Light top and left edges with shadowed bottom and right edges give a raised look;
            // the fill is inset by one pixel, so a highlight 2 pixels wide or less gets no fill.
            g.setColor( UIManager.getColor( "Slider.highlight" ) );
            g.drawLine( highlightRect.x + 1, highlightRect.y, highlightRect.x + highlightRect.width - 1, highlightRect.y );
            g.drawLine( highlightRect.x, highlightRect.y, highlightRect.x, highlightRect.y + highlightRect.height - 1 );

            g.setColor( UIManager.getColor( "Slider.shadow" ) );
            g.drawLine( highlightRect.x, highlightRect.y + highlightRect.height - 1, highlightRect.x + highlightRect.width - 1, highlightRect.y + highlightRect.height - 1 );
            g.drawLine( highlightRect.x + highlightRect.width - 1, highlightRect.y, highlightRect.x + highlightRect.width - 1, highlightRect.y + highlightRect.height - 1 );

            g.setColor( UIManager.getColor( "Slider.foreground" ) );
            g.fillRect( highlightRect.x + 1, highlightRect.y + 1, highlightRect.width - 2, highlightRect.height - 2 );
          }
        } else {
          // In vertical layout, the maximum thumb lies above the minimum one, so the range
          // collapses when the maximum thumb's bottom edge meets the minimum thumb's top.
          if ( rangeMaximumThumbRect.y + rangeMaximumThumbRect.height != rangeMinimumThumbRect.y ) {
            g.setColor( UIManager.getColor( "Slider.highlight" ) );
            g.drawLine( highlightRect.x, highlightRect.y, highlightRect.x, highlightRect.y + highlightRect.height - 1 );
            g.drawLine( highlightRect.x + 1, highlightRect.y, highlightRect.x + highlightRect.width - 1, highlightRect.y );

            g.setColor( UIManager.getColor( "Slider.shadow" ) );
            g.drawLine( highlightRect.x + highlightRect.width - 1, highlightRect.y + 1, highlightRect.x + highlightRect.width - 1, highlightRect.y + highlightRect.height - 1 );
            g.drawLine( highlightRect.x, highlightRect.y + highlightRect.height - 1, highlightRect.x + highlightRect.width - 1, highlightRect.y + highlightRect.height - 1 );

            g.setColor( UIManager.getColor( "Slider.foreground" ) );
            g.fillRect( highlightRect.x + 1, highlightRect.y + 1, highlightRect.width - 2, highlightRect.height - 2 );
          }
        }
      }
    }
  }

}
