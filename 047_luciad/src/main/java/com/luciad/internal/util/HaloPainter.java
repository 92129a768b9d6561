package com.luciad.internal.util;

import com.luciad.internal.view.DeviceScale;
import com.luciad.util.Cache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Superclass for painters which draw with a halo and with caching. To use this class,
 * use the <code>paint</code> and <code>paintCached</code> method when painting the model elements.
 * Implement the <code>getRotation</code> and <code>paintObject</code> methods
 * of the concrete painter.
 */
public abstract class HaloPainter implements Serializable, Cloneable {
  /**
   * Logger for invalid bounds reported by getRotation in paintCached.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger( HaloPainter.class );

  // use SoftReferences by default (see ReferenceCache)
  private static final boolean USE_SOFT_REFERENCES;
  private static final boolean DEBUG_ENABLED = false;

  static {
    // Soft references are the default. The system property overrides this only when set and
    // non-empty, and a SecurityException while reading it keeps the default.
    boolean temp = true;
    try {
      // get the system property
      String string = System.getProperty( "com.luciad.util.TLcdCache.useSoftValueReferences" );
      if ( string != null && string.length() > 0 ) {
        temp = Boolean.parseBoolean( string );
      }
    } catch ( SecurityException e ) {
    }
    USE_SOFT_REFERENCES = temp;
  }

  /**
   * paint() uses this single key for both level and metrics, so all its calls share one cache slot
   * per object.
   */
  private static final CompositeKey DEFAULT_KEY = new CompositeKey();

  /**
   * Opaque white by default. The transparent variant and fAlpha are derived from this colour in
   * init and setHaloColor.
   */
  private Color fHaloColor = new Color( 0xFFFFFFFF, true );
  // 0 = invisible, no halo
  // 1 = normal, one-pixel halo
  // 2 = thick halo
  private int fHaloThickness = 1;
  private HaloAlgorithm fHaloAlgorithm = HaloAlgorithm.SHIFTING;
  private boolean fOffscreenHalo = false;
  private boolean fUseImageCache = true;
  private boolean fStrokeHaloWhenSelected = true;
  private boolean fStrokeHalo = false;
  /**
   * The default limit covers the whole positive int range, so bounds only count as limited once
   * setSizeLimits narrows it.
   */
  private Rectangle fSizeLimit = new Rectangle( Integer.MAX_VALUE, Integer.MAX_VALUE );
  /**
   * Read by renderHaloImage whenever bounds exceed fSizeLimit, so it must be set together with a
   * narrower limit.
   */
  private Rectangle fFixedImageSize;

  //Image cache stuff
  transient Color fTransparentHaloColor;
  private transient int fAlpha;
  private transient ReferenceCache<Object, WeakKeyMap<BufferedImage>> fImageCache;
  /**
   * Private identity key under which per-object image maps are stored on Cache domain objects.
   * Replacing it makes all those maps unreachable.
   */
  private transient Object fCacheKey;

  //Graphics to paint the halo
  private transient BufferedImageGraphics fHaloGraphics;

  private transient HaloGraphics fStrokeGraphics;
  private transient OutlineTextGraphics fShapeGraphics;
  private transient Rectangle fScratchBounds;
  private transient SlidingMaxFilter fHaloBlur;
  private transient SizedBufferedImage fHaloBuffer;

  public HaloPainter() {
    init();
  }

  /**
   * Copy constructor.
   *
   * @param aSource The source painter object.
   */
  public HaloPainter( HaloPainter aSource ) {
    super();
    this.fHaloColor = aSource.fHaloColor;
    this.fHaloThickness = aSource.fHaloThickness;
    this.fHaloAlgorithm = aSource.fHaloAlgorithm;
    this.fOffscreenHalo = aSource.fOffscreenHalo;
    this.fStrokeHalo = aSource.fStrokeHalo;
    this.fStrokeHaloWhenSelected = aSource.fStrokeHaloWhenSelected;
    this.fUseImageCache = aSource.fUseImageCache;
    this.fSizeLimit = aSource.fSizeLimit == null ? null : (Rectangle) aSource.fSizeLimit.clone();
    this.fFixedImageSize = aSource.fFixedImageSize == null ? null : (Rectangle) aSource.fFixedImageSize
        .clone();

    // Runs after the fields are copied, so the derived transparent colour and alpha follow the
    // copied halo colour.
    init();
  }

