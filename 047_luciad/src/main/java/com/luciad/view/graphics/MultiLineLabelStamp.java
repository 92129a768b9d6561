package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

import com.luciad.util.TLcdNoBoundsException;

/**
 * Label stamp that paints multiple lines of text for each label position. The text lines,
 * their fonts, and their colors are provided by the label painter this stamp
 * gets created with.
 *
 */
class MultiLineLabelStamp extends AbstractSizedLabelPainter implements Serializable {

  /**
   * Any other alignment value means left-aligned.
   */
  private final static int ALIGN_CENTER = 1;
  private final static int ALIGN_RIGHT = 2;

  /**
   * This painter supplies the lines, fonts and colors, so the stamp always paints that painter's
   * current label.
   */
  final MultiLineLabelPainter labelPainter;

  MultiLineLabelStamp( MultiLineLabelPainter labelPainter ) {
    this.labelPainter = labelPainter;
  }

  @Override
  public void dimensionSFCT( Graphics g, Object object, int x, int y, int id,
                             ILcdGXYContext obj, Dimension size ) throws TLcdNoBoundsException {
    // The size is the widest line by the summed line heights, each plus padding on both sides.
    // Example: width 40, height 41 and padding 2 give 44 by 45. The halo is not included.
    String[] labels = labelPainter.getLabels( id, obj );
    Font[] f = labelPainter.getFonts( labels.length, id, obj );

    // add the padding space
    size.setSize(
        labelPainter.computeMaxWidth( labels, f, g ) + 2 * labelPainter.getPadding(),
        labelPainter.computeTotalHeight( labels, f, g ) + 2 * labelPainter.getPadding() );
  }

  @Override
  public void paint( Graphics g, Object object,
                     int x, int y, int id, ILcdGXYContext obj, int points, double zoomFactor ) {
    String[] labels = labelPainter.getLabels( id, obj );
    Font[] f = labelPainter.getFonts( labels.length, id, obj );
    Color[] c = labelPainter.getForegroundColors( labels.length, id, obj );

    // Same sizes as dimensionSFCT, so the fill and the frame cover the whole padded box.
    int maxWidth = labelPainter.computeMaxWidth( labels, f, g ) + 2 * labelPainter.getPadding();
    int totalHeight = labelPainter.computeTotalHeight( labels, f, g ) + 2 * labelPainter.getPadding();

    if ( labelPainter.isFilled() ) {
      g.setColor( labelPainter.getBackgroundColor() );
      g.fillRect( 0, 0, maxWidth, totalHeight );
    }
    if ( labelPainter.isFramed() ) {
      g.setColor( labelPainter.defaultForegroundColor );
      // AWT drawRect covers one pixel more in width and height than fillRect with the same
      // arguments. The frame uses the default foreground color, even for selected labels.
      g.drawRect( 0, 0, maxWidth, totalHeight );
    }

    // Each line adds its ascent before drawing, and its descent, leading and spacing after. This
    // matches the getHeight sum plus spacing in computeTotalHeight.
    int baseline = labelPainter.getPadding();
    for ( int j = 0; j < labels.length; j++ ) {
      final String label = labels[j];
      g.setFont( f[j] );
      g.setColor( c[j] );
      FontMetrics fm = g.getFontMetrics();
      baseline += fm.getAscent();
      int xpos;
      final int alignment = getAlignment();
      if ( alignment == ALIGN_RIGHT ) {
        xpos = maxWidth - fm.stringWidth( label ) - labelPainter.getPadding();
      } else if ( alignment == ALIGN_CENTER ) {
        // Centred in the padded box. Because the padding is equal on both sides, this is the same
        // as centring within the text width.
        xpos = ( maxWidth - fm.stringWidth( label ) ) / 2;
      } else { // left aligned
        xpos = labelPainter.getPadding();
      }
      g.drawString( label, xpos, baseline );
      baseline += fm.getDescent() + fm.getLeading() + labelPainter.getVerticalSpacing();
    }
  }

  /**
   * Returns the alignment of the lines when they have different length.
   * This implementation always returns
   * {@link MultiLineLabelStamp#ALIGN_CENTER}.
   *
   * @return an integer value indicating the alignment to use for all lines.
   */
  private int getAlignment() {
    return ALIGN_CENTER;
  }
}
