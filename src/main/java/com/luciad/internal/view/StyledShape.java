package com.luciad.internal.view;

import com.luciad.gui.IconSizeListener;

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
 * The base class for custom shapes in a view graphics object.
 */
public abstract class StyledShape implements IconSizeListener {

	/**
	 * AffineTransform is mutable, so this shared instance stays the identity only while no caller
	 * modifies it.
	 */
	static final AffineTransform IDENTITY_TRANSFORM = new AffineTransform(1,0,0,1,0,0);
	static final double DEFAULT_SCALE_X = 1d/2d;
	static final double DEFAULT_SCALE_Y = 3d/5d;
	
	/**
   * The X-coordinate of the center of the shape.
   */
	protected double fX = 0;

  /**
   * The Y coordinate of the center of the shape.
   */
  protected double fY = 0;

  /**
   * The width (half).
   */
  protected double fWidth = 0;

  /**
   * The height (half).
   */
  protected double fHeight = 0;

  /**
   * The width of the lines to draw.
   */
  protected double lineWidth = 0;
  
  /**
   * The clipping bounds.
   */
  protected Rectangle2D clipBounds;

  /**
   * Whether the shape is scaled.
   */
  protected boolean scaled = false;

  /**
   * The dash pattern of the drawn lines for this shape.
   */
  protected float[] dashPhase = new float[]{10, 10};

  /**
   * Flag that the dash, scale and opacity factor setters reset to <code>false</code>.
   */
  protected boolean dirty = false;

  private float[] defaultDashArray;
  private Color defaultLineColor = null;
  private Color defaultFillColor = null;

  private double opacity = 1;
  private Color secondaryColor;
  /**
   * Each override has a matching default. The getters return the override when it is non-null and
   * fall back to the default otherwise.
   */
  private float[] dashOverride;
  private Color fillColorOverride;
  private Color lineColorOverride;

  protected Stroke fStroke = null;
  protected Stroke savedStroke = null;
  protected Stroke defaultStroke = null;
  protected Color savedColor = null;
  protected Font savedFont = null;
  protected Shape clipShape;
  protected AffineTransform scaleTransform = new AffineTransform();
  protected AffineTransform savedTransform;
  protected AffineTransform transform;
  protected AffineTransform clipTransform;
  protected float opacityFactor = 1f;
  protected Shape savedClip;

  /**
   * Fresh constructor.
   */
  protected StyledShape() {
  }

  /**
   * Copy constructor.
   * Copies the properties of <code>aShape</code> to the new StyledShape,
   * except the scaled flag, the dash phase and the default stroke.
   *
   * @param aShape the shape to copy its properties from.
   */
  protected StyledShape(StyledShape aShape) {
    // Most fields are shared by reference with aShape. Mutating a shared Rectangle2D, dash array,
    // stroke or geometry transform therefore affects both shapes.
    fX = aShape.fX;
    fY = aShape.fY;
    fWidth = aShape.fWidth;
    fHeight = aShape.fHeight;
    lineWidth = aShape.lineWidth;
    clipBounds = aShape.clipBounds;
    defaultDashArray = aShape.defaultDashArray;
    defaultLineColor = aShape.defaultLineColor;
    defaultFillColor = aShape.defaultFillColor;
    opacity = aShape.opacity;
    secondaryColor = aShape.secondaryColor;
    transform = aShape.transform;
    dirty = aShape.dirty;
    dashOverride = aShape.dashOverride;
    fillColorOverride = aShape.fillColorOverride;
    lineColorOverride = aShape.lineColorOverride;
    //protected fields:
    fStroke = aShape.fStroke;
    savedStroke = aShape.savedStroke;
    savedColor = aShape.savedColor;
    savedFont = aShape.savedFont;
    clipShape = aShape.clipShape;
    // Copied rather than shared because scaleBy and setScale modify it in place. Sharing it would
    // let scaling one shape rescale the other.
    scaleTransform = new AffineTransform(aShape.scaleTransform);
    savedTransform = aShape.savedTransform;
    // A null clipTransform means no clip scaling has been set up yet, and the copy keeps that
    // null.
    clipTransform = aShape.clipTransform != null?new AffineTransform(aShape.clipTransform):null;
    opacityFactor = aShape.opacityFactor;
    savedClip = aShape.savedClip;
  }