  /**
   * Create the transient image cache. To be called from the constructors and from readObject.
   */
  private void init() {
    fHaloBlur = new SlidingMaxFilter();
    fImageCache = new ReferenceCache<Object, WeakKeyMap<BufferedImage>>( this, USE_SOFT_REFERENCES );
    fCacheKey = new Object();
    fHaloGraphics = new BufferedImageGraphics( this );
    fStrokeGraphics = new HaloGraphics();
    fShapeGraphics = new OutlineTextGraphics( this );
    fScratchBounds = new Rectangle();
    fTransparentHaloColor = new Color( fHaloColor.getRed(), fHaloColor.getGreen(), fHaloColor
        .getBlue(), 0 );
    fAlpha = fHaloColor.getAlpha();
  }

  /**
   * Deserialization method. When a subclass does not implement its own readObject method,
   * this is the only place where this painter is initialized.
   *
   * @see Serializable
   */
  private void readObject( ObjectInputStream aStream ) throws IOException, ClassNotFoundException {
    // Fields must be restored first, because init derives transient state from fHaloColor.
    aStream.defaultReadObject();
    init();
  }

  /**
   * Returns a clone instance of this halo painter.
   *
   * @return A copy of this halo painter.
   * @see Cloneable
   */
  public Object clone() {
    try {
      // super.clone shares the transient caches, buffers and helper graphics with the original.
      // init replaces them so the clone gets its own.
      HaloPainter painter = (HaloPainter) super.clone();
      painter.init();
      return painter;
    } catch ( CloneNotSupportedException ex ) {
      // Cannot happen while this class implements Cloneable.
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }

  /**
   * Returns the number of pixels used to draw a halo.
   *
   * @return The number of pixels used to draw a halo.
   */
  public int getHaloThickness() {
    return fHaloThickness;
  }

  /**
   * Sets the number of pixels used to draw a halo. 0 means "no halo". 1 means a normal, one-pixel halo.
   *
   * @param aHaloThickness The number of pixels used to draw a halo.
   */
  public void setHaloThickness( int aHaloThickness ) {
    // 0 skips all halo offsets and paints only the object. No range check is done here.
    this.fHaloThickness = aHaloThickness;
  }

  /**
   * Returns the halo color.
   *
   * @return The halo color.
   */
  public Color getHaloColor() {
    return fHaloColor;
  }

  /**
   * Sets the halo color.
   *
   * @param aInnerHaloColor The halo color.
   */
  public void setHaloColor( Color aInnerHaloColor ) {
    // Also caps the blur filter at the halo alpha, so the convolution halo is never more opaque
    // than the colour.
    this.fHaloColor = aInnerHaloColor;
    fTransparentHaloColor = new Color( fHaloColor.getRed(), fHaloColor.getGreen(), fHaloColor
        .getBlue(), 0 );
    fAlpha = fHaloColor.getAlpha();
    ( fHaloBlur ).setMaxLevel( aInnerHaloColor.getAlpha() );
  }

  /**
   * Returns whether or not this painter uses an image cache.
   *
   * @return <code>true</code> if this painter uses an image cache.
   */
  public boolean isUseImageCache() {
    return fUseImageCache;
  }

  /**
   * Sets whether an image cache should be used.
   *
   * @param aUseImageCache <code>true</code> if an image cache should be used.
   */
  public void setUseImageCache( boolean aUseImageCache ) {
    // Images already in the caches are kept. clearImageCache drops them.
    this.fUseImageCache = aUseImageCache;
  }

  /**
   * Clears the image cache. Call this method when the underlying model data has changed
   * and the images in the cache are invalid and unused.
   * */
  public void clearImageCache() {
    // clear() only reaches the central cache. The new key orphans the maps stored on Cache domain
    // objects.
    fImageCache.clear();
    fCacheKey = new Object();
  }

  /**
   * Removes this object's entry from whichever of the two stores cacheImage used for it.
   */
  public void clearImageCache( Object aDomainObject ) {
    fImageCache.remove( aDomainObject );
    if ( aDomainObject instanceof Cache ) {
      ( (Cache) aDomainObject ).removeCachedObject( fCacheKey );
    }
  }

  /**
   * Returns the algorithm used to draw the halo around the selection.
   *
   * @return The algorithm used to draw a halo.
   */
  public HaloAlgorithm getHaloAlgorithm() {
    return fHaloAlgorithm;
  }

  /**
   * Sets the algorithm used to draw the halo around the selection.
   *
   * @param aHaloAlgorithm The algorithm used to draw a halo.
   */
  public void setHaloAlgorithm( HaloAlgorithm aHaloAlgorithm ) {
    // Cached images do not depend on the algorithm, so images rendered with the previous one stay
    // cached until clearImageCache.
    fHaloAlgorithm = aHaloAlgorithm;
  }

  /**
   * Returns whether or not an offscreen image will be rendered as halo.
   *
   * @return <code>true</code> if an offscreen image will be rendered as halo.
   */
  public boolean isOffscreenHalo() {
    return fOffscreenHalo;
  }

  /**
   * When the render method of the painter used in this halo painter is slow for this halo painter (and
   * is fast relative to the offscreen halo painting, use a halo image and render it to
   * the screen for each offset within the halo thickness.
   *
   * @param aOffscreenHalo <code>true</code> if an offscreen image will be rendered as halo.
   */
  public void setOffscreenHalo( boolean aOffscreenHalo ) {
    fOffscreenHalo = aOffscreenHalo;
  }

  /**
   * Determines if the halo will be painted using a stroke.
   *
   * @return <code>true</code> if the halo is painted using a stroke.
   */
  public boolean isStrokeHalo() {
    return fStrokeHalo;
  }

  /**
   * Sets whether the halo will be painted using a stroke.
   *
   * @param aStrokeHalo <code>true</code> if the halo is painted using a stroke.
   */
  public void setStrokeHalo( boolean aStrokeHalo ) {
    fStrokeHalo = aStrokeHalo;
  }

  /**
   * Returns whether or not the model element is drawn with a larger stroke when selected.
   * This property is only applicable when printing.
   *
   * @return <code>true</code> if selected objects are painted with a larger stroke.
   */
  public boolean isStrokeHaloWhenSelected() {
    return fStrokeHaloWhenSelected;
  }

  /**
   * Sets whether or not selected objects are painted with a larger stroke when printing.
   *
   * @param aStrokeHaloWhenSelected <code>true</code> if selected objects are painted with a larger stroke.
   */
  public void setStrokeHaloWhenSelected( boolean aStrokeHaloWhenSelected ) {
    fStrokeHaloWhenSelected = aStrokeHaloWhenSelected;
  }

  /**
   * Paints the halo around the selected objects and the selected objects.
   *
   * @param aObject The object to render.
   * @param aGraphics The graphics object to draw to.
   */
  public void paint( Object aObject, Graphics aGraphics ) {
    paintCached( aObject, aGraphics, DEFAULT_KEY, DEFAULT_KEY );
  }

  /**
   * aLevel and aMetrics together select one cached image variant per object.
   */
  public void paintCached( Object aObject, Graphics aGraphics, CompositeKey aLevel,
                           CompositeKey aMetrics ) {
    try {
      // getRotation writes the object bounds into fScratchBounds, which is read right after.
      double rotation = getRotation( aObject, aGraphics, fScratchBounds );
      double minX = (int) fScratchBounds.getLocation().getX();
      double minY = (int) fScratchBounds.getLocation().getY();
      double width = fScratchBounds.getWidth();
      double height = fScratchBounds.getHeight();

      // Zero-area bounds are skipped silently. Negative or oversized bounds are logged below.
      if ( width == 0.0 || height == 0.0 ) {
        return;
      }

      // reject invalid bounds
      if ( width < 0 || height < 0 || width > Integer.MAX_VALUE || height > Integer.MAX_VALUE ) {
        LOGGER.warn( "Painter returned invalid bounds " + width + " x " + height + " for object " + aObject );
        return;
      }

      double sin = Math.sin( rotation );
      double cos = Math.cos( rotation );

      // Grows the bounds by the halo thickness on every side, rotates the four corners about
      // (minX, minY) and takes their axis-aligned envelope. Example: width 10, height 4, thickness
      // 1, rotation 0 gives x = minX-1, w = 12, h = 6. At rotation pi/2 it gives x = minX-5, w =
      // 6, h = 12. The casts truncate toward zero.
      double delta0 = fHaloThickness;

      double dx0 = ( -delta0 ) * cos - ( -delta0 ) * sin;  //Upper-left corner
      double dy0 = ( -delta0 ) * sin + ( -delta0 ) * cos;
      double dx1 = ( width + delta0 ) * cos - ( -delta0 ) * sin;  //Upper-right corner
      double dy1 = ( width + delta0 ) * sin + ( -delta0 ) * cos;
      double dx2 = ( width + delta0 ) * cos - ( height + delta0 ) * sin;  //Lower-right corner
      double dy2 = ( width + delta0 ) * sin + ( height + delta0 ) * cos;
      double dx3 = ( -delta0 ) * cos - ( height + delta0 ) * sin;  //Lower-left corner
      double dy3 = ( -delta0 ) * sin + ( height + delta0 ) * cos;

      int x = (int) ( minX + Math.min( Math.min( dx0, dx1 ), Math.min( dx2, dx3 ) ) );
      int y = (int) ( minY + Math.min( Math.min( dy0, dy1 ), Math.min( dy2, dy3 ) ) );
      int maxX = (int) ( minX + Math.max( Math.max( dx0, dx1 ), Math.max( dx2, dx3 ) ) );
      int maxY = (int) ( minY + Math.max( Math.max( dy0, dy1 ), Math.max( dy2, dy3 ) ) );
      int w = maxX - x;
      int h = maxY - y;

      // Stroke halos are used when forced, or when printing with fStrokeHaloWhenSelected. Other
      // printing always renders a convolution image without the cache, whatever fHaloAlgorithm is.
      boolean printing = ViewUtilities.isPrinting( aGraphics );
      if ( fStrokeHalo ||
           ( fStrokeHaloWhenSelected && printing ) ) {
        paintStrokeHalo( aObject, aGraphics );
      } else if ( printing ) {
        paintHaloImage( aObject, aGraphics, x, y, w, h, false );
      } else {
        double deviceScale = DeviceScale.getScale( aGraphics );
        // The limit is tested against the unrotated object size in device pixels, without the
        // halo.
        boolean limited = !fSizeLimit.contains( new Rectangle( (int) ( width * deviceScale ),
                                                               (int) ( height * deviceScale ) ) );
        // Limited objects are never cached and are rendered anew on every call.
        if ( fUseImageCache && !limited ) {
          // Either use a cached image of the object or render a new one
          BufferedImage image = getCachedImage( aObject, aLevel, aMetrics );
          if ( image == null ) {
            if ( fHaloAlgorithm == HaloAlgorithm.CONVOLUTION ) {
              image = renderHaloImage( aObject, x, y, w, h, aGraphics, false, deviceScale );
            } else if ( fHaloAlgorithm == HaloAlgorithm.SHIFTING ) {
              image = renderObjectImage( aObject, x, y, w, h, aGraphics, deviceScale );
            }
            cacheImage( aObject, aLevel, aMetrics, image );
          }
          // Display the image
          AffineTransform restore = ( (Graphics2D) aGraphics ).getTransform();
          try {
            aGraphics.translate( x, y );
            if ( deviceScale > 1.0 ) {
              ( (Graphics2D) aGraphics ).scale( 1. / deviceScale, 1. / deviceScale );
            }
            aGraphics.drawImage( image, 0, 0, null );
          } finally {
            ( (Graphics2D) aGraphics ).setTransform( restore );
          }
        } else {
          if ( fHaloAlgorithm == HaloAlgorithm.CONVOLUTION ) {
            //render image
            paintHaloImage( aObject, aGraphics, x, y, w, h, limited );
          } else if ( fHaloAlgorithm == HaloAlgorithm.SHIFTING ) {
            paintHalo( aObject, aGraphics, x, y, w, h, deviceScale, limited );
          }
        }
      }
    } catch ( TLcdNoBoundsException aException ) {
      //No match, don't paint
    }
  }

  /**
   * Determines the bounds and the rotation of the object.
   *
   * @param aObject the model object.
   * @param aGraphics The graphics object to draw to.
   * @param aBounds Receives the bounds of the object.
   *
   * @return the rotation of the object.
   */
  protected abstract double getRotation( Object aObject, Graphics aGraphics, Rectangle aBounds ) throws TLcdNoBoundsException;

  /**
   * Paints the model element. If you transform the graphics context,
   * don't forget to restore the original transform before you return.
   *
   * @param aObject The object to render.
   * @param aGraphics The graphics object to draw to.
   *
   * @return <code>true</code> if the given model element has actually been painted; <code>false</code> otherwise.
   */
  protected abstract boolean paintObject( Object aObject, Graphics aGraphics );

  /**
   * Renders the halo image and draws it on the correct location on the given graphics.
   */
  private void paintHaloImage( Object aObject, Graphics aGraphics, int aX, int aY, int aWidth, int aHeight,
                               boolean aSizeLimited ) {
    double scale;
    // Works on a copy so the scale below does not leak into aGraphics. The copy is disposed in
    // finally.
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      // Determine what device we are drawing on. Make sure halos look OK on hidpi screens too.
      scale = DeviceScale.getScale( aGraphics );
      //render the image
      BufferedImage image = renderHaloImage( aObject, aX, aY, aWidth, aHeight, g, aSizeLimited, scale );

      if ( scale > 1.0 ) {
        g.scale( 1.0 / scale, 1.0 / scale );
      }

      //draw the image
      if ( aSizeLimited ) {
        g.drawImage( image, 0, 0, null );
      } else {
        g.drawImage( image, (int) ( aX * scale ), (int) ( aY * scale ), null );
      }
    } finally {
      g.dispose();
    }
  }

