package com.luciad.internal.view;

import com.luciad.gui.ILcdResizeableIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Abstract base class for vector icon implementations.
 */

public abstract class ALinVectorIconPrimitive implements ILcdResizeableIcon {

  /**
   * Shared by all instances. Mutating it would affect every user.
   */
  static final AffineTransform identityTransform = new AffineTransform(1, 0, 0, 1, 0, 0);

  static final double halfFactor = 0.5;
  static final double sixTenthsFactor = 0.6;

  /**
   * X component of the position. The position is the center of the geometry, not of the icon.
   */
  protected double fX = 0;
  /**
   * Y component of the position. The position is the center of the geometry, not of the icon.
   */
  protected double fY = 0;
  /**
   * Width of the icon.
   */
  protected double fWidth = 0;
  /**
   * Height of the icon.
   */
  protected double fHeight = 0;
  /**
   * Width of the icon's border.
   */
  protected double fLineWidth = 0;
  /**
   * Clipping rectangle.
   */
  protected Rectangle2D fClip;
  /**
   * Default stroke dash array.
   */
  private float[] defaultDashArray;
  /**
   * Default line color (border).
   */
  private Color defaultLineColor = null;
  /**
   * Default fill color.
   */
  private Color defaultFillColor = null;

  /**
   * Percentage of the color fill.
   */
  private double fillPercentage = 1.0;
  private Color alternateFillColor;
  /**
   * Geometry transformation.
   */
  protected java.awt.geom.AffineTransform fTransfo;
  /*
  * !!! Don't forget to update the copy contructor when ever you modify this class.
  * */

  protected boolean fValid = false;
  private float[] dashArray;
  private Color fillColor;
  private Color lineColor;
  protected java.awt.Stroke fStroke = null;
  protected java.awt.Stroke fPreviousStroke = null;
  protected java.awt.Color fPreviousColor = null;
  protected java.awt.Font fPreviousFont = null;
  protected java.awt.Shape fShape;
  /**
   * Combined transform applied in beforeDraw: scale followed by fTransfo when setScale is used.
   */
  protected java.awt.geom.AffineTransform fTotalTransfo = new java.awt.geom.AffineTransform();
  protected java.awt.geom.AffineTransform fPreviousTransfo;
  protected java.awt.geom.AffineTransform fDrawTransfo;

  /**
   * Factor to the icon's border. Default value is 1.
   */
  protected float fLineWidthFactor = 1.0f;
  protected Shape fPreviousClip;

  /**
   * Creates an empty vector icon.
   */
  protected ALinVectorIconPrimitive() {
  }

  /**
   * Creates a vector icon which is a copy of the argument.
   *
   * @param aIcon  the icon to copy from.
   */
  protected ALinVectorIconPrimitive(ALinVectorIconPrimitive aIcon) {
    // A shallow copy for most fields, so arrays, colors, clip and fTransfo are shared with aIcon.
    // Only fTotalTransfo and fDrawTransfo get their own instances, because applyScale and setScale
    // mutate them in place.
    this.fX = aIcon.fX;
    this.fY = aIcon.fY;
    this.fWidth = aIcon.fWidth;
    this.fHeight = aIcon.fHeight;
    this.fLineWidth = aIcon.fLineWidth;
    this.fClip = aIcon.fClip;
    this.defaultDashArray = aIcon.defaultDashArray;
    this.defaultLineColor = aIcon.defaultLineColor;
    this.defaultFillColor = aIcon.defaultFillColor;
    this.fillPercentage = aIcon.fillPercentage;
    this.alternateFillColor = aIcon.alternateFillColor;
    this.fTransfo = aIcon.fTransfo;
    this.fValid = aIcon.fValid;
    this.dashArray = aIcon.dashArray;
    this.fillColor = aIcon.fillColor;
    this.lineColor = aIcon.lineColor;
    this.fStroke = aIcon.fStroke;
    this.fPreviousStroke = aIcon.fPreviousStroke;
    this.fPreviousColor = aIcon.fPreviousColor;
    this.fPreviousFont = aIcon.fPreviousFont;
    this.fShape = aIcon.fShape;
    // Copied so that scaling this icon does not change aIcon.
    this.fTotalTransfo = new AffineTransform(aIcon.fTotalTransfo);
    this.fPreviousTransfo = aIcon.fPreviousTransfo;
    this.fDrawTransfo = aIcon.fDrawTransfo != null ? new AffineTransform(aIcon.fDrawTransfo) : null;
    this.fLineWidthFactor = aIcon.fLineWidthFactor;
    this.fPreviousClip = aIcon.fPreviousClip;

  }

