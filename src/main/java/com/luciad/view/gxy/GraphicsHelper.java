package com.luciad.view.gxy;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * This class performs graphics operations on images and Graphics objects.
 */

class GraphicsHelper {
  private IndexColorModel colorModel = null;
  private int imageType = BufferedImage.TYPE_INT_RGB;

  /**
   * Rotate the {@link java.awt.Graphics} object around the given coordinates
   */
  public void rotateGraphics( Graphics aGraphics, double aAngle, double aX, double aY ) {
    if ( aGraphics instanceof Graphics2D ) {
      ( (Graphics2D) aGraphics ).rotate( aAngle, aX, aY );
    }
  }

  /**
   * Fills the background of an image.
   *
   * @param aGraphics         in which the background of the image must be filled
   * @param aClip             the region to be filled
   * @param aBackground       the color to fill with
   */
  public void fillBackground( Graphics aGraphics, Rectangle aClip, Color aBackground ) {
    // With a translucent background, Src replaces the pixels, including alpha, instead of blending
    // onto the old frame, so stale content does not show through.
    if ( aBackground.getAlpha() < 255 && aGraphics instanceof Graphics2D ) {
      Graphics2D g = (Graphics2D)aGraphics;
      Composite old_composite = g.getComposite();
      g.setComposite( AlphaComposite.Src );
      g.setColor( aBackground );
      g.fillRect( aClip.x, aClip.y, aClip.width, aClip.height );
      // The caller's composite is restored, but the color stays set to the background.
      g.setComposite( old_composite );
    } else {
      aGraphics.setColor( aBackground );
      aGraphics.fillRect( aClip.x, aClip.y, aClip.width, aClip.height  );
    }
  }

  /**
   * Draw an image
   *
   * @param aGraphics on which the image is drawn
   * @param aImage    to be drawn
   */
  public void drawImageOver( Graphics aGraphics, Image aImage ) {
    if ( aGraphics instanceof Graphics2D ) {
      Graphics2D g = (Graphics2D)aGraphics;
      Composite old_composite = g.getComposite();
      // SrcOver blends the image over the current contents at the origin, regardless of the
      // caller's composite, which is restored afterwards.
      g.setComposite( AlphaComposite.SrcOver );
      g.drawImage( aImage, 0, 0, null );
      g.setComposite( old_composite );
    } else {
      aGraphics.drawImage( aImage, 0, 0, null );
    }
  }

  /**
   * Set the index color model to be used when creating new images. This method should be
   * called when using an <code>Image</code> in a <code>TYPE_BYTE_INDEXED</code> color space.
   */
  public void setIndexColorModel( IndexColorModel aIndexColorModel ) {
    colorModel = aIndexColorModel;
  }

  /**
   * Set the image type that will be used to create a compatible image.
   */
  public void setType( int aType ) {
    imageType = aType;
  }

  /**
   * Create a compatible image with this platform
   *
   * @param aHostComponent component on which the image will be drawn
   * @param aWidth         width of the desired image
   * @param aHeight        height of the desired image
   * @return an Image that is compatible with this platform and the model used
   */
  public Image createCompatibleImage( Component aHostComponent, int aWidth, int aHeight ) {
    // Non-positive sizes return null without an attempt, since BufferedImage rejects them.
    if ( aWidth > 0 && aHeight > 0 ) {
      Image image = null;
      try {
        // Component.createImage returns null for components that are not displayable, and it may
        // throw in headless setups; both fall back to a BufferedImage.
        image = ( aHostComponent != null ) ? aHostComponent.createImage( aWidth, aHeight ) : null;
      } catch ( Exception e ) {
        image = null;
      }

      if ( image == null ) {
        // The four-argument constructor only accepts TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED, so
        // setType must match when a color model is set.
        image = ( colorModel != null ) ?
            new BufferedImage( aWidth, aHeight, imageType, colorModel ) :
            new BufferedImage( aWidth, aHeight, imageType );
      }
      return image;
    } else {
      return null;
    }
  }
}
