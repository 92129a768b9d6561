package com.luciad.internal.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * <p>This utility keeps a reference to an image that can be resized on demand.
 * A volatile version of the image is maintained in parallel to the normal version, and can be updated on demand.</p>
 */
public class TLinResizableImage {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinResizableImage.class.getName() );
  private int imageType;
  private BufferedImage image;
  private VolatileImage volatileImage;
  private boolean useVolatileImage = false;
  private boolean verbose;

  /**
   * Defaults to an ARGB image, no volatile copy and trace-level logging.
   */
  public TLinResizableImage() {
    this( BufferedImage.TYPE_INT_ARGB, false, false );
  }

  public TLinResizableImage( int aImageType, boolean aUseVolatileImage, boolean aVerbose  ) {
    this.imageType = aImageType;
    this.useVolatileImage = aUseVolatileImage;
    this.verbose = aVerbose;
  }

  /**
   * Returns the underlying normal <code>Image</code>
   */
  public BufferedImage getImage() {
    return this.image;
  }

  /**
   * Sets the underlying normal <code>Image</code>
   *
   * @param  aImage The new <code>Image</code>
   */
  public void setImage( BufferedImage aImage ) {
    this.image = aImage;
  }

  /**
   * Resizes this image to the given size.
   * @param aWidth The new width
   * @param aHeight The new height
   */
  public void resize( int aWidth, int aHeight ) {
    ensureSize( aWidth, aHeight, aWidth, aHeight );
  }
  
  /**
   * Resizes this image only when this is required to fit within the given range of image sizes maintained by this class.
   * @param aMinWidth The smallest allowed width 
   * @param aMinHeight The smallest allowed height
   * @param aMaxWidth The largest allowed width
   * @param aMaxHeight The largest allowed height
   */
  public void ensureSize( int aMinWidth, int aMinHeight, int aMaxWidth, int aMaxHeight ) {
    int oldHeight = 0;
    int oldWidth = 0;
    if ( this.image != null ) {
      oldHeight = this.image.getHeight();
      oldWidth = this.image.getWidth();
    }
    // Reallocates when either side is below its minimum, or above both its minimum and maximum.
    // Example: a 100x100 image with min 50x50 and max 200x200 is kept; with min 120x120 it is
    // replaced. A null image counts as 0x0, so a zero minimum leaves it null.
    if ( oldHeight < aMinHeight || ( oldHeight > aMinHeight && oldHeight > aMaxHeight ) ||
         oldWidth < aMinWidth || ( oldWidth > aMinWidth && oldWidth > aMaxWidth ) ) {
      // The new image is allocated at the minimum size and starts blank; the old pixels are not
      // carried over.
      allocateImage( aMinWidth, aMinHeight );
    }
  }
  
  private void allocateImage( int aWidth, int aHeight ) {
    this.image = new BufferedImage( aWidth, aHeight, imageType );
  }
  
  /**
   * Creates and initializes the volatile image used by this class. The volatile image
   * is created using the GraphicsConfiguration of the given view.
   * Only used when {@link TLinResizableImage#paint(java.awt.Graphics2D,com.luciad.view.gxy.ILcdGXYView)} is used.
   * @param aView the LcdGXYView for which the image will be created.
   */
  public void makeVolatile( ILcdGXYView aView ) {
    if ( !this.useVolatileImage ) {
      return;
    }
    
    VolatileImage dstImg = null;
    // Needs a non-null image. A volatile image at least as large as the normal one is reused, so
    // it can be bigger than the image it mirrors.
    if ( volatileImage == null || volatileImage.getHeight() < image.getHeight() || volatileImage.getWidth() < image.getWidth() ) {
      String message = "Creating new volatile image.";
      if ( verbose ) {
        sLogger.info( message );
      } else {
        sLogger.trace( message );
      }
      // Uses the view's device configuration so the volatile image is compatible with the screen
      // it is painted on.
      GraphicsConfiguration gc = ( (Graphics2D) aView.getGraphics() ).getDeviceConfiguration();
      dstImg = gc.createCompatibleVolatileImage( image.getWidth( null ), image.getHeight( null ), Transparency.TRANSLUCENT );
      volatileImage = dstImg;
    } else {
      dstImg = volatileImage;
    }
    // Clearing must come first: a reused volatile image still holds old pixels, and drawing a
    // translucent source over them would not erase them.
    clearVolatileImage( dstImg );
    copyToVolatileImage( dstImg, image );
  }
  
  /**
   * Returns the underlying volatile <code>VolatileImage</code>
   */
  public VolatileImage getVolatileImage() {
    return volatileImage;
  }
  
  /**
   * Sets the underlying volatile <code>VolatileImage</code>
   *
   * @param  aVolatileImage The new volatile <code>VolatileImage</code>
   */
  public void setVolatileImage( VolatileImage aVolatileImage ) {
    this.volatileImage = aVolatileImage;
  }
  
  /**
   * Paints this image using either the volatile or the normal image, depending on the settings.
   * If a volatile image failed to paint, it will see if a volatile image needs to be (re-)created, and will try again instead.
   * If the blitting fails to succeed several times in a row, painting will default to the normal image.
   * @param g The Graphics2D to draw to.
   * @param aView the LcdGXYView in which the image will be drawn
   */
  public void paint( Graphics2D g, ILcdGXYView aView ) {
    VolatileImage img = getVolatileImage();
    Image orig = getImage();
    if ( !useVolatileImage ) {
      g.drawImage( orig, 0, 0, null );
      return;
    }
    // Bounds the retries when contents keep getting lost; after the last try the normal image is
    // drawn.
    final int MAX_TRIES = 10;
    for (int i=0; i<MAX_TRIES; i++) {
      if ( img != null ) {
        g.drawImage( img, 0, 0, null );
        // Checked after drawing because the contents can be lost during the draw itself.
        if ( !img.contentsLost() ) {
          return;
        }
        String message = "Failed blitting volatile image.";
        if ( verbose ) {
          sLogger.info( message );
        } else {
          sLogger.trace( message );
        }
      } else {
        makeVolatile( aView );
        img = getVolatileImage();
      }
      // An incompatible image cannot be restored, so it is flushed to release its resources and
      // dropped, which lets makeVolatile create a new one.
      int status = img == null ? VolatileImage.IMAGE_OK : img.validate( g.getDeviceConfiguration() );
      if ( status == VolatileImage.IMAGE_RESTORED ) {
        clearVolatileImage( img );
        copyToVolatileImage( img, orig );
      }
      if ( status == VolatileImage.IMAGE_INCOMPATIBLE ) {
        String message = "Threw away incompatible volatile image.";
        if ( verbose ) {
          sLogger.info( message );
        } else {
          sLogger.trace( message );
        }
        img.flush();
        setVolatileImage( null );
        img = null;
      }
    }
    //If the volatile image has no contents even after retrying, just draw the normal image
    g.drawImage( orig, 0, 0, null );
    
  }
  
  private void clearVolatileImage( VolatileImage dstImg ) {
    // Image contains unknown contents - first clear it.
    Graphics2D g = dstImg.createGraphics();
    // DstOut with an opaque fill sets every pixel's alpha to zero, leaving the image fully
    // transparent.
    g.setComposite( AlphaComposite.DstOut );
    g.fillRect( 0, 0, dstImg.getWidth(), dstImg.getHeight() );
    g.dispose();
  }

  private void copyToVolatileImage( VolatileImage dstImg, Image srcImg ) {
    // Copy image into the volatile image.
    Graphics2D g = dstImg.createGraphics();
    // Switches back to normal source-over painting after any earlier composite.
    g.setPaintMode();
    g.drawImage( srcImg, 0, 0, null );
    g.dispose();
  }
}