  /**
   * Returns the X center that is currently used for this shape.
   *
   * @return The center x.
   */
  public double getX() {
    return fX;
  }

  /**
   * Sets the X center for this shape.
   *
   * @param aX the center x.
   */
  public void setX(double aX) {
    fX = aX;
  }

  /**
   * Returns the Y center that is currently used for this shape.
   *
   * @return The center y.
   */
  public double getY() {
    return fY;
  }

  /**
   * Sets the Y center for this shape.
   *  
   * @param aY the center y.
   */
  public void setY(double aY) {
    fY = aY;
  }

  public double getWidth() {
    return fWidth;
  }

  public double getHeight() {
    return fHeight;
  }

  /**
   * Returns the opacity of this shape, 1 by default.
   *
   * @return the opacity.
   */   
  public double getOpacity() {
    return opacity;
  }
    
  /**
   * Sets the opacity of this shape.
   *
   * @param aOpacity the opacity.
   */
  public void setOpacity(double aOpacity) {
    opacity = aOpacity;    
  }

  /**
   * Returns the secondary color that is currently used for this shape.
   *
   * @return The secondary color.
   */
  public Color getSecondaryColor() {
    return secondaryColor;
  }

  /**
   * Sets the secondary color for this shape.
   *
   * @param aColor The secondary color.
   */
  public void setSecondaryColor(Color aColor) {
    secondaryColor = aColor;
  }

  /**
   * Returns the line Color that is used for this shape: the override if set, else the default.
   * Note that Color may be null.
   *
   * @return The line Color.
   */
  public Color getLineColor() {
    if (lineColorOverride != null) {
      return lineColorOverride;
    } else {
      return defaultLineColor;
    }
  }

  /**
   * Sets an override for the line color to use for this shape.
   *
   * @param aLineColor The line color.
   */
  public void setLineColor(Color aLineColor) {
    lineColorOverride = aLineColor;
  }

  /**
   * Sets the default line color to use for this shape.
   * Note that Color may be null.
   *
   * @param aLineColor       The line color.
   */
  public void setDefaultLineColor(Color aLineColor) {
    defaultLineColor = aLineColor;
  }

  /**
   * Checks whether the given color is visible.
   * @param aColor the color to check, note that this color may be <code>null</code>.
   * @return <code>true</code> if the color is visible, <code>false</code> otherwise.
   */
  public boolean isVisible(Color aColor) {
    // Only null and fully transparent count as invisible. Any other alpha, however small, counts
    // as visible.
    return (aColor != null) && (aColor.getAlpha() != 0);
  }

  private boolean isPaintable(Color aColor) {
    // Unlike isVisible, this also rejects white. getRGB includes alpha, so only fully opaque white
    // matches; semi-transparent white still counts as paintable.
    return (aColor != null) && (aColor.getRGB() != Color.WHITE.getRGB()) && (aColor.getAlpha() != 0);
  }

  /**
   * Returns the fill Color that is currently used for this shape.
   *
   * @return The fill Color.
   */
  public Color getFillColor() {
    if (fillColorOverride != null) {
      return fillColorOverride;
    } else {
      return defaultFillColor;
    }
  }

  /**
   * Sets an override for the fill color to use for this shape.
   *
   * @param aLineColor The fill color.
   */
  public void setFillColor(Color aLineColor) {
    // The outcome depends on the default fill color at call time, so the default must be set
    // first. Changing the default later does not restore a dropped override.
    if (aLineColor == null || isPaintable(defaultFillColor)) {
      fillColorOverride = aLineColor;
    } else {
      // a non-null override is ignored while the default fill color is not paintable
      fillColorOverride = null;
    }
  }

