/*
 * Variant of GraphicsTarget that places tiles inside a clip rectangle of the graphics and shrinks
 * the drawing when that clip is narrower than the full scaled width.
 */
package com.luciad.view.lightspeed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class ClippedGraphicsTarget extends GraphicsTarget {
  private Rectangle clip;

  public ClippedGraphicsTarget( Graphics2D aGraphics, Dimension aSize, Rectangle aClip ) {
    super( aGraphics, aSize );
    clip = aClip;
  }

  @Override
  public void scaleDown( int aOut ) {
    Graphics2D g = getGraphics();
    g.translate( clip.x, clip.y );
    // The factor is the clip width over aOut times the target width. For example, a clip of 400, a
    // width of 256 and aOut 2 give 400/512, about 0.78, which scales the graphics; a factor of 1
    // or more leaves the scale unchanged.
    double v = clip.getWidth() / ( aOut * getSize().getWidth() );
    if ( v < 1d ) {
      g.scale( v, v );
    }
  }

  @Override
  public void scaleUp( int aOut ) {
    Graphics2D g = getGraphics();
    double v = clip.getWidth() / ( aOut * getSize().getWidth() );
    if ( v < 1d ) {
      g.scale( 1 / v, 1 / v );
    }
    g.translate( -clip.x, -clip.y );
  }

  @Override
  public boolean drawTile( BufferedImage aImage, int aWidth, int aHeight, int aOut ) {
    // use bicubic interpolation while tiles are drawn scaled down, then restore the previous hint
    Graphics2D g = getGraphics();
    Object old = g.getRenderingHint( RenderingHints.KEY_INTERPOLATION );
    double v = clip.getWidth() / ( aOut * getSize().getWidth() );
    if ( v < 1d ) {
      g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );
    }
    boolean result = super.drawTile( aImage, aWidth, aHeight, aOut );
    if ( v < 1d ) {
      // When no interpolation hint was set before, nearest neighbour is set in its place.
      g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, old != null ? old : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR );
    }
    return result;
  }
}
