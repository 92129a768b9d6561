package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.TLinResizableImage;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * <p>Holds the data for one asynchronous paint operation. A buffer set
 * <code>ILinGXYAsynchronousPaintBufferSet</code> contains multiple instances of this class: one
 * that is being painted on, and others holding the results of earlier paint operations.</p>
 *
 * @see com.luciad.internal.view.gxy.asynchronous.ALinGXYAsynchronousPaintBufferSet
 */
public class TLinGXYAsynchronousPaintBuffer {

  /**
   * The logger is keyed on TLinResizableImage, not on this class, so its output appears under that
   * category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinResizableImage.class.getName() );

  /**
   * Optional property to control the usage of {@link VolatileImage VolatileImages}.
   * <p>
   * By default this property is {@code false}, but you can overwrite it in the JVM arguments:
   * <p>
   * - {@code -Dcom.luciad.view.gxy.asynchronous.useVolatileImages=true} means that volatile images
   * will be used.
   */
  static boolean useVolatileImages = false;

  /**
   * Whether the value of the optional {@link #useVolatileImages} property is exactly {@code True}.
   */
  static boolean useVolatileImagesExact = false;

  static {
    // Both flags are read once, at class load; changing the property later has no effect on new
    // buffers.
    try {
      String property = System.getProperty( "com.luciad.view.gxy.asynchronous.useVolatileImages" );
      // Any casing of "true" enables volatile images, for example "TRUE" or "tRuE".
      useVolatileImages = "true".equalsIgnoreCase( property );
      // Only the exact spelling "True" sets this flag, so "true" yields useVolatileImages=true but
      // useVolatileImagesExact=false.
      useVolatileImagesExact = "True".equals( property );
    } catch ( SecurityException ignored ) {
      // Reading the property is not permitted; keep the defaults
    }
  }

  /**
   * Stays null until setViewState is called; getViewState callers must handle that.
   */
  private TLinGXYViewState viewState;
  private TLinResizableImage resizableImage;
  private int mode;

  /**
   * Create a new empty <code>TLinGXYAsynchronousPaintBuffer</code> with an image type of
   * {@link BufferedImage#TYPE_INT_ARGB} in order to support full transparency.
   */
  public TLinGXYAsynchronousPaintBuffer() {
    // ARGB keeps an alpha channel so cleared areas stay transparent when the buffer is drawn over
    // other layers.
    this( BufferedImage.TYPE_INT_ARGB );
  }

  /**
   * Constructs a new <code>TLinGXYAsynchronousPaintBuffer</code> with the given
   * <code>BufferedImage</code> type.
   *
   * @param aImageType type of the {@link BufferedImage}
   */
  public TLinGXYAsynchronousPaintBuffer( int aImageType ) {
    resizableImage = new TLinResizableImage( aImageType, useVolatileImages, useVolatileImagesExact );
  }

  /**
   * Returns the image stored in this buffer.
   *
   * @return the image stored in this buffer.
   */
  public BufferedImage getImage() {
    return resizableImage.getImage();
  }

  /**
   * Sets the image stored in this buffer.
   *
   * @param aImage new image to be stored in this buffer.
   */
  public void setImage( BufferedImage aImage ) {
    resizableImage.setImage( aImage );
  }

  /**
   * Returns the view state of the currently stored paint operation. When this buffer is
   * requested by the display thread through <code>paintFromBuffer</code>, the world reference of
   * this view state is compared with the one of the view of the display thread.
   * <P/>
   * <code>null</code> will be returned when no view state has been set. Be sure
   * to check for this return value immediately before using it.
   *
   * @return the view state of the currently stored paint operation.
   */
  public TLinGXYViewState getViewState() {
    return viewState;
  }

  /**
   * Sets the view state of the currently stored paint operation and makes sure the image is large
   * enough for it.
   *
   * @param aViewState     New view state
   * @param aMaxDimension Maximum image {@link Dimension} to preserve.
   */
  public void setViewState( TLinGXYViewState aViewState, Dimension aMaxDimension ) {
    this.viewState = aViewState;
    // aViewState must not be null, since its scaled size is read right after assignment. The max
    // dimension is passed so the image need not shrink below the largest size other buffers use.
    resizableImage.ensureSize( viewState.getScaledWidth(), viewState.getScaledHeight(), aMaxDimension.width, aMaxDimension.height );
  }

  /**
   * Returns the <code>ILcdGXYLayer</code> mode used to render the currently stored paint operation.
   *
   * @return the <code>ILcdGXYLayer</code> mode used to render the currently stored paint operation.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Sets the <code>ILcdGXYLayer</code> mode used to render the currently stored paint operation.
   *
   * @param aMode an <code>ILcdGXYLayer</code> mode.
   */
  public void setMode( int aMode ) {
    this.mode = aMode;
  }

  /**
   * Before using the {@link VolatileImage}, make sure to check its content:
   *
   * <pre>{@code
   * VolatileImage image = paintBuffer.getVolatileImage();
   * if (image == null ||
   * image.validate(view.getGraphicsConfiguration()) != VolatileImage.IMAGE_OK) {
   * //image is not ok, so recreate the image and redraw if needed
   * }
   * }</pre>
   *
   * @param aView view that will paint using the image
   */
  public void makeVolatile( ILcdGXYView aView ) {
    resizableImage.makeVolatile( aView );
  }

  /**
   * Gets the {@link VolatileImage} of this buffer.
   *
   * @return null or a VolatileImage to be used by the display thread
   */
  public VolatileImage getVolatileImage() {
    return resizableImage.getVolatileImage();
  }

  /**
   * Stores a {@link VolatileImage} in this buffer. This image can then be retrieved by
   * the display thread through {@link #getVolatileImage()}.
   *
   * @param aVolatileImage VolatileImage to be used by the display thread
   */
  public void setVolatileImage( VolatileImage aVolatileImage ) {
    resizableImage.setVolatileImage( aVolatileImage );
  }

  /**
   * Paints this buffer onto the given graphics.
   *
   * @param aGraphics Graphics to paint onto.
   * @param aView     GXY view for which the buffer is painted.
   */
  public void paint( Graphics2D aGraphics, ILcdGXYView aView ) {
    resizableImage.paint( aGraphics, aView );
  }

}
