package com.luciad.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

class SplitGraphics
    extends Graphics2D {

  static final Logger log = LoggerFactory.getLogger(SplitGraphics.class);

  private Graphics2D fillGraphics;
  private Graphics2D lineGraphics;
  private Graphics2D clipGraphics;
  private GraphicsConfiguration deviceConfiguration;
  private PassCounter passCounter;

  // The draw attributes overriden by the above graphics
  private Color color;
  private Color background;
  private Color xorColor;
  private Paint paint;
  private Composite composite;

  /**
   * Constructs a new <code>SplitGraphics</code> with all the subgraphics set to null.
   */
  public SplitGraphics() {
    this( null, null, null);
  }

  /**
   * Constructs a new <code>SplitGraphics</code> containing the specified graphics.
   *
   * @param aFillGraphics  the <code>Graphics2D</code> used to draw filled shapes.
   * @param aLineGraphics  the <code>Graphics2D</code> used to draw outlined shapes.
   * @param aClipGraphics  the <code>Graphics2D</code> used to draw clipped shapes.
   */
  public SplitGraphics( Graphics2D aFillGraphics, Graphics2D aLineGraphics, Graphics2D aClipGraphics ) {
    this( aFillGraphics, aLineGraphics, aClipGraphics, null, new PassCounter() );
  }

  private SplitGraphics( Graphics2D aFillGraphics, Graphics2D aLineGraphics, Graphics2D aClipGraphics, GraphicsConfiguration aDeviceConfiguration, PassCounter aStrokeControl ) {
    fillGraphics = aFillGraphics;
    lineGraphics = aLineGraphics;
    clipGraphics = aClipGraphics;
    deviceConfiguration = aDeviceConfiguration;
    passCounter = aStrokeControl;
  }

  /**
   * Sets the <code>Graphics2D</code> used for drawing filled shapes.
   */
  public void setFillGraphics( Graphics2D aFillGraphics ) {
    fillGraphics = aFillGraphics;
  }

  /**
   * Returns the <code>Graphics2D</code> used for drawing filled shapes.
   */
  public Graphics2D getFillGraphics() {
    return fillGraphics;
  }

  /**
   * Sets the <code>Graphics2D</code> used for drawing outlined shapes.
   */
  public void setLineGraphics( Graphics2D aLineGraphics ) {
    lineGraphics = aLineGraphics;
  }

  /**
   * Returns the <code>Graphics2D</code> used for drawing outlined shapes.
   */
  public Graphics2D getLineGraphics() {
    return lineGraphics;
  }

  /**
   * Sets the <code>Graphics2D</code> used for drawing clipped shapes.
   */
  public void setClipGraphics( Graphics2D aClipGraphics ) {
    clipGraphics = aClipGraphics;
  }

  /**
   * Returns the <code>Graphics2D</code> used for drawing clipped shapes.
   */
  public Graphics2D getClipGraphics() {
    return clipGraphics;
  }

  /**
   * Sets device for this <code>TLcdSplitGraphics</code>.
   *
   * @param aDeviceIndex the <code>index</code> of the device
   */
  public void setDeviceIndex( int aDeviceIndex ) {
    // A negative index clears the override, so getDeviceConfiguration falls back to the primary
    // graphics' configuration.
    deviceConfiguration = aDeviceIndex < 0 ?
            null : new DeviceConfiguration( getPrimaryGraphics().getDeviceConfiguration(), aDeviceIndex );
  }

  /**
   * Returns the type of the device of the current device configuration.
   * @return The type of the current device.
   */
  public int getDeviceType() {
    return getDeviceConfiguration().getDevice().getType();
  }

  /**
   * Enables or disables first pass mode.
   *
   * @param aFirstPass <code>true</code> enables first pass mode,
   *                   <code>false</code> disables first pass mode.
   */
  public void setFirstPass( boolean aFirstPass ) {
    // Calling this with true starts a fresh count that draws will be compared against. Calling it
    // with false replays that count, and it must be followed by the same sequence of draw calls.
    passCounter.startPass( aFirstPass );
  }

  /**
   * Returns <code>true</code> if a counter is present,
   * <code>false</code> if not.
   *
   * @return <code>true</code> if a counter is present,
   *         <code>false</code> if not.
   */
  public boolean hasStoredCount() {
    return passCounter.hasStoredCount();
  }

  /**
   * Returns <code>true</code> if drawing operations involving a fill color should be blocked entirely.
   *
   * @return <code>true</code> if drawing operations involving a fill color should be blocked entirely.
   *         <code>false</code> otherwise.
   */
  private boolean isOpaqueFill() {
    // A fill counts as blocked only when both the color and the paint are fully opaque. A null
    // color or paint counts as opaque.
    return countDraw( isOpaqueColor( color ) && isOpaquePaint( paint ) );
  }

  /**
   * Returns <code>true</code> if drawing operations involving a background color should be blocked entirely.
   *
   * @return <code>true</code> if drawing operations involving a background color should be blocked entirely.
   *         <code>false</code> otherwise.
   */
  private boolean isOpaqueBackground() {
    return countDraw( isOpaqueColor( background ) );
  }

  /**
   * Returns <code>true</code> if drawing operations involving an image should be blocked entirely.
   *
   * @param aImage an image.
   *
   * @return <code>true</code> if drawing operations involving an image should be blocked entirely.
   *         <code>false</code> otherwise.
   */
  private boolean isOpaqueImage( Image aImage ) {
    // Only a BufferedImage with an OPAQUE color model can count as blocked. Any other Image type
    // is never treated as opaque.
    return countDraw( aImage instanceof BufferedImage && isOpaqueModel( ( (BufferedImage) aImage ) ) );
  }

  /**
   * Returns <code>true</code> if drawing operations involving a rendered image should be blocked entirely.
   *
   * @param aRenderedImage a rendered image.
   *
   * @return <code>true</code> if drawing operations involving a rendered image should be blocked entirely.
   *         <code>false</code> otherwise.
   */
  private boolean isOpaqueRendered( RenderedImage aRenderedImage ) {
    return countDraw( isOpaqueModel( aRenderedImage ) );
  }

  /**
   * Updates the draw count based on the given blocking condition.
   * The current draw operation counts as a draw for stroke if the blocking condition is satisfied and if no appearance
   * stroke attributes (XOR color or composite) will change its appearance for a second pass.
   *
   * @param aBlock indicates whether the current draw is blocked or not for stroke.
   *
   * @return <code>true</code> if the draw count exceeds the already draw count from the previous pass.
   *         <code>false</code> otherwise.
   */
  private boolean countDraw( boolean aBlock ) {
    // The stroke is unchanged only when the draw is blocked and neither an XOR color nor a
    // non-opaque composite is set. Any other draw stores its count during the first pass, so the
    // second pass does not reroute it or anything drawn before it.
    boolean isStrokeUnchanged = aBlock && isNullColor( xorColor ) && isOpaqueComposite( composite );
    // The counter is incremented before it is stored so that the stored value names this draw.
    // Every routed draw must call this method exactly once in the same order in both passes, or
    // the counts stop matching.
    passCounter.incrementCounter();
    if ( !isStrokeUnchanged ) {
      passCounter.storeCounter();
    }
    // A true result sends the draw to the line graphics, while false sends it to the fill
    // graphics. During the first pass the result is always false.
    return passCounter.testCounter();
  }

  /**
   * Returns <code>true</code> if the given color will have the same appearance for a second pass,
   * <code>false</code> if not.
   *
   * @param aColor a draw color.
   *
   * @return <code>true</code> if the given color will have the same appearance for a second pass,
   *         <code>false</code> if not.
   */
  private static boolean isNullColor( Color aColor ) {
    return aColor == null;
  }

  /**
   * Returns <code>true</code> if the given color is completely opaque.
   *
   * @param aColor a draw color.
   *
   * @return <code>true</code> if the given color is completely opaque.
   *         <code>false</code> otherwise.
   */
  private static boolean isOpaqueColor( Color aColor ) {
    return aColor == null || aColor.getAlpha() == 255;
  }

  /**
   * Returns <code>true</code> if the given paint is completely opaque.
   *
   * @param aPaint a paint.
   *
   * @return <code>true</code> if the given paint is completely opaque.
   *         <code>false</code> otherwise.
   */
  private static boolean isOpaquePaint( Paint aPaint ) {
    return aPaint == null || aPaint instanceof Color && ( (Color) aPaint ).getAlpha() == 255;
  }

  /**
   * Returns <code>true</code> if the given composite is either completely opaque,
   * or overrides the existing appearance.
   *
   * @param aComposite a composite.
   *
   * @return <code>true</code> if the given composite is either completely opaque,
   *         or overrides the existing appearance.
   *         <code>false</code> otherwise.
   */
  private static boolean isOpaqueComposite( Composite aComposite ) {
    return aComposite == null ||
           aComposite == AlphaComposite.Src ||
           aComposite == AlphaComposite.SrcOver ||
           aComposite instanceof AlphaComposite && ( (AlphaComposite) aComposite ).getAlpha() == 1.0f;
  }

  /**
   * Returns <code>true</code> if the given rendered image is completely opaque.
   *
   * @param aRenderedImage a rendered image.
   *
   * @return <code>true</code> if the given rendered image is completely opaque.
   *         <code>false</code> otherwise.
   */
  private static boolean isOpaqueModel( RenderedImage aRenderedImage ) {
    return aRenderedImage.getColorModel().getTransparency() == Transparency.OPAQUE;
  }

  public Graphics create() {
    // The copy shares this graphics' passCounter, so draws through the copy advance the same
    // count. The copy carries over the color, background, XOR color, paint and composite tracked
    // here.
    SplitGraphics copy = new SplitGraphics( fillGraphics  != null ? (Graphics2D) fillGraphics.create() : null,
                              lineGraphics  != null ? (Graphics2D) lineGraphics.create() : null,
                              clipGraphics  != null ? (Graphics2D) clipGraphics.create() : null,
                              deviceConfiguration, passCounter );
    copy.color = color;
    copy.background = background;
    copy.xorColor = xorColor;
    copy.paint = paint;
    copy.composite = composite;
    return copy;
  }

  public Graphics create( int x, int y, int width, int height ) {
    // This call goes through the superclass, which is expected to use create() followed by
    // translate and clipRect on the copy.
    return super.create( x, y, width, height );
  }

  public void translate( int x, int y ) {
    if ( fillGraphics  != null ) {
      fillGraphics.translate( x, y );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.translate( x, y );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.translate( x, y );
    }
  }

  public Color getColor() {
    return ( color != null ) ? color : getPrimaryGraphics().getColor();
  }

  public void setColor( Color c ) {
    color = c;
    if ( fillGraphics  != null ) {
      fillGraphics.setColor( c );
    }
    // A translucent color reaches only the fill graphics. The line graphics keeps its previous
    // color, so lines drawn there never pick up partial alpha.
    if ( lineGraphics  != null && isOpaqueColor( c ) ) {
      lineGraphics.setColor( c );
    }
  }

  public void setPaintMode() {
    xorColor = null;
    if ( fillGraphics != null ) {
      fillGraphics.setPaintMode();
    }
    if ( lineGraphics != null ) {
      lineGraphics.setPaintMode();
    }
  }

  public void setXORMode( Color c1 ) {
    // A non-null XOR color makes countDraw store every draw from here on. As a result, XOR drawing
    // is never moved to the line graphics in the second pass.
    xorColor = c1;
    if ( fillGraphics != null ) {
      fillGraphics.setXORMode( c1 );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setXORMode( c1 );
    }
  }

  public Font getFont() {
    return getPrimaryGraphics().getFont();
  }

  public void setFont( Font f ) {
    if ( fillGraphics  != null ) {
      fillGraphics.setFont( f );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.setFont( f );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.setFont( f );
    }
  }

  public FontMetrics getFontMetrics() {
    return getPrimaryGraphics().getFontMetrics();
  }

  public FontMetrics getFontMetrics( Font f ) {
    return getPrimaryGraphics().getFontMetrics( f );
  }

  public Rectangle getClipBounds() {
    return getPrimaryGraphics().getClipBounds();
  }

  public void clipRect( int x, int y, int width, int height ) {
    if ( fillGraphics  != null ) {
      fillGraphics.clipRect( x, y, width, height );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.clipRect( x, y, width, height );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.clipRect( x, y, width, height );
    }
  }

  public void setClip( int x, int y, int width, int height ) {
    if ( fillGraphics  != null ) {
      fillGraphics.setClip( x, y, width, height );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.setClip( x, y, width, height );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.setClip( x, y, width, height );
    }
  }

  public Shape getClip() {
    return getPrimaryGraphics().getClip();
  }

  public void setClip( Shape clip ) {
    if ( fillGraphics  != null ) {
      fillGraphics.setClip( clip );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.setClip( clip );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.setClip( clip );
    }
  }

  /**
   * The clip graphics is not asked to copy the area, and it receives no draws either.
   */
  public void copyArea( int x, int y, int width, int height, int dx, int dy ) {
    if ( fillGraphics  != null ) {
      fillGraphics.copyArea( x, y, width, height, dx, dy );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.copyArea( x, y, width, height, dx, dy );
    }
  }

  /**
   * Outlines, text and glyphs always go to the line graphics and are never counted.
   */
  public void drawLine( int x1, int y1, int x2, int y2 ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawLine( x1, y1, x2, y2 );
    }
  }

  public void fillRect( int x, int y, int width, int height ) {
    // In the second pass, opaque fills made after the last stored draw go to the line graphics.
    // Everything else goes to the fill graphics.
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fillRect( x, y, width, height );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fillRect( x, y, width, height );
      }
    }
  }

  public void drawRect( int x, int y, int width, int height ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawRect( x, y, width, height );
    }
  }

  public void clearRect( int x, int y, int width, int height ) {
    // The same routing as for fills applies here, but the decision is based on the background
    // color alone.
    if ( isOpaqueBackground() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.clearRect( x, y, width, height );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.clearRect( x, y, width, height );
      }
    }
  }

  public void drawRoundRect( int x, int y, int width, int height,
                             int arcWidth, int arcHeight ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawRoundRect( x, y, width, height, arcWidth, arcHeight );
    }
  }

  public void fillRoundRect( int x, int y, int width, int height,
                             int arcWidth, int arcHeight ) {
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fillRoundRect( x, y, width, height, arcWidth, arcHeight );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fillRoundRect( x, y, width, height, arcWidth, arcHeight );
      }
    }
  }

  public void draw3DRect( int x, int y, int width, int height, boolean raised ) {
    if ( lineGraphics  != null ) {
      lineGraphics.draw3DRect( x, y, width, height, raised );
    }
  }

  public void fill3DRect( int x, int y, int width, int height, boolean raised ) {
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fill3DRect( x, y, width, height, raised );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fill3DRect( x, y, width, height, raised );
      }
    }
  }

  public void drawOval( int x, int y, int width, int height ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawOval( x, y, width, height );
    }
  }

  public void fillOval( int x, int y, int width, int height ) {
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fillOval( x, y, width, height );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fillOval( x, y, width, height );
      }
    }
  }

  public void drawArc( int x, int y, int width, int height,
                       int startAngle, int arcAngle ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawArc( x, y, width, height, startAngle, arcAngle );
    }
  }

  public void fillArc( int x, int y, int width, int height,
                       int startAngle, int arcAngle ) {
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fillArc( x, y, width, height, startAngle, arcAngle );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fillArc( x, y, width, height, startAngle, arcAngle );
      }
    }
  }

  public void drawPolyline( int xPoints[], int yPoints[], int nPoints ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawPolyline( xPoints, yPoints, nPoints );
    }
  }

  public void drawPolygon( int xPoints[], int yPoints[], int nPoints ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawPolygon( xPoints, yPoints, nPoints );
    }
  }

  public void drawPolygon( Polygon p ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawPolygon( p );
    }
  }

  public void fillPolygon( int xPoints[], int yPoints[], int nPoints ) {
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fillPolygon( xPoints, yPoints, nPoints );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fillPolygon( xPoints, yPoints, nPoints );
      }
    }
  }

  public void fillPolygon( Polygon p ) {
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fillPolygon( p );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fillPolygon( p );
      }
    }
  }

  public void drawString( String str, int x, int y ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawString( str, x, y );
    }
  }

  public void drawString( AttributedCharacterIterator iterator, int x, int y ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawString( iterator, x, y );
    }
  }

  public void drawChars( char data[], int offset, int length, int x, int y ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawChars( data, offset, length, x, y );
    }
  }

  public void drawBytes( byte data[], int offset, int length, int x, int y ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawBytes( data, offset, length, x, y );
    }
  }

  public boolean drawImage( Image img, int x, int y,
                            ImageObserver observer ) {
    // A null target graphics reports the image as completely drawn, so the caller does not wait on
    // the observer.
    return isOpaqueImage( img ) ?
            lineGraphics == null || lineGraphics.drawImage( img, x, y, observer ) :
            fillGraphics == null || fillGraphics.drawImage( img, x, y, observer );
  }

  public boolean drawImage( Image img, int x, int y,
                            int width, int height,
                            ImageObserver observer ) {
    return isOpaqueImage( img ) ?
            lineGraphics == null || lineGraphics.drawImage( img, x, y, width, height, observer ) :
            fillGraphics == null || fillGraphics.drawImage( img, x, y, width, height, observer );
  }

  public boolean drawImage( Image img, int x, int y,
                            Color bgcolor,
                            ImageObserver observer ) {
    return isOpaqueImage( img ) ?
            lineGraphics == null || lineGraphics.drawImage( img, x, y, bgcolor, observer ) :
            fillGraphics == null || fillGraphics.drawImage( img, x, y, bgcolor, observer );
  }

  public boolean drawImage( Image img, int x, int y,
                            int width, int height,
                            Color bgcolor,
                            ImageObserver observer ) {
    return isOpaqueImage( img ) ?
            lineGraphics == null || lineGraphics.drawImage( img, x, y, width, height, bgcolor, observer ) :
            fillGraphics == null || fillGraphics.drawImage( img, x, y, width, height, bgcolor, observer );
  }

  public boolean drawImage( Image img,
                            int dx1, int dy1, int dx2, int dy2,
                            int sx1, int sy1, int sx2, int sy2,
                            ImageObserver observer ) {
    return isOpaqueImage( img ) ?
            lineGraphics == null || lineGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer ) :
            fillGraphics == null || fillGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer );
  }

  public boolean drawImage( Image img,
                            int dx1, int dy1, int dx2, int dy2,
                            int sx1, int sy1, int sx2, int sy2,
                            Color bgcolor,
                            ImageObserver observer ) {
    return isOpaqueImage( img ) ?
            lineGraphics == null || lineGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer ) :
            fillGraphics == null || fillGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer );
  }

  public void dispose() {
    if ( fillGraphics  != null ) {
      fillGraphics.dispose();
    }
    if ( lineGraphics  != null ) {
      lineGraphics.dispose();
    }
    if ( clipGraphics  != null ) {
      clipGraphics.dispose();
    }
    // The fields are set to null so that later calls on this object skip the disposed graphics.
    fillGraphics = null;
    lineGraphics = null;
    clipGraphics = null;
  }

  public String toString() {
    return getClass().getName() + " fillGraphics=" + "["  + fillGraphics  + "]" +
                               ", lineGraphics=" + "["  + lineGraphics  + "]" +
                               ", clipGraphics=" + "["  + clipGraphics  + "]";
  }

  public Rectangle getClipRect() {
    return getPrimaryGraphics().getClipRect();
  }

  public boolean hitClip( int x, int y, int width, int height ) {
    return getPrimaryGraphics().hitClip( x, y, width, height );
  }

  public Rectangle getClipBounds( Rectangle r ) {
    return getPrimaryGraphics().getClipBounds( r );
  }

  public void draw( Shape s ) {
    if ( lineGraphics  != null ) {
      lineGraphics.draw( s );
    }
  }

  public boolean drawImage( Image img, AffineTransform xform,
                            ImageObserver obs ) {
    return isOpaqueImage( img ) ?
            lineGraphics == null || lineGraphics.drawImage( img, xform, obs ) :
            fillGraphics == null || fillGraphics.drawImage( img, xform, obs );
  }

  public void drawImage( BufferedImage img, BufferedImageOp op, int x, int y ) {
    if ( isOpaqueRendered( img ) ) {
      if ( lineGraphics  != null ) {
        lineGraphics.drawImage( img, op, x, y );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.drawImage( img, op, x, y );
      }
    }
  }

  public void drawRenderedImage( RenderedImage img, AffineTransform xform ) {
    // This method still calls countDraw so the pass counts stay aligned. Because the argument is
    // false, the first pass stores this position and the image always goes to the fill graphics.
    countDraw( false );
    if ( fillGraphics  != null ) {
      fillGraphics.drawRenderedImage( img, xform );
    }
  }

  public void drawRenderableImage( RenderableImage img,
                                   AffineTransform xform ) {
    // This method counts the draw the same way as drawRenderedImage so both passes see the same
    // sequence of draws.
    countDraw( false );
    if ( fillGraphics  != null ) {
      fillGraphics.drawRenderableImage( img, xform );
    }
  }

  public void drawString( String str, float x, float y ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawString( str, x, y );
    }
  }

  public void drawString( AttributedCharacterIterator iterator,
                          float x, float y ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawString( iterator, x, y );
    }
  }

  public void drawGlyphVector( GlyphVector g, float x, float y ) {
    if ( lineGraphics  != null ) {
      lineGraphics.drawGlyphVector( g, x, y );
    }
  }

  public void fill( Shape s ) {
    if ( isOpaqueFill() ) {
      if ( lineGraphics  != null ) {
        lineGraphics.fill( s );
      }
    }
    else {
      if ( fillGraphics  != null ) {
        fillGraphics.fill( s );
      }
    }
  }

  public boolean hit( Rectangle rect, Shape s, boolean onStroke ) {
    return getPrimaryGraphics().hit( rect, s, onStroke );
  }

  public GraphicsConfiguration getDeviceConfiguration() {
    return deviceConfiguration != null ?
            deviceConfiguration :
            getPrimaryGraphics().getDeviceConfiguration();
  }

  public void setComposite( Composite comp ) {
    composite = comp;
    if ( fillGraphics  != null ) {
      fillGraphics.setComposite( comp );
    }
    // A non-opaque composite reaches only the fill graphics, and the line graphics keeps its
    // previous composite.
    if ( lineGraphics  != null && isOpaqueComposite( comp ) ) {
      lineGraphics.setComposite( comp );
    }
  }

  public void setPaint( Paint paint ) {
    this.paint = paint;
    if ( fillGraphics != null ) {
      fillGraphics.setPaint( paint );
    }
    // Only a null paint or an opaque Color reaches the line graphics. Gradients and textures stay
    // on the fill graphics.
    if ( lineGraphics != null && isOpaquePaint( paint ) ) {
      lineGraphics.setPaint( paint );
    }
  }

  public void setStroke( Stroke s ) {
    if ( fillGraphics  != null ) {
      fillGraphics.setStroke( s );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.setStroke( s );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.setStroke( s );
    }
  }

  public void setRenderingHint( RenderingHints.Key hintKey, Object hintValue ) {
    if ( fillGraphics  != null ) {
      fillGraphics.setRenderingHint( hintKey, hintValue );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.setRenderingHint( hintKey, hintValue );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.setRenderingHint( hintKey, hintValue );
    }
  }

  public Object getRenderingHint( RenderingHints.Key hintKey ) {
    return getPrimaryGraphics().getRenderingHint( hintKey );
  }

  public void setRenderingHints( Map hints ) {
    if ( fillGraphics  != null ) {
      fillGraphics.setRenderingHints( hints );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.setRenderingHints( hints );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.setRenderingHints( hints );
    }
  }

  public void addRenderingHints( Map hints ) {
    if ( fillGraphics  != null ) {
      fillGraphics.addRenderingHints( hints );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.addRenderingHints( hints );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.addRenderingHints( hints );
    }
  }

  public RenderingHints getRenderingHints() {
    return getPrimaryGraphics().getRenderingHints();
  }

  public void translate( double tx, double ty ) {
    if ( fillGraphics  != null ) {
      fillGraphics.translate( tx, ty );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.translate( tx, ty );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.translate( tx, ty );
    }
  }

  public void rotate( double theta ) {
    if ( fillGraphics  != null ) {
      fillGraphics.rotate( theta );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.rotate( theta );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.rotate( theta );
    }
  }

  public void rotate( double theta, double x, double y ) {
    if ( fillGraphics  != null ) {
      fillGraphics.rotate( theta, x, y );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.rotate( theta, x, y );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.rotate( theta, x, y );
    }
  }

  public void scale( double sx, double sy ) {
    if ( fillGraphics  != null ) {
      fillGraphics.scale( sx, sy );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.scale( sx, sy );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.scale( sx, sy );
    }
  }

  public void shear( double shx, double shy ) {
    if ( fillGraphics  != null ) {
      fillGraphics.shear( shx, shy );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.shear( shx, shy );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.shear( shx, shy );
    }
  }

  public void transform( AffineTransform tx ) {
    if ( fillGraphics  != null ) {
      fillGraphics.transform( tx );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.transform( tx );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.transform( tx );
    }
  }

  public void setTransform( AffineTransform tx ) {
    if ( fillGraphics  != null ) {
      // Apply the new transform relative to the fill graphics' current transform,
      // undoing the transform currently installed on the clip graphics.
      AffineTransform atx = tx;
      if (clipGraphics != null) {
        try {
          // The fill transform becomes fill times the inverse of the clip transform times tx. This
          // keeps any offset the fill graphics has relative to the clip graphics. For example,
          // with clip set to translate(10,0) and fill set to translate(15,0), setting
          // translate(0,5) gives fill translate(5,0) times translate(0,5).
          AffineTransform deviceToClip = clipGraphics.getTransform().createInverse();
          atx = new AffineTransform( fillGraphics.getTransform() );
          atx.concatenate( deviceToClip );
          atx.concatenate( tx );
        } catch (NoninvertibleTransformException e) {
          // Fall back to the given transform.
        }
      }
      // If there is no clip graphics, or its transform cannot be inverted, the fill graphics
      // receives tx unchanged.
      fillGraphics.setTransform( atx );
    }
    if ( lineGraphics  != null ) {
      // The line and clip graphics always take tx exactly as given.
      lineGraphics.setTransform( tx );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.setTransform( tx );
    }
  }

  public AffineTransform getTransform() {
    return getPrimaryGraphics().getTransform();
  }

  public Paint getPaint() {
    return ( paint != null ) ? paint : getPrimaryGraphics().getPaint();
  }

  public Composite getComposite() {
    return ( composite != null ) ? composite : getPrimaryGraphics().getComposite();
  }

  public void setBackground( Color color ) {
    background = color;
    if ( fillGraphics  != null ) {
      fillGraphics.setBackground( color );
    }
    // A translucent background reaches only the fill graphics, which matches how clearRect routes
    // its work.
    if ( lineGraphics  != null && isOpaqueColor( color ) ) {
      lineGraphics.setBackground( color );
    }
  }

  public Color getBackground() {
    return ( background != null ) ? background : getPrimaryGraphics().getBackground();
  }

  public Stroke getStroke() {
    return getPrimaryGraphics().getStroke();
  }

  public void clip( Shape s ) {
    if ( fillGraphics  != null ) {
      fillGraphics.clip( s );
    }
    if ( lineGraphics  != null ) {
      lineGraphics.clip( s );
    }
    if ( clipGraphics  != null ) {
      clipGraphics.clip( s );
    }
  }

  public FontRenderContext getFontRenderContext() {
    return getPrimaryGraphics().getFontRenderContext();
  }

  // Implementation helper methods

  private Graphics2D getPrimaryGraphics() {
    // Getters read from the clip graphics first, then the line graphics, then the fill graphics.
    // If all three are null, every getter that uses this method throws a NullPointerException.
    return clipGraphics != null ? clipGraphics
                                : lineGraphics != null ? lineGraphics
                                                       : fillGraphics;
  }

}
