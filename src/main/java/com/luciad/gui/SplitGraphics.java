/*
 * Routes Java 2D calls to up to three underlying Graphics2D objects, so that one drawing can be
 * split between a fill layer and a line layer while a third graphics only mirrors state and
 * answers queries. State changes such as transforms, clips, fonts, hints and strokes are forwarded
 * to every non-null target. Queries go to the first non-null of the clip, line and fill graphics,
 * and outlines and text always go to the line graphics. Fills, clears and images are numbered by a
 * shared PassCounter, and the caller runs the same drawing twice: startPass(true) before the first
 * run and startPass(false) before the second. In the first run every counted operation goes to the
 * fill graphics, and the number of the last one that is translucent, in XOR mode or not a plain
 * colour is stored. In the second run only the operations after that number go to the line
 * graphics.
 */
package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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

/**
 * A <code>Graphics2D</code> that wraps a fill, a line and a clip <code>Graphics2D</code>. Lines
 * and text are drawn on the line graphics. Fills, clears and images are drawn on the line
 * graphics when they are opaque and the pass counter accepts them, otherwise on the fill
 * graphics. The clip graphics follows the state changes and is queried first.
 */
class SplitGraphics extends Graphics2D {
  /**
   * Used only by PassCounter, to trace each counter step at debug level.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( SplitGraphics.class );

  /**
   * Receives the fills, clears and images that are not routed to the line graphics, plus every
   * state change; when null, those operations are dropped.
   */
  private Graphics2D fillGraphics;
  /**
   * Receives all outlines and text, and the fills and images the pass counter accepts; it only
   * gets the colours, paints, backgrounds and composites that pass the opacity checks.
   */
  private Graphics2D lineGraphics;
  /**
   * Never drawn on; it follows transforms, clips, fonts, strokes and hints so that it can answer
   * state queries first, and its transform is the reference that setTransform uses to shift the
   * fill graphics.
   */
  private Graphics2D clipGraphics;

  /**
   * Overrides the configuration reported by getDeviceConfiguration; null means the primary
   * graphics' own configuration is reported.
   */
  private GraphicsConfiguration deviceConfiguration;

  /**
   * Shared with every graphics made by create, so operations drawn through children are numbered
   * in the same sequence as those drawn through this object.
   */
  private PassCounter passCounter;

  /**
   * These last values set through this object are kept here because the line graphics may not have
   * received them; the routing checks read them, and null counts as opaque or as paint mode.
   */
  private Color color;
  private Color background;
  private Color xorColor;
  private Paint paint;
  private Composite composite;

  /**
   * Leaves all three graphics null, so at least one must be set before any method that goes
   * through getPrimaryGraphics is called.
   */
  public SplitGraphics() {
    this( null, null, null );
  }


  /**
   * The fresh PassCounter has its first-pass flag false and nothing stored until startPass is
   * called, so fills drawn before any startPass are all accepted for the line graphics.
   */
  public SplitGraphics(Graphics2D aFillGraphics, Graphics2D aLineGraphics, Graphics2D aClipGraphics) {
    this( aFillGraphics, aLineGraphics, aClipGraphics, null, new PassCounter() );
  }


  /**
   * Used by create to hand a child the same device configuration and the same pass counter.
   */
  private SplitGraphics(Graphics2D aFillGraphics, Graphics2D aLineGraphics, Graphics2D aClipGraphics,
                        GraphicsConfiguration aGraphicsConfiguration,
                        PassCounter aLineGraphicsCounterSFCT) {
    fillGraphics = aFillGraphics;
    lineGraphics = aLineGraphics;
    clipGraphics = aClipGraphics;
    deviceConfiguration = aGraphicsConfiguration;
    passCounter = aLineGraphicsCounterSFCT;
  }


  /**
   * Replaces the reference without disposing the previous graphics; the caller keeps ownership of
   * it.
   */
  public void setFillGraphics(Graphics2D aFillGraphics) {
    fillGraphics = aFillGraphics;
  }


  public Graphics2D getFillGraphics() {
    return fillGraphics;
  }


  public void setLineGraphics(Graphics2D aLineGraphics) {
    lineGraphics = aLineGraphics;
  }


  public Graphics2D getLineGraphics() {
    return lineGraphics;
  }


  public void setClipGraphics(Graphics2D aClipGraphics) {
    clipGraphics = aClipGraphics;
  }


  public Graphics2D getClipGraphics() {
    return clipGraphics;
  }


