/*
 * Keeps a software BufferedImage and, when enabled, a hardware VolatileImage copy of it for faster
 * painting. Callers size the buffer with ensureSize or ensureSizeInRange, render into getImage,
 * then call updateVolatileImage to refresh the hardware copy before paint. paint blits the
 * volatile copy, retrying up to ten times when its contents are lost, its surface is incompatible
 * or it was restored, and otherwise falls back to drawing the BufferedImage. With useVolatile
 * false only the BufferedImage is used and no volatile image is created.
 */
package com.luciad.internal.view;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

public class VolatileImageBuffer {
  private static final Logger log = LoggerFactory.getLogger( VolatileImageBuffer.class.getName() );

  private int imageType;
  private BufferedImage image;
  private VolatileImage volatileImage;
  private boolean useVolatile = false;
  private boolean verbose;

  public VolatileImageBuffer() {
    this( BufferedImage.TYPE_INT_ARGB, false, false );
  }

  public VolatileImageBuffer( int aImageType, boolean aUseVolatile, boolean aVerbose ) {
    imageType = aImageType;
    useVolatile = aUseVolatile;
    verbose = aVerbose;
  }

  public BufferedImage getImage() {
    return image;
  }

  public void setImage( BufferedImage aImage ) {
    image = aImage;
  }

  public void ensureSize( int aWidth, int aHeight ) {
    ensureSizeInRange( aWidth, aHeight, aWidth, aHeight );
  }

  public void ensureSizeInRange( int aMinWidth, int aMinHeight, int aMaxWidth, int aMaxHeight ) {
    int height = 0;
    int width = 0;
    if ( image != null ) {
      height = image.getHeight();
      width = image.getWidth();
    }

    // Recreates when smaller than the minimum or larger than both minimum and maximum; for a
    // 100-high image, min 80 and max 120 keep it, while min 80 and max 90 replace it with an
    // 80-high image. A new image starts blank. With no image and a zero minimum, nothing is
    // created.
    if ( height < aMinHeight || ( height > aMinHeight && height > aMaxHeight )
         || width < aMinWidth || ( width > aMinWidth && width > aMaxWidth ) ) {
      createImage( aMinWidth, aMinHeight );
    }
  }

  private void createImage( int aWidth, int aHeight ) {
    image = new BufferedImage( aWidth, aHeight, imageType );
  }

  public void updateVolatileImage( ILcdGXYView aView ) {
    if ( !useVolatile ) {
      return;
    }

    // Needs image to be set first. A volatile image larger than the image is reused, and clearing
    // below leaves its extra area transparent.
    if ( volatileImage == null
         || volatileImage.getHeight() < image.getHeight()
         || volatileImage.getWidth() < image.getWidth() ) {
      String message = "Creating new volatile image.";
      if ( verbose ) {
        log.info( message );
      }
      else {
        log.trace( message );
      }
      // Create the hardware-accelerated cache:
      volatileImage = ( (Graphics2D) aView.getGraphics() ).getDeviceConfiguration()
                                                          .createCompatibleVolatileImage(
                                                                 image.getWidth( null ), image.getHeight( null ), Transparency.TRANSLUCENT );
    }

    // Clearing first matters because the source is translucent: transparent source pixels would
    // otherwise leave stale content visible.
    clearVolatileImage( volatileImage );
    copyToVolatileImage( volatileImage, image );
  }

  public VolatileImage getVolatileImage() {
    return volatileImage;
  }

  public void setVolatileImage( VolatileImage aVolatileImage ) {
    volatileImage = aVolatileImage;
  }

  public void paint( Graphics2D aGraphics2D, ILcdGXYView aView ) {
    VolatileImage volatileImageCache = getVolatileImage();
    BufferedImage imgCache = getImage();

    if ( !useVolatile ) {
      aGraphics2D.drawImage( imgCache, 0, 0, null );
      return;
    }

    //we allow for a certain amount of retries if the volatile image fails blitting.
    int count = 0;
    int maxTries = 10;
    while ( count < maxTries ) {
      count++;


      if ( volatileImageCache != null ) {
        //blit

        aGraphics2D.drawImage( volatileImageCache, 0, 0, null );

        // contentsLost is checked after drawing, since the surface can be lost during the blit
        // itself; only a clean blit ends painting.
        if ( !volatileImageCache.contentsLost() ) {
          return; //success, ending
        }
        else {
          String message = "Failed blitting volatile image.";
          if ( verbose ) {
            log.info( message );
          }
          else {
            log.trace( message );
          }
        }
      }
      else {
        // No hardware buffer, establish one
        updateVolatileImage( aView );
        volatileImageCache = getVolatileImage();
      }

      // After a failed blit, validation decides the retry: an incompatible surface is dropped so
      // the next pass recreates it through updateVolatileImage, and a restored surface has lost
      // its pixels, so it is refilled from the BufferedImage.
      if ( volatileImageCache != null ) {
        // Test if the hardware resources were lost since the last
        // rendering loop:
        int valCode = volatileImageCache.validate(
               aGraphics2D.getDeviceConfiguration() );

        if ( valCode == VolatileImage.IMAGE_INCOMPATIBLE ) {
          // Old VolatileImage is no longer valid, discard it:
          String message = "Threw away incompatible volatile image.";
          if ( verbose ) {
            log.info( message );
          }
          else {
            log.trace( message );
          }
          volatileImageCache.flush();
          setVolatileImage( null );
          volatileImageCache = null;
        }
        else if ( valCode == VolatileImage.IMAGE_RESTORED ) {
          clearVolatileImage( volatileImageCache );
          copyToVolatileImage( volatileImageCache, imgCache );
        }
      }
    }

    //we ended up here, meaning we could not draw using a volatile image.. Draw as you would do normally.
    aGraphics2D.drawImage( imgCache, 0, 0, null );
  }

  private void clearVolatileImage( VolatileImage aTarget ) {
    // Clear this VolatileImage in preparation for drawing
    // into it, since VolatileImages are not cleared
    // automatically by the system.

    Graphics2D g2d = aTarget.createGraphics();
    // DstOut keeps the destination only where the fill is transparent, so filling the whole area
    // erases the old contents.
    g2d.setComposite( AlphaComposite.DstOut );
    g2d.fillRect( 0, 0, aTarget.getWidth(), aTarget.getHeight() );
    g2d.dispose();

  }


  private void copyToVolatileImage( VolatileImage aTarget, Image aSource ) {
    Graphics2D g2d = aTarget.createGraphics();
    // Paint mode rather than XOR mode makes the source draw normally onto the just-cleared
    // surface.
    g2d.setPaintMode();
    g2d.drawImage( aSource, 0, 0, null );
    g2d.dispose();
  }
}
