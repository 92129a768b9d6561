package com.luciad.gui;

import com.luciad.internal.view.clip.TextLayout2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * This class draws a character with the designated font, color and rotation angle. The character, color and rotation
 * angle can be set through the methods {@link #setCharacter(char)}, {@link #setColor(java.awt.Color)},
 * {@link #setRotation(double)} and {@link #setFont(java.awt.Font)}.
 * <p> Several font-related parameters can be set that determine how the font character will be drawn on the screen. An
 * important parameter is the code offset: the start of the block of 256 characters of the font in which the most
 * characters can be displayed. This code offset is determined automatically using {@link #findCodeOffset(java.awt.Font)},
 * and can be overridden using {@link #setCode(char)}.
 * <p> If {@link #isRelative()} is <code>true</code> then, as opposed to what the name CharIcon suggests, the actual
 * drawn character is the character <i>relative</i> to the code offset, instead of the <i>absolute</i> character given by
 * {@link #getCharacter()}. For example, if the code offset is 0xE000 and the given character has value 0x0041 then
 * the absolute character will be 0xE000 + 0x0041 = 0xE041.
 */
public class CharIcon implements ILcdIcon {

  private Font font;
  private Color color;
  private char character;
  private double fRotation;
  private char code;
  private boolean relative = true;
  private boolean codeOverridden = false;

  private static final char BLOCK_SIZE = 256;
  private static final char codepoints[] = new char[BLOCK_SIZE];
  /**
   * Offsets are computed once per font name and reused for every size and style with that name.
   */
  private static final Hashtable codeCache = new Hashtable();

  public CharIcon() {
    this('A', new Font("Arial", Font.PLAIN, 10), Color.black, 0);
  }

  /**
   * Metrics are not copied but recomputed. resolveCode keeps the copied code only when it was
   * overridden.
   */
  public CharIcon(CharIcon aCopy) {
    character = aCopy.character;
    font = aCopy.font;
    color = aCopy.color;
    fRotation = aCopy.fRotation;
    relative = aCopy.relative;
    codeOverridden = aCopy.codeOverridden;
    code = aCopy.code;

    resolveCode();
    updateMetrics();
  }

  public CharIcon(char aChar, Font aFont, Color aColor) {
    this(aChar, aFont, aColor, 0);
  }

  public CharIcon(char aChar, Font aFont, Color aColor, double aRotation) {
    font = aFont;
    character = aChar;
    color = aColor;
    fRotation = aRotation;

    resolveCode();
    updateMetrics();
  }

  /**
   * Paints a character with the given graphics context and coordinates.
   * @param aComponent the observer component. Ignored by this class
   * @param aGraphics the Graphics object to draw this icon into.
   * @param aX the x coordinate of the icon's top-left corner.
   * @param aY the y coordinate of the icon's top-left corner.
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    aGraphics.setFont(font);
    aGraphics.setColor(color);

    // Translate to the icon center and rotate about it, then undo both in reverse order so the
    // caller's transform is restored.
    int xh = aX+getIconWidth()/2;
    int yh = aY+getIconHeight()/2;
    aGraphics.translate(xh, yh);

    FontMetrics fm = TextLayout2.getMetrics(aGraphics);
    GraphicsStateHelper.rotate(aGraphics, -fRotation, 0.0, 0.0);
    // Starts the line box at -textHeight/2, with the baseline placed ascent plus leading below it.
    aGraphics.drawString(getString(),-textWidth/2,-(textHeight/2)+fm.getAscent()+fm.getLeading());
    GraphicsStateHelper.rotate(aGraphics, fRotation, 0.0, 0.0);
    aGraphics.translate(-xh, -yh);
  }

  @Override
  public String toString() {
    return getString()+" ("+(int)getCharacter()+")";
  }

  @Override
  public Object clone() {
    return new CharIcon(this);
  }

  @Override
  public int getIconWidth() {
    // Bounding box of the rotated text plus a 2-pixel margin. For text 10 wide and 20 high rotated
    // by pi/2, the width is 20 + 2 = 22.
    if (fRotation == 0) {
      return textWidth + 2;
    } else {
      return (int) (textWidth * java.lang.Math.abs(java.lang.Math.cos(-fRotation)) + textHeight * java.lang.Math.abs(java.lang.Math.sin(-fRotation))) + 2;
    }
  }

  @Override
  public int getIconHeight() {
    if (fRotation == 0) {
      return textHeight + 2;
    } else {
      return (int) (textHeight * java.lang.Math.abs(java.lang.Math.cos(-fRotation)) + textWidth * java.lang.Math.abs(java.lang.Math.sin(-fRotation))) + 2;
    }
  }

  /**
   * Compares the specified <code>aObject</code> with this CharIcon for equality. Returns <code>true</code> if the given
   * object is also a CharIcon and the two CharIcons are semantically equal. Two CharIcon instances are semantically
   * equal if their character, font, color, rotation and code offset are all the same.
   * @param aObject the Object to be compared for equality with this CharIcon.
   * @return <code>true</code> if the specified Object is equal to this CharIcon.
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }
    if (!(aObject instanceof CharIcon)) {
      return false;
    }

    CharIcon obj = (CharIcon) aObject;
    return
    equalsNullSafe(font, obj.getFont()) &&
    character  ==   obj.character       &&
    equalsNullSafe(color, obj.getColor()  ) &&
    fRotation  ==   obj.fRotation       &&
    code       ==   obj.code;

  }

  @Override
  public int hashCode() {
    // Rotation is left out so that 0.0 and -0.0, which compare equal, hash alike.
    int result = font != null ? font.hashCode() : 0;
    result = 31 * result + character;
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + code;
    return result;
  }

  private boolean equalsNullSafe(Object aObject1, Object aObject2) {
    // Two nulls count as equal.
    return (aObject1 != null && aObject1.equals(aObject2)) || (aObject1 == null && aObject2 == null);
  }

  /**
  *  Sets the font of this char icon.
  *  @param aFont the new font.
  */
  public void setFont(Font aFont) {
    font = aFont;
    // The code must be resolved before measuring, because the drawn character depends on it.
    resolveCode();
    updateMetrics();
  }

  /**
  *  Returns the font of this char icon.
  *  @return the font.
  */
  public Font getFont() {
    return font;
  }


  /**
  *  Sets the character of this char icon.
  *  @param aChar the character
  */
  public void setCharacter(char aChar) {
    character = aChar;
    updateMetrics();
  }

  /**
  *  Returns the character of this char icon.
  *  @return the character
  */
  public char getCharacter() {
    return character;
  }


  /**
  *  Sets the color of this char icon.
  *  @param aColor the new color.
  */
  public void setColor(Color aColor) {
    // Color does not change the size, so no re-measure is needed.
    color = aColor;
  }

  /**
  *  Returns the color of this char icon.
  *  @return the color.
  */
  public Color getColor() {
    return color;
  }

  /**
  *  Sets the code offset of this char icon.
  *  @param aCode the code offset for the font used.
  */
  public void setCode(char aCode) {
    code = aCode;
    // Stays true for the life of the icon, so a later setFont keeps this code.
    codeOverridden = true;
    updateMetrics();
  }

  /**
  *  Returns the code offset of this char icon.
  *  @return the code offset for the font used.
  */
  public char getCode() {
    return code;
  }

  public boolean isRelative() {
    return relative;
  }

  public void setRelative(boolean aRelative) {
    relative = aRelative;
    updateMetrics();
  }

  private void resolveCode() {
    if (!codeOverridden) {
      // Requires a non-null font unless the code was overridden.
      if (codeCache.containsKey(font.getName())) {
        code = (Character)codeCache.get(font.getName());
      } else {
        code = findCodeOffset(font);
        codeCache.put(font.getName(), code);
      }
    }
  }

  /**
  * Sets the rotation angle.
  * @param aRotation the new rotation angle in radian.
  */
  public void setRotation(double aRotation) {
    // No re-measure is needed; width and height apply the rotation on each call.
    fRotation = aRotation;
  }

  /**
  * Returns the rotation angle.
  * @return the rotation angle in radian.
  */
  public double getRotation() {
    return fRotation;
  }


  /**
  *  This method finds the start of the block of 256 characters in which the
  *  given font can display the most characters.
  */
  protected synchronized char findCodeOffset(Font aFont) {
    // Scans 256-character blocks up to 0xFEFF and keeps the first block with the highest
    // displayable count. It stops early at the first fully displayable block. The last block
    // checked starts at 0xFE00.
    char best = 0;
    int maxCount = 0;
    char top = 0xFEFF; // Limit the search to the BMP.

    char start = 0;

    for (int i = 0; i < BLOCK_SIZE; i++) {
      codepoints[i] = (char)i;
    }

    while(maxCount != BLOCK_SIZE && start < top) {
      int count = 0;
      for (int i = 0; i < BLOCK_SIZE; i++) {
        if (aFont.canDisplay(codepoints[i])) {
          count++;
        }
      }

      if (count > maxCount) {
        maxCount = count;
        best = start;
      }

      start += BLOCK_SIZE;
      for (int i = 0; i < BLOCK_SIZE; i++) {
        // Moves the probe window to the next block.
        codepoints[i] += BLOCK_SIZE;
      }
    }

    return best;
  }

  private int textWidth;
  private int textHeight;
  private static final int UNIT = 1;

  /**
   * Measures on a 1x1 scratch image, so no component is needed. A null font leaves the scratch
   * graphics' default font in place.
   */
  private void updateMetrics() {
    Graphics g = getScratchGraphics();
    if (font != null) {
      g.setFont(font);
    }

    FontMetrics fm = g.getFontMetrics();
    textWidth =  fm.stringWidth(getString());
    textHeight = fm.getLeading()+fm.getHeight();
  }

  private String getString() {
    // The char cast wraps modulo 65536: code 0xFE00 plus character 0x0200 draws 0x0000.
    return relative ? ""+((char)(code+character)) : ""+character;
  }

  private BufferedImage scratchImage;
  private Graphics getScratchGraphics() {
    if (scratchImage == null) {
      scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    }

    return scratchImage.getGraphics();
  }
}
