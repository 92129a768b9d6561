package com.luciad.view.gxy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;

/**
 * <p>A {@link ILcdGXYPainterStyle painter style} for drawing areas filled with a pattern.</p>
 *
 * <p>The pattern is drawn with lines in a tile of {@link #getPatternSize() pattern size},
 * optionally on top of a background paint. Selected objects use the selection pattern,
 * line width, line color and background paint.</p>
 */
public class TLcdGXYHatchedFillStyle implements ILcdCloneable, ILcdGXYPainterStyle, Cloneable {

  /**
   * Patterns that can be used to fill an area.
   *
   * @see #setPattern
   * @see #setSelectionPattern
   */
  public static enum Pattern {
    HORIZONTAL,
    VERTICAL,
    SLASH,
    BACK_SLASH,
    BACKGROUND
  }

  /**
   * Every setter fires through this support, and the listener added in the constructor depends on
   * that to discard the cached textures.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private EnumSet<Pattern> fillPattern = EnumSet.of(Pattern.BACK_SLASH);
  private EnumSet<Pattern> selectionPattern = EnumSet.of(Pattern.BACK_SLASH);
  private Dimension patternSize = new Dimension(10, 10);
  private int lineWidth = 1;
  private int selectionLineWidth = 1;
  private Color lineColor = Color.DARK_GRAY;
  private Color selectionLineColor = Color.RED;
  private Paint backgroundPaint = Color.LIGHT_GRAY;
  private Paint selectionBackgroundPaint = Color.LIGHT_GRAY;
  private boolean antiAliasing = true;

  /**
   * Lazily built tiles, one for plain and one for selected rendering; null means the tile must be
   * rebuilt on the next setupGraphics call.
   */
  private transient TexturePaint cachedPlainPaint;
  private transient TexturePaint cachedSelectionPaint;

  /**
   * Any property event clears both cached textures, so the next paint redraws the tile with the
   * new settings. PropertyChangeSupport fires nothing when the old and new values are equal and
   * non-null, so the caches are cleared only on a real change.
   */
  public TLcdGXYHatchedFillStyle() {
    addCacheResetListener();
  }

  /**
   * Creates a new hatched fill style using the given pattern and line color. The selection
   * pattern is the same as the normal pattern.
   *
   * @param aPattern   the pattern to be used by this style
   * @param aLineColor the color of the lines in the pattern
   *
   * @see #setPattern
   * @see #setLineColor
   */
  public TLcdGXYHatchedFillStyle(EnumSet<Pattern> aPattern, Color aLineColor) {
    // Chaining to this() registers the cache-clearing listener. The fields are then assigned
    // directly, so no event fires and none of the setter checks apply.
    this();
    fillPattern = aPattern;
    // Plain and selected rendering share this same set instance.
    selectionPattern = aPattern;
    lineColor = aLineColor;
  }

  /**
   * Creates a new hatched fill style using the given pattern, line color and selection line color.
   * The selection pattern is the same as the normal pattern.
   *
   * @param aPattern             the pattern to be used by this style
   * @param aLineColor           the color of the lines in the pattern
   * @param aSelectionLineColor  the color of the lines in the pattern when the object is selected
   *
   * @see #setPattern
   * @see #setLineColor
   * @see #setSelectionLineColor
   */
  public TLcdGXYHatchedFillStyle(EnumSet<Pattern> aPattern,
                                 Color aLineColor,
                                 Color aSelectionLineColor) {
    this();
    fillPattern = aPattern;
    selectionPattern = aPattern;
    lineColor = aLineColor;
    selectionLineColor = aSelectionLineColor;
  }

