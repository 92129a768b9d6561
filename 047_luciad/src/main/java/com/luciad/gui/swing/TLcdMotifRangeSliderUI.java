/*
 * Range slider UI in Motif style in which all four thumbs, in every instance, are painted by one
 * shared box icon. paint draws ticks and labels when enabled, then the thumbs, then the highlight
 * on top of them, and paints no channel or focus. The channel is a fixed 9-pixel band inset 3
 * pixels from the focus bounds and shortened by thumbOffset at each end; the highlight is a raised
 * box with light top and left edges, shadow bottom and right edges, and a fill in the slider
 * foreground colour.
 */
package com.luciad.gui.swing;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * UI equivalent to MotifLookAndFeel's JSlider, with additional functionality
 * for range values.
 */
public class TLcdMotifRangeSliderUI extends TLcdBasicRangeSliderUI {

  /**
   * Static, so one object is shared by every Motif range slider.
   */
  private static RangeSliderBoxIcon sharedPainter = new RangeSliderBoxIcon();

  private TLcdMotifRangeSliderUI( ) {
    super();
    verticalMinIcon = sharedPainter;
    horizontalMinIcon = sharedPainter;
    verticalMaxIcon = sharedPainter;
    horizontalMaxIcon = sharedPainter;
  }

  public static ComponentUI createUI( JComponent c ) {
    return new TLcdMotifRangeSliderUI( );
  }

  @Override
  public void paint( Graphics g, JComponent c ) {
    if ( slider.isPaintTicks() ) {
      paintTicks( g );
    }

    if ( slider.isPaintLabels() ) {
      paintLabels( g );
    }

    // Thumbs are painted before the highlight, so where they overlap the highlight covers the
    // thumbs.
    paintThumbs( g );

    if ( slider.isPaintHighlight() ) {
      paintHighlight( g );
    }
  }

  @Override
  protected void calculateChannelRect() {
    if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
      // With focusBounds (0,0,200,20) and thumbOffset 5 this gives a channel of (5,3,190,9).
      channelBounds.x = focusBounds.x + thumbOffset;
      channelBounds.y = focusBounds.y + 3;
      channelBounds.width = focusBounds.width - ( thumbOffset * 2 );
      channelBounds.height = 9;
    } else {
      channelBounds.x = focusBounds.x + 3;
      channelBounds.y = focusBounds.y + thumbOffset;
      channelBounds.width = 9;
      channelBounds.height = focusBounds.height - ( thumbOffset * 2 );
    }
  }

  @Override
  protected void paintHighlight( Graphics g ) {
    // Nothing is drawn for a disabled slider or a highlight with no area.
    if ( slider.isEnabled() && highlightBounds.width > 0 && highlightBounds.height > 0 ) {
      g.setColor( UIManager.getColor( "Slider.highlight" ) );
      g.drawLine( highlightBounds.x + 1, highlightBounds.y, highlightBounds.x + highlightBounds.width - 1, highlightBounds.y );
      g.drawLine( highlightBounds.x, highlightBounds.y, highlightBounds.x, highlightBounds.y + highlightBounds.height - 1 );
      g.setColor( UIManager.getColor( "Slider.shadow" ) );
      g.drawLine( highlightBounds.x, highlightBounds.y + highlightBounds.height - 1, highlightBounds.x + highlightBounds.width - 1,
                  highlightBounds.y + highlightBounds.height - 1 );
      g.drawLine( highlightBounds.x + highlightBounds.width - 1, highlightBounds.y, highlightBounds.x + highlightBounds.width - 1,
                  highlightBounds.y + highlightBounds.height - 1 );
      g.setColor( UIManager.getColor( "Slider.foreground" ) );
      g.fillRect( highlightBounds.x + 1, highlightBounds.y + 1, highlightBounds.width - 2, highlightBounds.height - 2 );
    }
  }
}