  /**
   * A negative type removes the override; otherwise the primary graphics' current configuration is
   * wrapped with the given type, so a primary graphics must already be set. The wrapper is built
   * from the configuration at this moment, and later replacing the graphics does not rebuild it.
   */
  public void setDeviceType(int aDeviceType) {
    deviceConfiguration = (aDeviceType < 0) ? null : new DeviceTypeGraphicsConfiguration(getPrimaryGraphics().getDeviceConfiguration(), aDeviceType);
  }


  public int getDeviceType() {
    // Reads through getDeviceConfiguration, so while an override exists it reports the type passed
    // to setDeviceType.
    return getDeviceConfiguration().getDevice().getType();
  }


  public void startPass(boolean aFirstPass) {
    // Call with true before the first drawing run and with false before the second; the counter
    // restarts at zero each time, while the stored number survives into the second pass.
    passCounter.startPass(aFirstPass);
  }


  public boolean isCounterStored() {
    // True after a first pass in which at least one counted operation could not use the line
    // graphics; false means the second pass accepts every counted operation for the line graphics.
    return passCounter.hasStoredCounter();
  }


  /**
   * @return <code>true</code> if the line graphics supports and accepts filling with the current
   *         <code>Paint</code>.
   */
  private boolean isFillInLineGraphics() {
    // Both the colour and the paint are checked because a caller may have set either one last.
    boolean can_draw_in_line_graphics = isOpaqueColor( color ) &&
                                        isOpaquePaint( paint );
    return acceptDrawing( can_draw_in_line_graphics );
  }


  /**
   * @return <code>true</code> if the line graphics supports and accepts clearing with the current
   *         background <code>Color</code>.
   */
  private boolean isClearInLineGraphics() {
    // Only the background matters, since clearRect fills with the background rather than the
    // paint.
    boolean can_draw_in_line_graphics = isOpaqueColor( background );
    return acceptDrawing( can_draw_in_line_graphics );
  }


  /**
   * @return <code>true</code> if the line graphics supports and accepts drawing the given
   *         <code>BufferedImage</code>.
   */
  private boolean canDrawImageInLine( Image aImage ) {
    // Images that are not BufferedImage instances count as not opaque, because their colour model
    // is not read here.
    boolean can_draw_in_line_graphics = aImage instanceof BufferedImage &&
                                        isOpaqueImage( (BufferedImage) aImage );
    return acceptDrawing( can_draw_in_line_graphics );
  }


  /**
   * @return <code>true</code> if the line graphics supports and accepts drawing the given
   *         <code>RenderedImage</code>.
   */
  private boolean canDrawRenderedImageInLine( RenderedImage aImage ) {
    // Used for drawImage with a BufferedImageOp, where only the source image's colour model is
    // checked.
    boolean can_draw_in_line_graphics = isOpaqueImage( aImage );
    return acceptDrawing( can_draw_in_line_graphics );
  }


  /**
   * Counts this drawing operation and, in the first pass, remembers it if it cannot use the line
   * graphics.
   *
   * @return <code>true</code> only in the second pass, for operations that come after the last
   *         one in the first pass that could not use the line graphics.
   */
  private boolean acceptDrawing( boolean aCanDrawInLineGraphics ) {
    // check whether the line graphics can be used for drawing
    boolean can_draw_in_line_graphics = aCanDrawInLineGraphics &&
                                        isPaintMode( xorColor ) &&
                                        isOpaqueComposite( composite );
    // Incrementing before remembering makes the stored value the 1-based number of the last
    // unsuitable operation. If operations 1 to 5 are counted and only 3 is translucent, the first
    // pass stores 3. The second pass then sends 4 and 5 to the line graphics while 1 to 3 stay on
    // the fill graphics, keeping later drawing above the translucent one.
    passCounter.incrementCounter();
    if ( !can_draw_in_line_graphics ) {
      // Outside the first pass this has no effect, so the second pass decides only from the number
      // stored in the first; this relies on both passes issuing the same sequence of counted
      // operations.
      passCounter.rememberCounter();
    }

    // decide whether to accept this drawing operation
    return passCounter.isCounterAccepted();
  }


  /**
   * @return <code>true</code> if the given <code>Color</code> is <code>null</code>, which means
   *         paint mode.
   */
  private static boolean isPaintMode( Color aXORColor ) {
    return aXORColor == null;
  }


