package com.luciad.view.gxy.painter;

import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * Painter for the shapes of an <code>ILcdShapeList</code> that renders each shape as an area.
 * For the rendering, it uses a TLcdGXYPointListPainter.
 */
public class TLcdGXYAreaShapeListPainter extends TLcdGXYShapeListPainter {

  /*
  * The point list painter for rendering the shapes. This painter does the actual rendering.
  */
  private TLcdGXYPointListPainter pointPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);

  /*
  * The colors used for rendering the area.
  */
  private TLcdGXYPainterColorStyle colorStyle = new TLcdGXYPainterColorStyle();

  /*
  * Indicates whether the interior of the area should be filled.
  */
  private boolean filled = false;

  /**
   * Creates a new <code>TLcdGXYAreaShapeListPainter</code> with a default color of gray and a selection color of red.
   */
  public TLcdGXYAreaShapeListPainter() {
    this(Color.gray, Color.red);
  }

  /**
   * Creates a new <code>TLcdGXYAreaShapeListPainter</code> with the given default color and a selection color of red.
   *
   * @param aDefaultColor the default color to use for the display of the object
   */
  public TLcdGXYAreaShapeListPainter(Color aDefaultColor) {
    this(aDefaultColor, Color.red);
  }

  /**
   * Creates a new <code>TLcdGXYAreaShapeListPainter</code> with the given default color and the given selection color.
   *
   * @param aDefaultColor   the default color to use for the display of the object
   * @param aSelectionColor the color to use for the display of the object when it is selected
   */
  public TLcdGXYAreaShapeListPainter(Color aDefaultColor, Color aSelectionColor) {
    this(aDefaultColor, aSelectionColor, false);
  }

  /**
   * Creates a new <code>TLcdGXYAreaShapeListPainter</code> with the given default color, the given selection color
   * and fill property.
   *
   * @param aDefaultColor   the default color to use for the display of the object
   * @param aSelectionColor the color to use for the display of the object when it is selected
   * @param aFilled         fill the interior of the area
   */
  public TLcdGXYAreaShapeListPainter(Color aDefaultColor, Color aSelectionColor, boolean aFilled) {
    setDisplayName("Area");
    // The base setter must be called through super, because this class's override always throws.
    super.setShapeGXYPainterProvider(pointPainter);

    setDefaultColor(aDefaultColor);
    setSelectionColor(aSelectionColor);

    // A fresh painter renders outlined with colorStyle as its line style. setFilled below switches
    // to fill only when aFilled is true, because filled already starts out false.
    pointPainter.setLineStyle(colorStyle);

    setFilled(aFilled);
  }

  @Override
  protected final ILcdGXYPainter retrieveShapePainter(ILcdShapeList aShapeList, final int aShapeIndex) {
    // The single shared pointPainter is pointed at each shape in turn, so the painter returned is
    // valid only for the shape index just requested.
    pointPainter.setObject(aShapeList.getShape(aShapeIndex));
    return pointPainter;
  }

  /**
   * This method cannot be used. The painter is setup within the constructor.
   * Use a <code>TLcdGXYShapeListPainter</code> for setting dedicated painters.
   */
  @Override
  public final void setShapeGXYPainterProvider(ILcdGXYPainterProvider aShapeGXYPainterProvider) {
    // The shape painter provider is fixed in the constructor to pointPainter, so replacing it is
    // always refused.
    throw new IllegalArgumentException("This method cannot be used. Please use a TLcdGXYShapeListPainter instead.");
  }

  /**
   * Returns the color to be used in painting the area when it is not selected.
   *
   * @return the color to be used in painting the area when it is not selected
   * @see #setDefaultColor(Color)
   */
  public Color getDefaultColor() {
    return colorStyle.getDefaultColor();
  }

  /**
   * Specifies the color to be used in painting the area when it is not selected.
   *
   * @param aColor a color
   * @see #getDefaultColor()
   */
  public void setDefaultColor(Color aColor) {
    // This is a null-safe change test. The event fires only when the color actually differs by
    // equals().
    if ((colorStyle.getDefaultColor() != null && !colorStyle.getDefaultColor().equals(aColor)) ||
        (colorStyle.getDefaultColor() == null && aColor != null)) {
      final Color old_color = colorStyle.getDefaultColor();
      colorStyle.setDefaultColor(aColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "defaultColor", old_color, aColor));
    }
  }

  /**
   * Returns the color to be used in painting the area when it is selected.
   *
   * @return the color to be used in painting the area when it is selected
   * @see #setSelectionColor(Color)
   */
  public Color getSelectionColor() {
    return colorStyle.getSelectionColor();
  }

  /**
   * Specifies the color to be used in painting the area when it is selected.
   *
   * @param aColor a color
   * @see #getSelectionColor()
   */
  public void setSelectionColor(Color aColor) {
    if ((colorStyle.getSelectionColor() != null && !colorStyle.getSelectionColor().equals(aColor)) ||
        (colorStyle.getSelectionColor() == null && aColor != null)) {
      final Color old_selection_color = colorStyle.getSelectionColor();
      // The new value reported in the event is the one read back from colorStyle, while
      // setDefaultColor reports the argument directly.
      colorStyle.setSelectionColor(aColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectionColor", old_selection_color,
                                                      colorStyle.getSelectionColor()));
    }
  }

  /**
   * Indicates if the painter associated with this painter should paint the point objects in a cache.
   *
   * @return true if the point objects should be painted in a cache, false otherwise
   */
  public boolean isPaintCache() {
    // The paint cache setting lives only in pointPainter. This painter keeps no copy of it and
    // fires no event when it changes.
    return pointPainter.getPaintCache();
  }

  /**
   * Lets the painter associated with this painter paint the point objects in a cache.
   *
   * @param aPaintCache a <code>boolean</code> that specifies if the painter associated with this painter
   *                    should paint the point objects in a cache
   */
  public void setPaintCache(boolean aPaintCache) {
    pointPainter.setPaintCache(aPaintCache);
  }

  /**
   * Sets whether the interior of the area must be filled.
   *
   * @param aFilled fill the interior of the area
   */
  public void setFilled(boolean aFilled) {
    if (aFilled != filled) {
      filled = aFilled;
      if (filled) {
        // In OUTLINED_FILLED mode, colorStyle supplies the fill colors, and the outline
        // gets a separate style that is gray when unselected and uses the current selection color
        // when selected.
        pointPainter.setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
        pointPainter.setFillStyle(colorStyle);
        // This outline style takes the selection color at this moment, so a later
        // setSelectionColor does not update it while filled is true.
        pointPainter.setLineStyle(new TLcdGXYPainterColorStyle(Color.gray, getSelectionColor()));
        firePropertyChangeEvent(new PropertyChangeEvent(this, "filled", Boolean.FALSE, Boolean.TRUE));
      } else {
        // POLYGON mode paints the outline, with colorStyle restored as the line style. The fill style stays set
        // on pointPainter, but it is not used in this mode.
        pointPainter.setMode(TLcdGXYPointListPainter.POLYGON);
        pointPainter.setLineStyle(colorStyle);
        firePropertyChangeEvent(new PropertyChangeEvent(this, "filled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the interior of the area must be filled.
   *
   * @return the <code>boolean</code> value of the filled property
   */
  public boolean isFilled() {
    return filled;
  }

  /**
   * Clones this <code>TLcdGXYAreaShapeListPainter</code>, together with its point list painter and color style.
   */
  @Override
  public Object clone() {
    TLcdGXYAreaShapeListPainter clone = (TLcdGXYAreaShapeListPainter) super.clone();
    // The point painter and color style are cloned, so the copy does not share rendering state
    // with this painter.
    clone.pointPainter = (TLcdGXYPointListPainter) pointPainter.clone();
    // The cloned colorStyle is linked to the cloned pointPainter, as setFilled links it.
    clone.colorStyle = (TLcdGXYPainterColorStyle) colorStyle.clone();
    if (filled) {
      clone.pointPainter.setFillStyle(clone.colorStyle);
    } else {
      clone.pointPainter.setLineStyle(clone.colorStyle);
    }
    return clone;
  }

}