  /**
   * Adds a property change listener.
   * @param aListener the listener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Adds a property change listener for a specific property.
   * @param aProperty the property
   * @param aListener the listener to add
   */
  public void addPropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aProperty, aListener);
  }

  /**
   * Removes a property change listener.
   * @param aListener the listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Removes a property change listener for a specific property.
   * @param aProperty the property
   * @param aListener the listener to remove
   */
  public void removePropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aProperty, aListener);
  }

  /**
   * Fires a property change event to all property change listeners.
   * @param aProperty the name of the property whose value will be passed within the event
   * @param aOldValue the old value of the property to be passed within the event
   * @param aNewValue the new value of the property to be passed within the event
   */
  protected void firePropertyChange(String aProperty, Object aOldValue, Object aNewValue) {
    fPropertyChangeSupport.firePropertyChange(aProperty, aOldValue, aNewValue);
  }


  /**
   * Returns the pattern used to fill areas.
   * By default this is an EnumSet containing Pattern.BACK_SLASH.
   * @return a pattern by which the area will be filled (i.e. fillPattern)
   */
  public EnumSet<Pattern> getPattern() {
    return fillPattern;
  }

  /**
   * Fills areas using the specified pattern.
   * @param aPattern a pattern used to fill the area
   */
  public void setPattern(EnumSet<Pattern> aPattern) {
    // Null is rejected. An empty set is accepted and gives a fully transparent tile, because
    // nothing is drawn on the ARGB image.
    if (aPattern == null) {
      throw new NullPointerException("Pattern must not be null");
    }

    EnumSet<Pattern> oldValue = fillPattern;
    fillPattern = aPattern;
    firePropertyChange("fillPattern", oldValue, aPattern);
  }

  /**
   * Returns the pattern used to fill selected areas.
   * @return the pattern used to fill selected areas
   */
  public EnumSet<Pattern> getSelectionPattern() {
    return selectionPattern;
  }

  /**
   * Fills selected areas using the specified pattern.
   * @param aSelectionPattern a pattern used to fill the area
   */
  public void setSelectionPattern(EnumSet<Pattern> aSelectionPattern) {
    if (aSelectionPattern == null) {
      throw new NullPointerException("Selection pattern must not be null");
    }

    EnumSet<Pattern> oldValue = selectionPattern;
    selectionPattern = aSelectionPattern;
    firePropertyChange("selectionPattern", oldValue, aSelectionPattern);
  }

  /**
   * Returns the size of the pattern.
   * @return the pattern's size.
   */
  public Dimension getPatternSize() {
    return patternSize;
  }

  /**
   * Sets the size of the pattern.
   * @param aPatternSize  the pattern's size.
   */
  public void setPatternSize(Dimension aPatternSize) {
    // BufferedImage needs positive dimensions, so zero or negative sizes are rejected here, before
    // they could fail inside createAnchoredPaint.
    if (aPatternSize == null) {
      throw new NullPointerException("Pattern size must not be null");
    } else if (aPatternSize.width <= 0) {
      throw new IllegalArgumentException("Pattern width must be strictly larger than 0");
    } else if (aPatternSize.height <= 0) {
      throw new IllegalArgumentException("Pattern height must be strictly larger than 0");
    }

    Object oldValue = patternSize;
    // The Dimension is kept by reference. Changing its fields later fires no event and leaves the
    // cached tiles as they are.
    patternSize = aPatternSize;
    firePropertyChange("patternSize", oldValue, aPatternSize);
  }

  /**
   * Returns the line width, in pixels.
   * @return the line width
   */
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the line width.
   * @param aLineWidth  the line width, in pixels
   */
  public void setLineWidth(int aLineWidth) {
    if (aLineWidth <= 0) {
      throw new IllegalArgumentException("Line width must be strictly larger than 0");
    }

    int oldValue = lineWidth;
    lineWidth = aLineWidth;
    firePropertyChange("lineWidth", oldValue, aLineWidth);
  }

  /**
   * Returns the line width for selected objects, in pixels.
   * @return the line width for selected objects, in pixels
   */
  public int getSelectionLineWidth() {
    return selectionLineWidth;
  }

  /**
   * Sets the line width for selected objects.
   * @param aSelectionLineWidth  the line width, in pixels
   */
  public void setSelectionLineWidth(int aSelectionLineWidth) {
    if (aSelectionLineWidth <= 0) {
      throw new IllegalArgumentException("Selection line width must be strictly larger than 0");
    }

    int oldValue = selectionLineWidth;
    selectionLineWidth = aSelectionLineWidth;
    firePropertyChange("selectionLineWidth", oldValue, aSelectionLineWidth);
  }

  /**
   * Returns the line color used to draw the pattern.
   * @return the line color used to draw the pattern
   */
  public Color getLineColor() {
    return lineColor;
  }

  /**
   * Sets the line color used to draw the pattern.
   * @param aLineColor the line color used to draw the pattern
   */
  public void setLineColor(Color aLineColor) {
    if (aLineColor == null) {
      throw new NullPointerException("Line color must not be null");
    }

    Color oldValue = lineColor;
    lineColor = aLineColor;
    firePropertyChange("lineColor", oldValue, aLineColor);
  }

  /**
   * Returns the line color used to draw the selected pattern.
   * @return the line color used to draw the selected pattern
   */
  public Color getSelectionLineColor() {
    return selectionLineColor;
  }

  /**
   * Sets the line color used to draw the selected pattern.
   * @param aSelectionLineColor  the line color used to draw the selected pattern
   */
  public void setSelectionLineColor(Color aSelectionLineColor) {
    if (aSelectionLineColor == null) {
      throw new NullPointerException("Selection color must not be null");
    }

    Color oldValue = selectionLineColor;
    selectionLineColor = aSelectionLineColor;
    firePropertyChange("selectionLineColor", oldValue, aSelectionLineColor);
  }

  /**
   * Returns the background paint used to paint the background.
   * Default is LIGHT_GRAY.
   *
   * @return the background painting used to paint the background
   */
  public Paint getBackgroundPaint() {
    return backgroundPaint;
  }

  /**
   * Sets the background paint used to paint the background.
   * Use {@link #setPattern} to control whether the background should be painted.
   *
   * @param aBackgroundPaint the backgound painting used to paint the background
   */
  public void setBackgroundPaint(Paint aBackgroundPaint) {
    if (aBackgroundPaint == null) {
      throw new NullPointerException("Background paint must not be null");
    }

    Paint oldValue = backgroundPaint;
    backgroundPaint = aBackgroundPaint;
    firePropertyChange("backgroundPaint", oldValue, aBackgroundPaint);
  }

  /**
   * Returns the background paint used to paint the background for selected objects
   * Default is LIGHT_GRAY.
   *
   * @return the background painting used to paint the background
   */
  public Paint getSelectionBackgroundPaint() {
    return selectionBackgroundPaint;
  }

  /**
   * Sets the background paint used to paint the background for selected objects.
   * Use {@link #setSelectionPattern} to control whether the selected object's background
   * should be painted.
   *
   * @param aSelectionBackgroundPaint the backgound painting used to paint the background
   */
  public void setSelectionBackgroundPaint(Paint aSelectionBackgroundPaint) {
    if (aSelectionBackgroundPaint == null) {
      throw new NullPointerException("Selection background paint must not be null");
    }

    Paint oldValue = selectionBackgroundPaint;
    selectionBackgroundPaint = aSelectionBackgroundPaint;
    firePropertyChange("selectionBackgroundPaint", oldValue, aSelectionBackgroundPaint);
  }

  /**
   * Indicates whether anti-aliasing is on or off.
   * @return <code>true</code> if anti-aliasing is switched on, <code>false</code> otherwise.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets anti-aliasing on or off.
   * @param aAntiAliasing <code>true</code> if anti-aliasing is switched on, <code>false</code> otherwise.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    boolean oldValue = antiAliasing;
    antiAliasing = aAntiAliasing;
    firePropertyChange("antiAliasing", oldValue, antiAliasing);
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // Anchor the texture at the view location of the world origin, so that the pattern
    // moves along with zoom and pan.
    Point anchor = new Point();
    aGXYContext.getGXYView().getGXYViewXYWorldTransformation()
        .worldPoint2viewAWTPointSFCT(new TLcdXYPoint(), anchor);

    Graphics2D g2d = (Graphics2D) aGraphics;
    // The 0x20 bit of the mode indicates the painter is rendering a selected object.
    if ((aMode & 0x20) != 0) {
      // The cached texture is reused while the origin's view location stays put. A pan moves the
      // anchor and forces the tile to be redrawn. Keeping plain and selected tiles apart means
      // alternating between them does not rebuild either one.
      if (!isAnchorUnchanged(cachedSelectionPaint, anchor)) {
        cachedSelectionPaint = createAnchoredPaint(anchor, true);
      }
      g2d.setPaint(cachedSelectionPaint);
    } else {
      if (!isAnchorUnchanged(cachedPlainPaint, anchor)) {
        cachedPlainPaint = createAnchoredPaint(anchor, false);
      }
      g2d.setPaint(cachedPlainPaint);
    }
  }

  /**
   * A null paint counts as changed, so a first use or a cleared cache always builds a new paint.
   * Both anchors hold whole pixel values, so the 1e-15 tolerance amounts to exact equality.
   */
  private boolean isAnchorUnchanged(TexturePaint aPaint, Point aAnchor) {
    if (aPaint != null) {
      Rectangle2D anchorRect = aPaint.getAnchorRect();
      return Math.abs(anchorRect.getX() - aAnchor.x) < 1e-15 &&
             Math.abs(anchorRect.getY() - aAnchor.y) < 1e-15;
    } else {
      return false;
    }
  }

  private void addCacheResetListener() {
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        invalidatePaints();
      }
    });
  }

  private void invalidatePaints() {
    cachedPlainPaint = null;
    cachedSelectionPaint = null;
  }

  /**
   * The texture rectangle starts at the anchor, so tiles repeat every w by h pixels from there.
   * For example, with anchor (3, 7) and a 10x10 size, tiles start at x = 3, 13, 23 and y = 7, 17,
   * 27.
   */
  private TexturePaint createAnchoredPaint(Point aAnchor, boolean aSelected) {
    int w = patternSize.width;
    int h = patternSize.height;

    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    paintPattern(image, aSelected);
    return new TexturePaint(image, new Rectangle(aAnchor.x, aAnchor.y, w, h));

  }

  private void paintPattern(BufferedImage aImage, boolean aSelected) {
    int w = patternSize.width;
    int h = patternSize.height;

    Graphics2D g2d = (Graphics2D) aImage.getGraphics();

    EnumSet<Pattern> fillPattern = aSelected ? getSelectionPattern() : getPattern();
    // The background is filled first so the lines land on top of it. Without BACKGROUND the tile
    // stays transparent between the lines.
    if (fillPattern.contains(Pattern.BACKGROUND)) {
      g2d.setPaint(aSelected ? getSelectionBackgroundPaint() : getBackgroundPaint());
      g2d.fillRect(0, 0, w, h);
    }

    // This is set after the background fill, so anti-aliasing affects only the hatch lines.
    enableAntiAliasing(g2d);

    TLcdAWTUtil.changeStrokeToPlainLine(g2d, aSelected ? getSelectionLineWidth() : getLineWidth());
    g2d.setColor(aSelected ? getSelectionLineColor() : getLineColor());

    // For a 10x10 tile the first line runs from (-10,-10) to (19,19) and crosses the tile from
    // (0,0) to (9,9). The other two pass just outside the bottom-left and top-right corners, where
    // only wide strokes reach into the tile.
    if (fillPattern.contains(Pattern.BACK_SLASH)) {
      // paint the diagonal line through the pattern
      g2d.drawLine(-w, -h, 2 * w - 1, 2 * h - 1);
      // shifted copies so that the pattern tiles seamlessly
      g2d.drawLine(-w, 0, w - 1, 2 * h - 1);
      g2d.drawLine(0, -h, 2 * w - 1, h - 1);
    }
    // For a 10x10 tile the second line runs from (-10,19) to (19,-10) and crosses the tile from
    // (0,9) to (9,0). The first and third pass the top-left and bottom-right corners.
    if (fillPattern.contains(Pattern.SLASH)) {
      // paint the diagonal line through the pattern
      g2d.drawLine(-w, h - 1, w - 1, -h);
      // shifted copies so that the pattern tiles seamlessly
      g2d.drawLine(-w, 2 * h - 1, 2 * w - 1, -h);
      g2d.drawLine(0, 2 * h - 1, 2 * w - 1, 0);
    }
    if (fillPattern.contains(Pattern.HORIZONTAL)) {
      // paint one horizontal line in the center of the pattern
      int halfHeight = h / 2;
      g2d.drawLine(0, halfHeight, w - 1, halfHeight);
    }
    if (fillPattern.contains(Pattern.VERTICAL)) {
      // paint one vertical line in the center of the pattern
      int halfWidth = w / 2;
      g2d.drawLine(halfWidth, 0, halfWidth, h - 1);
    }

    // Disposing releases only the Graphics2D; what was drawn stays in the image.
    g2d.dispose();
  }

  private void enableAntiAliasing(Graphics2D aGraphics2d) {
    if (isAntiAliasing()) {
      aGraphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: object fields, including the pattern sets, the size and the cached paints,
      // are shared with this instance rather than duplicated. The clone gets its own listener
      // support, with a listener that clears the clone's cached paints.
      TLcdGXYHatchedFillStyle result = (TLcdGXYHatchedFillStyle) super.clone();
      result.fPropertyChangeSupport = new PropertyChangeSupport(result);
      result.addCacheResetListener();
      return result;
    } catch (CloneNotSupportedException e) {
      // Should not happen, we do implement Cloneable
      throw new RuntimeException(e);
    }
  }
}
