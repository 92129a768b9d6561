package com.luciad.format.s52;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.format.s52.S52TextResolver.TextLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * <p>
 *   Representation of {@code TX} and {@code TE} commands in the S52 stream. S-52 text specifies
 *   the placing of simple text on the screen.
 * </p>
 */
public class TLcdS52Text implements ILcdS52Text, ILcdAnchoredIcon, Cloneable {

  /**
   * Justification, weight and width codes are plain ints. The setters accept any value, and a
   * weight or width code they do not recognize leaves the font style unchanged.
   */
  public static final int HJUST_CENTRE = 1;
  public static final int HJUST_RIGHT = 2;
  public static final int HJUST_LEFT = 3;
  public static final int VJUST_BOTTOM = 1;
  public static final int VJUST_CENTRE = 2;
  public static final int VJUST_TOP = 3;
  public static final int WEIGHT_LIGHT = 4;
  public static final int WEIGHT_MEDIUM = 5;
  public static final int WEIGHT_BOLD = 6;
  public static final int WIDTH_PLAIN = 1;
  public static final int WIDTH_ITALIC = 2;
  public static final int TEXT_TYPE_TX = 1;
  public static final int TEXT_TYPE_TE = 2;

  // Font settings
  private Font font = new Font(defaultFontName, Font.PLAIN, 10);
  private int horizontalJustification;
  private int verticalJustification;
  private int xOffset;
  private int yOffset;
  private int space;
  // Color
  private String color;
  private Color awtColor = Color.black;
  private int attribute;
  private String text;
  private int style;
  private int weight;
  private int bodySize;
  /**
   * Defaults to 20 when no text group is set.
   */
  private int textGroup = 20;
  private int textType;

  /**
   * The body size is multiplied by this factor when the font size is derived; see setBodySize.
   */
  private double scaleFactor = 3.0;
  /**
   * A value of -1 marks a metric as not yet computed. invalidateMetrics restores -1 whenever the
   * font or text changes, and the getters then recompute lazily.
   */
  private int iconWidth = -1;
  private int iconHeight = -1;
  private int anchorX = -1;
  private int anchorY = -1;
  /**
   * Read once when the class loads. If the "luciad.testfont" system property is set, it replaces
   * SansSerif for every text. Static fields are initialized before any instance exists, so the
   * font field initializer can use this value.
   */
  private static final String defaultFontName = System.getProperty( "luciad.testfont" ) != null ? System.getProperty( "luciad.testfont" ) : "SansSerif";

