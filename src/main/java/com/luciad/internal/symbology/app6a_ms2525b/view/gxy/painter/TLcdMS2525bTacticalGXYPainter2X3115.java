/*
 * Paints a polygon with a zigzag outline and an interior hatched with diagonal lines in the
 * current color. Outline segments get 14-pixel zigzags 10 pixels deep with 20 pixels of straight
 * line between them. strokePhase carries that spacing from one segment to the next, and
 * fOrientation, stored in paintPoints before delegating, puts the peaks at y=+10 when it is 0 and
 * at y=-10 otherwise. fillPolygon builds the hatch tile from the color of aGraphics at fill time,
 * so the hatch follows the outline color.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class TLcdMS2525bTacticalGXYPainter2X3115 extends ALcdMS2525bGXYLineFilledPolygonPainter {

  /**
   * Each painter instance has one tile, and it is redrawn on every fillPolygon call with the
   * current color.
   */
  private BufferedImage textureImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
  /**
   * The tile is anchored at the user-space origin of aGraphics, so the 10-pixel pattern lines up
   * across the whole fill.
   */
  private static final Rectangle2D textureRect = new Rectangle(10, 10);
  private static final Color transparentColor = new Color(0, 0, 0, 0);
  // Straight distance already drawn since the last zigzag, carried over between segments.
  private int strokePhase = 0;
  private int fOrientation;

  public TLcdMS2525bTacticalGXYPainter2X3115() {
    super(5, 5);
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aSFPoints) throws TLcdOutOfBoundsException {
    fOrientation = TLcdCartesian.orientation2D(aSFPoints);
    super.paintPoints(aGraphics, aMode, aGXYContext, aSFPoints);
  }

  @Override
  public void fillPolygon(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int[] aXPoints, int[] aYPoints) {
    // hatch texture: one diagonal line in the current color on a transparent tile
    Graphics2D textureGraphics = textureImage.createGraphics();
    Color clr = aGraphics.getColor();
    Paint pnt = ( (Graphics2D) aGraphics ).getPaint();
    textureGraphics.setColor(transparentColor);
    textureGraphics.fillRect(0, 0, 10, 10);
    textureGraphics.setColor(clr);
    // The corner-to-corner diagonal meets the same line in the neighbouring tiles, which gives
    // continuous hatch lines.
    textureGraphics.drawLine(0, 9, 9, 0);
    textureGraphics.dispose();
    // Clip and paint are saved and restored around the fill so the label clipping and the texture
    // do not carry into later painting on aGraphics.
    Shape oldClip = aGraphics.getClip();
    clipAroundLabel(aGraphics, aMode, aGXYContext);
    ((Graphics2D) aGraphics).setPaint(new TexturePaint(textureImage, textureRect));
    aGraphics.fillPolygon(aXPoints, aYPoints, aXPoints.length);
    ((Graphics2D) aGraphics).setPaint(pnt);
    aGraphics.setClip(oldClip);


  }

  @Override
  public void paintSegment( Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aStart, boolean aInverse ) throws TLcdOutOfBoundsException {
    ( (Graphics2D) aGraphics ).setStroke( getStroke() );

    // The phase is reset at the start of each outline, so no spacing carries over from a previous
    // polygon.
    if (aStart) {
      strokePhase = 10;
    }
    int lXpos = 20 - strokePhase;

    if ( lXpos >= aLength ) {
      aGraphics.drawLine( 0, 0, aLength, 0 );
      strokePhase += aLength;
      return;
    }

    aGraphics.drawLine( 0, 0, lXpos, 0 );

    while ( lXpos + 14 < aLength ) {
      // the zigzag points to the side given by the polygon's orientation
      if ( fOrientation == 0 ) {
        aGraphics.drawLine( lXpos, 0, lXpos + 7, 10 );
        aGraphics.drawLine( lXpos + 7, 10, lXpos + 14, 0 );
      } else {
        aGraphics.drawLine( lXpos, 0, lXpos + 7, -10 );
        aGraphics.drawLine( lXpos + 7, -10, lXpos + 14, 0 );
      }
      lXpos += 14;

      if ( lXpos + 20 > aLength ) {
        aGraphics.drawLine( lXpos, 0, aLength, 0 );
        strokePhase = aLength - lXpos;
        return;
      } else {
        aGraphics.drawLine( lXpos, 0, lXpos + 20, 0 );
        lXpos += 20;
      }
    }
    aGraphics.drawLine( lXpos, 0, aLength, 0 );
    strokePhase = 20;
  }

}
