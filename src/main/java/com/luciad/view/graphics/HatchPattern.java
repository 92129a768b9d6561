package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.Buffer3;

/**
 * This Style is used to render an area with hatches. The
 * pattern used to render the hatches can be set with the {@link #setFillPattern(java.util.EnumSet)}
 * and {@link #setSelectionPattern(java.util.EnumSet)} methods. The size of the rectangular region in which
 * the hatches are rendered can be set as well using the {@link #setPatternSize(java.awt.Dimension)} method.
 */
public class HatchPattern implements Buffer3, Style {

  /**
   * Each setter fires through this, and the listener added in the constructor or clone clears the
   * cached textures on every event.
   */
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport((this));
  /**
   * Fill and selection patterns are drawn independently, so each has its own set, width, colour,
   * background and cached texture.
   */
  private EnumSet<HatchStyle> fillPattern = EnumSet.of(HatchStyle.BACK_SLASH);
  private EnumSet<HatchStyle> selectionPattern = EnumSet.of(HatchStyle.BACK_SLASH);
  private Dimension patternSize = new Dimension(10, 10);
  private int lineWidth = 1;
  private int selectionLineWidth = 1;
  private Color lineColor = Color.DARK_GRAY;
  private Color selectionLineColor = Color.RED;
  private Paint backgroundPaint = Color.LIGHT_GRAY;
  private Paint selectionBackgroundPaint = Color.LIGHT_GRAY;
  private boolean antiAliasing = true;
  /**
   * Rebuilt when needed, so they are left out of serialization.
   */
  private transient TexturePaint fillTexture;
  private transient TexturePaint selectionTexture;

  public HatchPattern() {
    // Any property event drops both textures, so the next setupGraphics rebuilds them with the new
    // values.
    addPropertyChangeListener(new CacheResetListener(this));
  }

  public HatchPattern(EnumSet<HatchStyle> aLineStyle, Color aLineColor) {
    // Fields below are assigned directly, so no events fire. The cache is still empty here.
    this();
    // Fill and selection share this same EnumSet instance.
    fillPattern = aLineStyle;
    selectionPattern = aLineStyle;
    lineColor = aLineColor;
  }

  public HatchPattern(EnumSet<HatchStyle> aLineStyle, Color aFillColor,
                      Color aHighlightColor) {
    this();
    fillPattern = aLineStyle;
    selectionPattern = aLineStyle;
    lineColor = aFillColor;
    selectionLineColor = aHighlightColor;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(l);
  }

