/*
 * Paints a range slider in a Windows XP style: a track built from bitmap end caps plus five
 * colored lines, and a beveled highlight between two thumbs. Bitmaps are loaded once into static
 * fields, and the static block builds filtered copies of the eight slider images and waits until
 * they are ready. The layout methods build on each other: the channel rectangle comes from the
 * focus bounds and thumb size, the thumb positions from the channel and the model's range, and the
 * highlight from the thumb positions. They must therefore run in that order before painting.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import com.luciad.gui.LegacyImageIcon;

public class TLcdWindowsXPRangeSliderUI extends TLcdBasicRangeSliderUI {
  /**
   * Create a ComponentUI delegate for the given slider.
   * @param aComponent target JComponent to create the Component UI delegate upon.
   * @return The ComponentUI delegate.
   */
  public static ComponentUI createUI( JComponent aComponent ) {
    // This static factory is the standard ComponentUI entry point; each call returns a new
    // delegate, and the private constructor makes it the only way to get one.
    return new TLcdWindowsXPRangeSliderUI();
  }

  private TLcdWindowsXPRangeSliderUI() {
    // Hands the four shared static painters to the icon fields of the base class, so every
    // delegate of this class draws with the same painter instances.
    verticalMinIcon = trackPainter;
    horizontalMinIcon = thumbPainter;
    verticalMaxIcon = focusPainter;
    horizontalMaxIcon = highlightPainter;
  }

  /**
   * Colors of the track body, one per line: paintChannel draws line i at offset i from the
   * channel's top edge when horizontal or its left edge when vertical, so the track is as thick as
   * this array is long.
   */
  private Color[] trackColors = new Color[]{
      new Color( 157, 156, 153 ),
      new Color( 242, 241, 233 ),
      new Color( 242, 241, 233 ),
      new Color( 240, 237, 224 ),
      new Color( 255, 255, 255 ),
  };

  /**
   * Shared loader for every bitmap below; static fields are initialized in text order, so it must
   * stay declared before the fields that use it.
   */
  private static LegacyImageIcon imageLoader = new LegacyImageIcon();

  /**
   * Track end caps for a horizontal slider: paintChannel draws the left one at the channel start
   * and the right one flush with the channel's right edge, then fills the space between with
   * lines.
   */
  private static Image trackLeftImage =
      imageLoader.loadImage( "images/gui/track_left.gif" );

  private static Image trackRightImage =
      imageLoader.loadImage( "images/gui/track_right.gif" );

  /**
   * Thumb images for horizontal sliders, with and without ticks; the static block derives one
   * filtered copy of each.
   */
  static Image leftSliderNoTicks =
      imageLoader.loadImage( "images/gui/left_slider_no_ticks.gif" );
  static Image rightSliderNoTicks =
      imageLoader.loadImage( "images/gui/right_slider_no_ticks.gif" );
  static Image leftSliderTicks =
      imageLoader.loadImage( "images/gui/left_slider_ticks.gif" );
  static Image rightSliderTicks =
      imageLoader.loadImage( "images/gui/right_slider_ticks.gif" );

  // Filtered versions of the slider images, created in the static initializer
  static Image filteredLeftNoTicks;
  static Image filteredRightNoTicks;
  static Image filteredLeftTicks;
  static Image filteredRightTicks;

  /**
   * Track end caps for a vertical slider, drawn at the top and bottom of the channel.
   */
  private static Image trackBottomImage =
      imageLoader.loadImage( "images/gui/track_bottom.gif" );

  private static Image trackTopImage =
      imageLoader.loadImage( "images/gui/track_top.gif" );

  static Image bottomSliderNoTicks =
      imageLoader.loadImage( "images/gui/bottom_slider_no_ticks.gif" );
  static Image topSliderNoTicks =
      imageLoader.loadImage( "images/gui/top_slider_no_ticks.gif" );
  static Image bottomSliderTicks =
      imageLoader.loadImage( "images/gui/bottom_slider_ticks.gif" );
  static Image topSliderTicks =
      imageLoader.loadImage( "images/gui/top_slider_ticks.gif" );

  // Filtered versions of the slider images, created in the static initializer
  static Image filteredBottomNoTicks;
  static Image filteredTopNoTicks;
  static Image filteredBottomTicks;
  static Image filteredTopTicks;

  static private XpRangeSliderImageIcon2 thumbPainter = new XpRangeSliderImageIcon2();
  static private XpRangeSliderImageIcon3 highlightPainter = new XpRangeSliderImageIcon3();
  static private XpRangeSliderImageIcon4 trackPainter = new XpRangeSliderImageIcon4();
  static private XpRangeSliderImageIcon1 focusPainter = new XpRangeSliderImageIcon1();

  static {
    // The tracker only needs some component to report loading against. All eight filtered images
    // go in under ID 0, so one wait covers them, and the block must stay after the image fields
    // because static initializers run in text order.
    MediaTracker tracker = new MediaTracker( new EmptyComponent() );
    GrayscaleFilter filter = new GrayscaleFilter();

    synchronized ( tracker ) {
      // Each filtered image is built from a producer that reads the source bitmap through the
      // filter; createImage does no pixel work until the tracker or a paint asks for it.
      ImageProducer producer = new FilteredImageSource( leftSliderNoTicks.getSource(), filter );
      filteredLeftNoTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredLeftNoTicks, 0 );

      producer = new FilteredImageSource( leftSliderTicks.getSource(), filter );
      filteredLeftTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredLeftTicks, 0 );

      producer = new FilteredImageSource( rightSliderNoTicks.getSource(), filter );
      filteredRightNoTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredRightNoTicks, 0 );

      producer = new FilteredImageSource( rightSliderTicks.getSource(), filter );
      filteredRightTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredRightTicks, 0 );

      producer = new FilteredImageSource( bottomSliderNoTicks.getSource(), filter );
      filteredBottomNoTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredBottomNoTicks, 0 );

      producer = new FilteredImageSource( bottomSliderTicks.getSource(), filter );
      filteredBottomTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredBottomTicks, 0 );

      producer = new FilteredImageSource( topSliderNoTicks.getSource(), filter );
      filteredTopNoTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredTopNoTicks, 0 );

      producer = new FilteredImageSource( topSliderTicks.getSource(), filter );
      filteredTopTicks = Toolkit.getDefaultToolkit().createImage( producer );
      tracker.addImage( filteredTopTicks, 0 );

      try {
        // Starts loading every ID 0 image and blocks until each has loaded or failed, so the
        // filtered images are ready before any delegate paints; an interrupt only ends the wait
        // early.
        tracker.waitForID( 0 );
      } catch ( InterruptedException e ) {
        //Ignore it
      } finally {
        // Removing the images afterwards leaves the temporary tracker holding no references to
        // them, whether the wait finished or was interrupted.
        tracker.removeImage( filteredLeftNoTicks, 0 );
        tracker.removeImage( filteredLeftTicks, 0 );
        tracker.removeImage( filteredRightNoTicks, 0 );
        tracker.removeImage( filteredRightTicks, 0 );

        tracker.removeImage( filteredTopNoTicks, 0 );
        tracker.removeImage( filteredTopTicks, 0 );
        tracker.removeImage( filteredBottomNoTicks, 0 );
        tracker.removeImage( filteredBottomTicks, 0 );
      }
    }
  }

  /* UI METHODS */

  /**
   * Computes the bounding box for the currently selected range
   */
  protected void calculateHighlightRect() {
    // The highlight spans the gap between the thumbs, from the min thumb's right edge to the max
    // thumb's left edge. Example: min thumb x 10 and width 11 with max thumb x 50 give x 21 and
    // width 29; a thumb height of 21 gives a height of 21/3 - 1 = 6.
    if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
      highlightBounds.x = minThumbBounds.x + minThumbBounds.width;
      highlightBounds.y = channelBounds.y - 2;
      highlightBounds.width = maxThumbBounds.x - highlightBounds.x;
      highlightBounds.height = minThumbBounds.height / 3 - 1;
    } else {
      // Vertically the max thumb is on top, so the highlight runs from its bottom edge down to the
      // min thumb's top edge, with the width derived from the min thumb's width the same way.
      highlightBounds.x = channelBounds.x - 2;
      highlightBounds.y = maxThumbBounds.y + maxThumbBounds.height;
      highlightBounds.width = minThumbBounds.width / 3 - 1;
      highlightBounds.height = minThumbBounds.y - highlightBounds.y;
    }
  }

  /**
   * Sets minThumbBounds and maxThumbBounds to their correct values for the current model.
   */
  protected void calculateThumbLocations() {
    if ( slider.getOrientation() == JSlider.HORIZONTAL ) {

      // The result of valueToX is shifted by the channel's x to get component coordinates, so
      // channelBounds must already be current.
      int valMin = valueToX( slider.getModel().getRangeMinimum() ) + channelBounds.x;
      int valMax = valueToX( slider.getModel().getRangeMaximum() ) + channelBounds.x;

      // The min thumb sits left of its value, with its last pixel column on valMin, and the max
      // thumb starts at valMax, so the thumbs frame the selected span from outside. Example:
      // valMin 40 and width 11 give x 30, covering columns 30 to 40.
      minThumbBounds.x = valMin - minThumbBounds.width + 1;
      minThumbBounds.y = channelBounds.y - 9;

      maxThumbBounds.x = valMax;
      maxThumbBounds.y = channelBounds.y - 9;

    } else {

      // Vertically the roles flip: the max thumb sits above its value with its last pixel row on
      // valMax, and the min thumb starts at valMin below it.
      int valMin = valueToY( slider.getModel().getRangeMinimum() ) + channelBounds.y;
      int valMax = valueToY( slider.getModel().getRangeMaximum() ) + channelBounds.y;

      minThumbBounds.x = channelBounds.x - 9;
      minThumbBounds.y = valMin;

      maxThumbBounds.x = channelBounds.x - 9;
      maxThumbBounds.y = valMax - maxThumbBounds.height + 1;
    }
  }

  protected void calculateChannelRect() {
    // The channel is inset by thumbOffset at each end of the focus bounds. Its thickness
    // multiplies before dividing to keep integer precision: a thumb height of 21 gives 84/21 = 4,
    // while 20 gives 80/21 = 3. The thumb sizes must be set before this runs.
    if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
      channelBounds.x = focusBounds.x + thumbOffset;
      channelBounds.y = focusBounds.y + minThumbBounds.height / 2 - 2;
      channelBounds.width = focusBounds.width - thumbOffset * 2;
      channelBounds.height = minThumbBounds.height * 4 / 21;
    } else {
      // The vertical channel mirrors the horizontal one, using the min thumb's width in place of
      // its height.
      channelBounds.x = focusBounds.x + minThumbBounds.width / 2 - 1;
      channelBounds.y = focusBounds.y + thumbOffset;
      channelBounds.width = minThumbBounds.width * 4 / 21;
      channelBounds.height = focusBounds.height - thumbOffset * 2;
    }
  }

  /**
   * Draws the track area only
   */
  protected void paintChannel( Graphics g ) {
    // bottomY and rightX are one past the channel's last pixel row and column.
    final int x = channelBounds.x;
    final int y = channelBounds.y;
    final int bottomY = channelBounds.y + channelBounds.height;
    final int rightX = channelBounds.x + channelBounds.width;
    if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
      // The colored lines fill only the columns strictly between the two caps, one line per
      // trackColors entry on rows y, y + 1 and so on.
      g.drawImage( trackLeftImage, x, y, null );
      g.drawImage( trackRightImage, rightX - trackRightImage.getWidth( null ), y, null );
      for ( int i = 0; i < trackColors.length; i++ ) {
        g.setColor( trackColors[i] );
        g.drawLine( x + trackLeftImage.getWidth( null ),
                    y + i,
                    rightX - trackRightImage.getWidth( null ) - 1,
                    y + i );
      }
    } else {
      // Vertically the top cap comes first, then one vertical line per color, then the bottom cap,
      // whose top row coincides with the last pixel of the lines.
      g.drawImage( trackTopImage, x, y, null );
      for ( int i = 0; i < trackColors.length; i++ ) {
        g.setColor( trackColors[i] );
        g.drawLine( x + i,
                    y + trackTopImage.getHeight( null ),
                    x + i,
                    bottomY - trackBottomImage.getHeight( null ) - 1 );
      }
      g.drawImage( trackBottomImage, x, bottomY - trackBottomImage.getHeight( null ) - 1, null );
    }
  }

  protected void paintHighlight( Graphics g ) {
    // Nothing is drawn when the slider is disabled or the selected range is empty; the inner
    // checks also skip the highlight when the thumbs touch and leave no gap.
    if ( slider.isEnabled() && slider.getModel().getRangeMinimum() != slider.getModel().getRangeMaximum() ) {
      if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
        if ( ( minThumbBounds.x + minThumbBounds.width ) != maxThumbBounds.x ) {
          // Draws a one-pixel bevel with colors looked up on each paint: Slider.highlight on the
          // top and left edges, Slider.shadow on the bottom and right, then a Slider.foreground
          // fill. Example: a 29 by 6 highlight gets a 27 by 4 fill offset by one pixel.
          g.setColor( UIManager.getColor( "Slider.highlight" ) );
          g.drawLine( highlightBounds.x + 1, highlightBounds.y,
                      highlightBounds.x + highlightBounds.width - 1, highlightBounds.y );
          g.drawLine( highlightBounds.x, highlightBounds.y,
                      highlightBounds.x, highlightBounds.y + highlightBounds.height - 1 );
          g.setColor( UIManager.getColor( "Slider.shadow" ) );
          g.drawLine( highlightBounds.x, highlightBounds.y + highlightBounds.height - 1,
                      highlightBounds.x + highlightBounds.width - 1, highlightBounds.y + highlightBounds.height - 1 );
          g.drawLine( highlightBounds.x + highlightBounds.width - 1, highlightBounds.y,
                      highlightBounds.x + highlightBounds.width - 1, highlightBounds.y + highlightBounds.height - 1 );
          g.setColor( UIManager.getColor( "Slider.foreground" ) );
          g.fillRect( highlightBounds.x + 1, highlightBounds.y + 1, highlightBounds.width - 2, highlightBounds.height - 2 );
        }
      } else {
        if ( ( maxThumbBounds.y + maxThumbBounds.height ) != minThumbBounds.y ) {
          // Same bevel for the vertical case, with the gap tested between the max thumb's bottom
          // edge and the min thumb's top edge.
          g.setColor( UIManager.getColor( "Slider.highlight" ) );
          g.drawLine( highlightBounds.x, highlightBounds.y,
                      highlightBounds.x, highlightBounds.y + highlightBounds.height - 1 );
          g.drawLine( highlightBounds.x + 1, highlightBounds.y,
                      highlightBounds.x + highlightBounds.width - 1, highlightBounds.y );
          g.setColor( UIManager.getColor( "Slider.shadow" ) );
          g.drawLine( highlightBounds.x + highlightBounds.width - 1, highlightBounds.y + 1,
                      highlightBounds.x + highlightBounds.width - 1, highlightBounds.y + highlightBounds.height - 1 );
          g.drawLine( highlightBounds.x, highlightBounds.y + highlightBounds.height - 1,
                      highlightBounds.x + highlightBounds.width - 1, highlightBounds.y + highlightBounds.height - 1 );
          g.setColor( UIManager.getColor( "Slider.foreground" ) );
          g.fillRect( highlightBounds.x + 1, highlightBounds.y + 1, highlightBounds.width - 2, highlightBounds.height - 2 );
        }
      }
    }
  }


}
