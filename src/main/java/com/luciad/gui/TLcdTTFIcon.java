package com.luciad.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * This ILcdIcon implementation draws a single character from a TrueType font.
 * It also provides mechanisms to find a drawable offset for this character.
 */

public class TLcdTTFIcon
    implements ILcdIcon {

  // The font that is used for painting.
  private Font font;
  private Color color;
  // This is the origin character.
  private char character;
  // Offset added to the origin character when painting, so that the
  // painted character (fontOffset + character) is one the font can display.
  private char fontOffset;
  private double fRotation;

  private boolean useFontOffset = true;
  private boolean fontOffsetSet = false;

  // This is the block size when searching for fontOffsets.
  private static char blockSize = 256;
  /**
   * Static scratch buffer shared by every findFontOffset call. It is refilled from zero on each
   * call.
   */
  private static char[] probeChars = new char[ blockSize ];
  // This hashtable caches the offset that has previously been used by a font.
  private static Hashtable fontOffsetCache = new Hashtable();

  private static final int versionMarker = 1;

  private int textWidth;
  private int textHeight;

  private BufferedImage scratchImage;


  /**
   * Constructs a default TTFIcon.
   */
  public TLcdTTFIcon() {
    this( 'A', new Font( "Arial", Font.PLAIN, 10 ), Color.black, 0d );
  }

  /**
   * Creates a copy of the given instance.
   */
  public TLcdTTFIcon(TLcdTTFIcon aIcon) {
    character = aIcon.character;
    font = aIcon.font;
    color = aIcon.color;
    fRotation = aIcon.fRotation;
    // The offset must be known before measuring, because the metrics measure the offset-shifted
    // character. font must be non-null here, since its name is the cache key.
    initFontOffset();
    updateMetrics();
  }

  /**
   * Creates a new icon with the given character in the given font and color.
   * Rendering is performed with <code>Graphics.drawString()</code> at the
   * center of the icon (not hotspot!).
   * @param aCharacter     the character to be rendered
   * @param aFont          the font in which the character will be rendered
   * @param aColor         the color, in which the character will be rendered
   */
  public TLcdTTFIcon( char aCharacter, Font aFont, Color aColor ) {
    this( aCharacter, aFont, aColor, 0d );
  }

  /**
   * Creates a new icon with the given character in the given font and color.
   * The rotation of the icon is specified a radians.
   * Rendering is performed with <code>Graphics.drawString()</code> at the
   * center of the icon (not hotspot!).
   * @param aCharacter     the character to be rendered
   * @param aFont          the font in which the character will be rendered
   * @param aColor         the color, in which the character will be rendered
   * @param aRotation      the rotation in radians
   */
  public TLcdTTFIcon( char aCharacter, Font aFont, Color aColor, double aRotation ) {
    font = aFont;
    character = aCharacter;
    color = aColor;
    fRotation = aRotation;
    // Same order as in the copy constructor: offset first, then metrics.
    initFontOffset();
    updateMetrics();
  }

  public void paintIcon( Component c, Graphics g, int aX, int aY ) {
    g.setFont( font );
    g.setColor( color );

    // The character is centred in the icon box, not at the hotspot.
    int offsetX = aX + getIconWidth() / 2;
    int offsetY = aY + getIconHeight() / 2;

    g.translate( offsetX, offsetY );
    // Rotation is around the icon centre, because the origin was translated there first. It is
    // undone with the opposite angle and a reverse translate, so the caller's Graphics ends in its
    // original state.
    GraphicsUtil.rotate( g, -fRotation, 0, 0 );
    FontMetrics fm = g.getFontMetrics();
    // x = -textWidth/2 centres horizontally. The baseline sits ascent plus leading below the top
    // of the text box, and that top lies textHeight/2 above the centre.
    g.drawString( getString(), -textWidth / 2, -textHeight / 2 + fm.getAscent() + fm.getLeading() );
    GraphicsUtil.rotate( g, fRotation, 0, 0 );
    g.translate( -offsetX, -offsetY );
  }

  public String toString() {
    return character + "";
  }

  public Object clone() {
    return new TLcdTTFIcon( this );
  }

  public int getIconWidth() {
    if ( fRotation == 0 ) {
      return textWidth + 2;
    } else {
      // Bounding box of the rotated text rectangle, plus 2 pixels. For example, textWidth 10,
      // textHeight 14 and a rotation of PI/2 give a width of 14 + 2 = 16.
      return (int) ( textWidth * Math.abs( Math.cos( -fRotation ) ) + textHeight * Math.abs( Math.sin( -fRotation ) ) ) + 2;
    }
  }

  public int getIconHeight() {
    if ( fRotation == 0 ) {
      return textHeight + 2;
    } else {
      return (int) ( textHeight * Math.abs( Math.cos( -fRotation ) ) + textWidth * Math.abs( Math.sin( -fRotation ) ) ) + 2;
    }
  }


  public boolean equals( Object aObject ) {
    if ( aObject == this ) {
      return true;
    }
    if ( !( aObject instanceof TLcdTTFIcon ) ) {
      return false;
    }
    TLcdTTFIcon icon = (TLcdTTFIcon) aObject;
    return
        valuesEqual( font, icon.getFont() ) &&
        character == icon.character &&
        valuesEqual( color, icon.getColor() ) &&
        fRotation == icon.fRotation &&
        fontOffset == icon.fontOffset;
  }

  public int hashCode() {
    int result = font != null ? font.hashCode() : 0;
    result = 31 * result + character;
    result = 31 * result + ( color != null ? color.hashCode() : 0 );
    // 0.0 and -0.0 compare equal in equals, so both hash the same.
    long bits = Double.doubleToLongBits( fRotation == 0 ? 0d : fRotation );
    result = 31 * result + (int) ( bits ^ ( bits >>> 32 ) );
    result = 31 * result + fontOffset;
    return result;
  }

  private boolean valuesEqual( Object aObject1, Object aObject2 ) {
    // Null-safe equality: two nulls are equal, and a null never equals a non-null.
    return aObject1 != null && aObject1.equals( aObject2 ) || aObject1 == null && aObject2 == null;
  }

  /**
   * Sets the font for this icon.
   */
  public void setFont( Font aFont ) {
    font = aFont;
    // An offset set explicitly with setFontOffset survives a font change. Otherwise the offset is
    // looked up again for the new font.
    if ( !fontOffsetSet ) {
      initFontOffset();
    }
    updateMetrics();
  }

  /**
   * Returns the font of this icon.
   */
  public Font getFont() {
    return font;
  }

  /**
   * Sets the character of this icon. Only characters that can be displayed in
   * the current font will be drawn.
   * @see #isUseFontOffset()
   * @see #setUseFontOffset(boolean)
   * @see #setFontOffset(char)
   * @see #findFontOffset(Font)
   */
  public void setCharacter( char aCharacter ) {
    character = aCharacter;
    updateMetrics();
  }

  /**
   * Returns the character of this icon.
   */
  public char getCharacter() {
    return character;
  }

  /**
   * Sets the color of this icon.
   */
  public void setColor( Color aColor ) {
    // Color does not affect the text metrics, so they are not recomputed.
    color = aColor;
  }

  /**
   * Returns the color of this icon.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the offset that is added to the character when drawing it in the font.
   * The character used for drawing is <code>(character + fontOffset)</code>.
   */
  public void setFontOffset( char aOffset ) {
    fontOffset = aOffset;
    // Setting this flag stops setFont from replacing the offset.
    fontOffsetSet = true;
    updateMetrics();
  }

  /**
   * Returns the offset that must be added to the set character in order to
   * calculate the character in the font that will actually be drawn.
   * @see #setFontOffset(char)
   * @see #findFontOffset(Font)
   */
  public char getFontOffset() {
    return fontOffset;
  }

  /**
   * Returns whether a font offset is being used when drawing the character.
   * @see #setFontOffset(char)
   * @see #setUseFontOffset(boolean)
   */
  public boolean isUseFontOffset() {
    return useFontOffset;
  }

  /**
   * Whether a font offset should be used when drawing the icon. E.g. if this
   * is <code>false</code>, and you set the character to 'A', 'A' will always
   * be drawn. If it's <code>true</code>, the character (as used for drawing in
   * the font) is the sum of this character and the font offset.
   * @see #setFontOffset(char)
   * @see #isUseFontOffset()
   */
  public void setUseFontOffset( boolean aUseFontOffset ) {
    useFontOffset = aUseFontOffset;
    updateMetrics();
  }


  private void initFontOffset() {
    // The cache is keyed by font name only, so all sizes and styles of one font share one offset.
    if ( fontOffsetCache.containsKey( font.getName() ) ) {
      fontOffset = ( (Character) fontOffsetCache.get( font.getName() ) ).charValue();
    } else {
      fontOffset = findFontOffset( font );
      fontOffsetCache.put( font.getName(), new Character( fontOffset ) );
    }
  }


  public void setRotation( double aRotation ) {
    // Metrics are not recomputed here. Rotation is applied by getIconWidth and getIconHeight on
    // every call.
    fRotation = aRotation;
  }

  public double getRotation() {
    return fRotation;
  }


  /**
   * Tries to find a font offset for the given font. In some fonts, the data for
   * some characters is missing, so nothing is drawn for those. In this case, a
   * offset has to be added to the character to get a character that can be
   * drawn. This method tries (by brute force) to find this offset. Note that
   * this calculation may be very time intensive and must not be repeated for
   * every icon drawn (see <code>fontOffsetCache</code>).
   * @param aFont the font that will be used for the testing
   */
  protected synchronized char findFontOffset( Font aFont ) {
    // Stays 0 if no block has any displayable character.
    char bestoffset = 0;
    // fill probeChars with character sequence starting at 0.
    for ( char index = 0; index < blockSize; index++ ) {
      probeChars[index] = index;
    }
    char testoffset = 0;
    int bestdisplayed = 0;
    int tempdisplayed = 0;
    // The limit is 65535 - 256 = 65279. The last block tested starts at offset 65024 and covers
    // chars up to 65279, so probeChars never wraps.
    char limit = (char) ( 65535 - blockSize );
    // test should stop if we find a font displaying everything as well as if we
    // reach the upper limit beyond which we have no chars
    while ( bestdisplayed != blockSize && testoffset < limit ) {
      tempdisplayed = 0;
      for ( int index = 0; index < blockSize; index++ ) {
        if ( TLcdJava2Util.canDisplay( aFont, probeChars[index] ) ) {
          tempdisplayed++;
        }
      }
      // The strict comparison keeps the lowest offset among blocks with an equal count. The search
      // stops early once a block displays all 256 characters.
      if ( tempdisplayed > bestdisplayed ) {
        bestdisplayed = tempdisplayed;
        bestoffset = testoffset;
      }
      // Increase offset for every char by blockSize.
      testoffset += blockSize;
      for ( int index = 0; index < blockSize; index++ ) {
        probeChars[index] += blockSize;
      }
    }
    return bestoffset;
  }

  private void updateMetrics() {
    Graphics g = getScratchGraphics();
    if ( font != null ) {
      g.setFont( font );
    }
    FontMetrics fm = g.getFontMetrics();
    // The width is measured on the string actually drawn. Any change to the character, offset or
    // useFontOffset must therefore call updateMetrics.
    textWidth = fm.stringWidth( getString() );
    textHeight = fm.getLeading() + fm.getHeight();
  }

  private String getString() {
    // The char cast wraps the sum modulo 65536. For example, offset 0xF000 plus 'A' (0x41) draws
    // 0xF041.
    return useFontOffset ?
        ( "" + (char) ( fontOffset + character ) ) :
        ( "" + character );
  }

  private Graphics getScratchGraphics() {
    // Lazily creates a 1x1 image whose graphics are used to measure the text
    if ( scratchImage == null ) {
      // The 1x1 image exists only to get a Graphics for FontMetrics without needing a visible
      // component.
      scratchImage = new BufferedImage( 1, 1, BufferedImage.TYPE_4BYTE_ABGR );
    }
    return scratchImage.getGraphics();
  }
}
