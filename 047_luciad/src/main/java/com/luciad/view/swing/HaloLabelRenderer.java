package com.luciad.view.swing;

import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.util.HaloPainter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Specialized HaloPainter that draws a label with a halo.
 */
class HaloLabelRenderer extends HaloPainter {

  private int textX;
  private int textY;
  private int fWidth;
  private int fHeight;

  /**
   * Read on every paint for the label color.
   */
  final ScaleBar scaleBar;

  /**
   * Constructs a new HaloLabelRenderer using the halo color of the given scale bar.
   */
  HaloLabelRenderer( ScaleBar aScaleBar ) {
    scaleBar = aScaleBar;
    // The halo color is copied here once. Later changes arrive through ScaleBar.setHaloColor.
    setHaloAlgorithm( HaloAlgorithm.CONVOLUTION );
    setHaloColor( scaleBar.haloColor );
    setHaloThickness( 1 );
  }

  /**
   * Draws a text label with a halo.
   * @param aText the text to draw
   * @param aX text label x coordinate
   * @param aY text label y coordinate
   * @param aWidth text bounds width
   * @param aHeight text bounds height
   * @param aG Graphics object to paint on
   */
  public void drawLabel(String aText, int aX, int aY, int aWidth, int aHeight, Graphics2D aG) {
    // The bounds are stored before paint because getRotation and paintObject read them during that
    // call. Concurrent drawLabel calls would overwrite each other's bounds.
    textX = aX;
    textY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    paint( aText, aG );
  }

  /**
   * Places the label bounds at the stored position; the label is not rotated.
   */
  @Override
  protected double getRotation(Object aObject, Graphics aGraphics, Rectangle aBoundsReceiver) throws TLcdNoBoundsException {
    // Fills the receiver with the stored bounds. The label is never rotated.
    aBoundsReceiver.setBounds( textX, textY, fWidth, fHeight );
    return 0.0;
  }

  @Override
  protected boolean paintObject(Object aPaintedObject, Graphics aGr) {
    aGr.setColor( scaleBar.labelColor );
    // The label color is read at paint time, so changes take effect on the next paint.
    GraphicsUtil.drawAlignedText((String)aPaintedObject, 1, aGr, textX, textY, fWidth, fHeight );
    return true;
  }
}
