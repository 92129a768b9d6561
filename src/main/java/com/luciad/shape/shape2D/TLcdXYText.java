package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdText;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * A text label implementation for
 * <code>ILcd2DEditableText</code>. This text shape can also be cached.
 *
 */
public class TLcdXYText
    extends ALcd2DEditableShape
    implements ILcd2DEditableText, ILcdCache {

  static final long serialVersionUID = -2013848262885379836L; //!!PERSISTENT

  private String textString;
  private ILcd2DEditablePoint location;
  private double characterWidth;
  private double characterHeight;
  private int horizontalAlignment;
  private int verticalAlignment;
  private double rotAngle;

  protected ILcdBounds fBounds;
  transient private int lineCount;
  transient private int maxLineLength;

  private transient TLcdCache cache;

  /**
   * Constructs a text that is set to the given parameters.
   */
  public TLcdXYText(String aTextString, ILcd2DEditablePoint aLocation,
                    double aCharacterWidth, double aCharacterHeight,
                    int aHorizontalAlignment, int aVerticalAlignment, double aRotAngle) {
    setCharacterWidth(aCharacterWidth);
    setCharacterHeight(aCharacterHeight);
    setHorizontalAlignment(aHorizontalAlignment);
    setVerticalAlignment(aVerticalAlignment);
    setTextString(aTextString);
    setRotAngle(aRotAngle);
    // The location is cloned so that later edits to the caller's point do not move this text.
    location = aLocation.cloneAs2DEditablePoint();
  }

  /**
   * Constructs a text that is set to the given parameters.
   */
  public TLcdXYText(String aTextString, double aX, double aY,
               double aCharacterWidth, double aCharacterHeight,
               int aHorizontalAlignment, int aVerticalAlignment, double aRotAngle) {
    this(aTextString, new TLcdXYPoint(aX, aY), aCharacterWidth, aCharacterHeight,
         aHorizontalAlignment, aVerticalAlignment, aRotAngle);
  }

  /**
   * Constructs a text that is set to the characteristics of the given model element.
   * @param aText the model element from which to copy the characteristics
   */
  public TLcdXYText(ILcdText aText) {
    this(aText.getTextString(), aText.getLocation().getX(), aText.getLocation().getY(),
         aText.getCharacterWidth(), aText.getCharacterHeight(),
         aText.getHorizontalAlignment(), aText.getVerticalAlignment(),
         aText.getRotAngle());
  }

  /**
   * Retrieves the text string.
   * @return the text string
   */
  public final String getTextString() {
    return textString;
  }

  /**
   * Sets the text string to the given object.
   * @param aTextString the new text string
   */
  public void setTextString(String aTextString) {
    // Rejected before any state changes, so a failed call leaves the old text intact.
    if (aTextString == null) {
      throw new NullPointerException("Text string must not be null");
    }
    textString = aTextString;
    clearCache();
    invalidateBounds();
    // A line count of 0 marks the line metrics as stale; they are recomputed lazily from the new
    // string.
    lineCount = 0;
  }

  /**
   * Returns the location of this text string.
   * @return the location of this text string
   */
  public final ILcdPoint getLocation() {
    return location;
  }

  /**
   * Every mutator clears the cache and the bounds, because both depend on the location and the
   * layout.
   */
  public void translate2D(double x, double y) {
    location.translate2D(x, y);
    clearCache();
    invalidateBounds();
  }

  public void move2D(double aX, double aY) {
    location.move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the character width of this text string.
   * @return the character width of this text string
   */
  public final double getCharacterWidth() {
    return characterWidth;
  }

  /**
   * Sets the character width of this text string to a given value.
   * @param aCharacterWidth the character width
   */
  public void setCharacterWidth(double aCharacterWidth) {
    characterWidth = aCharacterWidth;
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the width of the text string, taking into account the character width.
   * @return the width of this text string
   */
  public final double getTextWidth() {
    // The line count is at least 1 once measured, so 0 reliably means the lines are not yet
    // measured.
    if (lineCount == 0) {
      measureLines();
    }
    return characterWidth*maxLineLength;
  }

  /**
   * Returns the character height of this text string.
   * @return the character height of this text string
   */
  public final double getCharacterHeight() {
    return characterHeight;
  }

  /**
   * Sets the character height of this text string.
   * @param aCharacterHeight the character height
   */
  public void setCharacterHeight(double aCharacterHeight) {
    characterHeight = aCharacterHeight;
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the horizontal alignment of this text string: 0, 1 or 2.
   * @return the horizontal alignment of this text string
   */
  public final int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /**
   * Sets the horizontal alignment of this text string
   * @param aHorizontalAlignment the horizontal alignment: 0, 1 or 2
   * @throws IllegalArgumentException if the parameter is not valid
   */
  public void setHorizontalAlignment(int aHorizontalAlignment) {
    // Only 0, 1 and 2 are accepted; any other value throws before the field or the cache is
    // touched.
    if (aHorizontalAlignment != 1 &&
        aHorizontalAlignment != 2 &&
        aHorizontalAlignment != 0) {
      throw new IllegalArgumentException("Invalid horizontal alignment");
    }
    horizontalAlignment = aHorizontalAlignment;
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the vertical alignment of this text string: 0, 1 or 2.
   * @return the vertical alignment of this text string
   */
  public final int getVerticalAlignment() {
    return verticalAlignment;
  }

  /**
   * Sets the vertical alignment of this text string
   * @param aVerticalAlignment the vertical alignment: 0, 1 or 2
   * @throws IllegalArgumentException if the parameter is not valid
   */
  public void setVerticalAlignment(int aVerticalAlignment) {
    if (aVerticalAlignment != 1 &&
        aVerticalAlignment != 2 &&
        aVerticalAlignment != 0) {
      throw new IllegalArgumentException("Invalid vertical alignment");
    }
    verticalAlignment = aVerticalAlignment;
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the rotation angle of this text string, in degrees.
   * @return the rotation angle of this text string
   */
  public final double getRotAngle() {
    return rotAngle;
  }

  /**
   * Sets the rotation angle of this text string.
   * @param aRotAngle the rotation angle in degrees
   */
  public void setRotAngle(double aRotAngle) {
    rotAngle = aRotAngle;
    clearCache();
    invalidateBounds();
  }

  private synchronized void invalidateBounds() {
    fBounds = null;
  }

  /**
   * Bounds of the rotated text box. The switches move the point from the alignment anchor to the
   * box centre; 1 needs no shift on either axis. Then the axis-aligned extent of the rotated box
   * is centred on that point.
   */
  protected void calculateBounds() {
    if (lineCount == 0) {
      measureLines();
    }

    double c = Math.cos(rotAngle*(Math.PI/180.0));
    double s = Math.sin(rotAngle*(Math.PI/180.0));

    double x = location.getX();
    double y = location.getY();
    double text_width = getTextWidth();
    // Height counts every line, including empty ones from consecutive or trailing newlines.
    double text_height = characterHeight*lineCount;

    // Determine the offset of the origin from the bottom left corner
    switch(horizontalAlignment) {
    case 0 :
      x += 0.5*c*text_width;
      y += 0.5*s*text_width;
      break;
    case 2 :
      x -= 0.5*c*text_width;
      y -= 0.5*s*text_width;
      break;
    }
    switch(verticalAlignment) {
    case 0 :
      x += 0.5*s*text_height;
      y -= 0.5*c*text_height;
      break;
    case 2 :
      x -= 0.5*s*text_height;
      y += 0.5*c*text_height;
      break;
    }

    // Take rotation into account
    double abs_c = Math.abs(c);
    double abs_s = Math.abs(s);

    // For rotAngle 90, c = 0 and s = 1, so w = text_height and h = text_width: the box swaps its
    // extents.
    double w = abs_c*text_width + abs_s*text_height;
    double h = abs_s*text_width + abs_c*text_height;

    // Determine the left bottom corner given the offset from the origin
    x -= 0.5*w;
    y -= 0.5*h;

    fBounds = new TLcdXYBounds(x, y, w, h);
  }

  /**
   * Counts lines split at '\n' and keeps the longest line length. '\r' restarts the current line
   * without adding a new one. Example: "ab\ncde" gives 2 lines with a maximum of 3; "abc\rd" gives
   * 1 line with a maximum of 3.
   */
  private void measureLines() {
    lineCount = 1;
    maxLineLength = 0;
    int line_length = 0;
    // An empty string still counts as one line of length 0, so its width is 0.
    for (int index = 0; index<textString.length(); index++) {
      char c = textString.charAt(index);
      if ( c == '\n') {
        ++lineCount;
        if (maxLineLength < line_length) {
          maxLineLength = line_length;
        }
        line_length = 0;
      } else if ( c == '\r') {
        if (maxLineLength < line_length) {
          maxLineLength = line_length;
        }
        line_length = 0;
      } else {
        ++line_length;
      }
    }
    if (maxLineLength < line_length) {
      maxLineLength = line_length;
    }
  }

  /**
   * Returns the bounds of this shape.
   * @return the bounds of this shape
   */
  public synchronized ILcdBounds getBounds() {
    // Synchronized with invalidateBounds so a reset and a lazy recompute do not interleave on
    // fBounds.
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  /**
   * The focus point is the anchor location, not the centre of the bounds.
   */
  public ILcdPoint getFocusPoint() {
    return location;
  }

  /**
   * Hit testing uses the axis-aligned bounds, so points in the corners outside a rotated text also
   * match.
   */
  public boolean contains2D( double aX, double aY ) {
    return getBounds().contains2D( aX, aY );
  }

  /**
   * The cache is created only on first insert and dropped whenever it becomes empty or the text
   * changes.
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // The cache is released once empty, so getCachedObject returns null without allocating.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * Creates and returns a deep copy of this text
   * @return a deep copy of this text
   */
  public Object clone() {
    TLcdXYText text;
    try {
      // The clone gets its own location, and its bounds and cache are reset so they are rebuilt
      // from its own state.
      text = (TLcdXYText)super.clone();
      text.location = (ILcd2DEditablePoint)location.clone();
      text.fBounds = null;
      text.cache = null;
    } catch (Throwable e) {
      // Rethrows the failure unchanged without declaring it or wrapping it.
      throw TLcdXYText.<RuntimeException>sneakyThrow(e);
    }
    return text;
  }

  /**
   * Checks for equality with another object
   * @param aObject the object to compare with
   * @return true if the values of all member variables are equal
   * (the cache is ignored)
   */
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    // The cast below relies on super.equals having rejected other types first.
    if (!super.equals(aObject)) {
      return false;
    }

    TLcdXYText other = (TLcdXYText)aObject;
    return getTextString().equals(other.getTextString()) &&
           getLocation().equals(other.getLocation()) &&
           getCharacterWidth() == other.getCharacterWidth() &&
           getCharacterHeight() == other.getCharacterHeight() &&
           getHorizontalAlignment() == other.getHorizontalAlignment() &&
           getVerticalAlignment() == other.getVerticalAlignment() &&
           getRotAngle() == other.getRotAngle();
  }

  /**
   * Calculates the hash code of the object; leaves out the cache.
   */
  public int hashCode() {
    // The alignment ints are widened to double so all numeric fields are hashed the same way.
    long bits  = Double.doubleToLongBits(getCharacterWidth()) ^
                 Double.doubleToLongBits(getCharacterHeight()) ^
                 Double.doubleToLongBits(getHorizontalAlignment()) ^
                 Double.doubleToLongBits(getVerticalAlignment()) ^
                 Double.doubleToLongBits(getRotAngle());
    return super.hashCode() ^
           getTextString().hashCode() ^ getLocation().hashCode() ^
           (int) (bits ^ (bits >>> 32));
  }

  /**
   * Returns a string representation of the object.
   */
  public String toString() {
    return getClass().getName() + "(text = " + getTextString() + ", location = " +
           getLocation() + ")";
  }

  // Rethrows the given throwable unchanged, without declaring or wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