  /**
   * Paints the object, recolours every pixel to the halo colour keeping min(alpha, halo alpha),
   * spreads it with a sliding max filter, then paints the object on top. Returns null if either
   * paint reported nothing painted.
   */
  private BufferedImage renderHaloImage( Object aObject, int aX, int aY, int aWidth, int aHeight,
                                         Graphics aGraphics, boolean aSizeLimited, double aScale ) {
    //Determine image size
    if ( aSizeLimited ) {
      aWidth = fFixedImageSize.width;
      aHeight = fFixedImageSize.height;
    }
    int w = (int) ( aWidth * aScale );
    int h = (int) ( aHeight * aScale );
    //initialize buffer
    if ( fHaloBuffer == null || fHaloBuffer.getWidth() < w || fHaloBuffer.getHeight() < h ) {
      fHaloBuffer = new SizedBufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
    }
    fHaloBuffer.setWidth( w );
    fHaloBuffer.setHeight( h );
    Graphics2D g2d = fHaloBuffer.createGraphics();

    // Clear the buffer to fully transparent
    g2d.setBackground( new Color( 0x00000000, true ) );
    // Required because the reused buffer still holds the previous render. This runs before
    // scaling, so w and h are device pixels.
    g2d.clearRect( 0, 0, w, h );
    g2d.scale( aScale, aScale );
    //Render object without color
    if ( !aSizeLimited ) {
      g2d.translate( -aX, -aY );
    }

    RenderingHints hints = ( (Graphics2D) aGraphics ).getRenderingHints();
    g2d.setRenderingHints( hints );
    g2d.setFont( aGraphics.getFont() );
    boolean painted = paintObject( aObject, g2d );
    g2d.dispose();

    //shift colors
    int transparent = fTransparentHaloColor.getRGB();
    ColorModel colorModel = fHaloBuffer.getColorModel();
    WritableRaster raster = fHaloBuffer.getRaster();
    // getDataElements fills the passed array when it is non-null, so one array serves every pixel.
    Object data = null;
    for ( int y = 0; y < h; y++ ) {
      for ( int x = 0; x < w; x++ ) {
        data = raster.getDataElements( x, y, data );
        int alpha;
        // fTransparentHaloColor has alpha 0, so OR-ing in alpha << 24 yields the halo RGB with
        // this alpha. Example: halo alpha 128 and pixel alpha 255 give 128.
        alpha = Math.min( colorModel.getAlpha( data ), fAlpha );
        int shift = alpha << 24;
        data = colorModel.getDataElements( transparent | shift, data );
        raster.setDataElements( x, y, data );
      }
    }

    //Apply filter
    fHaloBlur.setWindowSize( (int) ( getHaloThickness() * aScale * 2 + 1 ) );
    BufferedImage bi = fHaloBlur.filter( fHaloBuffer, new Rectangle( w, h ) );

    g2d = bi.createGraphics();
    g2d.scale( aScale, aScale );
    if ( !aSizeLimited ) {
      g2d.translate( -aX, -aY );
    }
    g2d.setRenderingHints( hints );
    g2d.setFont( aGraphics.getFont() );
    painted &= paintObject( aObject, g2d );
    g2d.dispose();
    return painted ? bi : null;
  }