  /**
   * @return <code>true</code> if the given <code>Color</code> is opaque or <code>null</code>.
   */
  private static boolean isOpaqueColor( Color aColor ) {
    // Alpha 255 is the Color maximum, so only fully opaque colours pass.
    return aColor == null || aColor.getAlpha() == 255;
  }


  /**
   * @return <code>true</code> if the given <code>Paint</code> is opaque or <code>null</code>.
   */
  private static boolean isOpaquePaint( Paint aPaint ) {
    // Only a Color paint can be tested for alpha here; every other Paint implementation, gradients
    // included, counts as not opaque.
    return aPaint == null ||
           (aPaint instanceof Color && ((Color) aPaint).getAlpha() == 255);
  }


  /**
   * @return <code>true</code> if the given <code>Composite</code> is opaque or
   * <code>null</code>.
   */
  private static boolean isOpaqueComposite( Composite aComposite ) {
    // Src and SrcOver are accepted by identity; any other AlphaComposite passes only when its
    // extra alpha is exactly 1, whatever its rule, and composites of any other class count as not
    // opaque.
    return aComposite == null ||
           aComposite == AlphaComposite.Src ||
           aComposite == AlphaComposite.SrcOver ||
           (aComposite instanceof AlphaComposite && ((AlphaComposite) aComposite).getAlpha() == 1f);
  }


  /**
   * @return <code>true</code> if the given <code>RenderedImage</code> has its transparency field
   *         set to OPAQUE.
   */
  private static boolean isOpaqueImage( RenderedImage aImage ) {
    // An image whose colour model reports BITMASK or TRANSLUCENT transparency is therefore routed
    // to the fill graphics.
    return aImage.getColorModel().getTransparency() == Transparency.OPAQUE;
  }

  // Inner classes.

  /**
   * Counts the drawing operations of a pass and stores the counter of the first pass.
   */
  private static class PassCounter {

    /**
     * While true, isCounterAccepted returns false and rememberCounter records the counter.
     */
    private boolean firstPass;
    /**
     * Number of counted operations since the last startPass.
     */
    private int counter;
    /**
     * 1-based number of the last operation in the first pass that could not use the line graphics;
     * 0 means there was none.
     */
    private int storedCounter;

