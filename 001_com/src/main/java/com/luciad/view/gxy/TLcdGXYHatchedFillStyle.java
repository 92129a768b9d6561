package com.luciad.view.gxy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdCloneable;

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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;

/**
 * The <code>TLcdGXYHatchedFillStyle</code> class implements an area/polygon filler
 * that allows the use of base colored lines (commonly diagonal) as texture fill. The set
 * of lines are then set over a background color or texture.
 */
public class TLcdGXYHatchedFillStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * Enumeration of simple patterns used to draw a {@link TLcdGXYHatchedFillStyle}.
   *
   */
  public static enum Pattern {
    /** Draws horizontal lines.*/
    HORIZONTAL,
    /** Draws vertical lines.*/
    VERTICAL,
    /** Draws lines oriented from bottom-left to top-right.*/
    SLASH,
    /** Draws lines oriented from top-left to bottom-right.*/
    BACK_SLASH,
    /** Paints a solid background.*/
    BACKGROUND
  }

  /**
   * The constructor registers a listener that drops both cached textures on any property change,
   * so they are rebuilt with current settings.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private EnumSet<Pattern> pattern = EnumSet.of(Pattern.BACK_SLASH);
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
   * These cached tiles are transient and rebuilt lazily in setupGraphics; null means "rebuild on
   * next use".
   */
  private transient TexturePaint texture;
  private transient TexturePaint selectionTexture;

  public TLcdGXYHatchedFillStyle() {
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        resetTextures();
      }
    });
  }

  public TLcdGXYHatchedFillStyle(EnumSet<Pattern> aPattern, Color aLineColor) {
    this();
    // The normal and selection patterns share this same EnumSet instance, so changing one set
    // changes both.
    pattern = aPattern;
    selectionPattern = aPattern;
    lineColor = aLineColor;
  }

  public TLcdGXYHatchedFillStyle(EnumSet<Pattern> aPattern, Color aLineColor, Color aSelectionLineColor) {
    this();
    pattern = aPattern;
    selectionPattern = aPattern;
    lineColor = aLineColor;
    selectionLineColor = aSelectionLineColor;
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public EnumSet<Pattern> getPattern() {
    return pattern;
  }

  public EnumSet<Pattern> getSelectionPattern() {
    return selectionPattern;
  }

  /**
   * Returns the line width of the lines that make up the hatched fill.
   *
   * @return the line width of the lines.
   */
  public int getLineWidth() {
    return lineWidth;
  }

  public int getSelectionLineWidth() {
    return selectionLineWidth;
  }

  /**
   * Returns the color of the lines that make up the hatched fill.
   *
   * @return the color of the lines.
   */
  public Color getLineColor() {
    return lineColor;
  }

  public Color getSelectionLineColor() {
    return selectionLineColor;
  }

  /**
   * Returns the background paint on which the lines are drawn. In the default configuration, no
   * background is painted, only lines.
   *
   * @return the background paint.
   */
  public Paint getBackgroundPaint() {
    return backgroundPaint;
  }

  public Paint getSelectionBackgroundPaint() {
    return selectionBackgroundPaint;
  }

  /**
   * Returns whether anti aliasing is used when drawing the lines.
   *
   * @return whether anti aliasing is used.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    Point anchor = new Point();
    // The tile is anchored at the view position of world point 0,0, so the hatching moves with the
    // map when panning instead of sticking to the screen.
    aGXYContext.getGXYView().getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(new TLcdXYPoint(), anchor);

    Graphics2D g2d = (Graphics2D) aGraphics;

    double densityFactor = TLinViewUtil.graphicsDensityFactor(g2d);

    // 0x20 is the selection bit of the paint mode
    if ((aMode & 0x20) != 0) {
      // The cached tile is rebuilt only when the world origin has moved to another pixel.
      // Otherwise it is reused.
      if (!matchesAnchor(selectionTexture, anchor)) {
        selectionTexture = createTexture(anchor, true, densityFactor);
      }
      g2d.setPaint(selectionTexture);
    } else {
      if (!matchesAnchor(texture, anchor)) {
        texture = createTexture(anchor, false, densityFactor);
      }
      g2d.setPaint(texture);
    }
  }

  private boolean matchesAnchor(TexturePaint aTexture, Point aAnchor) {
    if (aTexture != null) {
      Rectangle2D anchorRect = aTexture.getAnchorRect();
      // Anchors are integer pixels, so this tolerance amounts to an exact comparison.
      return Math.abs(anchorRect.getX() - aAnchor.x) < 1.0E-15 &&
             Math.abs(anchorRect.getY() - aAnchor.y) < 1.0E-15;
    } else {
      return false;
    }
  }

  private void resetTextures() {
    texture = null;
    selectionTexture = null;
  }

  private TexturePaint createTexture(Point aAnchor, boolean selected, double aDensityFactor) {
    int width = patternSize.width;
    int height = patternSize.height;

    // The image is enlarged by the density factor and drawn scaled, so lines stay sharp on
    // high-density output. For example, a 10x10 tile at factor 2 gives a 20x20 image. The anchor
    // rectangle stays 10x10, so it maps back to the same on-screen size.
    BufferedImage image = new BufferedImage((int) (width * aDensityFactor), (int) (height * aDensityFactor), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();
    g2d.scale(aDensityFactor, aDensityFactor);
    try {
      paintPattern(g2d, 0, 0, selected);
    } finally {
      g2d.dispose();
    }

    TexturePaint paint = new TexturePaint(image, new Rectangle(aAnchor.x, aAnchor.y, width, height));
    return paint;
  }

  private void paintPattern(Graphics2D aGraphics, int aX0, int aY0, boolean selected) {
    int width = patternSize.width;
    int height = patternSize.height;
    EnumSet<Pattern> fillPattern = selected ? getSelectionPattern() : getPattern();
    // The background is filled before the lines, so the lines are drawn on top of it.
    if (fillPattern.contains(Pattern.BACKGROUND)) {
      aGraphics.setPaint(selected ? getSelectionBackgroundPaint() : getBackgroundPaint());
      aGraphics.fillRect(aX0, aY0, width, height);
    }

    Object uninstallData = TLinGXYPainterUtil.setAntiAliasing(aGraphics, isAntiAliasing());
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, selected ? getSelectionLineWidth() : getLineWidth());
    aGraphics.setColor(selected ? getSelectionLineColor() : getLineColor());
    if (fillPattern.contains(Pattern.BACK_SLASH)) {
      // Each diagonal is drawn three times: on the tile's own diagonal and shifted one tile either
      // way, running past the tile edges. This fills the corners, so adjacent tiles join into
      // continuous lines.
      aGraphics.drawLine(aX0 - width, aY0 - height, aX0 + 2 * width - 1, aY0 + 2 * height - 1);
      aGraphics.drawLine(aX0 - width, aY0, aX0 + width - 1, aY0 + 2 * height - 1);
      aGraphics.drawLine(aX0, aY0 - height, aX0 + 2 * width - 1, aY0 + height - 1);
    }
    if (fillPattern.contains(Pattern.SLASH)) {
      aGraphics.drawLine(aX0 - width, aY0 + height - 1, aX0 + width - 1, aY0 - height);
      aGraphics.drawLine(aX0 - width, aY0 + 2 * height - 1, aX0 + 2 * width - 1, aY0 - height);
      aGraphics.drawLine(aX0, aY0 + 2 * height - 1, aX0 + 2 * width - 1, aY0);
    }
    if (fillPattern.contains(Pattern.HORIZONTAL)) {
      // A single line through the middle. For example, a height of 10 puts it at row 5.
      int halfHeight = height / 2;
      aGraphics.drawLine(aX0, aY0 + halfHeight, aX0 + width - 1, aY0 + halfHeight);
    }
    if (fillPattern.contains(Pattern.VERTICAL)) {
      int halfWidth = width / 2;
      aGraphics.drawLine(aX0 + halfWidth, aY0, aX0 + halfWidth, aY0 + height - 1);
    }
    // This restores the anti-aliasing state changed above on the tile's own graphics.
    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, uninstallData);
  }

  // Implementations for Object.

  @Override
  public Object clone() {
    // Object.clone copies fields shallowly, so the clone shares the pattern sets, paints, cached
    // textures and the PropertyChangeSupport instance with this object.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