  /**
   * X component of the position. The position is the center of the geometry, not of the icon.
   *
   * @return the x position.
   */
  public double getX() {
    return fX;
  }

  /**
   * Sets the x coordinate of the position. The position is the center of the geometry, not of the icon.
   *
   * @param aX The x position.
   */
  public void setX(double aX) {
    fX = aX;
  }

  /**
   * Y component of the position. The position is the center of the geometry, not of the icon.
   *
   * @return the y position.
   */
  public double getY() {
    return fY;
  }

  /**
   * Sets the y coordinate of the position. The position is the center of the geometry, not of the icon.
   *
   * @param aY The y position.
   */
  public void setY(double aY) {
    fY = aY;
  }

  /**
   * Returns the width of the icon.
   *
   * @return the width of the icon.
   */
  public double getWidth() {
    return fWidth;
  }

  /**
   * Returns the height of the icon.
   *
   * @return the height of the icon.
   */
  public double getHeight() {
    return fHeight;
  }

  /**
   * Returns the percentage of the color fill.
   *
   * @return the percentage of the color fill.
   */
  public double getFillPercentage() {
    return fillPercentage;
  }

  /**
   * Sets the percentage of the color fill.
   * This is a value between 0 (transparent fill color) and 1 (opaque fill color).
   *
   * @param aFillPercentage the percentage of the color fill.
   */
  public void setFillPercentage(double aFillPercentage) {
    fillPercentage = aFillPercentage;
  }

  /*
   * Alternative fill color, for primitives that override the fill color when drawing.
  */
  public Color getAlternateFillColor() {
    return alternateFillColor;
  }

  public void setAlternateFillColor(Color aAlternateFillColor) {
    alternateFillColor = aAlternateFillColor;
  }

  /**
   * Returns the line color.
   * This is the color used for the border of the icon.
   *
   * @return The line color.
   */
  public Color getLineColor() {
    // An explicit line color wins, and the default is used only while none is set. The same
    // fallback applies to the fill color and the dash array.
    if (lineColor != null) {
      return lineColor;
    }
    return defaultLineColor;
  }

  /**
   * Sets the default line color.
   *
   * @param aLineColor The new default line color.
   */
  public void setDefaultLineColor(Color aLineColor) {
    defaultLineColor = aLineColor;
  }

  public void setLineColor(Color aLineColor) {
    lineColor = aLineColor;
  }

  /**
   * Returns whether the fill is active, that is if there is a useful fill color.
   *
   * @param aColor The color to check.
   * @return <code>true</code> if the color is active, <code>false</code> otherwise
   */
  public boolean isActiveFill(Color aColor) {
    return aColor != null && aColor.getAlpha() != 0;
  }

  private boolean isUsableColor(Color aColor) {
    // Opaque white has getRGB() == -1, so it counts as unusable here, as do null and fully
    // transparent colors.
    return aColor != null && aColor.getRGB() != -1 && aColor.getAlpha() != 0;
  }

  /**
   * Returns the fill color.
   * This is the color used to fill the background of the icon.
   *
   * @return the fill color.
   */
  public Color getFillColor() {

    if (fillColor != null) {
      return fillColor;
    }
    return defaultFillColor;
  }

  /**
   * Sets the fill color. Note that this only works if there is also a usable
   * and active default fill color! If not, you'll have to use setDefaultFillColor.
   *
   * @param aFillColor the new fill color.
   */
  public void setFillColor(Color aFillColor) {
    // A non-null fill color is dropped, and stored as null, unless the default fill color is
    // usable. A null argument always clears the override.
    if (aFillColor != null && !isUsableColor(defaultFillColor)) {
      fillColor = null;
    }
    else {
      fillColor = aFillColor;
    }
  }