  public void addPropertyChangeListener(String property, PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(property, l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(l);
  }

  public void removePropertyChangeListener(String property, PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(property, l);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Gets the pattern.
   * @return the pattern.
   */
  public EnumSet<HatchStyle> getFillPattern() {
    return fillPattern;
  }

  /**
   * Sets the pattern.
   * @param aFillPattern the pattern.
   */
  public void setFillPattern(EnumSet<HatchStyle> aFillPattern) {
    // Null is rejected here because paintPattern calls contains on the set.
    if (aFillPattern == null) {
      throw new NullPointerException("Pattern must not be null");
    }
    EnumSet<HatchStyle> oldPattern = fillPattern;
    fillPattern = aFillPattern;
    // PropertyChangeSupport skips the event when old and new are equal and non-null, so the cache
    // is kept. Changing the returned set in place fires nothing and leaves a stale texture.
    firePropertyChange("fillPattern", oldPattern, aFillPattern);
  }

  /**
   * Gets the selected pattern.
   * @return the selected pattern.
   */
  public EnumSet<HatchStyle> getSelectionPattern() {
    return selectionPattern;
  }

  /**
   * Sets the selected pattern.
   * @param aSelectionPattern the selected pattern.
   */
  public void setSelectionPattern(EnumSet<HatchStyle> aSelectionPattern) {
    if (aSelectionPattern == null) {
      throw new NullPointerException("Selection pattern must not be null");
    }
    EnumSet<HatchStyle> oldPattern = selectionPattern;
    selectionPattern = aSelectionPattern;
    firePropertyChange("selectionPattern", oldPattern, aSelectionPattern);
  }

  /**
   * Gets the size of the pattern.
   * @return the size of the pattern.
   */
  public Dimension getPatternSize() {
    return patternSize;
  }

  /**
   * Sets the size of the pattern.
   * @param aSize the size of the pattern.
   */
  public void setPatternSize(Dimension aSize) {
    if (aSize == null) {
      throw new NullPointerException("Pattern size must not be null");
    }
    // A zero or negative size would make createTexture build an image with no valid width or
    // height.
    if (aSize.width <= 0) {
      throw new IllegalArgumentException("Pattern width must be strictly larger than 0");
    }
    if (aSize.height <= 0) {
      throw new IllegalArgumentException("Pattern height must be strictly larger than 0");
    }
    Dimension oldSize = patternSize;
    patternSize = aSize;
    firePropertyChange("patternSize", oldSize, aSize);
  }

  /**
   * Gets the line width in pixels.
   *
   * @return the line width in pixels.
   */
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the line width in pixels.
   *
   * @param aLineWidth the line width in pixels.
   */
  public void setLineWidth(int aLineWidth) {
    // Only strictly positive widths are accepted.
    if (aLineWidth <= 0) {
      throw new IllegalArgumentException("Line width must be strictly larger than 0");
    }
    int oldLineWidth = lineWidth;
    lineWidth = aLineWidth;
    firePropertyChange("lineWidth", oldLineWidth, aLineWidth);
  }

  /**
   * Gets the selected line width in pixels.
   *
   * @return the selected line width in pixels.
   */
  public int getSelectionLineWidth() {
    return selectionLineWidth;
  }

  /**
   * Sets the selected line width in pixels.
   *
   * @param aLineWidth the line width in pixels.
   */
  public void setSelectionLineWidth(int aLineWidth) {
    if (aLineWidth <= 0) {
      throw new IllegalArgumentException("Selection line width must be strictly larger than 0");
    }
    int oldWidth = selectionLineWidth;
    selectionLineWidth = aLineWidth;
    firePropertyChange("selectionLineWidth", oldWidth, aLineWidth);
  }

  /**
   * Gets the line color.
   *
   * @return the line color.
   */
  public Color getLineColor() {
    return lineColor;
  }

  /**
   * Sets the line color.
   *
   * @param aLineColor the line color.
   */
  public void setLineColor(Color aLineColor) {
    if (aLineColor == null) {
      throw new NullPointerException("Line color must not be null");
    }
    Color oldColor = lineColor;
    lineColor = aLineColor;
    firePropertyChange("lineColor", oldColor, aLineColor);
  }

  /**
   * Gets the selected line color.
   *
   * @return the selected line color
   */
  public Color getSelectionLineColor() {
    return selectionLineColor;
  }

  /**
   * Sets the selected line color.
   *
   * @param aHighlightColor the selected line color.
   */
  public void setSelectionLineColor(Color aHighlightColor) {
    if (aHighlightColor == null) {
      throw new NullPointerException("Selection color must not be null");
    }
    Color oldColor = selectionLineColor;
    selectionLineColor = aHighlightColor;
    firePropertyChange("selectionLineColor", oldColor, aHighlightColor);
  }

  /**
   * Gets the background paint.
   * @return the background paint.
   */
  public Paint getBackgroundPaint() {
    return backgroundPaint;
  }

  /**
   * Sets the background paint.
   * @param aBackgroundPaint the background paint.
   */
  public void setBackgroundPaint(Paint aBackgroundPaint) {
    if (aBackgroundPaint == null) {
      throw new NullPointerException("Background paint must not be null");
    }
    Paint oldPaint = backgroundPaint;
    backgroundPaint = aBackgroundPaint;
    firePropertyChange("backgroundPaint", oldPaint, aBackgroundPaint);
  }

  /**
   * Gets the selected background paint.
   * @return the selected background paint.
   */
  public Paint getSelectionBackgroundPaint() {
    return selectionBackgroundPaint;
  }

  /**
   * Sets the selected background paint.
   * @param aBackgroundPaint the selected background paint.
   */
  public void setSelectionBackgroundPaint(Paint aBackgroundPaint) {
    if (aBackgroundPaint == null) {
      throw new NullPointerException("Selection background paint must not be null");
    }
    Paint oldPaint = selectionBackgroundPaint;
    selectionBackgroundPaint = aBackgroundPaint;
    firePropertyChange("selectionBackgroundPaint", oldPaint, aBackgroundPaint);
  }

  /**
   * Gets whether anti-aliasing is enabled.
   * @return whether anti-aliasing is enabled.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets whether anti-aliasing is enabled.
   * @param aAntiAliasing whether anti-aliasing is enabled.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    boolean oldAntiAliasing = antiAliasing;
    antiAliasing = aAntiAliasing;
    firePropertyChange("antiAliasing", oldAntiAliasing, this.antiAliasing);
  }

  /**
   * {@inheritDoc}
   **/
  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aPaintFlags,
                            ILcdGXYContext aLabelContext) {
    Point location = new Point();
    // The texture is anchored where the origin lands in view space, so the hatches stay fixed to
    // the map rather than to the screen when the view pans.
    aLabelContext.getGXYView().getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(new MutablePoint2D(), location);

    Graphics2D g = (Graphics2D) aGraphics;
    // Used to render the tile at device resolution.
    double deviceScale = DeviceScale.getScale(g);
    // 0x20 selects the selection texture
    if ((aPaintFlags & 0x20) != 0) {
      // A texture is rebuilt only when the anchor moves. A change of device scale alone keeps the
      // cached one.
      if (!isAnchoredAt(selectionTexture, location)) {
        selectionTexture = createTexture(location, true, deviceScale);
      }
      g.setPaint(selectionTexture);
    } else {
      if (!isAnchoredAt(fillTexture, location)) {
        fillTexture = createTexture(location, false, deviceScale);
      }
      g.setPaint(fillTexture);
    }
  }

  /**
   * A null texture is never anchored, which forces creation on first use and after a cache clear.
   */
  private boolean isAnchoredAt(TexturePaint aTexturePaint, Point aLocation) {
    if (aTexturePaint != null) {
      Rectangle2D rect = aTexturePaint.getAnchorRect();
      // The anchor comes from integer Point coordinates, so in practice this is an exact match.
      return Math.abs(rect.getX() - aLocation.x) < 1E-15 && Math.abs(rect.getY() - aLocation.y) < 1E-15;
    }
    return false;
  }

  /**
   * Clears the cached textures, so that they are recreated when next needed.
   */
  final void clearTextureCache() {
    fillTexture = null;
    selectionTexture = null;
  }

  private TexturePaint createTexture(Point aLocation, boolean aSelection, double aDeviceScale) {
    int width = patternSize.width;
    int height = patternSize.height;
    // The image is sized in device pixels, truncated. For example, 10x10 at scale 1.5 gives 15x15.
    BufferedImage patternTexture = new BufferedImage((int) (width * aDeviceScale),
                                                     (int) (height * aDeviceScale),
                                                     BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = patternTexture.createGraphics();
    // Painting is done in user units, so the pattern fills the scaled image.
    g.scale(aDeviceScale, aDeviceScale);
    try {
      paintPattern(g, 0, 0, aSelection);
    } finally {
      // The graphics are released even if painting throws.
      g.dispose();
    }
    // The anchor rectangle stays in user units (width x height). TexturePaint maps the larger
    // image onto it.
    return new TexturePaint(patternTexture, new Rectangle(aLocation.x, aLocation.y, width, height));
  }

  /**
   * Draws one tile at the offset. Selected draws use the selection pattern, width, colour and
   * background. This is shared by texture creation (offset 0,0) and HatchIcon.
   */
  final void paintPattern(Graphics2D aGraphics, int aXOffset, int aYOffset, boolean aSelected) {

    int pw = patternSize.width;
    int ph = patternSize.height;

    EnumSet<HatchStyle> pattern = aSelected ? getSelectionPattern() : getFillPattern();

    // Paint the background only when the pattern includes it
    if (pattern.contains(HatchStyle.BACKGROUND)) {
      aGraphics.setPaint(aSelected ? getSelectionBackgroundPaint() : getBackgroundPaint());
      // Drawn first so the lines end up on top of it.
      aGraphics.fillRect(aXOffset, aYOffset, pw, ph);
    }

    // Apply the anti-aliasing setting; the previous state is restored at the end
    Object hint = TLinGXYPainterUtil.setAntiAliasing(aGraphics, isAntiAliasing());
    GraphicsUtil.setLineWidth(aGraphics, aSelected ? getSelectionLineWidth() : getLineWidth());
    aGraphics.setColor(aSelected ? getSelectionLineColor() : getLineColor());
    int x = aXOffset;
    int y = aYOffset;
    if (pattern.contains(HatchStyle.BACK_SLASH)) {
      // Each diagonal is drawn as three parallel lines, each one tile apart, reaching past the
      // tile edges. This keeps the lines continuous across tile seams after clipping. With a 10x10
      // tile at 0,0 the lines are (-10,-10)-(19,19), (-10,0)-(9,19) and (0,-10)-(19,9).
      aGraphics.drawLine(x - pw, y - ph, x + 2 * pw - 1, y + 2 * ph - 1);
      aGraphics.drawLine(x - pw, y, x + pw - 1, y + 2 * ph - 1);
      aGraphics.drawLine(x, y - ph, x + 2 * pw - 1, y + ph - 1);
    }
    if (pattern.contains(HatchStyle.SLASH)) {
      // This is the mirror of the backslash lines, using the same three-line layout for seamless
      // tiling.
      aGraphics.drawLine(x - pw, y + ph - 1, x + pw - 1, y - ph);
      aGraphics.drawLine(x - pw, y + 2 * ph - 1, x + 2 * pw - 1, y - ph);
      aGraphics.drawLine(x, y + 2 * ph - 1, x + 2 * pw - 1, y);
    }
    if (pattern.contains(HatchStyle.HORIZONTAL)) {
      // Integer halving puts the line at y=5 for a height of 10, and at y=3 for a height of 7.
      int y1 = ph / 2;
      // The end is pw-1, the last pixel column inside the tile.
      aGraphics.drawLine(x, y + y1, x + pw - 1, y + y1);
    }
    if (pattern.contains(HatchStyle.VERTICAL)) {
      int x1 = pw / 2;
      aGraphics.drawLine(x + x1, y, x + x1, y + ph - 1);
    }
    // Restores the hint saved earlier, so the caller's anti-aliasing setting is unchanged.
    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, hint);
  }

  public ILcdIcon createIcon() {
    // The icon works on a copy, so later setter calls do not alter it.
    return new HatchIcon(this);
  }

  @Override
  public Object clone() {
    try {
      HatchPattern clone = (HatchPattern) super.clone();
      clone.changeSupport = new PropertyChangeSupport(clone);
      clone.addPropertyChangeListener(new CacheResetListener(clone));
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