  /**
   * Sets the default fill color to use for this shape.
   * Note that Color may be null.
   *
   * @param aLineColor  The fill color.
   */
  public void setDefaultFillColor(Color aLineColor) {
    defaultFillColor = aLineColor;
  }

  /**
   * Returns the width of the strokes to draw.
   *
   * @return The width.
   */
  public double getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the line width for this shape.
   *
   * @param aLineWidth The new line width.
   */
  public void setLineWidth(double aLineWidth) {
    lineWidth = aLineWidth;
  }

  /**
   * Returns the bounds to clip the shape if any.
   *
   * @return The clip bounds.
   */
  public Rectangle2D getClipBounds() {
    return clipBounds;
  }

  /**
   * Sets the bounds to clip the shape if any.
   *
   * @param aClipBounds The new clipping bounds.
   */
  public void setClipBounds(Rectangle2D aClipBounds) {
    clipBounds = aClipBounds;
  }

  /**
   * Paints the shape using the given graphics object.
   *
   * @param aGraphics the graphics to paint into.
   */
  protected abstract void paint(Graphics aGraphics);

  /**
   * Returns the bounds of the shape.
   *
   * @return Rectangle2D.Double the area around the shape
   */
  public Rectangle2D getBounds() {
    // fWidth and fHeight are half extents. A shape centred at (10, 20) with fWidth 3 and fHeight 4
    // spans (7, 16) to (13, 24).
    double lX = fX - fWidth;
    double lY = fY - fHeight;
    return new Rectangle2D.Double(lX, lY, fWidth*2, fHeight*2);
  }

  @Override
  public void paintIcon(Component aC, Graphics aG, int aX, int aY) {
    // paint draws relative to the graphics origin, and the reverse translation restores the
    // caller's origin afterwards.
    aG.translate(aX, aY);
    paint(aG);
    aG.translate(-aX, -aY);
  }

  @Override
  public int getIconWidth() {
    // The cast truncates toward zero, so a stored 12.9 yields 12.
    return (int)fWidth;
  }

  @Override
  public int getIconHeight() {
    return (int)fHeight;
  }

  @Override
  public void setIconWidth(int aValue) {
    // Writes the same field as setWidth, so icon sizing and shape sizing cannot differ.
    fWidth = aValue;
  }

  @Override
  public void setIconHeight(int aValue) {
    fHeight = aValue;
  }

  public void setWidth(double aValue) {
    fWidth = aValue;
  }

  public void setHeight(double aValue) {
    fHeight = aValue;
  }

  /**
   * Returns the array of dash values: the override if set, else the default.
   *
   * @return the dash array.
   */
  public float[] getDashArray() {
    if (dashOverride != null) {
      return dashOverride;
    } else {
      return defaultDashArray;
    }
  }

  /**
   * Sets the default array of dash values.
   *
   * @param aDashArray the dash array.
   */
  public void setDefaultDashArray(float[] aDashArray) {
    defaultDashArray = aDashArray;
  }

  /**
   * Returns the opacity factor.
   *
   * @return The opacity factor.
   */
  public float getOpacityFactor() {
    return opacityFactor;
  }

  /**
   * Sets the opacity factor.
   *
   * @param aOpacityFactor The opacity factor.
   */
  public void setOpacityFactor(float aOpacityFactor) {
    this.opacityFactor = aOpacityFactor;
    this.dirty = false;
  }

  /**
   * Sets an override for the array of dash values.
   *
   * @param aDashOverride the dash array.
   */
  public void setDashOverride(float[] aDashOverride) {
    dashOverride = aDashOverride;
    this.dirty = false;
  }

  /**
   * Sets whether the shape is scaled.
   *
   * @param aScaled the scaled flag.
   */
  public void setScaled(boolean aScaled) {
      this.scaled = aScaled;
      this.dirty = false;
  }