  /**
   * Sets the default fill color.
   * Note: setting this will also change the usable fill color! Only use this method
   * internally inside this symbol!
   *
   * @param aFillColor The new default fill color.
   */
  public void setDefaultFillColor(Color aFillColor) {
    defaultFillColor = aFillColor;
  }

  /**
   * Returns line width (stroke width).
   *
   * @return the line width.
   */
  public double getLineWidth() {
    return fLineWidth;
  }

  /**
   * Sets line width (stroke width).
   *
   * @param aLineWidth the line width.
   */
  public void setLineWidth(double aLineWidth) {
    fLineWidth = aLineWidth;
  }

  /**
   * Returns the clip area of the icon.
   *
   * @return The clip area of the icon.
   */
  public java.awt.geom.Rectangle2D getClip() {
    return fClip;
  }

  /**
   * Sets the clip area of the icon.
   * The clip area is specified in world coordinates.
   *
   * @param aClip The new clip area.
   */
  public void setClip(java.awt.geom.Rectangle2D aClip) {
    fClip = aClip;
  }

  /**
   * Paints the icon in the graphics context.
   *
   * @param aGraphics the object to draw the icon.
   */
  protected abstract void paint(java.awt.Graphics aGraphics);

  /**
   * Returns the bounds of the icon.
   *
   * @return the bounds of the icon.
   */
  public java.awt.geom.Rectangle2D getBounds() {
    // fWidth and fHeight act as half extents around the centre. For example, fX=10 and fWidth=4
    // give left 6 and width 8.
    double left = fX - fWidth;
    double top = fY - fHeight;
    return new Rectangle2D.Double(left, top, fWidth * 2, fHeight * 2);
  }

  /**
   * Paints the icon in this graphics context.
   * @param aC        a component that serves as context, e.g. a
   *                  <code>JFrame</code> drawing a button. It has no contributation
   *                  to the operation of this icon.
   * @param aG        the graphics context.
   * @param aX        the x position for this icon.
   * @param aY        the y position for this icon.
   */
  @Override
  public void paintIcon(Component aC, Graphics aG, int aX, int aY) {
    // Moves the origin so that paint draws relative to (aX, aY). The translation is then undone so
    // the caller's graphics is left as it was.
    aG.translate(aX, aY);
    paint(aG);
    aG.translate(-aX, -aY);
  }

  /**
   * Returns the width of the icon.
   *
   * @return the width of the icon.
   */
  @Override
  public int getIconWidth() {
    // Truncates toward zero, so 4.9 becomes 4.
    return (int) fWidth;
  }

  /**
   * Returns the height of the icon.
   *
   * @return the height of the icon.
   */
  @Override
  public int getIconHeight() {
    return (int) fHeight;
  }

  @Override
  public void setIconWidth(int aWidth) {
    fWidth = aWidth;
  }

  @Override
  public void setIconHeight(int aHeight) {
    fHeight = aHeight;
  }

  public void setIconWidth(double aWidth) {
    fWidth = aWidth;
  }

  public void setIconHeight(double aHeight) {
    fHeight = aHeight;
  }

  /**
   * Returns the stroke dash array, or the default one if none was set.
   *
   * @return the stroke dash array.
   */
  public float[] getStrokeDashArray() {
    if (dashArray != null) {
      return dashArray;
    }
    return defaultDashArray;
  }

  /**
   * Sets the default stroke dash array.
   *
   * @param aStrokeDashArray The new default stroke dash array.
   */
  public void setDefaultStrokeDashArray(float[] aStrokeDashArray) {
    defaultDashArray = aStrokeDashArray;
  }

  /**
   * Returns the icon's line width scale factor.
   * Default value is 1.
   *
   * @return the icon's line width scale factor.
   * @see #setLineWidthFactor
   */
  public float getLineWidthFactor() {
    return fLineWidthFactor;
  }