  /**
   * Renders the object with its halo into a new image.
   */
  private BufferedImage renderObjectImage( Object aObject, int aX, int aY, int aWidth, int aHeight,
                                           Graphics aGraphics, double aScale ) {
    // The image is in device pixels. The scale and translate below put the bounds origin (aX, aY)
    // at image (0, 0), matching how paintCached draws it back.
    BufferedImage image = new BufferedImage( (int) ( aWidth * aScale ), (int) ( aHeight * aScale ),
                                             BufferedImage.TYPE_INT_ARGB );
    Graphics2D g2d = image.createGraphics();
    g2d.setRenderingHints( ( (Graphics2D) aGraphics ).getRenderingHints() );
    g2d.setFont( aGraphics.getFont() );
    g2d.scale( aScale, aScale );
    g2d.translate( -aX, -aY );
    boolean painted = paintHalo( aObject, g2d, aX, aY, aWidth, aHeight, aScale, false );
    g2d.dispose();
    return painted ? image : null;
  }

  /**
   * The object is painted through fHaloGraphics shifted by (aDx, aDy) and then shifted back,
   * leaving the wrapper at its prepared offset.
   */
  private boolean paintOffset( Object aObject, Graphics aGraphics, int aDx, int aDy ) {
    fHaloGraphics.prepareGraphics( (Graphics2D) aGraphics );

    aGraphics.setColor( fHaloColor );
    fHaloGraphics.translate( aDx, aDy );
    boolean painted = paintObject( aObject, fHaloGraphics );
    fHaloGraphics.translate( -aDx, -aDy );
    return painted;
  }

