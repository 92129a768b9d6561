package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>Line style that uses a stroke to paint lines.</p>
 * <p>The line is defined using a list of {@link Glyph glyphs}: rectangles, text, icons, shapes, ...</p>
 * <p>The modulating color can be configured for each glyph separately.</p>
 */
public class TLspStrokedLineStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * Glyph that can be used to define line styles.
   */
  public static class Glyph {
    /**
     * Width and height are the pattern footprint in pixels; for image-backed glyphs they always
     * match the image size, while rect and space glyphs carry no image.
     */
    private int width;
    private int height;
    private Color modulationColor;
    private BufferedImage image;

    /**
     * Fully transparent black, used as the background when the text image is painted, so pixels
     * outside the text and halo stay see-through.
     */
    private static Color TRANSPARENT = new Color(0, 0, 0, 0);

    // for shape rendering
    private Shape shape;
    private Color color;

    // for text rendering
    private String text;
    private Font font;

    // for icon rendering
    private ILcdIcon icon;

    // For halo
    private Color haloColor;
    private int haloThickness;

    /**
     * Creates a glyph of the specified dimensions and modulation color.
     *
     * @param aWidth  The width of the glyph.
     * @param aHeight The height of the glyph.
     * @param aModulationColor The modulation color of the glyph or null.
     */
    Glyph( int aWidth, int aHeight, Color aModulationColor ) {
      this.width = aWidth;
      this.height = aHeight;
      this.modulationColor = aModulationColor;
    }

    /**
     * Creates a glyph from the given image. These glyphs are drawn with a white color.
     *
     * @param aImage The image to use. May not be null.
     */
    Glyph( BufferedImage aImage ) {
      // The size is taken from the image, and white modulation leaves the image colors unchanged
      // when it is tinted. A null image fails here with a NullPointerException.
      this( aImage.getWidth(), aImage.getHeight(), Color.white );
      this.image = aImage;
    }

    /**
     * Creates a glyph from the given icon. The glyph will use the width and height of the icon.
     *
     * @param aIcon The icon to use in this glyph.
     */
    Glyph( ILcdIcon aIcon ) {
      initIcon( aIcon );
    }

    private void initIcon( ILcdIcon aIcon ) {
      icon = aIcon;
      // The icon is rasterized once at construction, so later changes to the icon's state do not
      // reach this cached image. paintGlyph still draws the live icon.
      image = renderIcon( aIcon );
      this.width = aIcon.getIconWidth();
      this.height = aIcon.getIconHeight();
      this.modulationColor = Color.white;
    }

    /**
     * Creates a glyph of the specified width and no height. This is useful for drawing spaces in between glyphs.
     *
     * @param aWidth The width of the space glyph.
     */
    Glyph( int aWidth ) {
      this( aWidth, 0, null );
    }

    /**
     * Creates a glyph from a shape. Note that anti aliasing is always enabled when rendering shapes and a 1px thick
     * black border is added.
     *
     * @param aShape The shape to use.
     * @param aColor The color to use.
     */
    Glyph( Shape aShape, Color aColor ) {
      initShape( aShape, aColor );
    }

    private void initShape( Shape aShape, Color aColor ) {
      // add some space for the border
      Rectangle shapeBounds = shapeBounds( aShape );

      // The shape bounds already carry one pixel of margin on each side, and two more pixels are
      // added here. For a 10x10 shape at the origin, this gives a 14x14 image.
      BufferedImage tmpImage = new BufferedImage( shapeBounds.width + 2, shapeBounds.height + 2, BufferedImage.TYPE_4BYTE_ABGR );
      Graphics2D g = tmpImage.createGraphics();
      // The Graphics must be released once painting ends, so dispose follows paintShape directly.
      paintShape( aShape, aColor, shapeBounds, g );
      g.dispose();

      this.image = tmpImage;
      this.modulationColor = Color.white;
      this.width = tmpImage.getWidth();
      this.height = tmpImage.getHeight();
      shape = aShape;
      color = aColor;
    }

    private Rectangle shapeBounds( Shape aShape ) {
      // The Rectangle is copied so that translate and grow do not change what getBounds returned.
      // Some Shape implementations may return a shared rectangle.
      Rectangle shapeBounds = new Rectangle( aShape.getBounds() );
      // use this rectangle as base for painting, it was translated (-1,-1) with respect to the shape
      shapeBounds.translate( -1, -1 );
      // and grown by one pixel on each side
      shapeBounds.width += 2;
      shapeBounds.height += 2;
      return shapeBounds;
    }

    private void paintShape( Shape aShape, Color aColor, Rectangle aShapeBounds, Graphics2D g ) {
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      // The origin moves so that the top-left of the grown bounds lands on pixel (0,0) of the
      // target.
      g.translate( -aShapeBounds.x, -aShapeBounds.y );
      g.setColor( Color.black );
      // The shape is filled in black at all nine offsets from -1 to +1 on each axis, which builds
      // a one-pixel outline. The colored fill must come afterwards so it covers the center.
      for ( int x = -1; x < 2; x++ ) {
        for ( int y = -1; y < 2; y++ ) {
          g.translate( x, y );
          g.fill( aShape );
          // Each offset is undone right away, so the offsets never add up across iterations.
          g.translate( -x, -y );
        }
      }
      g.setColor( aColor );
      g.fill( aShape );
      // undo the translation
      g.translate( aShapeBounds.x, aShapeBounds.y );
    }


    /**
     * Creates a glyph from a text. Note that anti aliasing is enabled when rendering a text glyph. In addition, a
     * 2px halo is applied.
     *
     * @param aText  The text to use.
     * @param aColor The color to use.
     * @param aFont  The font to use.
     */
    Glyph( String aText, Color aColor, Font aFont ) {
      initText( aText, aColor, aFont );
    }

    private void initText( String aText, Color aColor, Font aFont ) {
      // This 1x1 image only supplies a Graphics2D for font measurement; the real glyph image is
      // created by TextMeasure.
      BufferedImage tmpImage = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
      Graphics2D tmpGraphics = tmpImage.createGraphics();

      TextMeasure measure = new TextMeasure( aText, aFont, tmpGraphics );
      measure.measure();
      BufferedImage image = measure.getImage();
      int ascent = measure.getAscent();
      Rectangle bounds = measure.getBounds();
      // The halo thickness is fixed at 2 in TextMeasure.measure. The image has already been padded
      // by 2*halo on each axis to make room for it.
      int halo = measure.getHaloThickness();

      Graphics2D g = image.createGraphics();
      paintText( g, aText, aFont, ascent, bounds, halo );
      // The measuring graphics may be disposed only after measurement is finished, and the image
      // comes from measure.
      tmpGraphics.dispose();
      g.dispose();

      this.width = image.getWidth();
      this.height = image.getHeight();
      // Text is painted in white, and the caller's color is applied later as the modulation color.
      // This lets one rasterized text image be tinted to any color.
      this.modulationColor = aColor;
      this.image = image;
      text = aText;
      font = aFont;
    }

    private void paintText( Graphics2D g, final String aText, Font aFont, final int ascent,
                            final Rectangle aBounds, final int aHaloVisible ) {
      g.setBackground( TRANSPARENT );
      g.setColor( Color.white );
      g.setFont( aFont );

      ALinHaloUtil aLinLabel = new ALinHaloUtil() {
        @Override
        protected double boundsSFCT( Object aObject, Graphics aGraphics, Rectangle aRect )
            throws TLcdNoBoundsException {
          // The halo helper gets the measured text bounds directly instead of computing its own.
          // The returned 0 is passed back to it unchanged.
          aRect.setBounds( aBounds );
          return 0;
        }

        @Override
        protected boolean paint( Object aObject, Graphics aGraphics ) {
          Graphics2D g2d = (Graphics2D) aGraphics;
          g2d.setColor( Color.white );
          // The baseline offset is the ascent plus the halo, so the top of the text and its halo
          // start inside the padded image rather than above y=0.
          g2d.drawString( aText, aHaloVisible, ascent + aHaloVisible );
          return true;
        }
      };
      // Caching is turned off, since each call paints a one-off text image with its own bounds.
      aLinLabel.setUseImageCache( false );
      aLinLabel.setHaloAlgorithm( TLcdHaloAlgorithm.SHIFTING );
      aLinLabel.setHaloColor( Color.black );
      aLinLabel.setHaloThickness( aHaloVisible );
      aLinLabel.paintWithHalo( aText, g );
    }

    /**
     * Creates a glyph from the given image.
     *
     * @param aImage           The image to use. May not be null.
     * @param aModulationColor The modulation color of the glyph or null.
     * @see Glyph#Glyph(BufferedImage)
     */
    Glyph( BufferedImage aImage, Color aModulationColor ) {
      this( aImage );
      // This overrides the white modulation color set by the image constructor. Null is allowed,
      // but a glyph with an image is still never a space glyph.
      this.modulationColor = aModulationColor;
    }

    /**
     * Creates a glyph from a shape. It is also possible to use a halo during this rendering step. Note that anti
     * aliasing is always enabled when rendering shapes.
     *
     * @param aShape          The shape to use.
     * @param aColor          The color to use.
     * @param aHaloColor      The halo color to use.
     * @param aHaloThickness  The halo thickness, 0 to render without a halo.
     */
    Glyph( Shape aShape, Color aColor, Color aHaloColor, int aHaloThickness ) {
      initHaloShape( aShape, aColor, aHaloColor, aHaloThickness );
    }

    private void initHaloShape( Shape aShape, Color aColor, Color aHaloColor, int aHaloThickness ) {
      // The origin is moved only by the halo thickness, not the extra pixel used in shapeBounds.
      // The +2 from haloBounds and the extra +2 added below therefore leave spare room at the
      // bottom-right.
      Rectangle bounds = haloBounds( aShape, aHaloThickness );

      // Example: a 10x10 shape with a thickness of 3 gives bounds of 18x18, so the image is 18+2+6
      // = 26 pixels on each side.
      BufferedImage tmpImage = new BufferedImage( bounds.width + 2 + 2 * aHaloThickness, bounds.height + 2 + 2 * aHaloThickness, BufferedImage.TYPE_4BYTE_ABGR );
      Graphics2D g = tmpImage.createGraphics();
      paintHaloShape( g, bounds, aShape, aColor, aHaloColor, aHaloThickness );
      g.dispose();

      this.image = tmpImage;
      this.modulationColor = Color.white;
      this.width = tmpImage.getWidth();
      this.height = tmpImage.getHeight();
      haloColor = aHaloColor;
      haloThickness = aHaloThickness;
      shape = aShape;
      color = aColor;
    }

    private Rectangle haloBounds( Shape aShape, int aHaloThickness ) {
      // add some space for the halo
      Rectangle bounds = new Rectangle( aShape.getBounds() );
      bounds.translate( -aHaloThickness, -aHaloThickness );
      bounds.width += 2 * aHaloThickness + 2;
      bounds.height += 2 * aHaloThickness + 2;
      return bounds;
    }

    private void paintHaloShape( Graphics2D g, Rectangle aBounds, Shape aShape, Color aColor, Color aHaloColor, int aHaloThickness ) {
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      g.translate( -aBounds.x, -aBounds.y );
      // The halo is drawn only when both the thickness is positive and the color is not null. With
      // a thickness of 0 or a null color, only the fill is painted.
      if ( aHaloThickness > 0 && aHaloColor != null ) {
        g.setColor( aHaloColor );
        // This fills a (2t+1)^2 grid of offsets, for example 49 fills when t=3, so painting cost
        // grows with the square of the thickness.
        for ( int x = -aHaloThickness; x <= aHaloThickness; x++ ) {
          for ( int y = -aHaloThickness; y <= aHaloThickness; y++ ) {
            g.translate( x, y );
            g.fill( aShape );
            g.translate( -x, -y );
          }
        }
      }
      g.setColor( aColor );
      g.fill( aShape );
      // undo the translation
      g.translate( aBounds.x, aBounds.y );
    }

    /**
     * Get the width of this glyph in pixels.
     *
     * @return The width of this glyph in pixels.
     */
    public int getWidth() {
      return width;
    }

    /**
     * Get the height of this glyph in pixels.
     *
     * @return the height of this glyph in pixels.
     */
    public int getHeight() {
      return height;
    }

    /**
     * Get the modulation color of this glyph.
     *
     * @return The modulation color of this glyph or null if it has none.
     */
    public Color getColor() {
      return modulationColor;
    }

    /**
     * Returns true if this glyph is a 'space' glyph, i.e. it has neither a modulation color nor an image.
     *
     * @return True if this glyph is a space glyph.
     */
    public boolean isSpace() {
      // Only the width-only constructor leaves both fields null. A rect glyph with a null color
      // also counts as a space.
      return modulationColor == null && image == null;
    }

    /**
     * Get the image used to render the glyph, if any.
     *
     * @return The image used to render this glyph or null if the glyph has no image.
     */
    public BufferedImage getImage() {
      return image;
    }

    /**
     * Paints this glyph to the given graphics at the specified location. The graphics is translated and scaled,
     * the glyph is painted and the transformation is undone afterwards.
     *
     * @param aGraphics   The target to draw to.
     * @param aX          The x coordinate.
     * @param aY          The y coordinate.
     * @param aScaleFactor The scale to render this glyph with. This scale will be applied in both the X and
     *                    the Y direction.
     */
    public void paintGlyph( Graphics2D aGraphics, int aX, int aY, double aScaleFactor ) {
      // The translate and scale below must be undone in reverse order at the end, or the caller's
      // transform is left changed. A scale factor of 0 makes the undo divide by zero.
      aGraphics.translate( aX, aY );
      aGraphics.scale( aScaleFactor, aScaleFactor );

      // Where possible, the glyph is re-rendered from its source (icon, text, shape) at the
      // current scale, so the result stays sharp instead of upscaling the cached image. Only plain
      // image glyphs draw the bitmap.
      if ( icon != null ) {
        paintIcon( icon, aGraphics, 0, 0 );
      }
      else if ( text != null ) {
        // The text is measured again on the target graphics, so the metrics follow that graphics'
        // font rendering context.
        TextMeasure measure = new TextMeasure( text, font, aGraphics );
        measure.measure();
        paintText( aGraphics, text, font, measure.getAscent(), measure.getBounds(), measure.getHaloThickness() );
      }
      else if ( shape != null ) {
        // Shape glyphs created without a halo color use the one-pixel black outline, and those
        // with a halo color use the halo path.
        if ( haloColor == null ) {
          paintShape( shape, color, shapeBounds( shape ), aGraphics );
        }
        else {
          paintHaloShape( aGraphics, haloBounds( shape, haloThickness ), shape, color, haloColor, haloThickness );
        }
      }
      else if ( image != null ) {
        aGraphics.drawImage( image, 0, 0, null );
      }

      // undo the scaling and translation
      aGraphics.scale( 1 / aScaleFactor, 1 / aScaleFactor );
      aGraphics.translate( -aX, -aY );
    }

    private static BufferedImage renderIcon( ILcdIcon icon ) {
      int w = icon.getIconWidth();
      int h = icon.getIconHeight();
      BufferedImage tmpImage = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB_PRE );
      Graphics2D g = tmpImage.createGraphics();
      paintIcon( icon, g, 0, 0 );
      g.dispose();
      return tmpImage;
    }

    private static void paintIcon( ILcdIcon icon, Graphics2D g, int x, int y ) {
      // No component is passed, so the icon must not need one for painting.
      icon.paintIcon( null, g, x, y );
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }

      Glyph glyph = (Glyph) o;

      if ( height != glyph.height ) {
        return false;
      }
      if ( width != glyph.width ) {
        return false;
      }
      // Images are compared by identity, not by pixels. Two glyphs made from equal but separate
      // images are therefore not equal. Text, font, shape and icon are not compared at all.
      if ( modulationColor != null ? !modulationColor.equals( glyph.modulationColor ) : glyph.modulationColor != null ) {
        return false;
      } else if ( image != glyph.image ) {
        // don't compare image contents
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = width;
      result = 31 * result + height;
      result = 31 * result + ( modulationColor != null ? modulationColor.hashCode() : 0 );
      // The hash uses the image's identity hash, to match the reference comparison in equals.
      result = 31 * result + ( image != null ? image.hashCode() : 0 );
      return result;
    }

    // utility class to compute the width/height of a text on a graphics
    private class TextMeasure {
      private String text;
      private Font font;
      private Graphics2D graphics;
      private int ascent;
      private Rectangle bounds;
      private int haloThickness;
      private BufferedImage image;

      public TextMeasure( String aText, Font aFont, Graphics2D aTmpGraphics ) {
        this.text = aText;
        this.font = aFont;
        this.graphics = aTmpGraphics;
      }

      public int getAscent() {
        return ascent;
      }

      public Rectangle getBounds() {
        return bounds;
      }

      public int getHaloThickness() {
        return haloThickness;
      }

      public BufferedImage getImage() {
        return image;
      }

      public TextMeasure measure() {
        FontMetrics fm = graphics.getFontMetrics( font );
        Rectangle2D bounds2D = fm.getStringBounds( text, graphics );
        ascent = fm.getAscent();

        // The bounds are truncated to ints, so fractional text widths round down and may cut off
        // part of the last pixel column.
        this.bounds = new Rectangle( (int) bounds2D.getX(), (int) bounds2D.getY(), (int) bounds2D.getWidth(), (int) bounds2D.getHeight() );
        haloThickness = 2;
        // A padding of 2*halo on each axis makes room for the halo; for example, a text that is
        // 40x16 gives a 44x20 image.
        image = new BufferedImage( bounds.width + haloThickness * 2, bounds.height + haloThickness * 2, BufferedImage.TYPE_INT_ARGB );
        return this;
      }
    }
  }

  /**
   * A builder configuring {@link TLspStrokedLineStyle} objects.
   *
   * @param <B> Type of this builder's derived type used for method chaining.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    /**
     * The builder keeps the order of glyphs, and that order is the repeating pattern along the
     * line.
     */
    private List<Glyph> glyphs = new LinkedList<Glyph>();
    private int zOrderValue = 0;

    @Override
    public B all( ALspStyle aStyle ) {
      if ( aStyle instanceof TLspStrokedLineStyle ) {
        TLspStrokedLineStyle als = (TLspStrokedLineStyle) aStyle;
        glyphs.clear();
        // The glyph objects are shared with the source style, not copied.
        glyphs.addAll( als.glyphs );
        zOrder( als.getZOrder() );
      }
      return (B) this;
    }

    /**
     * Build the style.
     *
     * @return The style.
     */
    @Override
    public TLspStrokedLineStyle build() {
      return new TLspStrokedLineStyle( this );
    }

    /**
     * Adds a colored rectangle glyph to the pattern.
     * @param aWidth  The width of the rectangle.
     * @param aHeight The height of the rectangle.
     * @param aColor  The color of the rectangle.
     * @return This builder with the new added rectangle.
     */
    public B rect( int aWidth, int aHeight, Color aColor ) {
      Glyph rect = new Glyph( aWidth, aHeight, aColor );
      glyphs.add( rect );
      return (B) this;
    }

    /**
     * Adds an image to the pattern.
     * @param aImage The image to use. May not be null.
     * @return This builder with the new added image.
     */
    public B image( BufferedImage aImage ) {
      Glyph glyph = new Glyph( aImage );
      glyphs.add( glyph );
      return (B) this;
    }

    /**
     * Adds a colored image to the pattern.
     * @param aImage The image to use. May not be null.
     * @param aModulationColor The modulation color of the image. May be null.
     * @return This builder with the new added image.
     */
    public B image( BufferedImage aImage, Color aModulationColor ) {
      Glyph glyph = new Glyph( aImage, aModulationColor );
      glyphs.add( glyph );
      return (B) this;
    }

    /**
     * Adds an icon to the pattern. The width and height of the icon are used as the glyph its width and height.
     * @param aIcon The icon to add to the pattern.
     * @return This builder with the new added icon.
     */
    public B icon( ILcdIcon aIcon ) {
      Glyph glyph = new Glyph( aIcon );
      glyphs.add( glyph );
      return (B) this;
    }

    /**
     * The font is looked up by name, and the JDK falls back to a default family if it is not
     * installed.
     */
    private static final Font DEFAULT_FONT = new Font( "Arial Narrow", Font.BOLD, 24 );

    /**
     * Adds a text with the given {@code aColor} to the pattern, using a default font for rendering the text.
     * A different font can be used with the method {@link #text(String, java.awt.Color, java.awt.Font)}.
     * @param aText  The text to use.
     * @param aColor The color of the text.
     * @return This builder with the new added text.
     */
    public B text( String aText, Color aColor ) {
      return text( aText, aColor, DEFAULT_FONT );
    }

    /**
     * Adds a text with the given {@code aColor} and {@code aFont} to the pattern.
     * @param aText  The text to use.
     * @param aColor The color of the text.
     * @param aFont  The font of the text.
     * @return This builder with the new added text.
     */
    public B text( String aText, Color aColor, Font aFont ) {
      Glyph glyph = new Glyph( aText, aColor, aFont );
      glyphs.add( glyph );
      return (B) this;
    }

    /**
     * Adds a shape with the given {@code aColor} to the pattern.
     * @param aShape The shape to add.
     * @param aColor The color of the shape.
     * @return This builder with the new added shape.
     */
    public B shape( Shape aShape, Color aColor ) {
      Glyph glyph = new Glyph( aShape, aColor );
      glyphs.add( glyph );
      return (B) this;
    }

    /**
     * Adds a shape with the given {@code aColor} and {@code aHaloColor} to the pattern.
     * @param aShape         The shape to add.
     * @param aColor         The color of the shape.
     * @param aHaloColor     The halo color of the shape. May be {@code null}.
     * @param aHaloThickness The halo thickness of the shape. Use 0 to render without halo.
     * @return This builder with the new added shape.
     */
    public B shape( Shape aShape, Color aColor, Color aHaloColor, int aHaloThickness ) {
      Glyph glyph = new Glyph( aShape, aColor, aHaloColor, aHaloThickness );
      glyphs.add( glyph );
      return (B) this;
    }

    /**
     * Adds empty space of the given {@code aWidth} to the pattern.
     * @param aWidth The width of the empty space, in pixels.
     * @return This builder with the new added empty space.
     */
    public B space( int aWidth ) {
      Glyph space = new Glyph( aWidth );
      glyphs.add( space );
      return (B) this;
    }

    /**
     * Sets the z-order value the built style will have.
     * @param aZOrder The z-order value.
     * @return This builder for chaining method calls.
     */
    public B zOrder( int aZOrder ) {
      zOrderValue = aZOrder;
      return (B) this;
    }
  }

  /**
   * Creates a new {@link Builder} for {@link TLspStrokedLineStyle}s.
   * @return a new {@link Builder} for {@link TLspStrokedLineStyle}s.
   */
  public static TLspStrokedLineStyle.Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public TLspStrokedLineStyle.Builder<?> asBuilder() {
    return newBuilder().all( this );
  }

  private List<Glyph> glyphs;

  /**
   * Creates a new {@link TLspStrokedLineStyle}.
   * @param aBuilder The builder from which the style should be created.
   */
  public TLspStrokedLineStyle( TLspStrokedLineStyle.Builder aBuilder ) {
    super( aBuilder.zOrderValue );
    // The list is copied so that later builder calls do not change a style that has already been
    // built.
    glyphs = new ArrayList<Glyph>( aBuilder.glyphs );
  }

  /**
   * Returns an unmodifiable list of {@link Glyph}s used by this {@link TLspStrokedLineStyle}.
   * @return an unmodifiable list of {@link Glyph}s used by this {@link TLspStrokedLineStyle}.
   */
  public List<Glyph> getGlyphs() {
    return Collections.unmodifiableList( glyphs );
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  @Override
  public ElevationMode getElevationMode() {
    // Always on terrain; this style has no elevation-mode setting.
    return ElevationMode.ON_TERRAIN;
  }

  @Override
  public boolean equals( Object o ) {
    // Only the glyphs are compared. The z-order and superclass state are ignored, and hashCode is
    // not overridden alongside it.
    if ( !( o instanceof TLspStrokedLineStyle ) ) {
      return false;
    }
    TLspStrokedLineStyle als = (TLspStrokedLineStyle) o;
    if ( als.glyphs.size() != glyphs.size() ) {
      return false;
    }
    else {
      for ( int i = 0; i < glyphs.size(); i++ ) {
        Glyph mine = glyphs.get( i );
        Glyph his = als.glyphs.get( i );
        if ( !mine.equals( his ) ) {
          return false;
        }
      }
    }
    return true;
  }
}