  @Override
  public Object clone() {
    // The class is Cloneable, so super.clone() cannot throw here. The copy is shallow: it shares
    // the immutable font and the strings.
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException ( e );
    }
  }

  TLcdS52Text cloneWithColorProvider( ILcdS52ColorProvider aColorProvider ) {
    // The colour is resolved on the copy only, so this instance keeps its current AWT colour.
    TLcdS52Text _retVal = (TLcdS52Text) this.clone();
    _retVal.resolveColor( aColorProvider );
    return _retVal;
  }

  /**
   * Color provider used by {@link #setColor(String)} to resolve color names, if set.
   */
  private static ILcdS52ColorProvider colorProvider;

  /**
   * Sets the color provider that is used to resolve the color name of texts when it is set.
   *
   * @param aColorProvider the new color provider
   */
  public static void setColorProvider( ILcdS52ColorProvider aColorProvider ) {
    // Static and shared by all texts. It affects only later setColor calls, not colours that are
    // already resolved.
    TLcdS52Text.colorProvider = aColorProvider;
  }

  void resolveColor( ILcdS52ColorProvider aColorProvider ) {
    // Checked only when assertions are enabled.
    assert( color != null );
    awtColor = aColorProvider.getS52Color( color );
  }

  /**
   * Stores the anchor point of this text in the given point. The metrics are computed
   * lazily when they are not known yet.
   *
   * @param aAnchorPoint point used to store the anchor point
   */
  @Override
  public void anchorPointSFCT( Point aAnchorPoint ) {
    // Recomputes when either coordinate is still unset.
    if ( anchorX == -1 || anchorY == -1 ) {
      computeMetrics();
    }
    aAnchorPoint.move( anchorX, anchorY );
  }

  @Override
  public int getIconHeight() {
    if ( iconHeight == -1 ) {
      computeMetrics();
    }
    return iconHeight;
  }

  @Override
  public int getIconWidth() {
    if ( iconWidth == -1 ) {
      computeMetrics();
    }
    return iconWidth;
  }

  private void computeMetrics() {

    // A 1x1 off-screen image supplies a Graphics for measuring, so metrics are available before
    // any painting. The text must be non-null here, unlike in paintIcon.
    Graphics _fakeGraphics = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).getGraphics();
    FontMetrics _fontMetrics = _fakeGraphics.getFontMetrics( font );
    Rectangle2D _stringBounds = _fontMetrics.getStringBounds( text, _fakeGraphics );
    // Width and height are the rounded string bounds; for example, 42.6 x 12.4 gives 43 x 12.
    iconWidth = (int) Math.round( _stringBounds.getWidth() );
    iconHeight = (int) Math.round( _stringBounds.getHeight() );

    TextLayout _textOffsetCalculator = new TextLayout( this, new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).getGraphics().getFontMetrics( font ) );

    // The anchor is the negation of the offset that TextLayout computes for this text.
    this.anchorX = -_textOffsetCalculator.getResultX();
    this.anchorY = -_textOffsetCalculator.getResultY();
  }

  /**
   * Paints the text at the given position, using the font and color of this text.
   *
   * @param aComponent the component to paint on. May be null.
   * @param aGraphics  the graphics context.
   * @param aX         the X position.
   * @param aY         the Y position.
   */
  @Override
  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    // Font and colour are set on the graphics even when the text is null.
    aGraphics.setFont( font );
    aGraphics.setColor( awtColor );
    if ( text != null ) {
      FontMetrics _fm = aGraphics.getFontMetrics( font );
      // drawString positions text by its baseline. Adding the max ascent makes aY the top of the
      // text instead.
      aGraphics.drawString( text, aX, aY + _fm.getMaxAscent() );
    }
  }

  /**
   * Returns the text type.
   *
   * @return the text type.
   * @see #TEXT_TYPE_TX
   * @see #TEXT_TYPE_TE
   */
  public int getTextType() {
    return textType;
  }

  /**
   * Setter for the text type.
   *
   * @param aTextType the text type, which indicates the kind of text this is.
   * @see #TEXT_TYPE_TX
   * @see #TEXT_TYPE_TE
   */
  public void setTextType( int aTextType ) {
    textType = aTextType;
  }

  /**
   * Setter for the attribute
   *
   * @param aAttribute the attribute.
   */
  public void setAttribute( int aAttribute ) {
    this.attribute = aAttribute;
  }

  @Override
  public int getAttribute() {
    return attribute;
  }

  /**
   * Setter for the color name.
   *
   * @param aColor the S-52 color name
   */
  public void setColor( String aColor ) {
    // Without a static provider, awtColor keeps its previous value (black by default) until
    // resolveColor is called.
    this.color = aColor;
    if ( colorProvider != null ) {
      awtColor = colorProvider.getS52Color( this.color );
    }
  }

  /**
   * Setter for the horizontal justification.
   *
   * @param aHorizontalJustification the horizontal justification.
   * @see #HJUST_CENTRE
   * @see #HJUST_RIGHT
   * @see #HJUST_LEFT
   */
  public void setHorizontalJustification( int aHorizontalJustification ) {
    this.horizontalJustification = aHorizontalJustification;
  }

  /**
   * Setter for the vertical justification.
   *
   * @param aVerticalJustification the vertical justification.
   * @see #VJUST_BOTTOM
   * @see #VJUST_CENTRE
   * @see #VJUST_TOP
   */
  public void setVerticalJustification( int aVerticalJustification ) {
    this.verticalJustification = aVerticalJustification;
  }

  /**
   * Setter for the x offset.
   *
   * @param aXOffset the x offset.
   */
  public void setXOffset( int aXOffset ) {
    this.xOffset = aXOffset;
  }

  /**
   * Setter for the y offset.
   *
   * @param aYOffset the y offset.
   */
  public void setYOffset( int aYOffset ) {
    this.yOffset = aYOffset;
  }

  /**
   * Setter for the space.
   *
   * @param aSpace the space
   */
  public void setSpace( int aSpace ) {
    this.space = aSpace;
  }

  /**
   * Setter for the body size. The font size is derived from it and the scale factor.
   *
   * @param aBodySize the body size.
   */
  public void setBodySize( int aBodySize ) {
    this.bodySize = aBodySize;
    // The font size is bodySize * 0.351 * scaleFactor; for example, body size 10 with the default
    // scale 3.0 gives 10.53.
    font = font.deriveFont( (float) ( bodySize * .351 * scaleFactor ) );
    invalidateMetrics();
  }

  /**
   * Setter for the style
   *
   * @param aStyle the style.
   */
  public void setStyle( int aStyle ) {
    this.style = aStyle;
  }

  /**
   * Setter for the weight. A bold weight makes the font bold, a light or medium weight
   * makes it plain.
   *
   * @param aWeight the weight.
   * @see #WEIGHT_BOLD
   * @see #WEIGHT_LIGHT
   * @see #WEIGHT_MEDIUM
   */
  public void setWeight( int aWeight ) {
    this.weight = aWeight;
    // deriveFont(int) replaces the whole style, so a bold or plain weight clears any italic set
    // earlier by setWidth. Call setWeight before setWidth to keep both.
    switch ( weight ) {
      case WEIGHT_BOLD: {
        font = font.deriveFont( Font.BOLD );
        break;
      }
      case WEIGHT_LIGHT:
      case WEIGHT_MEDIUM: {
        font = font.deriveFont( Font.PLAIN );
        break;
      }
    }
    invalidateMetrics();
  }

  /**
   * Setter for the width. An italic width makes the font italic.
   *
   * @param aWidth the width.
   * @see #WIDTH_PLAIN
   * @see #WIDTH_ITALIC
   */
  public void setWidth( int aWidth ) {
    // The width code is not stored and lives only in the font style. Font.PLAIN is 0, so
    // WIDTH_PLAIN keeps the current style and cannot remove italic.
    switch ( aWidth ) {
      case WIDTH_PLAIN: {
        font = font.deriveFont ( font.getStyle() | Font.PLAIN );
        break;
      }
      case WIDTH_ITALIC: {
        font = font.deriveFont( font.getStyle() | Font.ITALIC );
        break;
      }
    }
    invalidateMetrics();
  }

  /**
   * Returns the text character string.
   *
   * @return the text.
   */
  public String getText() {
    return text;
  }

  /**
   * Setter for the text character string.
   *
   * @param aText the text character string.
   */
  @Override
  public void setText( String aText ) {
    this.text = aText;
    invalidateMetrics();
  }

  /**
   * Returns the font.
   *
   * @return the font.
   */
  public Font getFont() {
    return this.font;
  }

  /**
   * Returns the horizontal justification.
   *
   * @return the horizontal justification.
   * @see #HJUST_CENTRE
   * @see #HJUST_RIGHT
   * @see #HJUST_LEFT
   */
  public int getHorizontalJustification() {
    return horizontalJustification;
  }

  public int getVerticalJustification() {
    return verticalJustification;
  }

  /**
   * Returns the x offset.
   *
   * @return the x offset.
   */
  public int getXOffset() {
    return xOffset;
  }

  /**
   * Returns the y offset.
   *
   * @return the y offset.
   */
  public int getYOffset() {
    return yOffset;
  }

  /**
   * Returns the body size.
   *
   * @return the body size.
   */
  public int getBodySize() {
    return bodySize;
  }

  /**
   * Returns the weight.
   *
   * @return the weight.
   * @see #WEIGHT_BOLD
   * @see #WEIGHT_LIGHT
   * @see #WEIGHT_MEDIUM
   */
  public int getWeight() {
    return weight;
  }

  /**
   * Returns the scale factor.
   *
   * @return the scale factor.
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Setter for the text group.
   *
   * @param aTextGroup the text group
   */
  public void setTextGroup( int aTextGroup ) {
    this.textGroup = aTextGroup;
  }

  /**
   * Returns the text group
   *
   * @return the text group
   */
  @Override
  public int getTextGroup() {
    return textGroup;
  }

  void setScaleFactor( double aScaleFactor ) {
    this.scaleFactor = aScaleFactor;
    // Uses the current body size. Before setBodySize runs, that size is 0, which gives a 0-size
    // font.
    font = font.deriveFont( (float) ( bodySize * .351 * scaleFactor ) );
    invalidateMetrics();
  }

  private void invalidateMetrics() {
    iconHeight = -1;
    iconWidth = -1;
    anchorX = -1;
    anchorY = -1;
  }

  public String toString() {
    return "TLcdS52Text[\"" + text + "\"]";
  }

  @Override
  public boolean equals( Object obj ) {
    // The font is not compared. color, awtColor and text are dereferenced on this object, so they
    // must be non-null.
    if ( this == obj ) {
      return true;
    }
    if ( obj == null || getClass() != obj.getClass() ) {
      return false;
    }

    TLcdS52Text that = (TLcdS52Text) obj;

    if ( attribute != that.attribute ) {
      return false;
    }
    if ( bodySize != that.bodySize ) {
      return false;
    }
    if ( horizontalJustification != that.horizontalJustification ) {
      return false;
    }
    // Double.compare matches the doubleToLongBits hashing, so NaN equals NaN and 0.0 differs from
    // -0.0.
    if ( Double.compare( that.scaleFactor, scaleFactor ) != 0 ) {
      return false;
    }
    if ( space != that.space ) {
      return false;
    }
    if ( style != that.style ) {
      return false;
    }
    if ( textGroup != that.textGroup ) {
      return false;
    }
    if ( textType != that.textType ) {
      return false;
    }
    if ( verticalJustification != that.verticalJustification ) {
      return false;
    }
    if ( weight != that.weight ) {
      return false;
    }
    if ( xOffset != that.xOffset ) {
      return false;
    }
    if ( yOffset != that.yOffset ) {
      return false;
    }
    if ( !color.equals( that.color ) ) {
      return false;
    }
    if ( !awtColor.equals( that.awtColor ) ) {
      return false;
    }
    return text.equals( that.text );

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = 1;
    // Hashes the same fields that equals compares; a field added to one must be added to the
    // other.
    result = 31 * result + horizontalJustification;
    result = 31 * result + verticalJustification;
    result = 31 * result + xOffset;
    result = 31 * result + yOffset;
    result = 31 * result + space;
    result = 31 * result + color.hashCode();
    result = 31 * result + awtColor.hashCode();
    result = 31 * result + attribute;
    result = 31 * result + text.hashCode();
    result = 31 * result + style;
    result = 31 * result + weight;
    result = 31 * result + bodySize;
    result = 31 * result + textGroup;
    result = 31 * result + textType;
    temp = Double.doubleToLongBits( scaleFactor );
    // Folds the 64 bits of scaleFactor into an int, in the same way Double.hashCode does.
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    return result;
  }

}