  /**
   * Sets the icon's line width scale factor.
   * @see #getLineWidthFactor
   */
  public void setLineWidthFactor(float aLineWidthFactor) {
    fLineWidthFactor = aLineWidthFactor;
    // Clears fValid so that state derived from the line width is rebuilt.
    fValid = false;
  }

  public void setDashArray(float[] aDashArray) {
    dashArray = aDashArray;
    fValid = false;
  }

  public AffineTransform getTransformation() {
    return fTransfo;
  }

  public void setTransformation(AffineTransform aTransfo) {
    fTransfo = aTransfo;
    // fTotalTransfo gets its own clone so later scaling leaves fTransfo untouched. Any scale set
    // earlier is discarded. A null aTransfo throws.
    fTotalTransfo = (AffineTransform) aTransfo.clone();
  }

  /**
   * Must be paired with afterDraw on the same graphics. It saves the font, color, clip, stroke and
   * transform that afterDraw restores. fClip is set in untransformed device space, scaled through
   * fDrawTransfo and widened to its bounding box.
   */
  public void beforeDraw(Graphics2D aGraphics) {
    fPreviousFont = aGraphics.getFont();
    fPreviousColor = aGraphics.getColor();
    if (fClip != null) {
      fPreviousClip = aGraphics.getClip();
      if (fDrawTransfo == null) {
        aGraphics.setClip(fClip);
      }
      else {
        aGraphics.setClip(fDrawTransfo.createTransformedShape(fClip).getBounds2D());
      }
    }
    fPreviousStroke = aGraphics.getStroke();
    if (fStroke != null) {
      aGraphics.setStroke(fStroke);
    }
    fPreviousTransfo = aGraphics.getTransform();
    if (!fTotalTransfo.isIdentity()) {
      // This is applied after the clip, so the clip is unaffected by fTotalTransfo.
      aGraphics.transform(fTotalTransfo);
    }
  }

  public void afterDraw(Graphics2D aGraphics) {
    // Restores the clip only when beforeDraw replaced it, so fClip must not change between the two
    // calls.
    if (fClip != null) {
      aGraphics.setClip(fPreviousClip);
    }
    if (fPreviousStroke != null) {
      aGraphics.setStroke(fPreviousStroke);
    }
    aGraphics.setColor(fPreviousColor);
    if (fPreviousTransfo != null) {
      aGraphics.setTransform(fPreviousTransfo);
    }
    if (fPreviousFont != null) {
      aGraphics.setFont(fPreviousFont);
    }
  }

  /**
   * Compounds with any earlier scale. Scaling by 2 twice gives a factor of 4. fDrawTransfo is only
   * kept while a clip exists.
   */
  public void applyScale(double aXFactor, double aYFactor) {
    if (fClip != null) {
      if (fDrawTransfo == null) {
        fDrawTransfo = new AffineTransform();
      }
      fDrawTransfo.scale(aXFactor, aYFactor);
    }
    fTotalTransfo.scale(aXFactor, aYFactor);
  }

  /**
   * Replaces any earlier scale instead of compounding it. The scale is applied on the outside of
   * fTransfo, so geometry is first transformed by fTransfo and then scaled.
   */
  public void setScale(double aXFactor, double aYFactor) {
    if (fClip != null) {
      fDrawTransfo = new AffineTransform();
      fDrawTransfo.setToScale(aXFactor, aYFactor);
    }
    fTotalTransfo.setToIdentity();
    if (fTransfo == null) {
      fTotalTransfo.scale(aXFactor, aYFactor);
    }
    else {
      fTotalTransfo.scale(aXFactor, aYFactor);
      fTotalTransfo.concatenate(fTransfo);
    }
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy, so arrays and fTransfo are shared with the original. fTotalTransfo and
      // fDrawTransfo are copied, because applyScale and setScale mutate them in place.
      ALinVectorIconPrimitive copy = (ALinVectorIconPrimitive) super.clone();
      copy.fTotalTransfo = new AffineTransform(fTotalTransfo);
      copy.fDrawTransfo = fDrawTransfo != null ? new AffineTransform(fDrawTransfo) : null;
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + this.getClass());
    }
  }

}
