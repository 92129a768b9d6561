/*
 * Represents text placed at a 2D location with a character cell size, alignments and a rotation,
 * whose footprint is an axis-aligned box. updateTextMetrics derives the number of lines and the
 * longest line from the text string and caches them in transient fields, where lineCount 0 means
 * not yet computed; getTextWidth and calculateBounds fill them on demand. getBounds caches the box
 * in fBounds, and contains2D tests against that box. translate2D and move2D move the location,
 * then drop both the key-value cache and the bounds.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

public abstract class ALin2DEditableXYText extends ALcd2DEditableShape implements ILcd2DEditableText, ILcdCache {

  /**
   * Cached box, null when stale; filled by calculateBounds on the next getBounds call.
   */
  protected ILcdBounds fBounds;
  /**
   * 0 doubles as the not-computed marker, since computed metrics always have at least one line.
   */
  private transient int lineCount;
  private transient int maxLineLength;
  private transient TLcdCache cache;

  @Override
  public abstract ILcd2DEditablePoint getLocation();

  /**
   * Resets only the metrics; fBounds keeps its old value until invalidateBounds is also called.
   */
  public void invalidateTextString() {
    lineCount = 0;
  }

  @Override
  public void translate2D(double x, double y) {
    getLocation().translate2D(x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aX, double aY) {
    getLocation().move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Width counts only the characters of the longest line; e.g. "ab\ncde" with character width 2
   * gives 3 × 2 = 6.
   */
  @Override
  public final double getTextWidth() {
    if (lineCount == 0) {
      updateTextMetrics();
    }
    return getCharacterWidth() * maxLineLength;
  }
  
  public synchronized void invalidateBounds() {
    fBounds = null;
  }

  protected void calculateBounds() {
    if (lineCount == 0) {
      updateTextMetrics();
    }
    double c = Math.cos(getRotAngle()*(Math.PI/180));
    double s = Math.sin(getRotAngle()*(Math.PI/180));
    double x = getLocation().getX();
    double y = getLocation().getY();
    double text_width = getTextWidth();
    double text_height = getCharacterHeight() * lineCount;

    // Alignment 0 moves the reference point forward by half the width along the rotated baseline
    // and 2 moves it back, turning the location into the box's center. Any other value treats the
    // location as the center already.
    switch (getHorizontalAlignment()) {
    case 0:
      x += 0.5 * c * text_width;
      y += 0.5 * s * text_width;
      break;
    case 2:
      x -= 0.5 * c * text_width;
      y -= 0.5 * s * text_width;
      break;
    default:
      break;
    }
    // Vertical alignment shifts the point the same way along the perpendicular, by half the total
    // height.
    switch (getVerticalAlignment()) {
    case 0:
      x += 0.5 * s * text_height;
      y -= 0.5 * c * text_height;
      break;
    case 2:
      x -= 0.5 * s * text_height;
      y += 0.5 * c * text_height;
      break;
    default:
      break;
    }
    double abs_c = Math.abs(c);
    double abs_s = Math.abs(s);
    // The rotated text rectangle's axis-aligned box is |cos|W + |sin|H wide and |sin|W + |cos|H
    // high, centered on the point found above. E.g. rotation 90 with width 10 and height 2 gives a
    // 2 by 10 box.
    double w = abs_c * text_width + abs_s * text_height;
    double h = abs_s * text_width + abs_c * text_height;
    x -= 0.5 * w;
    y -= 0.5 * h;
    fBounds = new TLcdXYBounds(x, y, w, h);
  }

	private void updateTextMetrics() {
    // An empty string gives one line of length 0. A '\r' ends a line's length without counting a
    // new line, so "ab\r\ncde" gives 2 lines with the longest 3.
    lineCount = 1;
    maxLineLength = 0;
    int line_length = 0;
    for (int index = 0; index < getTextString().length(); index++) {
      char c = getTextString().charAt(index);
      if (c == '\n') {
        lineCount++;
        if (maxLineLength < line_length) {
          maxLineLength = line_length;
        }
        line_length = 0;
      } else if (c == '\r') {
        if (maxLineLength < line_length) {
          maxLineLength = line_length;
        }
        line_length = 0;
      } else {
        line_length++;
      }
    }
    // The last line has no terminator, so its length is checked after the loop.
    if (maxLineLength < line_length) {
      maxLineLength = line_length;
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
  public boolean contains2D(double aX, double aY) {
    return getBounds().contains2D(aX, aY);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // Works on a local copy of the field so that a concurrent clearCache cannot null it between
    // the check and the insert.
    TLcdCache cache = this.cache;
    if (cache == null) {
      cache = new TLcdCache();
      this.cache = cache;
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    TLcdCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    TLcdCache cache = this.cache;
    if(cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is released entirely.
      if (cache.size() == 0) {
        clearCache();
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    ALin2DEditableXYText text = (ALin2DEditableXYText)super.clone();
    // The copy drops the cached box and key-value cache so they are rebuilt for the clone.
    text.fBounds = null;
    text.cache = null;
    return text;
  }

	@Override
	public boolean equals(Object aObject) {
		if (this == aObject) {
		  return true;
		}
		// Once super.equals accepts the object, every text property is compared exactly.
		if (!super.equals(aObject)) {
      return false;
		}
    ALin2DEditableXYText other = (ALin2DEditableXYText)aObject;
		return getTextString().equals(other.getTextString()) &&
			     getLocation().equals(other.getLocation()) &&
			     getCharacterWidth() == other.getCharacterWidth() &&
			     getCharacterHeight() == other.getCharacterHeight() &&
			     getHorizontalAlignment() == other.getHorizontalAlignment() &&
			     getVerticalAlignment() == other.getVerticalAlignment() &&
			     getRotAngle() == other.getRotAngle();
	}

	@Override
	public int hashCode() {
    // The five numeric properties, alignments included as doubles, are merged into one long and
    // folded to an int the way Double.hashCode folds a double. The result is then combined with
    // the hashes of the text, the location and the superclass.
    long bits = Double.doubleToLongBits(getCharacterWidth()) ^
      Double.doubleToLongBits(getCharacterHeight()) ^
      Double.doubleToLongBits(getHorizontalAlignment()) ^
      Double.doubleToLongBits(getVerticalAlignment()) ^
      Double.doubleToLongBits(getRotAngle());
		return super.hashCode() ^ getTextString().hashCode() ^ getLocation().hashCode() ^
			     ((int) (bits ^ (bits >>> 32)));
	}

	@Override
	public String toString() {
		return getClass().getName() + "(text = " + getTextString() + ", location = " + getLocation() + ")";
	}

}
