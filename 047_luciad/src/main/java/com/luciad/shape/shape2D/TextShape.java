package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

import java.util.Arrays;

/**
 * <p>This class provides a simple implementation of the {@link com.luciad.shape.TextShape} interface.
 * The implementation supports setting the location of the text.
 * In addition, the text can have a specific character width, line height, and rotation. The text
 * can be aligned horizontally and vertically. These attributes affect the bounding box
 * as well. </p>
 */
public class TextShape extends AbstractShape2D
    implements ShapeModel, ILcdCache {

  static final long serialVersionUID = -2013848262885379836L;

  private String fText;
  private ILcd2DEditablePoint fLocation;
  private double fCharWidth;
  private double fLineHeight;
  private int fHorizontalAlignment;
  private int fVerticalAlignment;
  private double fRotAngle;
  protected ILcdBounds fBounds;

  private transient int fLineCount;
  private transient int fMaxLineLength;
  private transient ReferenceCache fCache;

  /**
   * Constructor.
   */
  public TextShape(String aText, ILcd2DEditablePoint aLocation, double aCharWidth, double aLineHeight,
                   int aHorizontalAlignment, int aVerticalAlignment,
                   double aRotAngle) {
    // Text goes last among the validated setters so fLineCount is reset to 0 after the alignment
    // and size setters have run; a null text throws NullPointerException here.
    super();
    setCharWidth(aCharWidth);
    setLineHeight(aLineHeight);
    setHorizontalAlignment(aHorizontalAlignment);
    setVerticalAlignment(aVerticalAlignment);
    setText(aText);
    setRotAngle(aRotAngle);
    // The location is copied, so later changes to aLocation do not move this shape.
    fLocation = aLocation.cloneAs2DEditablePoint();
  }

  /**
   * Constructor.
   */
  public TextShape(String aText, double aLocX, double aLocY, double aCharWidth,
                   double aLineHeight, int aHorizontalAlignment, int aVerticalAlignment,
                   double aRotAngle) {
    this(aText, new MutablePoint2D(aLocX, aLocY), aCharWidth, aLineHeight,
         aHorizontalAlignment, aVerticalAlignment, aRotAngle);
  }


  public TextShape(com.luciad.shape.TextShape aTextShape) {
    this(aTextShape.getText(), aTextShape.getLocation().getX(), aTextShape.getLocation().getY(), aTextShape.getCharWidth(), aTextShape
        .getLineHeight(), aTextShape.getHorizontalAlignment(), aTextShape.getVerticalAlignment(),
         aTextShape.getRotAngle());
  }

  @Override
  public final String getText() {
    return fText;
  }

  @Override
  public void setText(String aText) {
    // A null text is rejected up front because measureText, equals and hashCode all dereference
    // fText.
    if (aText == null) {
      throw new NullPointerException("Text string must not be null");
    }
    fText = aText;
    clearCache();
    invalidateBounds();
    // Zero marks the line metrics as stale, so the next width or bounds request recounts;
    // measureText always yields at least one line, so 0 never means a measured text.
    fLineCount = 0;
  }

  @Override
  public final ILcdPoint getLocation() {
    return fLocation;
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    fLocation.translate2D(aDeltaX, aDeltaY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aToX, double aToY) {
    fLocation.move2D(aToX, aToY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getCharWidth() {
    return fCharWidth;
  }

  @Override
  public void setCharWidth(double aCharWidth) {
    fCharWidth = aCharWidth;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getTextWidth() {
    // lazily count all lines to ensure the text width is correct
    if (fLineCount == 0) {
      measureText();
    }
    return fCharWidth * fMaxLineLength;
  }


  @Override
  public final double getLineHeight() {
    return fLineHeight;
  }

  @Override
  public void setLineHeight(double aLineHeight) {
    fLineHeight = aLineHeight;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final int getHorizontalAlignment() {
    return fHorizontalAlignment;
  }

  @Override
  public void setHorizontalAlignment(int aHorizontalAlignment) {
    // Only 0, 1 and 2 are accepted; calculateBounds shifts for 0 and 2 and leaves 1 centred on the
    // location.
    if (aHorizontalAlignment != 1 &&
        aHorizontalAlignment != 2 &&
        aHorizontalAlignment != 0) {
      throw new IllegalArgumentException("Invalid vertical alignment");
    }
    fHorizontalAlignment = aHorizontalAlignment;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final int getVerticalAlignment() {
    return fVerticalAlignment;
  }

  @Override
  public void setVerticalAlignment(int aVerticalAlignment) {
    if (aVerticalAlignment != 1 &&
        aVerticalAlignment != 2 &&
        aVerticalAlignment != 0) {
      throw new IllegalArgumentException("Invalid vertical alignment");
    }
    fVerticalAlignment = aVerticalAlignment;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getRotAngle() {
    return fRotAngle;
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    fRotAngle = aRotAngle;
    clearCache();
    invalidateBounds();
  }

  private synchronized void invalidateBounds() {
    fBounds = null;
  }


  /**
   * Computes the bounds of the rotated and aligned text.
   */
  protected void calculateBounds() {
    // Metrics are refreshed first because both w and h depend on fLineCount and fMaxLineLength.
    if (fLineCount == 0) {
      measureText();
    }

    // degrees to radians
    double cos = Math.cos(fRotAngle * 0.017453292519943295);
    double sin = Math.sin(fRotAngle * 0.017453292519943295);

    double center_x = fLocation.getX();
    double center_y = fLocation.getY();

    double w = getTextWidth();
    double h = fLineHeight * fLineCount;

    // shift center based on alignment
    switch (fHorizontalAlignment) {
    // Alignment 0 shifts the centre half a width forward along the rotated baseline; 2 shifts it
    // backward; any other value keeps the location as the centre.
    case 0:
      center_x += .5 * cos * w;
      center_y += .5 * sin * w;
      break;
    case 2:
      center_x -= .5 * cos * w;
      center_y -= .5 * sin * w;
      break;
    }
    switch (fVerticalAlignment) {
    // The vertical shift runs perpendicular to the baseline, so it uses sin for x and cos for y
    // with opposite signs.
    case 0:
      center_x += .5 * sin * h;
      center_y -= .5 * cos * h;
      break;
    case 2:
      center_x -= .5 * sin * h;
      center_y += .5 * cos * h;
      break;
    }

    double abs_cos = Math.abs(cos);
    double abs_sin = Math.abs(sin);

    // Compute 'width' and 'height' of text bounds
    double text_width = abs_cos * w + abs_sin * h;
    double text_height = abs_sin * w + abs_cos * h;

    fBounds = new TLcdXYBounds(center_x - .5 * text_width,
                           center_y - .5 * text_height,
                           text_width,
                           text_height);
  }

  private void measureText() {
    // Carriage returns are dropped so CRLF text counts the same as LF; the empty string still
    // yields one line of length 0.
    final String[] lines = fText.replace("\r", "").split("\n");
    fLineCount = lines.length;
    fMaxLineLength = Arrays.stream(lines)
                           .mapToInt(String::length)
                           .max()
                           .orElse(0);
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return fLocation;
  }


  @Override
  public boolean contains2D(double aX, double aY) {
    return getBounds().contains2D(aX, aY);
  }

  /**
   * Inserts the specified object into the cache, using the specified key.
   *
   * @param aKey       the key of the cached object.
   * @param aCachedObj the object to be cached.
   * @see #getCachedObject
   * @see #removeCachedObject
   */
  @Override
  public void insertIntoCache(Object aKey, Object aCachedObj) {
    if (fCache == null) {
      fCache = new ReferenceCache();
    }
    fCache.insertIntoCache(aKey, aCachedObj);
  }

  /**
   * Retrieves the cached object using the specified key.
   *
   * @param aKey the key of the cached object.
   * @return The cached object or <code>null</code> if there is no cache.
   * @see #insertIntoCache
   * @see #removeCachedObject
   */
  @Override
  public Object getCachedObject(Object aKey) {
    return fCache == null ? null : fCache.getCachedObject(aKey);
  }

  /**
   * Removes the cached object using the specified key. The cache is dropped once it is empty.
   *
   * @param aKey the key of the cached object.
   * @return The object that was cached or <code>null</code> if there is no cache.
   * @see #insertIntoCache
   * @see #getCachedObject
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (fCache != null) {
      result = fCache.removeCachedObject(aKey);
      // The cache is released once empty so an idle shape does not hold an empty ReferenceCache.
      if (fCache.size() == 0) {
        fCache = null;
      }
    }
    return result;
  }

  /**
   * Removes cached objects.
   *
   * @see #insertIntoCache
   * @see #getCachedObject
   * @see #removeCachedObject
   */
  @Override
  public void clearCache() {
    fCache = null;
  }


  /**
   * Creates a copy of this object. The location is cloned; the bounds and
   * the cache are not copied.
   *
   * @see #equals
   */
  @Override
  public Object clone() {
    try {
      TextShape clone = (TextShape) super.clone();
      // The location is deep-copied so moving the clone does not move the original; bounds and
      // cache are rebuilt lazily.
      clone.fLocation = (ILcd2DEditablePoint) fLocation.clone();
      clone.fBounds = null;
      clone.fCache = null;
      return clone;
    }
    catch (Throwable e) {
      // Any failure, including CloneNotSupportedException, is rethrown unchanged without being
      // wrapped.
      throw sneakyThrow(e);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (!super.equals(aO)) {
      return false;
    }
    // The cast relies on super.equals having already rejected objects of another class.
    TextShape other = (TextShape) aO;
    return getText().equals(other.getText()) &&
           getLocation().equals(other.getLocation()) &&
           getCharWidth() == other.getCharWidth() &&
           getLineHeight() == other.getLineHeight() &&
           getHorizontalAlignment() == other.getHorizontalAlignment() &&
           getVerticalAlignment() == other.getVerticalAlignment() &&
           getRotAngle() == other.getRotAngle();
  }

  @Override
  public int hashCode() {
    // Alignments are folded in as doubles so all five numeric fields mix into one long before it
    // is halved to an int.
    long temp = (Double.doubleToLongBits(getCharWidth()) ^
                 Double.doubleToLongBits(getLineHeight()) ^
                 Double.doubleToLongBits(getHorizontalAlignment()) ^
                 Double.doubleToLongBits(getVerticalAlignment()) ^
                 Double.doubleToLongBits(getRotAngle()));
    return super.hashCode() ^ getText().hashCode() ^
           getLocation().hashCode() ^ (int) (temp ^ (temp >>> 32));
  }

  @Override
  public String toString() {
    return this.getClass().getName() +
           "(text = " + getText() +
           ", location = " + getLocation() + ")";
  }

  // Rethrows the given throwable unchanged, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
