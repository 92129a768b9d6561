/*
 * Provides a rotated, multi-line text label anchored at getLocation(). Its width, height and
 * axis-aligned bounds come from the line count, the longest line, the character width and the line
 * height. Line metrics are computed lazily, with lineCount 0 as the mark for not yet computed, and
 * bounds stay cached in fBounds until invalidateBounds. translate2D and move2D move the location,
 * then reset both the keyed cache and the bounds. contains2D tests the cached axis-aligned box
 * rather than the rotated text rectangle.
 */
package com.luciad.internal.shape.shape2D;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TextShape2D;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Abstract implementation of a label.
 */
public abstract class TextLabelShape extends AbstractShape2D implements TextShape2D, ILcdCache {

  protected ILcdBounds fBounds = null;
  private transient ReferenceCache cache = null;
  /**
   * Zero means the metrics must be recomputed, since computeLineMetrics always leaves at least 1.
   */
  private transient int lineCount;
  private transient int maxLineLength;

  /**
   * The location of the label. It is also used as the focus point of this shape.
   */
  @Override
  public abstract ILcd2DEditablePoint getLocation();

  /**
   * Forces the line count and the longest line length to be recomputed when next needed.
   */
  public void invalidateTextMetrics() {
    // Only the metrics are reset; fBounds keeps its value until invalidateBounds, so both calls
    // are needed for the box to follow new text.
    lineCount = 0;
  }

  @Override
  public void translate2D(double aXTranslation, double aYTranslation) {
    getLocation().translate2D(aXTranslation, aYTranslation);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aXWorldCoord, double aYWorldCoord) {
    getLocation().move2D(aXWorldCoord, aYWorldCoord);
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getTextWidth() {
    if (lineCount == 0) {
      computeLineMetrics();
    }
    // Width is the longest line's character count times the character width; for example, 3
    // characters at width 7 give 21.
    return maxLineLength * getCharWidth();
  }

  public synchronized void invalidateBounds() {
    fBounds = null;
  }

  protected void calculateBounds() {
    if (lineCount == 0) {
      computeLineMetrics();
    }
    final double cosA = Math.cos(getRotAngle() * 0.017453292519943295);
    final double sinA = Math.sin(getRotAngle() * 0.017453292519943295);
    double width = getTextWidth();
    double height = getLineHeight() * lineCount;
    double x = getLocation().getX();
    double y = getLocation().getY();
    // Shift the location to the center of the text according to its alignment
    switch (getHorizontalAlignment()) {
      case 0:
        x += width * 0.5 * cosA;
        y += width * 0.5 * sinA;
        break;
      case 2:
        x -= width * 0.5 * cosA;
        y -= width * 0.5 * sinA;
        break;
    }
    switch (getVerticalAlignment()) {
      case 0:
        x += height * 0.5 * sinA;
        y -= height * 0.5 * cosA;
        break;
      case 2:
        x -= height * 0.5 * sinA;
        y += height * 0.5 * cosA;
        break;
    }
    // This is the axis-aligned box of the rotated rectangle: at rotation 0 it is width by height,
    // at 90 it is height by width, and at 45 each side is (width + height) times about 0.707.
    double rotatedWidth = width * Math.abs(cosA) + height * Math.abs(sinA);
    double rotatedHeight = width * Math.abs(sinA) + height * Math.abs(cosA);
    fBounds = new TLcdXYBounds(
        x - 0.5 * rotatedWidth,
        y - 0.5 * rotatedHeight,
        rotatedWidth,
        rotatedHeight);
  }

  // Counts the lines of the text and the length of the longest one.
  private void computeLineMetrics() {
    // Starts at one line, so empty text gives 1 line of length 0. A newline ends a line and adds
    // one; a carriage return ends the current run without adding a line, so "\r\n" counts as one
    // break. Example: "ab\ncde" gives 2 lines, the longest being 3.
    lineCount = 1;
    maxLineLength = 0;
    int lineLength = 0;
    for (int i = 0; i < getText().length(); ++i) {
      char c = getText().charAt(i);
      if (c == '\n') {
        lineCount++;
        if (maxLineLength < lineLength) {
          maxLineLength = lineLength;
        }
        lineLength = 0;
      }
      else if (c == '\r') {
        if (maxLineLength < lineLength) {
          maxLineLength = lineLength;
        }
        lineLength = 0;
      }
      else {
        lineLength++;
      }
    }
    // The last line has no terminator, so its length is checked after the loop.
    if (maxLineLength < lineLength) {
      maxLineLength = lineLength;
    }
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
    return getLocation();
  }

  @Override
  public boolean contains2D(double aWorldX, double aWorldY) {
    return getBounds().contains2D(aWorldX, aWorldY);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    ReferenceCache _cache = cache;
    if (_cache == null) {
      _cache = new ReferenceCache();
      cache = _cache;
    }
    _cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    ReferenceCache _cache = this.cache;
    return _cache == null ? null : _cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    ReferenceCache _cache = cache;
    if (_cache != null) {
      result = _cache.removeCachedObject(aKey);
      if (_cache.size() == 0) {
        // An emptied cache is discarded so that null again stands for an empty cache.
        clearCache();
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    TextLabelShape clone = (TextLabelShape) super.clone();

    // The clone recomputes its own bounds and starts without a keyed cache.
    clone.fBounds = null;
    clone.cache = null;

    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    TextLabelShape other = (TextLabelShape) aObject;

    return getText().equals(other.getText())
           && getLocation().equals(other.getLocation())
           && getCharWidth() == other.getCharWidth()
           && getLineHeight() == other.getLineHeight()
           && getHorizontalAlignment() == other.getHorizontalAlignment()
           && getVerticalAlignment() == other.getVerticalAlignment()
           && getRotAngle() == other.getRotAngle();
  }

  @Override
  public int hashCode() {
    // The alignments are ints widened to double here; all bit patterns are XORed and folded to an
    // int, covering the same fields that equals compares.
    long hash = Double.doubleToLongBits(getCharWidth());
    hash ^= Double.doubleToLongBits(getLineHeight());
    hash ^= Double.doubleToLongBits(getHorizontalAlignment());
    hash ^= Double.doubleToLongBits(getVerticalAlignment());
    hash ^= Double.doubleToLongBits(getRotAngle());
    return super.hashCode() ^ getText().hashCode() ^ getLocation().hashCode() ^ (int) (hash ^ (hash >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getName() + "(text = " + getText() + ", location = " + getLocation() + ")";
  }
}
