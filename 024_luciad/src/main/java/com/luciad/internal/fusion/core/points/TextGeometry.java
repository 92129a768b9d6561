package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Locatable;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TextShape2D;
import com.luciad.util.Cache;
import com.luciad.util.ILcdCache;

import java.awt.Font;
import javax.swing.SwingConstants;

/**
 * A text label whose flags record whether the text and the location have been set. copyFrom copies
 * only the parts that are set.
 */
public class TextGeometry implements ILcdShape, Locatable, ILcdCache {
  private static final int STATE_NONE = 0;
  private static final int STATE_TEXT = 1 << 0;
  private static final int STATE_LOCATION = 1 << 1;

  private final FeatureElementId source;
  private int flags = STATE_NONE;

  private TileIndex id;

  private TextShape2D textShape;

  private Cache cache;

  private String font;
  private FontFamily fontFamily;
  private double rotationAngle;

  public TextGeometry(FeatureElementId source) {
    this(source, "", Double.NaN, Double.NaN, SwingConstants.CENTER, Font.PLAIN);
    // The delegating constructor sets both flags, so they are cleared here. The placeholder's
    // empty text and NaN location then report as unset until setText or moveTo is called.
    this.flags = STATE_NONE;
  }

  public TextGeometry(FeatureElementId source, String text, double x, double y, int horizontalAlignment, int style) {
    this.source = source;
    // Height and width start at 1, and the rotation starts at 0.
    this.textShape = new TextShape2D(text, x, y, 1, 1, horizontalAlignment, style, 0);
    flags = STATE_TEXT | STATE_LOCATION;
  }

  public void setText(String text, final int horizontalAlignment, final int style, TileIndex id, String font, FontFamily fontFamily, double size, double maxWidth, double rotationAngle) {
    textShape.setText(text);
    textShape.setHorizontalAlignment(horizontalAlignment);
    textShape.setStyle(style);
    textShape.setHeight(size);
    textShape.setWidth(maxWidth);

    this.id = id;
    this.font = font;
    this.fontFamily = fontFamily;
    // rotationAngle is stored only in this field. getRotAngle reads the shape's own angle, which
    // this method does not change.
    this.rotationAngle = rotationAngle;

    flags |= STATE_TEXT;
  }

  public void moveTo(double x, double y, double z) {
    // z is ignored, because the shape is moved in 2D only.
    textShape.move2D(x, y);
    flags |= STATE_LOCATION;
  }

  public boolean hasText() {
    return (getFlags() & STATE_TEXT) != 0;
  }

  public boolean hasLocation() {
    return (getFlags() & STATE_LOCATION) != 0;
  }

  private int getFlags() {
    return flags;
  }

  /**
   * Parts that the source has not set are left unchanged here. The tile index and the font family
   * are copied by reference.
   */
  public void copyFrom(TextGeometry text) {
    if (text.hasText()) {
      setText(text.getTextValue(), text.getHorizontalAlignment(), text.getFontFlags(), text.getTileIndex(), text.getFont(), text.getFontFamily(), text.getHeight(), text.getWidth(), text.getAngle());
    }
    if (text.hasLocation()) {
      ILcdPoint p = text.getLocation();
      moveTo(p.getX(), p.getY(), p.getZ());
    }
  }

  public FeatureElementId getSource() {
    return source;
  }

  public String getFont() {
    return font;
  }

  public double getAngle() {
    return rotationAngle;
  }

  public FontFamily getFontFamily() {
    return fontFamily;
  }

  public TileIndex getTileIndex() {
    return id;
  }

  /**
   * This is a shallow copy that shares textShape and cache. Calling setText or moveTo on the copy
   * also changes the original's shape, although the flags are copied separately.
   */
  public TextGeometry copy() {
    try {
      return (TextGeometry) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }

  public boolean contains2D(double v, double v1) {
    return textShape.contains2D(v, v1);
  }

  public boolean contains2D(ILcdPoint point2) {
    return textShape.contains2D(point2);
  }

  public boolean contains3D(double v, double v1, double v2) {
    return textShape.contains3D(v, v1, v2);
  }

  public boolean contains3D(ILcdPoint point2) {
    return textShape.contains3D(point2);
  }

  @Override
  public ILcdBounds getBounds() {
    return textShape.getBounds();
  }

  public double getWidth() {
    return textShape.getWidth();
  }

  public double getHeight() {
    return textShape.getHeight();
  }

  public ILcdPoint getFocusPoint() {
    return textShape.getFocusPoint();
  }

  public int getHorizontalAlignment() {
    return textShape.getHorizontalAlignment();
  }

  @Override
  public ILcdPoint getLocation() {
    return textShape.getLocation();
  }

  public double getRotAngle() {
    return textShape.getRotAngle();
  }

  public String getTextValue() {
    return textShape.getText();
  }

  public double getSlant() {
    return textShape.getSlant();
  }

  public int getFontFlags() {
    return textShape.getStyle();
  }

  public void insertIntoCache(Object key, Object object) {
    if (cache == null) {
      cache = new Cache();
    }
    cache.insertIntoCache(key, object);
  }

  public Object getCachedObject(Object key) {
    return cache == null ? null : cache.getCachedObject(key);
  }

  public Object removeCachedObject(Object key) {
    Object object = null;
    if (cache != null) {
      object = cache.removeCachedObject(key);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return object;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public String toString() {
    // A placeholder without a location prints NaN coordinates.
    return "TextGeometry(" + getSource().getFeatureId() +
           ":" + getSource().getElementIndex() + "," + getLocation().getX() + "," + getLocation().getY() + ")";
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
