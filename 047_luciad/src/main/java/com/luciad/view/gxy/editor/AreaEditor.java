/*
 * Paints each part of a shape list through one shared ShapeEditor, which getPainter points at the
 * requested part before returning it. One ColorStyle holds the default and selection colors, and
 * setFilled decides whether the painter uses it as the outline style or as the fill style. The
 * color setters and setFilled fire property change events only when the value actually changes.
 * clone gives the copy its own painter and style and binds them to each other.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdShapeList;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * Paints the parts of a multi-shape as areas, optionally filled.
 */
public class AreaEditor extends MultiShapePainterImpl {

  /**
   * Single painter reused for every part; each getPainter call replaces its object, so a returned
   * painter holds only until the next call.
   */
  private ShapeEditor pathPainter = new ShapeEditor(0);

  private ColorStyle style = new ColorStyle();
  private boolean filled = false;

  public AreaEditor() {
    this(Color.gray, Color.red);
  }

  public AreaEditor(Color aFillColor) {
    this(aFillColor, Color.red);
  }

  public AreaEditor(Color aFillColor, Color aSelectionColor) {
    this(aFillColor, aSelectionColor, false);
  }

  public AreaEditor(Color aFillColor, Color aSelectionColor, boolean aFilled) {
    this.setDisplayName("Area");

    // Calls the superclass directly because the override below always throws.
    super.setGxyPainterProvider(pathPainter);
    // Initialize the style.
    setDefaultColor(aFillColor);
    setSelectionColor(aSelectionColor);
    // Needed here because setFilled(false) does nothing while filled is already false, so it would
    // never bind the style in the unfilled case.
    pathPainter.setLineStyle(style);
    setFilled(aFilled);
  }

  @Override
  protected final ILcdGXYPainter getPainter(ILcdShapeList aMultiShape, int aIndex) {
    pathPainter.setObject(aMultiShape.getShape(aIndex));
    return pathPainter;
  }

  @Override
  public final void setGxyPainterProvider(ILcdGXYPainterProvider aGxyPainterProvider) {
    throw new IllegalArgumentException("This method cannot be used. Please use a TLcdGXYShapeListPainter instead.");
  }

  public Color getDefaultColor() {
    return style.getDefaultColor();
  }

  public void setDefaultColor(Color aFillColor) {
    // Fires only on a real change: setting red when red is stored does nothing, while null to a
    // color or a color to null counts as a change.
    if (this.style.getDefaultColor() != null && !this.style.getDefaultColor().equals(aFillColor) ||
        this.style.getDefaultColor() == null && aFillColor != null) {
      Color old = style.getDefaultColor();
      style.setDefaultColor(aFillColor);
      firePropertyChangeEvent(new PropertyChangeEvent(AreaEditor.this, "defaultColor", old, aFillColor));
    }
  }

  public Color getSelectionColor() {
    return style.getSelectionColor();
  }

  public void setSelectionColor(Color aSelectionColor) {
    if (this.style.getSelectionColor() != null && !this.style.getSelectionColor().equals(aSelectionColor) ||
        this.style.getSelectionColor() == null && aSelectionColor != null) {
      Color old = style.getSelectionColor();
      this.style.setSelectionColor(aSelectionColor);
      firePropertyChangeEvent(new PropertyChangeEvent(AreaEditor.this, "selectionColor", old, style.getSelectionColor()));
    }
  }

  public boolean isPaintCache() {
    return pathPainter.getPaintCache();
  }

  public void setPaintCache(boolean aCache) {
    pathPainter.setPaintCache(aCache);
  }

  /**
   * Sets whether the areas are painted filled.
   * @param aFilled <code>true</code> if the areas should be filled, <code>false<code> otherwise.
   */
  public void setFilled(boolean aFilled) {
    if (aFilled != filled) {
      this.filled = aFilled;
      if (this.filled) {
        pathPainter.setMode(2);
        pathPainter.setFillStyle(style);
        // The outline gets a separate style whose selection color is copied now, so a later
        // setSelectionColor does not reach it while filled.
        pathPainter.setLineStyle(new ColorStyle(Color.gray, getSelectionColor()));
        firePropertyChangeEvent(new PropertyChangeEvent(AreaEditor.this, "filled", Boolean.FALSE, Boolean.TRUE));
      } else {
        pathPainter.setMode(0);
        pathPainter.setLineStyle(style);
        firePropertyChangeEvent(new PropertyChangeEvent(AreaEditor.this, "filled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns if the areas will be filled.
   * @return <code>true</code> if the areas will be filled, <code>false</code> otherwise.
   */
  public boolean isFilled() {
    return filled;
  }

  @Override
  public Object clone() {
    AreaEditor areaEditor = (AreaEditor) super.clone();
    areaEditor.pathPainter = (ShapeEditor) pathPainter.clone();
    areaEditor.style = (ColorStyle) style.clone();
    // Binds the copied painter to the copied style in whichever role the current mode uses, so
    // color changes on the copy's style reach the copy's painter.
    if (filled) {
      areaEditor.pathPainter.setFillStyle(areaEditor.style);
    } else {
      areaEditor.pathPainter.setLineStyle(areaEditor.style);
    }
    return areaEditor;
  }

}