  /**
   * Draw the object selection shape with the specified halo color and halo thickness. The object selection shape is painted at least once.
   */
  private boolean paintHalo( Object aObject, Graphics aGraphics, int aX, int aY, int aWidth, int aHeight, double aScale,
                             boolean aSizeLimited ) {
    boolean painted = true;
    // Offscreen mode paints the halo colour once into an image and blits that image at each offset
    // instead of calling paintObject per offset.
    if ( fOffscreenHalo && !aSizeLimited ) {
      Graphics2D g2d = ( (Graphics2D) aGraphics );
      if ( fHaloThickness != 0 ) {
        // Make the outline image
        int w = (int) Math.ceil( aWidth * aScale );
        int h = (int) Math.ceil( aHeight * aScale );
        BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
        Graphics2D imageGraphics = image.createGraphics();
        imageGraphics.setRenderingHints( g2d.getRenderingHints() );
        imageGraphics.setFont( aGraphics.getFont() );
        imageGraphics.scale( aScale, aScale );
        imageGraphics.translate( -aX, -aY );
        paintOffset( aObject, imageGraphics, 0, 0 );
        imageGraphics.dispose();
        // Halo the image
        AffineTransform restore = g2d.getTransform();
        try {
          g2d.translate( aX, aY );
          g2d.scale( 1. / aScale, 1. / aScale );
          // Draw the outline image at every offset within the halo thickness
          for ( int dx = -fHaloThickness; dx <= fHaloThickness; dx++ ) {
            for ( int dy = -fHaloThickness; dy <= fHaloThickness; dy++ ) {
              if ( !( dx == 0 && dy == 0 ) ) {
                // The offsets are multiplied by aScale because the graphics is scaled to device
                // pixels here.
                g2d.drawImage( image, (int) ( dx * aScale ), (int) ( dy * aScale ), null );
              }
            }
          }
        } finally {
          g2d.setTransform( restore );
        }
      }
    } else {
      // With thickness 0 only the object itself is painted.
      if ( fHaloThickness != 0 ) {
        for ( int dx = -fHaloThickness; dx <= fHaloThickness; dx++ ) {
          for ( int dy = -fHaloThickness; dy <= fHaloThickness; dy++ ) {
            if ( !( dx == 0 && dy == 0 ) ) {
              painted &= paintOffset( aObject, aGraphics, dx, dy );
            }
          }
        }
      }
    }

    // Paint the object itself
    painted &= paintObject( aObject, aGraphics );
    return painted;
  }

