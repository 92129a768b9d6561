/*
 * Paints a rounded polygon and then tiles its interior with a mine icon in the current color,
 * while createFillPaint answers solid black for any position. paintPoints lets the superclass
 * paint first, then fills the same AWT path on a copy of the graphics with a TexturePaint from
 * createIconPaint, so the paint change never reaches aGraphics. createIconPaint uses
 * getBackgroundImage when it returns an image and otherwise renders the object's icon into a fresh
 * image.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.model.MinefieldSymbology;
import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

class TLcdMS2525bTacticalGXYPainter2X3162 extends TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter {

  protected static final int IMAGE_SIZE = 20; 
  protected static final int CIRCLE_RADIUS = IMAGE_SIZE / 2; 

  /**
   * Created the first time it is needed and reused for later icons.
   */
  private TLcdMS2525bObjectIconProvider iconProvider;

  @Override
  protected Paint createFillPaint(int aXpos, int aYpos) {
    return Color.BLACK;
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aSFPoints) throws TLcdOutOfBoundsException {

    super.paintPoints(aGraphics, aMode, aGXYContext, aSFPoints);

    Graphics lGraphics = aGraphics.create();
    // The icon takes the color of the copy, which starts with the color of aGraphics.
    Paint lPaint = createIconPaint( getObject(), lGraphics.getColor() );

    try {
      ( (Graphics2D) lGraphics ).setPaint(lPaint);
      getAwtPath().fillPolygon(lGraphics);
    } finally {
      lGraphics.dispose();
    }
  }

  // Tiles the polygon with the background image, or with the object's icon when there is none.
  private Paint createIconPaint( Object aObject, Color aColor ) {
    BufferedImage lImage = getBackgroundImage( aColor );
    if ( lImage == null ) {
      if ( iconProvider == null ) {
        iconProvider = new TLcdMS2525bObjectIconProvider();
      }

      ILcdIcon lIcon = MinefieldSymbology.createMineIcon( aObject, getStyle(), aColor, iconProvider );

      // A new image the size of the icon is made on every call, and the TexturePaint tiles it from
      // the user-space origin.
      lImage = new BufferedImage( lIcon.getIconWidth(), lIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB );
      Graphics2D lGraphics2D = lImage.createGraphics();
      lGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      lIcon.paintIcon( null, lGraphics2D, 0, 0 );
      lGraphics2D.dispose();
    }

    return new TexturePaint( lImage, new Rectangle( 0, 0, lImage.getWidth(), lImage.getHeight() ) );
  }

  /**
   * Returns null in this class, so createIconPaint always renders the mine icon unless a subclass
   * overrides this.
   */
  protected BufferedImage getBackgroundImage( Color aColor ) {
    return null;
  }
}