    /**
     * Resets the current counter. The stored counter is only reset at the first pass.
     */
    public void startPass( boolean aFirstPass ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "TLcdSplitGraphics (" + (aFirstPass ? "first" : "second") + " pass): reset counter" );
      }
      this.firstPass = aFirstPass;
      counter = 0;
      // The stored number is cleared only at a first pass, so the second pass can compare against
      // it.
      if ( aFirstPass ) {
        storedCounter = 0;
      }
    }


    /**
     * Increments the current counter of this pass with one.
     */
    public void incrementCounter() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "TLcdSplitGraphics (" + (firstPass ? "first" : "second") + " pass): increment counter [" + counter + "]" );
      }
      ++counter;
    }


    /**
     * Stores the current counter at the first pass.
     */
    public void rememberCounter() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "TLcdSplitGraphics (" + (firstPass ? "first" : "second") + " pass): remember counter [" + counter + "]" );
      }
      if ( firstPass ) {
        storedCounter = counter;
      }
    }


    /**
     * @return <code>true</code> if a counter has been stored.
     */
    public boolean hasStoredCounter() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "TLcdSplitGraphics (" + (firstPass ? "first" : "second") + " pass): check counter stored [" + counter + "]" );
      }
      // Counting starts at 1 before anything is remembered, so 0 means no unsuitable operation was
      // recorded.
      return storedCounter > 0;
    }


    /**
     * @return <code>true</code> if this is not the first pass and the current counter is larger
     *         than the stored counter.
     */
    public boolean isCounterAccepted() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "TLcdSplitGraphics (" + (firstPass ? "first" : "second") + " pass): test counter [" + counter + "] against stored counter [" + storedCounter + "] (" + (counter > storedCounter ? "accepted" : "rejected") + ")" );
      }
      // With 0 stored, every operation in a non-first pass is accepted, because the counter is at
      // least 1 once incrementCounter has run.
      return !firstPass && counter > storedCounter;
    }

  }


  @Override
  public Graphics create() {
    // Each child wraps copies of the three graphics but keeps the same device configuration and
    // pass counter. The paint attributes stored in this object are carried over, so the child
    // routes fills the same way as this object.
    SplitGraphics child = new SplitGraphics((fillGraphics != null) ? (Graphics2D) fillGraphics.create() : null,
                      (lineGraphics != null) ? (Graphics2D) lineGraphics.create() : null,
                      (clipGraphics != null) ? (Graphics2D) clipGraphics.create() : null,
                      deviceConfiguration,
                      passCounter
    );
    // Copied after construction because the constructor does not take them; without this the child
    // would treat its paint and composite as opaque until they were set again.
    child.color = color;
    child.background = background;
    child.xorColor = xorColor;
    child.paint = paint;
    child.composite = composite;
    return child;
  }


  @Override
  public Graphics create( int x, int y, int width, int height ) {
    // Graphics.create with bounds calls create() and then translate and clipRect, so the child
    // shares the counter and the offset and clip reach all three of its copies.
    return super.create( x, y, width, height );
  }


  @Override
  public void translate( int x, int y ) {
    // Applied to all three so that queries on the clip graphics see the same coordinate space as
    // the drawing graphics.
    if ( fillGraphics != null ) {
      fillGraphics.translate( x, y );
    }
    if ( lineGraphics != null ) {
      lineGraphics.translate( x, y );
    }
    if ( clipGraphics != null ) {
      clipGraphics.translate( x, y );
    }
  }


  @Override
  public Color getColor() {
    // The stored colour comes first because the line graphics may still hold an older opaque
    // colour and the clip graphics never receives colours.
    return (color != null) ? color : getPrimaryGraphics().getColor();
  }


  @Override
  public void setColor( Color c ) {
    // A translucent colour reaches only the fill graphics; the line graphics keeps whatever colour
    // it last received, and fills made under the translucent colour are counted as unsuitable for
    // it.
    color = c;
    if ( fillGraphics != null ) {
      fillGraphics.setColor( c );
    }
    if ( lineGraphics != null && isOpaqueColor( c ) ) {
      lineGraphics.setColor( c );
    }
  }


  @Override
  public void setPaintMode() {
    // Clearing the stored XOR colour lets acceptDrawing consider the line graphics again.
    xorColor = null;
    if ( fillGraphics != null ) {
      fillGraphics.setPaintMode();
    }
    if ( lineGraphics != null ) {
      lineGraphics.setPaintMode();
    }
  }


  @Override
  public void setXORMode( Color c1 ) {
    // While a colour is stored here, every counted operation is treated as unable to use the line
    // graphics.
    xorColor = c1;
    if ( fillGraphics != null ) {
      fillGraphics.setXORMode( c1 );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setXORMode( c1 );
    }
  }


  @Override
  public Font getFont() {
    return getPrimaryGraphics().getFont();
  }


  @Override
  public void setFont( Font font ) {
    // Sent to all three so that font metrics taken from the primary graphics match the text drawn
    // on the line graphics.
    if ( fillGraphics != null ) {
      fillGraphics.setFont( font );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setFont( font );
    }
    if ( clipGraphics != null ) {
      clipGraphics.setFont( font );
    }
  }


  @Override
  public FontMetrics getFontMetrics() {
    return getPrimaryGraphics().getFontMetrics();
  }


  @Override
  public FontMetrics getFontMetrics( Font f ) {
    return getPrimaryGraphics().getFontMetrics( f );
  }


  @Override
  public Rectangle getClipBounds() {
    return getPrimaryGraphics().getClipBounds();
  }


  @Override
  public void clipRect( int x, int y, int width, int height ) {
    // Applied to all three so that getClip, getClipBounds and hitClip answered by the clip
    // graphics describe the same region as the one drawn into.
    if ( fillGraphics != null ) {
      fillGraphics.clipRect( x, y, width, height );
    }
    if ( lineGraphics != null ) {
      lineGraphics.clipRect( x, y, width, height );
    }
    if ( clipGraphics != null ) {
      clipGraphics.clipRect( x, y, width, height );
    }
  }


  @Override
  public void setClip( int x, int y, int width, int height ) {
    if ( fillGraphics != null ) {
      fillGraphics.setClip( x, y, width, height );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setClip( x, y, width, height );
    }
    if ( clipGraphics != null ) {
      clipGraphics.setClip( x, y, width, height );
    }
  }


  @Override
  public Shape getClip() {
    return getPrimaryGraphics().getClip();
  }


  @Override
  public void setClip( Shape clip ) {
    if ( fillGraphics != null ) {
      fillGraphics.setClip( clip );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setClip( clip );
    }
    if ( clipGraphics != null ) {
      clipGraphics.setClip( clip );
    }
  }


  @Override
  public void copyArea( int x, int y, int width, int height, int dx, int dy ) {
    // The clip graphics is left out because nothing is ever drawn on it.
    if ( fillGraphics != null ) {
      fillGraphics.copyArea( x, y, width, height, dx, dy );
    }
    if ( lineGraphics != null ) {
      lineGraphics.copyArea( x, y, width, height, dx, dy );
    }
  }


  @Override
  public void drawLine( int x1, int y1, int x2, int y2 ) {
    // Outlines bypass the pass counter and go to the line graphics in both passes.
    if ( lineGraphics != null ) {
      lineGraphics.drawLine( x1, y1, x2, y2 );
    }
  }


  @Override
  public void fillRect( int x, int y, int width, int height ) {
    // Each fill counts one operation even when the chosen graphics is null, so both passes number
    // the same operations.
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fillRect( x, y, width, height );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fillRect( x, y, width, height );
      }
    }
  }


  @Override
  public void drawRect( int x, int y, int width, int height ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawRect( x, y, width, height );
    }
  }


  @Override
  public void clearRect( int x, int y, int width, int height ) {
    // Routed by the background colour and counted like a fill.
    if ( isClearInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.clearRect( x, y, width, height );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.clearRect( x, y, width, height );
      }
    }
  }


  @Override
  public void drawRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawRoundRect( x, y, width, height, arcWidth, arcHeight );
    }
  }


  @Override
  public void fillRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fillRoundRect( x, y, width, height, arcWidth, arcHeight );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fillRoundRect( x, y, width, height, arcWidth, arcHeight );
      }
    }
  }


  @Override
  public void draw3DRect( int x, int y, int width, int height, boolean raised ) {
    if ( lineGraphics != null ) {
      lineGraphics.draw3DRect( x, y, width, height, raised );
    }
  }


  @Override
  public void fill3DRect( int x, int y, int width, int height, boolean raised ) {
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fill3DRect( x, y, width, height, raised );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fill3DRect( x, y, width, height, raised );
      }
    }
  }


  @Override
  public void drawOval( int x, int y, int width, int height ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawOval( x, y, width, height );
    }
  }


  @Override
  public void fillOval( int x, int y, int width, int height ) {
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fillOval( x, y, width, height );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fillOval( x, y, width, height );
      }
    }
  }


  @Override
  public void drawArc( int x, int y, int width, int height, int startAngle, int arcAngle ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawArc( x, y, width, height, startAngle, arcAngle );
    }
  }


  @Override
  public void fillArc( int x, int y, int width, int height, int startAngle, int arcAngle ) {
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fillArc( x, y, width, height, startAngle, arcAngle );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fillArc( x, y, width, height, startAngle, arcAngle );
      }
    }
  }


  @Override
  public void drawPolyline( int[] xPoints, int[] yPoints, int nPoints ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawPolyline( xPoints, yPoints, nPoints );
    }
  }


  @Override
  public void drawPolygon( int[] xPoints, int[] yPoints, int nPoints ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawPolygon( xPoints, yPoints, nPoints );
    }
  }


  @Override
  public void drawPolygon( Polygon p ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawPolygon( p );
    }
  }


  @Override
  public void fillPolygon( int[] xPoints, int[] yPoints, int nPoints ) {
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fillPolygon( xPoints, yPoints, nPoints );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fillPolygon( xPoints, yPoints, nPoints );
      }
    }
  }


  @Override
  public void fillPolygon( Polygon p ) {
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fillPolygon( p );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fillPolygon( p );
      }
    }
  }


  @Override
  public void drawString( String str, int x, int y ) {
    if ( lineGraphics != null ) {
      // Text is never counted and is drawn on the line graphics in both passes.
      lineGraphics.drawString( str, x, y );
    }
  }


  @Override
  public void drawString( AttributedCharacterIterator iterator, int x, int y ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawString( iterator, x, y );
    }
  }


  @Override
  public void drawChars( char[] data, int offset, int length, int x, int y ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawChars( data, offset, length, x, y );
    }
  }


  @Override
  public void drawBytes( byte[] data, int offset, int length, int x, int y ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawBytes( data, offset, length, x, y );
    }
  }


  @Override
  public boolean drawImage( Image img, int x, int y, ImageObserver observer ) {
    // When the chosen graphics is null the call returns true, as if the image had been fully
    // drawn.
    return canDrawImageInLine( img ) ?
           lineGraphics == null || lineGraphics.drawImage( img, x, y, observer ) :
           fillGraphics == null || fillGraphics.drawImage( img, x, y, observer );
  }


  @Override
  public boolean drawImage( Image img, int x, int y, int width, int height, ImageObserver observer ) {
    return canDrawImageInLine( img ) ?
           lineGraphics == null || lineGraphics.drawImage( img, x, y, width, height, observer ) :
           fillGraphics == null || fillGraphics.drawImage( img, x, y, width, height, observer );
  }


  @Override
  public boolean drawImage( Image img, int x, int y, Color bgcolor, ImageObserver observer ) {
    return canDrawImageInLine( img ) ?
           lineGraphics == null || lineGraphics.drawImage( img, x, y, bgcolor, observer ) :
           fillGraphics == null || fillGraphics.drawImage( img, x, y, bgcolor, observer );
  }


  @Override
  public boolean drawImage( Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer ) {
    return canDrawImageInLine( img ) ?
           lineGraphics == null || lineGraphics.drawImage( img, x, y, width, height, bgcolor, observer ) :
           fillGraphics == null || fillGraphics.drawImage( img, x, y, width, height, bgcolor, observer );
  }


  @Override
  public boolean drawImage( Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer ) {
    return canDrawImageInLine( img ) ?
           lineGraphics == null || lineGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer ) :
           fillGraphics == null || fillGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer );
  }


  @Override
  public boolean drawImage( Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer ) {
    return canDrawImageInLine( img ) ?
           lineGraphics == null || lineGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer ) :
           fillGraphics == null || fillGraphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer );
  }


  @Override
  public void dispose() {
    // Disposes the wrapped graphics and then drops them, so later drawing calls do nothing;
    // children made by create hold their own copies and must be disposed separately.
    if ( fillGraphics != null ) {
      fillGraphics.dispose();
    }
    if ( lineGraphics != null ) {
      lineGraphics.dispose();
    }
    if ( clipGraphics != null ) {
      clipGraphics.dispose();
    }
    fillGraphics = null;
    lineGraphics = null;
    clipGraphics = null;
  }


  @Override
  public String toString() {
    return getClass().getName() +
           " fillGraphics=[" + fillGraphics + "]," +
           " lineGraphics=[" + lineGraphics + "]," +
           " clipGraphics=[" + clipGraphics + "]";
  }


  @Override
  public Rectangle getClipRect() {
    return getPrimaryGraphics().getClipRect();
  }


  @Override
  public boolean hitClip( int x, int y, int width, int height ) {
    return getPrimaryGraphics().hitClip( x, y, width, height );
  }


  @Override
  public Rectangle getClipBounds( Rectangle r ) {
    return getPrimaryGraphics().getClipBounds( r );
  }


  @Override
  public void draw( Shape s ) {
    if ( lineGraphics != null ) {
      lineGraphics.draw( s );
    }
  }


  @Override
  public boolean drawImage( Image img, AffineTransform xform, ImageObserver obs ) {
    // Uses the same BufferedImage opacity check as the other drawImage variants.
    return canDrawImageInLine( img ) ?
           lineGraphics == null || lineGraphics.drawImage( img, xform, obs ) :
           fillGraphics == null || fillGraphics.drawImage( img, xform, obs );
  }


  @Override
  public void drawImage( BufferedImage img, BufferedImageOp op, int x, int y ) {
    // A BufferedImage is a RenderedImage, so its colour model decides the route; the op's output
    // is not examined.
    if ( canDrawRenderedImageInLine( img ) ) {
      if ( lineGraphics != null ) {
        lineGraphics.drawImage( img, op, x, y );
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.drawImage( img, op, x, y );
      }
    }
  }


  @Override
  public void drawRenderedImage( RenderedImage img, AffineTransform xform ) {
    // Counted as an unsuitable operation, so in the first pass the stored number moves up to it
    // and only later operations can reach the line graphics; the image itself always goes to the
    // fill graphics.
    acceptDrawing( false );
    if ( fillGraphics != null ) {
      fillGraphics.drawRenderedImage( img, xform );
    }
  }


  @Override
  public void drawRenderableImage( RenderableImage img, AffineTransform xform ) {
    // Counted and routed the same way as drawRenderedImage.
    acceptDrawing( false );
    if ( fillGraphics != null ) {
      fillGraphics.drawRenderableImage( img, xform );
    }
  }


  @Override
  public void drawString( String s, float x, float y ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawString( s, x, y );
    }
  }


  @Override
  public void drawString( AttributedCharacterIterator iterator, float x, float y ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawString( iterator, x, y );
    }
  }


  @Override
  public void drawGlyphVector( GlyphVector g, float x, float y ) {
    if ( lineGraphics != null ) {
      lineGraphics.drawGlyphVector( g, x, y );
    }
  }


  @Override
  public void fill( Shape s ) {
    // Routed and counted like the other fills.
    if ( isFillInLineGraphics() ) {
      if ( lineGraphics != null ) {
        lineGraphics.fill(s);
      }
    } else {
      if ( fillGraphics != null ) {
        fillGraphics.fill( s );
      }
    }
  }


  @Override
  public boolean hit( Rectangle rect, Shape s, boolean onStroke ) {
    // Hit testing uses the primary graphics' transform, stroke and clip.
    return getPrimaryGraphics().hit( rect, s, onStroke );
  }


  @Override
  public GraphicsConfiguration getDeviceConfiguration() {
    // Returns the override from setDeviceType when present.
    return (deviceConfiguration != null) ? deviceConfiguration : getPrimaryGraphics().getDeviceConfiguration();

  }


  @Override
  public void setComposite( Composite comp ) {
    // Stored for acceptDrawing; a composite that fails isOpaqueComposite reaches only the fill
    // graphics.
    composite = comp;
    if ( fillGraphics != null ) {
      fillGraphics.setComposite( comp );
    }
    if ( lineGraphics != null && isOpaqueComposite( comp ) ) {
      lineGraphics.setComposite( comp );
    }
  }


  @Override
  public void setPaint( Paint paint ) {
    // Stored for isFillInLineGraphics; a translucent or non-Color paint reaches only the fill
    // graphics.
    this.paint = paint;
    if ( fillGraphics != null ) {
      fillGraphics.setPaint( paint );
    }
    if ( lineGraphics != null && isOpaquePaint( paint ) ) {
      lineGraphics.setPaint( paint );
    }
  }


  @Override
  public void setStroke( Stroke s ) {
    // Sent to all three, since getStroke and hit read the stroke from the primary graphics.
    if ( fillGraphics != null ) {
      fillGraphics.setStroke( s );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setStroke( s );
    }
    if ( clipGraphics != null ) {
      clipGraphics.setStroke( s );
    }
  }


  @Override
  public void setRenderingHint( RenderingHints.Key hintKey, Object hintValue ) {
    // Hints go to all three so getRenderingHint on the primary graphics reflects them.
    if ( fillGraphics != null ) {
      fillGraphics.setRenderingHint( hintKey, hintValue );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setRenderingHint( hintKey, hintValue );
    }
    if ( clipGraphics != null ) {
      clipGraphics.setRenderingHint( hintKey, hintValue );
    }
  }


  @Override
  public Object getRenderingHint( RenderingHints.Key hintKey ) {
    return getPrimaryGraphics().getRenderingHint( hintKey );
  }


  @Override
  public void setRenderingHints( Map hints ) {
    if ( fillGraphics != null ) {
      fillGraphics.setRenderingHints( hints );
    }
    if ( lineGraphics != null ) {
      lineGraphics.setRenderingHints( hints );
    }
    if ( clipGraphics != null ) {
      clipGraphics.setRenderingHints( hints );
    }
  }


  @Override
  public void addRenderingHints( Map hints ) {
    if ( fillGraphics != null ) {
      fillGraphics.addRenderingHints( hints );
    }
    if ( lineGraphics != null ) {
      lineGraphics.addRenderingHints( hints );
    }
    if ( clipGraphics != null ) {
      clipGraphics.addRenderingHints( hints );
    }
  }


  @Override
  public RenderingHints getRenderingHints() {
    return getPrimaryGraphics().getRenderingHints();
  }


  @Override
  public void translate( double tx, double ty ) {
    if ( fillGraphics != null ) {
      fillGraphics.translate( tx, ty );
    }
    if ( lineGraphics != null ) {
      lineGraphics.translate( tx, ty );
    }
    if ( clipGraphics != null ) {
      clipGraphics.translate( tx, ty );
    }
  }


  @Override
  public void rotate( double theta ) {
    // Like every transform change, applied to all three so their coordinate spaces stay aligned.
    if ( fillGraphics != null ) {
      fillGraphics.rotate( theta );
    }
    if ( lineGraphics != null ) {
      lineGraphics.rotate( theta );
    }
    if ( clipGraphics != null ) {
      clipGraphics.rotate( theta );
    }
  }


  @Override
  public void rotate( double theta, double x, double y ) {
    if ( fillGraphics != null ) {
      fillGraphics.rotate( theta, x, y );
    }
    if ( lineGraphics != null ) {
      lineGraphics.rotate( theta, x, y );
    }
    if ( clipGraphics != null ) {
      clipGraphics.rotate( theta, x, y );
    }
  }


  @Override
  public void scale( double sx, double sy ) {
    if ( fillGraphics != null ) {
      fillGraphics.scale( sx, sy );
    }
    if ( lineGraphics != null ) {
      lineGraphics.scale( sx, sy );
    }
    if ( clipGraphics != null ) {
      clipGraphics.scale( sx, sy );
    }
  }


  @Override
  public void shear( double shx, double shy ) {
    if ( fillGraphics != null ) {
      fillGraphics.shear( shx, shy );
    }
    if ( lineGraphics != null ) {
      lineGraphics.shear( shx, shy );
    }
    if ( clipGraphics != null ) {
      clipGraphics.shear( shx, shy );
    }
  }


  @Override
  public void transform( AffineTransform Tx ) {
    if ( fillGraphics != null ) {
      fillGraphics.transform( Tx );
    }
    if ( lineGraphics != null ) {
      lineGraphics.transform( Tx );
    }
    if ( clipGraphics != null ) {
      clipGraphics.transform( Tx );
    }
  }


  @Override
  public void setTransform( AffineTransform Tx ) {
    // The fill graphics may carry an extra transform relative to the clip graphics, and composing
    // fill × inverse(clip) × Tx keeps that offset. With fill at translate(10,0), clip at identity
    // and Tx a scale of 2, the fill graphics ends at translate(10,0) followed by the scale;
    // without a clip graphics it simply takes Tx.
    if ( fillGraphics != null ) {
      AffineTransform t = Tx;
      if ( clipGraphics != null ) {
        try {
          // This reads the clip graphics' old transform, so it must run before the clip graphics
          // receives Tx further down.
          AffineTransform inverse = clipGraphics.getTransform().createInverse();
          t = new AffineTransform( fillGraphics.getTransform() );
          t.concatenate( inverse );
          t.concatenate( Tx );
        } catch ( NoninvertibleTransformException ignore ) {
          // fall back to the given transform
        }
      }
      fillGraphics.setTransform( t );
    }
    if ( lineGraphics != null ) {
      // The line graphics takes Tx as given, so only the fill graphics keeps an offset.
      lineGraphics.setTransform( Tx );
    }
    if ( clipGraphics != null ) {
      clipGraphics.setTransform( Tx );
    }
  }


  @Override
  public AffineTransform getTransform() {
    // With a clip graphics present this is the last transform given to setTransform, not the fill
    // graphics' shifted one.
    return getPrimaryGraphics().getTransform();
  }


  @Override
  public Paint getPaint() {
    // The stored paint comes first because a translucent paint never reaches the line graphics.
    return (paint != null) ? paint : getPrimaryGraphics().getPaint();
  }


  @Override
  public Composite getComposite() {
    return (composite != null) ? composite : getPrimaryGraphics().getComposite();
  }


  @Override
  public void setBackground( Color color ) {
    // Stored for isClearInLineGraphics; a translucent background reaches only the fill graphics.
    background = color;
    if ( fillGraphics != null ) {
      fillGraphics.setBackground( color );
    }
    if ( lineGraphics != null && isOpaqueColor( color ) ) {
      lineGraphics.setBackground( color );
    }
  }


  @Override
  public Color getBackground() {
    return (background != null) ? background : getPrimaryGraphics().getBackground();
  }


  @Override
  public Stroke getStroke() {
    return getPrimaryGraphics().getStroke();
  }


  @Override
  public void clip( Shape s ) {
    // Applied to all three so the clip graphics keeps the same clip region as the drawing
    // graphics.
    if ( fillGraphics != null ) {
      fillGraphics.clip( s );
    }
    if ( lineGraphics != null ) {
      lineGraphics.clip( s );
    }
    if ( clipGraphics != null ) {
      clipGraphics.clip( s );
    }
  }


  @Override
  public FontRenderContext getFontRenderContext() {
    return getPrimaryGraphics().getFontRenderContext();
  }


  private Graphics2D getPrimaryGraphics() {
    // Prefers the clip graphics, then the line graphics, then the fill graphics, and returns null
    // when all three are null.
    return clipGraphics != null ?
           clipGraphics :
           lineGraphics != null ? lineGraphics : fillGraphics;
  }
}