  /**
   * Draw the object selection shape with the specified halo color and halo thickness.
   */
  private void paintStrokeHalo( Object aDomainObject, Graphics aGraphics ) {

    Graphics2D g2d = (Graphics2D) aGraphics;
    // paintObject may change the stroke, colour, background or paint, so all four are saved and
    // restored before the object is painted normally.
    Stroke originalStroke = g2d.getStroke();
    Color originalColor = g2d.getColor();
    Color originalBackground = g2d.getBackground();
    Paint originalPaint = g2d.getPaint();

    //first draw the halo
    g2d.setColor( fHaloColor );
    g2d.setBackground( null );
    fStrokeGraphics.prepareGraphics( g2d );
    fStrokeGraphics.setColor( originalColor );
    fStrokeGraphics.setBackground( originalBackground );
    fStrokeGraphics.setPaint( originalPaint );
    fStrokeGraphics.setHaloColor( fHaloColor );
    fStrokeGraphics.setHaloThickness( fHaloThickness );
    if ( fHaloThickness != 0 ) {
      paintObject( aDomainObject, fStrokeGraphics );
    }
    //restore the state
    g2d.setStroke( originalStroke );
    g2d.setColor( originalColor );
    g2d.setBackground( originalBackground );
    g2d.setPaint( originalPaint );
    //then draw the model element
    fShapeGraphics.prepareGraphics( g2d );
    paintObject( aDomainObject, g2d );
  }

