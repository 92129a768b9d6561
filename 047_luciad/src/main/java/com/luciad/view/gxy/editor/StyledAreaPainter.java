/*
 * Area painter base that draws a fill and an outline, where the subclass's fill mode decides which
 * ones appear. Both styles are read from and written to the owning AbstractGXYShapeEditor instead
 * of this editor. In paintPaths the fill is painted on the overlay path first and the outline on
 * top of it. Body hits are passed to the subclass's hitTestParts, along with whether the current
 * mode is filled.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.view.paint.ComplexStrokedLinePainter;
import com.luciad.internal.view.paint.ComplexStrokedLineStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.Style;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * {@link AbstractShapeEditor} implementation supporting a fillStyle and a lineStyle.
 * 
 * <p>
 * This class is extended by {@link PolygonPainter}.
 * </p>
 *
 */
abstract class StyledAreaPainter extends AbstractShapeEditor {

  /**
   * The superclass line style is set to null so the outline is painted only by paintPaths.
   */
  protected StyledAreaPainter( AbstractGXYShapeEditor graphicObject ) {
    super(graphicObject);
    // Don't paint the outline. We take care of the outline in paintPaths
    super.setLineStyle(null);
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Overridden to always return {@code true}.
   *
   * @return {@inheritDoc}
   */
  @Override
  protected boolean hasAuxPath() {
    // Always reports an auxiliary path; needsAuxPath decides per mode whether it is used.
    return true;
  }

  public Style getFillStyle() {
    return ((AbstractGXYShapeEditor) gxyObject).getFillStyle();
  }

  @Override
  public Style getLineStyle() {
    return ((AbstractGXYShapeEditor) gxyObject).getLineStyle();
  }

  /**
   * Writes to the owning gxy object, not to the superclass, so the constructor's null line style
   * stays in place.
   */
  @Override
  public void setLineStyle( Style lineStyle ) {
    ((AbstractGXYShapeEditor) gxyObject).setLineStyle(lineStyle);
  }

  protected abstract int getFillMode( int editMode );

  protected abstract boolean isFilled( int editMode );

  @Override
  protected void paintPaths( PaintCache handle, LabelGeometry paintPath, LabelGeometry overlayPath, Graphics g, int editMode, ILcdGXYContext labelContext ) {
    // Modes 1 and 2 fill first, so in mode 2 the outline is painted over the fill; mode 0 only
    // draws the outline.
    if (needsAuxPath(editMode)) {
      applyFillStyle(handle, g, editMode, labelContext);
      overlayPath.paintOverlay(g);
    }
    int fillMode = getFillMode(editMode);
    // fill modes 0 and 2 paint the outline
    if (fillMode == 0 || fillMode == 2) {
      // Complex stroked styles are drawn by ComplexStrokedLinePainter as closed polylines. Any
      // other style is set up on the graphics before the path foreground is painted.
      if (getLineStyle() instanceof ComplexStrokedLineStyle) {
        ComplexStrokedLinePainter.drawClosedPolylines((Graphics2D) g, paintPath,
                                                      (ComplexStrokedLineStyle) getLineStyle(), editMode);
      } else {
        paintLineStyle(g, handle, editMode, labelContext);
        paintPath.paintForeground(g);
      }
    }
  }

  @Override
  protected boolean needsAuxPath( int editMode ) {
    int fillMode = getFillMode(editMode);
    // fill modes 1 and 2 fill the area
    return (fillMode == 1 || fillMode == 2);
  }

  protected void applyFillStyle( PaintCache handle, Graphics g, int editMode, ILcdGXYContext labelContext ) {
    // With no fill style, the overlay is still painted using whatever the graphics already holds.
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(g, handle.getShape(), editMode, labelContext);
    }
  }

  @Override
  protected boolean isBodyHit( PaintCache handle, Graphics g, int editMode, ILcdGXYContext labelContext ) {
    // Whether the interior counts as a hit follows isFilled for the current edit mode.
    return hitTestParts(handle, isFilled(editMode), g, editMode, labelContext);
  }

  protected abstract boolean hitTestParts( PaintCache handle, boolean fill, Graphics g, int editMode, ILcdGXYContext labelContext );
}