  /**
   * Sets the dash pattern.
   *
   * @param aDashPhase the dash pattern.
   */
  public void setDashPhase(float[] aDashPhase) {
    this.dashPhase = aDashPhase;
    this.dirty = false;
  }

  /**
   * Returns the geometry transformation that is currently used for this shape.
   *
   * @return The geometry transformation, <code>null</code> if none was set.
   */
  public AffineTransform getTransform() {
    return transform;
  }

  /**
   * Sets the geometry transformation for this shape.
   *
   * @param aTransform the geometry transformation.
   */
  public void setTransform(AffineTransform aTransform) {
    transform = aTransform;
    // A null aTransform throws NullPointerException here. scaleTransform restarts from the
    // geometry transform, which discards any earlier scaling.
    scaleTransform = (AffineTransform)aTransform.clone();
  }

  /**
   * Must be paired with restoreState on the same Graphics2D. The saved values live in this shape's
   * fields, so nested use of one shape overwrites them.
   */
  public void applyState(Graphics2D aGraphics) {
    savedFont = aGraphics.getFont();
    savedColor = aGraphics.getColor();
    if (clipBounds != null) {
      // The clip is saved only when clipBounds is set, and restoreState checks the same condition.
      // clipBounds must therefore not change between the two calls.
      savedClip = aGraphics.getClip();
      if (clipTransform == null) {
        aGraphics.setClip(clipBounds);
      } else {
        // The scaled clip is reduced to its axis-aligned bounding box.
        aGraphics.setClip(clipTransform.createTransformedShape(clipBounds).getBounds2D());
      }
    }
    savedStroke = aGraphics.getStroke();
    if (fStroke != null) {
      aGraphics.setStroke(fStroke);
    }

    // Saved before the scale is applied, so restoreState removes the scale again.
    savedTransform = aGraphics.getTransform();
    if (!scaleTransform.isIdentity()) {
      // transform concatenates, so the scale applies on top of the current view transform instead
      // of replacing it.
      aGraphics.transform(scaleTransform);
    }
  }

  public void restoreState(Graphics2D aGraphics) {
    if (clipBounds != null) {
      aGraphics.setClip(savedClip);
    }
    if (savedStroke != null) {
      aGraphics.setStroke(savedStroke);
    }
    aGraphics.setColor(savedColor);
    if (savedTransform != null) {
      aGraphics.setTransform(savedTransform);
    }
    if (savedFont != null) {
      aGraphics.setFont(savedFont);
    }
  }

  /**
   * Accumulates on top of the existing scale, so two calls with factor 2 give factor 4. The clip
   * transform is scaled only if clip bounds exist at call time.
   */
  public void scaleBy(double aScaleX, double aScaleY) {
    if (clipBounds != null) {
      if (clipTransform == null) {
        clipTransform = new AffineTransform();
      }
      clipTransform.scale(aScaleX, aScaleY);
    }
    scaleTransform.scale(aScaleX, aScaleY);
  }    

  /**
   * Replaces rather than accumulates. The result is the scale followed by the geometry transform,
   * so points get the geometry transform first.
   */
  public void setScale(double aScaleX, double aScaleY) {
    if (clipBounds != null) {
      // A new instance discards any earlier clip scaling. When clipBounds is null, the previous
      // clipTransform is left as it was.
      clipTransform = new AffineTransform();
      clipTransform.setToScale(aScaleX, aScaleY);
    }
    scaleTransform.setToIdentity();

    if (transform == null) {
      scaleTransform.scale(aScaleX, aScaleY);
    } else {
      scaleTransform.scale(aScaleX, aScaleY);
      scaleTransform.concatenate(transform);
    }
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares every transform, stroke and array with this shape. The copy
      // constructor instead gives the new shape its own scaleTransform and clipTransform.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + getClass());
    }
  }
}