  /**
   * Set size limits applied to painting the object. Outside the size limit, show only a frame the size of the specified size.
   *
   * @param aSizeLimit the maximum size (device pixels) for which we always paint the object.
   * @param aFixedSize the size (device pixels) of the frame that indicates the size of the object.
   */
  public void setSizeLimits( Rectangle aSizeLimit, Rectangle aFixedSize ) {
    fSizeLimit = aSizeLimit;
    fFixedImageSize = aFixedSize;
  }

  /**
   * Cache domain objects hold their own map under fCacheKey. Other objects get a map in
   * fImageCache keyed by the object. A null image is stored like any other.
   */
  protected void cacheImage( Object aDomainObject, CompositeKey aLevel, CompositeKey aMetrics, BufferedImage aImage ) {
    WeakKeyMap<BufferedImage> map;
    if ( aDomainObject instanceof Cache ) {
      //Cache on domain object
      Cache domainObject = (Cache) aDomainObject;
      // The unchecked cast relies on only this painter writing under its private fCacheKey.
      map = (WeakKeyMap<BufferedImage>) domainObject.getCachedObject( fCacheKey );
      if ( map == null ) {
        map = new WeakKeyMap<BufferedImage>();
        domainObject.insertIntoCache( fCacheKey, map );
      }
      map.putWithGuard( aLevel, aMetrics, aImage );
    } else {
      //Cache centrally
      map = fImageCache.get( aDomainObject );
      if ( map == null ) {
        map = new WeakKeyMap<BufferedImage>();
        fImageCache.put( aDomainObject, map );
      }
    }
    map.putWithGuard( aLevel, aMetrics, aImage );
  }

  /**
   * Returns null when the object has no map or no entry for this level and metrics.
   */
  protected BufferedImage getCachedImage( Object aDomainObject, CompositeKey aLevel,
                                          CompositeKey aMetrics ) {
    if ( aDomainObject instanceof Cache ) {
      //Get from domain object
      WeakKeyMap<BufferedImage> map = (WeakKeyMap<BufferedImage>) ( (Cache) aDomainObject )
          .getCachedObject( fCacheKey );
      return map == null ? null : map.getWithGuard( aLevel, aMetrics );
    } else {
      //Get from common cache
      WeakKeyMap<BufferedImage> map = fImageCache.get( aDomainObject );
      return map == null ? null : map.getWithGuard( aLevel, aMetrics );
    }
  }
}
